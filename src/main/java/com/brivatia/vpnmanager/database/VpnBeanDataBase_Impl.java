/*
 * Implements the database declared in VpnBeanDataBase for Room: opening, creating, validating,
 * clearing and DAO creation. createOpenHelper wires a RoomOpenHelper whose delegate creates the
 * VpnMember and VpnGroup tables, drops them on destructive migration, and checks the live schema
 * against the expected one on open. The two tables are linked by a cascading foreign key that only
 * takes effect because onOpen switches foreign keys on for each connection. The DAO accessors
 * lazily build one DAO object per database instance and share it between threads, while
 * clearAllTables empties both tables in one transaction and then compacts the file.
 */
package com.brivatia.vpnmanager.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VpnBeanDataBase_Impl extends VpnBeanDataBase {
  // Written once under the lock in getVpnGroupDao; volatile so the unlocked first read sees a
  // fully built object.
  private volatile VpnGroupDao _vpnGroupDao;

  private volatile VpnMemberDao _vpnMemberDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's schema version has to equal VpnBeanDataBase.VERSION, otherwise the open
    // helper treats the file as needing migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each member row points at its group through groupid, and deleting a group row deletes
        // every member row with that groupid; for example, removing group 7 also removes all
        // members whose groupid is 7.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VpnMember` (`sn` TEXT, `name` TEXT, `devType` TEXT, `type` TEXT, `macAddr` TEXT, `ip` TEXT, `status` TEXT, `lanIP` TEXT, `lanMask` TEXT, `funcs` INTEGER NOT NULL, `platform` INTEGER NOT NULL, `nat` INTEGER NOT NULL, `groupid` INTEGER NOT NULL, `op` TEXT, `id` TEXT NOT NULL, `intIP` INTEGER NOT NULL, `intLanIP` INTEGER NOT NULL, `intLanMask` INTEGER NOT NULL, `isKodEnable` INTEGER NOT NULL, `isKodExist` INTEGER NOT NULL, `path` TEXT, `groupPath` TEXT, `defaultTranslateType` INTEGER NOT NULL, `isDisTrustStrategiesAction` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`groupid`) REFERENCES `VpnGroup`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Duplicates the primary key on id as a unique index; it has to stay because
        // onValidateSchema expects it.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_VpnMember_id` ON `VpnMember` (`id`)");
        // Indexes groupid so cascading deletes and joins by group avoid scanning the whole member
        // table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_VpnMember_groupid` ON `VpnMember` (`groupid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VpnGroup` (`id` INTEGER NOT NULL, `parent` INTEGER NOT NULL, `type` INTEGER NOT NULL, `name` TEXT, `op` TEXT, `path` TEXT, `isShow` INTEGER NOT NULL, `childItem` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash has to equal the first hash passed to RoomOpenHelper below, or opening
        // the file is treated as a schema change.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e4fecabd8aa0860cb6615add28a9db3e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Member rows are dropped before group rows, so no member is ever left pointing at a
        // missing group.
        _db.execSQL("DROP TABLE IF EXISTS `VpnMember`");
        _db.execSQL("DROP TABLE IF EXISTS `VpnGroup`");
        // Registered callbacks are told after the tables are gone, so they can react to the lost
        // data.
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
        // Kept so later Room calls on this object use the connection that was just opened.
        mDatabase = _db;
        // SQLite leaves foreign keys off on each new connection, so without this the ON DELETE
        // CASCADE to VpnMember would never run.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Has to run after mDatabase is set, so that writes to VpnMember and VpnGroup reach
        // observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step so old triggers can't fire against tables that are being
        // rebuilt.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected layout column by column; the boolean argument is NOT NULL and the
        // number is the primary key position, zero meaning not part of the key.
        final HashMap<String, TableInfo.Column> _columnsVpnMember = new HashMap<String, TableInfo.Column>(24);
        _columnsVpnMember.put("sn", new TableInfo.Column("sn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("devType", new TableInfo.Column("devType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("macAddr", new TableInfo.Column("macAddr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("ip", new TableInfo.Column("ip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("lanIP", new TableInfo.Column("lanIP", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("lanMask", new TableInfo.Column("lanMask", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("funcs", new TableInfo.Column("funcs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("platform", new TableInfo.Column("platform", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("nat", new TableInfo.Column("nat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("groupid", new TableInfo.Column("groupid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("op", new TableInfo.Column("op", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The only key column, and the only TEXT column marked NOT NULL.
        _columnsVpnMember.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("intIP", new TableInfo.Column("intIP", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("intLanIP", new TableInfo.Column("intLanIP", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("intLanMask", new TableInfo.Column("intLanMask", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("isKodEnable", new TableInfo.Column("isKodEnable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("isKodExist", new TableInfo.Column("isKodExist", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("groupPath", new TableInfo.Column("groupPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("defaultTranslateType", new TableInfo.Column("defaultTranslateType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnMember.put("isDisTrustStrategiesAction", new TableInfo.Column("isDisTrustStrategiesAction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVpnMember = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments give the delete action first, then the update action, matching the CREATE
        // TABLE clause.
        _foreignKeysVpnMember.add(new TableInfo.ForeignKey("VpnGroup", "CASCADE", "NO ACTION", Arrays.asList("groupid"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesVpnMember = new HashSet<TableInfo.Index>(2);
        _indicesVpnMember.add(new TableInfo.Index("index_VpnMember_id", true, Arrays.asList("id")));
        _indicesVpnMember.add(new TableInfo.Index("index_VpnMember_groupid", false, Arrays.asList("groupid")));
        final TableInfo _infoVpnMember = new TableInfo("VpnMember", _columnsVpnMember, _foreignKeysVpnMember, _indicesVpnMember);
        // Reads the actual layout from the open file; any difference in a column, key or index
        // makes validation fail with both layouts in the message.
        final TableInfo _existingVpnMember = TableInfo.read(_db, "VpnMember");
        if (! _infoVpnMember.equals(_existingVpnMember)) {
          return new RoomOpenHelper.ValidationResult(false, "VpnMember(com.brivatia.vpnmanager.bean.VpnMember).\n"
                  + " Expected:\n" + _infoVpnMember + "\n"
                  + " Found:\n" + _existingVpnMember);
        }
        // Checked only after VpnMember passed, so the first mismatching table is the one reported.
        final HashMap<String, TableInfo.Column> _columnsVpnGroup = new HashMap<String, TableInfo.Column>(8);
        _columnsVpnGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnGroup.put("parent", new TableInfo.Column("parent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnGroup.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnGroup.put("op", new TableInfo.Column("op", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnGroup.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnGroup.put("isShow", new TableInfo.Column("isShow", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnGroup.put("childItem", new TableInfo.Column("childItem", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVpnGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVpnGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVpnGroup = new TableInfo("VpnGroup", _columnsVpnGroup, _foreignKeysVpnGroup, _indicesVpnGroup);
        final TableInfo _existingVpnGroup = TableInfo.read(_db, "VpnGroup");
        if (! _infoVpnGroup.equals(_existingVpnGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "VpnGroup(com.brivatia.vpnmanager.bean.VpnGroup).\n"
                  + " Expected:\n" + _infoVpnGroup + "\n"
                  + " Found:\n" + _existingVpnGroup);
        }
        // Reached only when both tables match exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e4fecabd8aa0860cb6615add28a9db3e", "456fa5baa4f3fd889a4f60c4fb96996f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Uses whatever factory the configuration carries, so the file name and callback set here work
    // with any SQLite backend.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Empty maps, since there are neither FTS shadow tables nor views to map.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two table names are watched, so queries over other tables get no change
    // notifications.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "VpnMember","VpnGroup");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because deleting and vacuuming the whole file can block for a
    // long time.
    assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      beginTransaction();
      // Puts off the foreign key check until commit, so the delete order inside the transaction
      // can't break a constraint midway.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Members go first; deleting groups alone would already cascade to them, but the explicit
      // delete keeps both steps visible to the invalidation tracker.
      _db.execSQL("DELETE FROM `VpnMember`");
      _db.execSQL("DELETE FROM `VpnGroup`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
      // Runs even when the deletes failed, copying the write-ahead log back into the main file
      // before compacting.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when the caller had an outer
      // transaction still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VpnGroupDao getVpnGroupDao() {
    // Double-checked locking: the fast path avoids the lock once the DAO exists, and the second
    // check inside the lock stops two threads from both creating one.
    if (_vpnGroupDao != null) {
      return _vpnGroupDao;
    } else {
      synchronized(this) {
        if(_vpnGroupDao == null) {
          _vpnGroupDao = new VpnGroupDao_Impl(this);
        }
        return _vpnGroupDao;
      }
    }
  }

  @Override
  public VpnMemberDao getVpnMemberDao() {
    // Same lazy, single-instance pattern as getVpnGroupDao, guarded by the same lock.
    if (_vpnMemberDao != null) {
      return _vpnMemberDao;
    } else {
      synchronized(this) {
        if(_vpnMemberDao == null) {
          _vpnMemberDao = new VpnMemberDao_Impl(this);
        }
        return _vpnMemberDao;
      }
    }
  }
}
