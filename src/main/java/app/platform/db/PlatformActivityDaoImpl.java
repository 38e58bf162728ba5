/*
 * Implements the PlatformActivityDao contract on top of one RoomDatabase. The constructor builds
 * one adapter per write operation, and each adapter owns its SQL text and a bind routine that
 * copies entity fields into statement slots. Each write method runs its adapter inside a
 * transaction. The read method binds the vpnId, walks a cursor and rebuilds each PlatformActivity
 * through its setters, then closes the cursor and releases the pooled query. Every operation is
 * blocking and shares the single __db instance.
 */
package app.platform.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import dandelion.com.oray.dandelion.bean.PlatformActivity;

import java.util.ArrayList;
import java.util.List;

public final class PlatformActivityDaoImpl implements PlatformActivityDao {
  /**
   * Database that every adapter and query runs against; each write method opens its transaction on
   * it.
   */
  public final RoomDatabase __db;

  /**
   * Writes with INSERT OR REPLACE, so an insert that conflicts with a unique constraint replaces
   * the existing row instead of failing.
   */
  public final EntityInsertionAdapter<PlatformActivity> __insertionAdapterOfPlatformActivity;

  /**
   * Deletes by insertTime alone, so every row whose insertTime equals the entity's is removed,
   * whatever its other fields hold.
   */
  public final EntityDeletionOrUpdateAdapter<PlatformActivity> __deletionAdapterOfPlatformActivity;

  /**
   * Updates the row selected by insertTime; OR ABORT makes a constraint violation abort the
   * statement and surface as an exception.
   */
  public final EntityDeletionOrUpdateAdapter<PlatformActivity> __updateAdapterOfPlatformActivity;

  /**
   * Deletes all rows for one vpnId; SharedSQLiteStatement lets callers reuse one compiled
   * statement.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByVpnId;

  public PlatformActivityDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlatformActivity = new EntityInsertionAdapter<PlatformActivity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `paltformActivity` (`title`,`content`,`url`,`is_internal_open`,`image`,`push_config_id`,`vpnId`,`isRead`,`insertTime`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlatformActivity value) {
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        stmt.bindLong(4, value.getIs_internal_open());
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        if (value.getPush_config_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPush_config_id());
        }
        if (value.getVpnId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVpnId());
        }
        stmt.bindLong(8, value.getIsRead());
        stmt.bindLong(9, value.getInsertTime());
      }
    };
    this.__deletionAdapterOfPlatformActivity = new EntityDeletionOrUpdateAdapter<PlatformActivity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `paltformActivity` WHERE `insertTime` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlatformActivity value) {
        stmt.bindLong(1, value.getInsertTime());
      }
    };
    this.__updateAdapterOfPlatformActivity = new EntityDeletionOrUpdateAdapter<PlatformActivity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `paltformActivity` SET `title` = ?,`content` = ?,`url` = ?,`is_internal_open` = ?,`image` = ?,`push_config_id` = ?,`vpnId` = ?,`isRead` = ?,`insertTime` = ? WHERE `insertTime` = ?";
      }

      // Slots 1 to 9 set every column, insertTime included, and slot 10 binds the same insertTime
      // to the WHERE clause. For example, an entity with insertTime 42 rewrites the row keyed 42
      // and leaves its key at 42.
      @Override
      public void bind(SupportSQLiteStatement stmt, PlatformActivity value) {
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        stmt.bindLong(4, value.getIs_internal_open());
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        if (value.getPush_config_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPush_config_id());
        }
        if (value.getVpnId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVpnId());
        }
        stmt.bindLong(8, value.getIsRead());
        stmt.bindLong(9, value.getInsertTime());
        stmt.bindLong(10, value.getInsertTime());
      }
    };
    this.__preparedStmtOfDeleteByVpnId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM paltformActivity WHERE vpnId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(PlatformActivity t) {
    // Room's guard throws when this is called from within a suspending transaction, where this
    // blocking call is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlatformActivity.insert(t);
      // Success is marked only after the adapter returns, so an exception skips this line and
      // endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(PlatformActivity t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, which is discarded here; deleting an entity
      // with no matching insertTime does nothing and reports nothing.
      __deletionAdapterOfPlatformActivity.handle(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateActivity(PlatformActivity t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The updated-row count is dropped as well, so updating an entity whose insertTime has no
      // row changes nothing silently.
      __updateAdapterOfPlatformActivity.handle(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PlatformActivity> getActivitiesByVpnId(String vpnId) {
    final String _sql = "SELECT * FROM paltformActivity WHERE vpnId = ?";
    // acquire takes a pooled query object sized for one argument; it must be released, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null vpnId binds SQL NULL, and since vpnId = NULL is never true in SQL, the query then
    // returns an empty list.
    if (vpnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vpnId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs without a transaction: false means the cursor is not copied into memory first, and null
    // passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once by name before the loop; getColumnIndexOrThrow throws if
      // the result lacks any listed column.
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfIsInternalOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "is_internal_open");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfPushConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "push_config_id");
      final int _cursorIndexOfVpnId = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnId");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
      // Presized to the cursor's row count. With no ORDER BY, the list follows whatever order
      // SQLite returns, and no matches yields an empty list rather than null.
      final List<PlatformActivity> _result = new ArrayList<PlatformActivity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlatformActivity _item;
        _item = new PlatformActivity();
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setContent(_cursor.getString(_cursorIndexOfContent));
        _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _item.setIs_internal_open(_cursor.getInt(_cursorIndexOfIsInternalOpen));
        _item.setImage(_cursor.getString(_cursorIndexOfImage));
        _item.setPush_config_id(_cursor.getString(_cursorIndexOfPushConfigId));
        _item.setVpnId(_cursor.getString(_cursorIndexOfVpnId));
        _item.setIsRead(_cursor.getInt(_cursorIndexOfIsRead));
        _item.setInsertTime(_cursor.getLong(_cursorIndexOfInsertTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the statement also runs when mapping throws, so
      // neither the cursor nor the pooled query is left open.
      _cursor.close();
      _statement.release();
    }
  }

}
