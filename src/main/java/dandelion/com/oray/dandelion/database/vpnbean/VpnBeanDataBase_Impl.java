/*
 * Implements the member-and-group database: it creates both tables when the file is new, checks
 * their shape after a migration, turns on foreign keys each time the database is opened, and hands
 * out one lazily created DAO of each kind. createOpenHelper passes a RoomOpenHelper delegate to
 * the configured SQLite helper factory, and the helper calls the delegate when the file is
 * created, opened or migrated. The invalidation tracker covers both tables so that observers hear
 * about writes. clearAllTables empties both tables in one transaction and then compacts the file.
 */
package dandelion.com.oray.dandelion.database.vpnbean;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.core.common.base.database.dao.VpnGroupDao;
import app.core.common.base.database.dao.VpnGroupDaoImpl;
import app.core.common.base.database.dao.VpnMemberDao;
import app.core.common.base.database.dao.VpnMemberDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class VpnBeanDataBase_Impl extends VpnBeanDataBase {
  /**
   * Volatile so the double-checked locking in vpnMemberDao only ever publishes a fully built DAO
   * to other threads.
   */
  public volatile VpnMemberDao _vpnMemberDao;

  public volatile VpnGroupDao _vpnGroupDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate declares schema version 1. The two strings passed after it are the identity
    // hashes that Room compares with the hash stored in room_master_table, to tell whether the
    // schema on disk matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VpnMember` (`sn` TEXT, `name` TEXT, `devType` TEXT, `type` TEXT, `macAddr` TEXT, `ip` TEXT, `status` TEXT, `lanIP` TEXT, `lanMask` TEXT, `funcs` INTEGER NOT NULL, `platform` INTEGER NOT NULL, `nat` INTEGER NOT NULL, `groupid` INTEGER NOT NULL, `op` TEXT, `id` TEXT NOT NULL, `intIP` INTEGER NOT NULL, `intLanIP` INTEGER NOT NULL, `intLanMask` INTEGER NOT NULL, `isKodEnable` INTEGER NOT NULL, `isKodExist` INTEGER NOT NULL, `path` TEXT, `groupPath` TEXT, `isDisTrustStrategiesAction` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`groupid`) REFERENCES `VpnGroup`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX `index_VpnMember_id` ON `VpnMember` (`id`)");
        // The index on groupid lets SQLite find a group's members without a full table scan, both
        // for queries and for cascade deletes.
        _db.execSQL("CREATE  INDEX `index_VpnMember_groupid` ON `VpnMember` (`groupid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VpnGroup` (`id` INTEGER NOT NULL, `parent` INTEGER NOT NULL, `type` INTEGER NOT NULL, `name` TEXT, `op` TEXT, `path` TEXT, `isShow` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema hash in a fixed row with id 42, so that later opens can compare it
        // against the hash the code expects.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8f4e61af01bb2006b1fbf1cfdc880db6\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops both tables. Any data in them is lost, and createAllTables has to run again before
        // the database can be used.
        _db.execSQL("DROP TABLE IF EXISTS `VpnMember`");
        _db.execSQL("DROP TABLE IF EXISTS `VpnGroup`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Notifies any callbacks registered on the builder, once the tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before any callback runs, so the callbacks can use the open database.
        mDatabase = _db;
        // SQLite starts each connection with foreign keys off, so the cascade from VpnGroup to
        // VpnMember depends on running this line on every open.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracking that the invalidation tracker uses to notice table changes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected layout of each table and compares it with the layout read from the
        // database. Any difference in columns, foreign keys or indices throws an
        // IllegalStateException that lists what was expected and what was found.
        final HashMap<String, TableInfo.Column> _columnsVpnMember = new HashMap<String, TableInfo.Column>(23);
        _columnsVpnMember.put("sn", new TableInfo.Column("sn", "TEXT", false, 0));
        _columnsVpnMember.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsVpnMember.put("devType", new TableInfo.Column("devType", "TEXT", false, 0));
        _columnsVpnMember.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsVpnMember.put("macAddr", new TableInfo.Column("macAddr", "TEXT", false, 0));
        _columnsVpnMember.put("ip", new TableInfo.Column("ip", "TEXT", false, 0));
        _columnsVpnMember.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsVpnMember.put("lanIP", new TableInfo.Column("lanIP", "TEXT", false, 0));
        _columnsVpnMember.put("lanMask", new TableInfo.Column("lanMask", "TEXT", false, 0));
        _columnsVpnMember.put("funcs", new TableInfo.Column("funcs", "INTEGER", true, 0));
        _columnsVpnMember.put("platform", new TableInfo.Column("platform", "INTEGER", true, 0));
        _columnsVpnMember.put("nat", new TableInfo.Column("nat", "INTEGER", true, 0));
        _columnsVpnMember.put("groupid", new TableInfo.Column("groupid", "INTEGER", true, 0));
        _columnsVpnMember.put("op", new TableInfo.Column("op", "TEXT", false, 0));
        // The Column arguments are the name, the type, whether the column is NOT NULL, and its
        // position in the primary key, where 0 means it is not part of the key. Here id is a
        // non-null TEXT column and the first primary-key column.
        _columnsVpnMember.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsVpnMember.put("intIP", new TableInfo.Column("intIP", "INTEGER", true, 0));
        _columnsVpnMember.put("intLanIP", new TableInfo.Column("intLanIP", "INTEGER", true, 0));
        _columnsVpnMember.put("intLanMask", new TableInfo.Column("intLanMask", "INTEGER", true, 0));
        _columnsVpnMember.put("isKodEnable", new TableInfo.Column("isKodEnable", "INTEGER", true, 0));
        _columnsVpnMember.put("isKodExist", new TableInfo.Column("isKodExist", "INTEGER", true, 0));
        _columnsVpnMember.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsVpnMember.put("groupPath", new TableInfo.Column("groupPath", "TEXT", false, 0));
        _columnsVpnMember.put("isDisTrustStrategiesAction", new TableInfo.Column("isDisTrustStrategiesAction", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVpnMember = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are the referenced table, the on-delete action, the on-update
        // action, the local columns and the referenced columns, and these must match the CREATE
        // TABLE statement exactly.
        _foreignKeysVpnMember.add(new TableInfo.ForeignKey("VpnGroup", "CASCADE", "NO ACTION",Arrays.asList("groupid"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesVpnMember = new HashSet<TableInfo.Index>(2);
        _indicesVpnMember.add(new TableInfo.Index("index_VpnMember_id", true, Arrays.asList("id")));
        _indicesVpnMember.add(new TableInfo.Index("index_VpnMember_groupid", false, Arrays.asList("groupid")));
        final TableInfo _infoVpnMember = new TableInfo("VpnMember", _columnsVpnMember, _foreignKeysVpnMember, _indicesVpnMember);
        final TableInfo _existingVpnMember = TableInfo.read(_db, "VpnMember");
        if (!_infoVpnMember.equals(_existingVpnMember)) {
          throw new IllegalStateException("Migration didn't properly handle VpnMember(dandelion.com.oray.dandelion.bean.VpnMember).\n"
                  + " Expected:\n" + _infoVpnMember + "\n"
                  + " Found:\n" + _existingVpnMember);
        }
        final HashMap<String, TableInfo.Column> _columnsVpnGroup = new HashMap<String, TableInfo.Column>(7);
        _columnsVpnGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVpnGroup.put("parent", new TableInfo.Column("parent", "INTEGER", true, 0));
        _columnsVpnGroup.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsVpnGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsVpnGroup.put("op", new TableInfo.Column("op", "TEXT", false, 0));
        _columnsVpnGroup.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsVpnGroup.put("isShow", new TableInfo.Column("isShow", "INTEGER", true, 0));
        // VpnGroup is expected to have no foreign keys and no extra indices, so both sets stay
        // empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVpnGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVpnGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVpnGroup = new TableInfo("VpnGroup", _columnsVpnGroup, _foreignKeysVpnGroup, _indicesVpnGroup);
        final TableInfo _existingVpnGroup = TableInfo.read(_db, "VpnGroup");
        if (!_infoVpnGroup.equals(_existingVpnGroup)) {
          throw new IllegalStateException("Migration didn't properly handle VpnGroup(dandelion.com.oray.dandelion.bean.VpnGroup).\n"
                  + " Expected:\n" + _infoVpnGroup + "\n"
                  + " Found:\n" + _existingVpnGroup);
        }
      }
    }, "8f4e61af01bb2006b1fbf1cfdc880db6", "92fc6469842d3a5bc1c70feb601de532");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper gets the file name from the builder's configuration and runs the callback above
    // on the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Lists both tables, so a write to either one notifies observers of that table.
    return new InvalidationTracker(this, "VpnMember","VpnGroup");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed on the builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Members are deleted first, so the later group delete has nothing left to cascade to.
      _db.execSQL("DELETE FROM `VpnMember`");
      _db.execSQL("DELETE FROM `VpnGroup`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, whether or not it succeeded. The full checkpoint writes
      // the WAL contents back into the main file, and VACUUM then shrinks the file, but only
      // outside a transaction, because SQLite rejects VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VpnMemberDao vpnMemberDao() {
    // Double-checked locking: the unlocked read is the fast path, and the second check inside the
    // lock stops two threads from each creating a DAO.
    if (_vpnMemberDao != null) {
      return _vpnMemberDao;
    } else {
      synchronized(this) {
        if(_vpnMemberDao == null) {
          _vpnMemberDao = new VpnMemberDaoImpl(this);
        }
        return _vpnMemberDao;
      }
    }
  }

  @Override
  public VpnGroupDao vpnGroupDao() {
    // Same lazy, one-time creation as vpnMemberDao, for the group DAO.
    if (_vpnGroupDao != null) {
      return _vpnGroupDao;
    } else {
      synchronized(this) {
        if(_vpnGroupDao == null) {
          _vpnGroupDao = new VpnGroupDaoImpl(this);
        }
        return _vpnGroupDao;
      }
    }
  }
}
