/*
 * Puts the message database into effect for Room. createOpenHelper gives RoomOpenHelper a delegate
 * that creates, drops, opens and validates one table keyed by insertTime. That helper comes from
 * the configured factory, and the identity hash in room_master_table must match the one passed in.
 * createInvalidationTracker watches message, clearAllTables empties it, and getMessageDao lazily
 * builds one shared MessageDao_Impl.
 */
package dandelion.com.oray.dandelion.database.localmsg;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import messagedb.MessageDao;
import messagedb.MessageDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MessageDateBase_Impl extends MessageDateBase {
  /**
   * Volatile so the unlocked read in getMessageDao sees a fully built DAO.
   */
  private volatile MessageDao _messageDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 must equal the @Database version, because RoomOpenHelper compares it with the
    // file's stored version.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // insertTime alone is the primary key and is not autoincremented. Two messages with the
        // same insertTime cannot both be stored; what an insert does on that clash is decided by
        // the DAO. messageid is nullable and not unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`messageid` TEXT, `title` TEXT, `content` TEXT, `date` TEXT, `btnDesc` TEXT, `url` TEXT, `member` TEXT, `insertTime` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `msgType` INTEGER NOT NULL, PRIMARY KEY(`insertTime`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The single hash row that each open compares with the helper's hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '907279d06d8c7598d6af1e31cc3bad04')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs only during a destructive migration, and callbacks are told after the table is
        // dropped.
        _db.execSQL("DROP TABLE IF EXISTS `message`");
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
        // Sets the handle and tracker bookkeeping before user callbacks run.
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
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(10);
        _columns.put("messageid", new TableInfo.Column("messageid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("btnDesc", new TableInfo.Column("btnDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("member", new TableInfo.Column("member", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // insertTime is the only column with key position 1 and is NOT NULL, matching PRIMARY
        // KEY(insertTime). Every other column has position 0.
        _columns.put("insertTime", new TableInfo.Column("insertTime", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("msgType", new TableInfo.Column("msgType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _info = new TableInfo("message", _columns, _foreignKeys, _indices);
        // Compares the live table with the entity. Any difference makes Room throw at open with
        // the Expected/Found text.
        final TableInfo _existing = TableInfo.read(_db, "message");
        if (! _info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "message(dandelion.com.oray.dandelion.bean.Message).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "907279d06d8c7598d6af1e31cc3bad04");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The file is not opened until the helper's database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only message is tracked for change notifications.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "message");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the delete, checkpoint and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Going through RoomDatabase's transaction calls lets observers of message be refreshed
      // after endTransaction.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `message`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves WAL pages into the main file so VACUUM can reclaim space. VACUUM is
      // skipped inside an outer transaction, where SQLite rejects it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MessageDao getMessageDao() {
    // Fast path without the lock once set; the recheck under the lock keeps the DAO single.
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }
}
