/*
 * Puts the userinfo database into effect for Room. createOpenHelper wraps a delegate in a
 * RoomOpenHelper and passes it to the configured SQLite helper factory; the delegate creates,
 * drops, opens and validates the single userinfo table. The identity hash given to RoomOpenHelper
 * must equal the one the delegate writes into room_master_table, or Room refuses the file.
 * createInvalidationTracker registers userinfo so observers learn of writes. clearAllTables
 * empties the table, and getUserInfoDao builds one UserInfoDaoImpl that all callers share.
 */
package dandelion.com.oray.dandelion.database.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import user.db.UserInfoDao;
import user.db.UserInfoDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class LocalDateBase_Impl extends LocalDateBase {
  /**
   * Volatile so the unlocked read in getUserInfoDao sees a fully built DAO once another thread has
   * set it.
   */
  private volatile UserInfoDao _userInfoDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 must match the @Database version. RoomOpenHelper compares it with the
    // file's stored version to decide whether to create, open or migrate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // With AUTOINCREMENT, SQLite never reuses the id of a deleted account. The NOT NULL
        // columns here must match the notNull flags in onValidateSchema, or validation fails on
        // the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userinfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `account` TEXT, `password` TEXT, `isOrayAccount` INTEGER NOT NULL, `vpnId` TEXT, `lastOrayTokenRefreshTime` INTEGER NOT NULL, `loginType` INTEGER NOT NULL, `uidLoginToken` TEXT, `uidRefreshToken` TEXT, `uidTokenExpTime` INTEGER NOT NULL, `orayLoginToken` TEXT, `orayRefreshToken` TEXT, `orayAccount` TEXT, `isChecked` INTEGER NOT NULL, `networkName` TEXT)");
        // Only one row is kept here, because INSERT OR REPLACE overwrites it. On each open its
        // hash is compared with the hash passed to RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1cda37ac84f74b47bcdbc750480b810f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // This runs only during a destructive migration. Registered callbacks are told after the
        // table has already been dropped.
        _db.execSQL("DROP TABLE IF EXISTS `userinfo`");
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
        // Stores the handle RoomDatabase works through and sets up the tracker's bookkeeping on
        // this connection before any user callback runs. A callback that queries therefore sees a
        // fully wired database.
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
        // Clears full-text sync triggers before any migration. This schema has no FTS tables, so
        // there are none to drop.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(16);
        // The Column arguments are name, affinity, notNull, primary-key position (0 means not in
        // the key), default value and origin. Here id at position 1 is the only key column.
        _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("account", new TableInfo.Column("account", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("isOrayAccount", new TableInfo.Column("isOrayAccount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("vpnId", new TableInfo.Column("vpnId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("lastOrayTokenRefreshTime", new TableInfo.Column("lastOrayTokenRefreshTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("loginType", new TableInfo.Column("loginType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("uidLoginToken", new TableInfo.Column("uidLoginToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("uidRefreshToken", new TableInfo.Column("uidRefreshToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("uidTokenExpTime", new TableInfo.Column("uidTokenExpTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("orayLoginToken", new TableInfo.Column("orayLoginToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("orayRefreshToken", new TableInfo.Column("orayRefreshToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("orayAccount", new TableInfo.Column("orayAccount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("isChecked", new TableInfo.Column("isChecked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("networkName", new TableInfo.Column("networkName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _info = new TableInfo("userinfo", _columns, _foreignKeys, _indices);
        // Reads the live table from the file. A column that is added, dropped, retyped or has
        // changed nullability makes it unequal to _info.
        final TableInfo _existing = TableInfo.read(_db, "userinfo");
        // An unequal result makes Room throw IllegalStateException with this Expected/Found text.
        // A migration that leaves userinfo different from the entity therefore fails at open.
        if (! _info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "userinfo(dandelion.com.oray.dandelion.bean.UserInfo).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1cda37ac84f74b47bcdbc750480b810f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper opens the file lazily, on the first getWritableDatabase or getReadableDatabase
    // call, so building it does no disk work.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only userinfo is watched, since there are no views or FTS shadow tables to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "userinfo");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread because the delete, the checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses RoomDatabase's transaction methods rather than _db's, so the invalidation tracker
      // refreshes userinfo observers when endTransaction runs.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `userinfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint copies pending pages into the main file so that VACUUM can shrink
      // it. VACUUM cannot run inside a transaction, so it is skipped when this call is nested in
      // an outer transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserInfoDao getUserInfoDao() {
    // Once the DAO is set, this fast path skips the lock. The second null check inside the lock
    // stops two racing threads from building two DAOs.
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDaoImpl(this);
        }
        return _userInfoDao;
      }
    }
  }
}
