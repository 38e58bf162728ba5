/*
 * Concrete Room database for UserInfoDataDao. It creates, checks and drops the UserInfo table,
 * tracks writes to it, empties it, and hands out the DAO. createOpenHelper builds the
 * RoomOpenHelper that creates the table on a new file, drops it when a version change is handled
 * destructively, and compares the live table with the expected columns when asked to validate.
 * createInvalidationTracker ties change notifications to UserInfo, and clearAllTables empties the
 * table off the main thread. getUserDao lazily builds one UserInfoDao_Impl that all callers share.
 */
package com.brivatia.vpnuserinfo.database;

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

@SuppressWarnings("unchecked")
public final class UserInfoDataDao_Impl extends UserInfoDataDao {
  /**
   * Built on the first getUserDao call. It is volatile so the unlocked read in getUserDao sees a
   * fully built object.
   */
  private volatile UserInfoDao _userInfoDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) is the schema version and matches version = 1 on UserInfoDataDao. The two
    // trailing strings are the identity and legacy hashes that RoomOpenHelper checks.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs on a new or destructively reset file. vpnid is the only primary key and is NOT
        // NULL. Every INTEGER column is NOT NULL, while the other TEXT columns accept null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserInfo` (`hostId` TEXT, `ip` TEXT, `mac` TEXT, `mask` TEXT, `dhcp` TEXT, `key` TEXT, `type` INTEGER NOT NULL, `server` TEXT, `p2p_address` TEXT, `p2p_key` TEXT, `dev_type` TEXT, `expiredate` TEXT, `vpnstatus` INTEGER NOT NULL, `isreview` INTEGER NOT NULL, `typeid` INTEGER NOT NULL, `memo` TEXT, `userid` TEXT, `networkid` TEXT, `networkname` TEXT, `networktype` INTEGER NOT NULL, `speed` TEXT, `apiaddress` TEXT, `isuploadlink` INTEGER NOT NULL, `nat_server` TEXT, `haswechat` INTEGER NOT NULL, `hasapple` INTEGER NOT NULL, `state` INTEGER NOT NULL, `isdisplaywin` INTEGER NOT NULL, `broadcast` INTEGER NOT NULL, `iscontactsync` INTEGER NOT NULL, `is_smart_bypass` INTEGER NOT NULL, `encrypt_type` INTEGER NOT NULL, `vpnid` TEXT NOT NULL, `mobile` TEXT, `defaultnetworkid` TEXT, `linename` TEXT, `wechatnick` TEXT, `isChangeEnt` INTEGER NOT NULL, `password` TEXT, `timestamp` INTEGER NOT NULL, `currentLogin` INTEGER NOT NULL, `orayName` TEXT, PRIMARY KEY(`vpnid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash must equal the identity hash passed to RoomOpenHelper. Room compares the
        // two on open and refuses the database if they differ.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '476e43b47f58798e13b9214ee426ec87')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when a version change is handled destructively, which UserInfoDataDao enables with
        // fallbackToDestructiveMigration, so every stored user is lost. Registered callbacks are
        // told after the drop.
        _db.execSQL("DROP TABLE IF EXISTS `UserInfo`");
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
        // The connection is stored before the invalidation tracker is prepared on it and before
        // callbacks see it.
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
        // Runs before any migration step.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of UserInfo: 42 columns, the same as the initial capacity. Each Column
        // gives the name, SQL type, NOT NULL flag, primary-key position (0 when not in the key),
        // default value (none here) and origin.
        final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(42);
        _columnsUserInfo.put("hostId", new TableInfo.Column("hostId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("ip", new TableInfo.Column("ip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("mask", new TableInfo.Column("mask", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("dhcp", new TableInfo.Column("dhcp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("server", new TableInfo.Column("server", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("p2p_address", new TableInfo.Column("p2p_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("p2p_key", new TableInfo.Column("p2p_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("dev_type", new TableInfo.Column("dev_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("expiredate", new TableInfo.Column("expiredate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("vpnstatus", new TableInfo.Column("vpnstatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("isreview", new TableInfo.Column("isreview", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("typeid", new TableInfo.Column("typeid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("memo", new TableInfo.Column("memo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("userid", new TableInfo.Column("userid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("networkid", new TableInfo.Column("networkid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("networkname", new TableInfo.Column("networkname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("networktype", new TableInfo.Column("networktype", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("speed", new TableInfo.Column("speed", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("apiaddress", new TableInfo.Column("apiaddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("isuploadlink", new TableInfo.Column("isuploadlink", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("nat_server", new TableInfo.Column("nat_server", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("haswechat", new TableInfo.Column("haswechat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("hasapple", new TableInfo.Column("hasapple", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("isdisplaywin", new TableInfo.Column("isdisplaywin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("broadcast", new TableInfo.Column("broadcast", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("iscontactsync", new TableInfo.Column("iscontactsync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("is_smart_bypass", new TableInfo.Column("is_smart_bypass", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("encrypt_type", new TableInfo.Column("encrypt_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The only column with a non-zero primary-key position, so the key is vpnid alone.
        _columnsUserInfo.put("vpnid", new TableInfo.Column("vpnid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("defaultnetworkid", new TableInfo.Column("defaultnetworkid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("linename", new TableInfo.Column("linename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("wechatnick", new TableInfo.Column("wechatnick", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("isChangeEnt", new TableInfo.Column("isChangeEnt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("currentLogin", new TableInfo.Column("currentLogin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("orayName", new TableInfo.Column("orayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets: the table is expected to have no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserInfo = new TableInfo("UserInfo", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
        // Reads the table as it exists in the file. Any difference in column names, types, NOT
        // NULL flags or key positions returns false with both descriptions, and RoomOpenHelper
        // then refuses to open the database with that message.
        final TableInfo _existingUserInfo = TableInfo.read(_db, "UserInfo");
        if (! _infoUserInfo.equals(_existingUserInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "UserInfo(com.brivatia.vpnuserinfo.UserInfo).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "476e43b47f58798e13b9214ee426ec87", "25767295d950f3e92a919007c05d12ab");
    // Name and context come from the builder in UserInfoDataDao, so the file opened is the one
    // named by DB_NAME.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder's configuration. When the builder sets none, Room
    // supplies its default framework helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so observers are notified only for writes to
    // UserInfo.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "UserInfo");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the builder in UserInfoDataDao does not allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Removes every row but keeps the table.
      _db.execSQL("DELETE FROM `UserInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves committed pages into the main file
      // so VACUUM can shrink it. VACUUM runs only when no outer transaction is still open, because
      // SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserInfoDao getUserDao() {
    // Double-checked lazy creation. The unlocked read serves later calls, and the second null
    // check under the lock stops two threads from each building a DAO.
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDao_Impl(this);
        }
        return _userInfoDao;
      }
    }
  }
}
