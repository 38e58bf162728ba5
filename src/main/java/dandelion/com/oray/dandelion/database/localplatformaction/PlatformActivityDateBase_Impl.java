/*
 * Puts the paltformActivity database into effect for Room. createOpenHelper gives a RoomOpenHelper
 * a delegate that creates, drops, opens and validates one table keyed by insertTime. The helper is
 * built by the configured factory, and the identity hash passed in must match the row in
 * room_master_table. createInvalidationTracker watches paltformActivity, clearAllTables empties
 * it, and platformActivityDao lazily builds one shared PlatformActivityDaoImpl.
 */
package dandelion.com.oray.dandelion.database.localplatformaction;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.platform.db.PlatformActivityDao;
import app.platform.db.PlatformActivityDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PlatformActivityDateBase_Impl extends PlatformActivityDateBase {
  /**
   * Volatile so platformActivityDao's unlocked read sees a fully built DAO.
   */
  private volatile PlatformActivityDao _platformActivityDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 must match the @Database version for RoomOpenHelper to open rather than migrate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The table name paltformActivity must be used exactly in every statement and in
        // validation. insertTime is the sole, non-autoincremented key, so two rows with equal
        // insertTime cannot coexist. Every column but insertTime, is_internal_open and isRead
        // allows null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `paltformActivity` (`title` TEXT, `content` TEXT, `url` TEXT, `is_internal_open` INTEGER NOT NULL, `image` TEXT, `push_config_id` TEXT, `vpnId` TEXT, `isRead` INTEGER NOT NULL, `insertTime` INTEGER NOT NULL, PRIMARY KEY(`insertTime`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The single hash row that each open checks against the helper's hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2d33c527ef2e3746d68007dc339a4a4f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs only during a destructive migration, and callbacks are told after the drop.
        _db.execSQL("DROP TABLE IF EXISTS `paltformActivity`");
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
        // Sets the handle and tracker bookkeeping before user callbacks, so their queries see a
        // wired database.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(9);
        _columns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("is_internal_open", new TableInfo.Column("is_internal_open", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("push_config_id", new TableInfo.Column("push_config_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("vpnId", new TableInfo.Column("vpnId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // insertTime has key position 1, and all other columns have position 0, matching PRIMARY
        // KEY(insertTime).
        _columns.put("insertTime", new TableInfo.Column("insertTime", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _info = new TableInfo("paltformActivity", _columns, _foreignKeys, _indices);
        // Reads the live table. Any difference from _info makes Room throw at open with the
        // Expected/Found message.
        final TableInfo _existing = TableInfo.read(_db, "paltformActivity");
        if (! _info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "paltformActivity(dandelion.com.oray.dandelion.bean.PlatformActivity).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2d33c527ef2e3746d68007dc339a4a4f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The file opens lazily, when the helper's database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only paltformActivity is tracked, so observers see changes to it alone.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "paltformActivity");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Using RoomDatabase's transaction methods lets the invalidation tracker notify observers
      // after endTransaction.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `paltformActivity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full checkpoint first lets VACUUM shrink the file. VACUUM is skipped while an outer
      // transaction is open, because SQLite refuses it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PlatformActivityDao platformActivityDao() {
    // Lock-free once set; the inner null check keeps two threads from creating two DAOs.
    if (_platformActivityDao != null) {
      return _platformActivityDao;
    } else {
      synchronized(this) {
        if(_platformActivityDao == null) {
          _platformActivityDao = new PlatformActivityDaoImpl(this);
        }
        return _platformActivityDao;
      }
    }
  }
}
