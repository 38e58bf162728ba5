/*
 * Concrete database behind SambaTransferDatabase that wires the schema, the open and migration
 * callbacks and the DAO into Room. createOpenHelper creates the table on first open, checks the
 * stored schema against the expected columns on later opens, and records an identity hash in
 * room_master_table that later opens compare. createInvalidationTracker watches sambatransferbean,
 * clearAllTables empties it, and getSambaTransferDao lazily builds one SambaTransferDao_Impl that
 * all callers share.
 */
package com.brivatia.smblib.database;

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

public final class SambaTransferDatabase_Impl extends SambaTransferDatabase {
  /**
   * Volatile so that a DAO built under the lock is fully visible to other threads that read it
   * without the lock.
   */
  private volatile SambaTransferDao _sambaTransferDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) is the schema version and must equal the version in the @Database annotation;
    // the two hash strings at the end are the identity hash and legacy hash that RoomOpenHelper
    // compares with the value stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and nullability must match onValidateSchema exactly: Java primitives become
        // NOT NULL INTEGER, object fields become nullable TEXT, and uid is the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sambatransferbean` (`uid` INTEGER NOT NULL, `userName` TEXT, `pass` TEXT, `remotePath` TEXT, `localPath` TEXT, `type` INTEGER NOT NULL, `status` INTEGER NOT NULL, `fileName` TEXT, `totalFileSize` INTEGER NOT NULL, `size` INTEGER NOT NULL, `vpnId` TEXT, `isSaveToData` INTEGER NOT NULL, `vel` TEXT, `errorType` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in the master table so a later open can compare it with the
        // hash passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '88ca2fdfbcdd5203b2a559700f780634')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration, so every stored transfer row is lost before the
        // registered callbacks hear of it.
        _db.execSQL("DROP TABLE IF EXISTS `sambatransferbean`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Lets callbacks added on the database builder act once the tables exist; the null check
        // covers a build with no callbacks.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open handle first, since both the invalidation tracker and the callbacks work
        // through it.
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
        // Removes FTS sync triggers before a migration; this schema defines no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSambatransferbean = new HashMap<String, TableInfo.Column>(14);
        // Arguments are name, SQL type, not-null flag, position in the primary key (1 for uid, 0
        // for the others), default value and where the column came from.
        _columnsSambatransferbean.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSambatransferbean.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSambatransferbean.put("pass", new TableInfo.Column("pass", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSambatransferbean.put("remotePath", new TableInfo.Column("remotePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSambatransferbean.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSambatransferbean.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSambatransferbean.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSambatransferbean.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSambatransferbean.put("totalFileSize", new TableInfo.Column("totalFileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSambatransferbean.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSambatransferbean.put("vpnId", new TableInfo.Column("vpnId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSambatransferbean.put("isSaveToData", new TableInfo.Column("isSaveToData", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSambatransferbean.put("vel", new TableInfo.Column("vel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSambatransferbean.put("errorType", new TableInfo.Column("errorType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSambatransferbean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSambatransferbean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSambatransferbean = new TableInfo("sambatransferbean", _columnsSambatransferbean, _foreignKeysSambatransferbean, _indicesSambatransferbean);
        // Reads the actual columns, keys and indices of the table from the open database.
        final TableInfo _existingSambatransferbean = TableInfo.read(_db, "sambatransferbean");
        // Any difference makes RoomOpenHelper reject the database with both shapes in the message;
        // for example, adding a field to SambaTransferBean without changing this schema gives a
        // mismatch.
        if (! _infoSambatransferbean.equals(_existingSambatransferbean)) {
          return new RoomOpenHelper.ValidationResult(false, "sambatransferbean(com.brivatia.smblib.bean.SambaTransferBean).\n"
                  + " Expected:\n" + _infoSambatransferbean + "\n"
                  + " Found:\n" + _existingSambatransferbean);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "88ca2fdfbcdd5203b2a559700f780634", "88ca2fdfbcdd5203b2a559700f780634");
    // The configured factory opens the file named by the builder, SambaTransfer.db, with this
    // callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker watches only sambatransferbean.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sambatransferbean");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, checkpoint and vacuum below block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sambatransferbean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the changes into the main file and
      // VACUUM then shrinks it; VACUUM is skipped while an outer transaction is still open,
      // because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SambaTransferDao getSambaTransferDao() {
    // Double-checked locking: the unlocked read returns the cached DAO, only the first callers
    // take the lock, and the second null check stops a racing thread from building a second
    // instance.
    if (_sambaTransferDao != null) {
      return _sambaTransferDao;
    } else {
      synchronized(this) {
        if(_sambaTransferDao == null) {
          _sambaTransferDao = new SambaTransferDao_Impl(this);
        }
        return _sambaTransferDao;
      }
    }
  }
}
