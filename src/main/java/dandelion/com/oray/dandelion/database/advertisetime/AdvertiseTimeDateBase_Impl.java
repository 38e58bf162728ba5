/*
 * Concrete Room database behind AdvertiseTimeDateBase: the open helper's delegate creates, drops,
 * opens and validates the advertiseTime table at version 1, checked against the identity hash kept
 * in room_master_table. The invalidation tracker watches advertiseTime, clearAllTables empties it,
 * and advertiseTimeDao builds the DAO once and reuses it.
 */
package dandelion.com.oray.dandelion.database.advertisetime;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.advertise.dao.AdvertiseTimeDao;
import app.advertise.dao.AdvertiseTimeDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AdvertiseTimeDateBase_Impl extends AdvertiseTimeDateBase {
  /**
   * volatile because it is read outside the lock in advertiseTimeDao, so a DAO published by one
   * thread is seen whole by others.
   */
  private volatile AdvertiseTimeDao _advertiseTimeDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) must equal the version in the Database annotation; Room compares the file's
    // version with it on each open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the only key and every numeric column is NOT NULL; only vpnid may be null, exactly
        // as onValidateSchema expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `advertiseTime` (`id` INTEGER NOT NULL, `vpnid` TEXT, `campaignId` INTEGER NOT NULL, `expireTime` INTEGER NOT NULL, `lastTime` INTEGER NOT NULL, `clickNum` INTEGER NOT NULL, `viewNum` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same one handed to RoomOpenHelper, so an unchanged schema
        // passes the open check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dfd3ae0a8a9b2cc6a5caf71829f232bc')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Destructive fallback drops all stored advertise timing rows before the callbacks hear of
        // it.
        _db.execSQL("DROP TABLE IF EXISTS `advertiseTime`");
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
        // Stores the database and starts change tracking before user callbacks run, so they see a
        // working database.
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
        // Clears any full-text sync triggers ahead of migrations; with no shadow tables there are
        // none to remove.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(7);
        // Only id has primary key position 1; the other columns use 0, meaning they are not part
        // of the key.
        _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("vpnid", new TableInfo.Column("vpnid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("campaignId", new TableInfo.Column("campaignId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("expireTime", new TableInfo.Column("expireTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("lastTime", new TableInfo.Column("lastTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("clickNum", new TableInfo.Column("clickNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("viewNum", new TableInfo.Column("viewNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _info = new TableInfo("advertiseTime", _columns, _foreignKeys, _indices);
        // A mismatch between the file's table and this description fails validation, and the
        // message reports both descriptions.
        final TableInfo _existing = TableInfo.read(_db, "advertiseTime");
        if (! _info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "advertiseTime(dandelion.com.oray.dandelion.bean.AdvertiseTime).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "dfd3ae0a8a9b2cc6a5caf71829f232bc");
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
    // Only advertiseTime is watched; the empty maps mean no full-text or view tables depend on it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "advertiseTime");
  }

  @Override
  public void clearAllTables() {
    // Main-thread calls throw, since the delete and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `advertiseTime`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint folds the write-ahead log into the database before VACUUM, which runs
      // only outside any open transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AdvertiseTimeDao advertiseTimeDao() {
    // Double-checked locking builds AdvertiseTimeDaoImpl at most once, even when several threads
    // ask at the same moment.
    if (_advertiseTimeDao != null) {
      return _advertiseTimeDao;
    } else {
      synchronized(this) {
        if(_advertiseTimeDao == null) {
          _advertiseTimeDao = new AdvertiseTimeDaoImpl(this);
        }
        return _advertiseTimeDao;
      }
    }
  }
}
