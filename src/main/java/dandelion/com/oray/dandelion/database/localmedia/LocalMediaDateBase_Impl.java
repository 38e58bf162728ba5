/*
 * Puts the localmediafolder database into effect for Room. Its RoomOpenHelper delegate creates,
 * drops, opens and validates one table keyed by name and type together. createInvalidationTracker
 * watches that table, clearAllTables empties it, and getLocalMediaFolderDao lazily builds one
 * shared LocalMediaFolderDaoImpl. The identity hash passed to RoomOpenHelper must equal the one
 * stored in room_master_table, or the file is refused.
 */
package dandelion.com.oray.dandelion.database.localmedia;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import localmedia.LocalMediaFolderDao;
import localmedia.LocalMediaFolderDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class LocalMediaDateBase_Impl extends LocalMediaDateBase {
  /**
   * Volatile so the unlocked first read in getLocalMediaFolderDao sees a fully built DAO.
   */
  private volatile LocalMediaFolderDao _localMediaFolderDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 here must match the @Database version. RoomOpenHelper uses it to choose between
    // create, open and migrate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite key means a row is unique by name and type together. For example, name
        // "Camera" with type 1 and with type 2 can both be stored, while a second ("Camera", 1)
        // row clashes. The images column is plain TEXT in SQLite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `localmediafolder` (`name` TEXT NOT NULL, `path` TEXT, `firstImagePath` TEXT, `imageNum` INTEGER NOT NULL, `type` INTEGER NOT NULL, `images` TEXT, PRIMARY KEY(`name`, `type`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the single hash row that is checked against the helper's hash on every open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8b62ca37e6db4f6c45bd3e79ffba4f32')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs only during a destructive migration, and callbacks hear of it after the drop.
        _db.execSQL("DROP TABLE IF EXISTS `localmediafolder`");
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
        // Sets the handle and tracker bookkeeping before user callbacks, so their queries run on a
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
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(6);
        // The fourth argument is the key position. name is 1 and type is 2, matching PRIMARY
        // KEY(name, type). Swapping those positions would make validation fail.
        _columns.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("firstImagePath", new TableInfo.Column("firstImagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("imageNum", new TableInfo.Column("imageNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("type", new TableInfo.Column("type", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("images", new TableInfo.Column("images", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _info = new TableInfo("localmediafolder", _columns, _foreignKeys, _indices);
        // Any column difference between the file and the entity makes the two unequal. Room then
        // throws with the Expected/Found text at open.
        final TableInfo _existing = TableInfo.read(_db, "localmediafolder");
        if (! _info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "localmediafolder(media.LocalMediaFolder).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8b62ca37e6db4f6c45bd3e79ffba4f32");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper opens the file lazily on first use.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only localmediafolder is tracked, so observers are told of changes to it alone.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "localmediafolder");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // RoomDatabase's transaction methods let the invalidation tracker notify observers after
      // endTransaction.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `localmediafolder`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpointing first lets VACUUM shrink the file. VACUUM is skipped while an outer
      // transaction is open, because SQLite rejects it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LocalMediaFolderDao getLocalMediaFolderDao() {
    // The lock is taken only while the DAO is unset, and the inner recheck stops a second DAO
    // being built.
    if (_localMediaFolderDao != null) {
      return _localMediaFolderDao;
    } else {
      synchronized(this) {
        if(_localMediaFolderDao == null) {
          _localMediaFolderDao = new LocalMediaFolderDaoImpl(this);
        }
        return _localMediaFolderDao;
      }
    }
  }
}
