/*
 * Carries out MessageDao on a RoomDatabase: inserts, updates and deletes each run inside their own
 * transaction, and the query maps each row of the message table back into a Message. String fields
 * go to SQLite as text or NULL, isRead as 0 or 1, and insertTime and msgType as integers; the
 * query reverses these mappings. The statements are built once in the constructor and reused.
 */
package messagedb;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import dandelion.com.oray.dandelion.bean.Message;

import java.util.ArrayList;
import java.util.List;

public final class MessageDao_Impl implements MessageDao {  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  public final EntityDeletionOrUpdateAdapter<Message> __updateAdapterOfMessage;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByMember;
    public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the ten columns in the order of the column list; with OR REPLACE, a row that clashes
    // on a uniqueness constraint is replaced by the new one instead of raising an error.
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `message` (`messageid`,`title`,`content`,`date`,`btnDesc`,`url`,`member`,`insertTime`,`isRead`,`msgType`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // Each string column binds NULL when its getter returns null and the text otherwise, so an
        // absent value is stored as NULL.
        if (value.getMessageid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageid());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        if (value.getDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDate());
        }
        if (value.getBtnDesc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBtnDesc());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
        if (value.getMember() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMember());
        }
        stmt.bindLong(8, value.getInsertTime());
        final int _tmp;
        // isRead is stored as 1 for true and 0 for false, matching the != 0 test used when rows
        // are read back.
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        stmt.bindLong(10, value.getMsgType());
      }
    };
    // The WHERE clause matches on insertTime, so every row with that insertTime receives these
    // values, and a message whose insertTime matches no row changes nothing; OR ABORT makes a
    // constraint violation fail the statement.
    this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `message` SET `messageid` = ?,`title` = ?,`content` = ?,`date` = ?,`btnDesc` = ?,`url` = ?,`member` = ?,`insertTime` = ?,`isRead` = ?,`msgType` = ? WHERE `insertTime` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        if (value.getMessageid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageid());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        if (value.getDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDate());
        }
        if (value.getBtnDesc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBtnDesc());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
        if (value.getMember() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMember());
        }
        stmt.bindLong(8, value.getInsertTime());
        final int _tmp;
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        stmt.bindLong(10, value.getMsgType());
        // Parameter 11 feeds the WHERE clause; since it repeats the insertTime bound at 8, the
        // update leaves the row's insertTime as it was.
        stmt.bindLong(11, value.getInsertTime());
      }
    };
    // One compiled DELETE statement is shared; acquire and release around each use let Room hand
    // it out again.
    this.__preparedStmtOfDeleteByMember = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM message WHERE member = ?";
        return _query;
      }
    };
  }

  @Override
  public void update(final Message message) {
    // If handle throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the update back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMessage.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same commit-or-roll-back pattern as update, running one INSERT OR REPLACE for this
      // message.
      __insertionAdapterOfMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByVpnId(final String vpnid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMember.acquire();
    int _argIndex = 1;
    // A null vpnid binds NULL, and member = NULL is never true in SQL, so a null argument deletes
    // no rows.
    if (vpnid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, vpnid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released even when the delete throws, so the shared statement is not left
      // acquired.
      __preparedStmtOfDeleteByMember.release(_stmt);
    }
  }

  @Override
  public List<Message> queryByVpnId(final String vpnId) {
    final String _sql = "SELECT * FROM message WHERE member = ?";
    // The query holds one argument slot; the statement comes from Room's pool and goes back
    // through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with the delete, a null vpnId matches no row and yields an empty list, not null.
    if (vpnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vpnId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; a column missing from the
      // result throws here instead of reading wrong data.
      final int _cursorIndexOfMessageid = CursorUtil.getColumnIndexOrThrow(_cursor, "messageid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfBtnDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "btnDesc");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
      final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      // The list is sized from the row count; with no matching rows the loop does not run and an
      // empty list is returned.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        final String _tmpMessageid;
        _tmpMessageid = _cursor.getString(_cursorIndexOfMessageid);
        _item.setMessageid(_tmpMessageid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpBtnDesc;
        _tmpBtnDesc = _cursor.getString(_cursorIndexOfBtnDesc);
        _item.setBtnDesc(_tmpBtnDesc);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final String _tmpMember;
        _tmpMember = _cursor.getString(_cursorIndexOfMember);
        _item.setMember(_tmpMember);
        final long _tmpInsertTime;
        _tmpInsertTime = _cursor.getLong(_cursorIndexOfInsertTime);
        _item.setInsertTime(_tmpInsertTime);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        // Any nonzero stored value counts as read: 1 or 2 give true, and only 0 gives false.
        _tmpIsRead = _tmp != 0;
        _item.setRead(_tmpIsRead);
        final int _tmpMsgType;
        _tmpMsgType = _cursor.getInt(_cursorIndexOfMsgType);
        _item.setMsgType(_tmpMsgType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
