/*
 * Concrete Room database behind FileTransferDateBase: createOpenHelper hands SQLite a
 * RoomOpenHelper whose delegate creates, drops, opens and validates the smbfile table at version
 * 2, and the identity hash it carries must match the one stored in room_master_table.
 * createInvalidationTracker watches smbfile, clearAllTables empties it, and fileTransferDao lazily
 * builds a single shared DAO.
 */
package dandelion.com.oray.dandelion.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class FileTransferDateBase_Impl extends FileTransferDateBase {
  /**
   * volatile, so the double-checked lock in fileTransferDao hands other threads a fully built DAO.
   */
  private volatile SmbFileTransferDao _smbFileTransferDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(2) declares schema version 2; an older file is upgraded through the migrations in
    // the configuration before onValidateSchema checks the result.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns and nullability here must agree with onValidateSchema, which checks the table
        // after migrations.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `smbfile` (`exception_msg` TEXT, `type` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `vpn_id` TEXT, `is_check` INTEGER NOT NULL, `file_name` TEXT, `path` TEXT, `save_path` TEXT, `status` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `size` INTEGER NOT NULL, `last_write_time` TEXT, `ip` TEXT, `user_name` TEXT, `passwd` TEXT, `root_name` TEXT, PRIMARY KEY(`uid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the same identity hash that is passed to RoomOpenHelper below, which is compared
        // on each open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '40024adcd9f20550459f08aefbdd9075')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive fallback: every transfer row is lost, and then each registered
        // callback is told.
        _db.execSQL("DROP TABLE IF EXISTS `smbfile`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored for the base class and change tracking is set up before the
        // registered callbacks run, so the callbacks can rely on both.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any full-text sync triggers before migrations run; the empty shadow table map
        // below shows that this schema declares no such table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(16);
        // Each column gives its name, SQL type, not-null flag, position in the primary key,
        // default value and where it was defined; only uid has position 1.
        _columns.put("exception_msg", new TableInfo.Column("exception_msg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("vpn_id", new TableInfo.Column("vpn_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("is_check", new TableInfo.Column("is_check", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("save_path", new TableInfo.Column("save_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("last_write_time", new TableInfo.Column("last_write_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("ip", new TableInfo.Column("ip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("passwd", new TableInfo.Column("passwd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("root_name", new TableInfo.Column("root_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _info = new TableInfo("smbfile", _columns, _foreignKeys, _indices);
        // Reads the table as it now exists in the file; any difference in columns, types,
        // nullability, keys or indices fails validation with both descriptions.
        final TableInfo _existing = TableInfo.read(_db, "smbfile");
        if (! _info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "smbfile(dandelion.com.oray.dandelion.bean.SmbFileTransfer).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "40024adcd9f20550459f08aefbdd9075");
    // The file name comes from the configuration, so it is whatever name the caller's Room builder
    // was given.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers registered for smbfile are told when writes through this database change it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "smbfile");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming run synchronously, so calling this on the main thread throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction, and endTransaction in finally rolls it back if the
      // delete threw.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `smbfile`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint writes logged pages back into the main file before VACUUM compacts it;
      // VACUUM is skipped while an outer transaction is open, since SQLite refuses it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SmbFileTransferDao fileTransferDao() {
    // The first check skips the lock once the DAO exists, and the second check, inside the lock,
    // keeps two threads from each building one.
    if (_smbFileTransferDao != null) {
      return _smbFileTransferDao;
    } else {
      synchronized(this) {
        if(_smbFileTransferDao == null) {
          _smbFileTransferDao = new SmbFileTransferDao_Impl(this);
        }
        return _smbFileTransferDao;
      }
    }
  }
}
