/*
 * Concrete database class behind OtpDatabase. It builds the SQLite open helper that creates,
 * validates and drops the OtpInfo table, sets up change tracking on that table, and hands out one
 * shared DAO. On open, RoomOpenHelper compares the stored identity hash with the hashes passed
 * here and calls the delegate's create, migrate or validate steps as needed.
 */
package com.brivatia.pgy.dynamictoken.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import otp.database.OtpInfoDao;
import otp.database.OtpInfoDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class OtpDatabase_Impl extends OtpDatabase {
  /**
   * Volatile so that the double-checked creation in otpDao publishes a fully built DAO to other
   * threads.
   */
  public volatile OtpInfoDao _otpInfoDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 matches the @Database version, and the hashes passed after the
    // delegate are checked against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // insertTime is the primary key, so two rows cannot share an insert timestamp. This column
        // list must stay in step with onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OtpInfo` (`isTop` INTEGER NOT NULL, `user` TEXT NOT NULL, `secret` TEXT NOT NULL, `label` TEXT, `insertTime` TEXT NOT NULL, `topTime` TEXT, `token` TEXT, PRIMARY KEY(`insertTime`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema hash in the fixed row 42, so the next open can tell whether the
        // schema changed.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '322757c78e8e1d99e869fabb11d2ecf7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `OtpInfo`");
        // Runs during a destructive migration, so registered callbacks learn that all data was
        // dropped.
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
        // The open database is stored before the invalidation tracker is initialized, because the
        // tracker and the DAOs work on it.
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
        // Removes full-text sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape, column by column: name, type, NOT NULL flag and primary-key position,
        // where only insertTime has position 1.
        final HashMap<String, TableInfo.Column> _columnsOtpInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsOtpInfo.put("isTop", new TableInfo.Column("isTop", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtpInfo.put("user", new TableInfo.Column("user", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtpInfo.put("secret", new TableInfo.Column("secret", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtpInfo.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtpInfo.put("insertTime", new TableInfo.Column("insertTime", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtpInfo.put("topTime", new TableInfo.Column("topTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOtpInfo.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOtpInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOtpInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOtpInfo = new TableInfo("OtpInfo", _columnsOtpInfo, _foreignKeysOtpInfo, _indicesOtpInfo);
        final TableInfo _existingOtpInfo = TableInfo.read(_db, "OtpInfo");
        // Any difference from the table read off disk, such as a missing column or a changed type,
        // fails validation with both descriptions in the message.
        if (! _infoOtpInfo.equals(_existingOtpInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "OtpInfo(com.brivatia.pgy.dynamictoken.bean.OtpInfo).\n"
                  + " Expected:\n" + _infoOtpInfo + "\n"
                  + " Found:\n" + _existingOtpInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "322757c78e8e1d99e869fabb11d2ecf7", "ee7e6b8c3cc03cd2d687d762a7a55612");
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
    // Only the OtpInfo table is tracked; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "OtpInfo");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `OtpInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint and VACUUM reclaim file space. VACUUM is
      // skipped while an outer transaction is still open, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public OtpInfoDao otpDao() {
    // Fast path without locking. The synchronized re-check creates at most one DAO even when
    // threads race.
    if (_otpInfoDao != null) {
      return _otpInfoDao;
    } else {
      synchronized(this) {
        if(_otpInfoDao == null) {
          _otpInfoDao = new OtpInfoDaoImpl(this);
        }
        return _otpInfoDao;
      }
    }
  }
}
