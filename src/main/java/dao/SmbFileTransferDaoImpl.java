/*
 * Implements the smbfile DAO with Room's runtime helpers, turning SmbFileTransfer objects into
 * positional SQL bindings and query rows back into objects. The constructor creates, once per
 * database, adapters that each pair an SQL string with a bind method, plus two shared statements.
 * delete and update pass one entity to an adapter inside a transaction and return the affected row
 * count. getAllByVpnIdAndType binds its two arguments, walks a cursor and builds one object per
 * row. The database and adapters are shared state reused by every call.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import dandelion.com.oray.dandelion.bean.SmbFileTransfer;

import java.util.ArrayList;
import java.util.List;

public final class SmbFileTransferDaoImpl implements SmbFileTransferDao {
  /**
   * Database that every adapter and statement below is bound to.
   */
  public final RoomDatabase __db;
  
  /**
   * INSERT OR REPLACE across all 16 columns, so a row with a conflicting key is replaced instead
   * of raising an error.
   */
  public final EntityInsertionAdapter<SmbFileTransfer> __insertionAdapterOfSmbFileTransfer;
  
  /**
   * Deletes by uid alone; the entity's other fields play no part.
   */
  public final EntityDeletionOrUpdateAdapter<SmbFileTransfer> __deletionAdapterOfSmbFileTransfer;
  
  /**
   * Rewrites every column of the row whose uid matches the entity's uid.
   */
  public final EntityDeletionOrUpdateAdapter<SmbFileTransfer> __updateAdapterOfSmbFileTransfer;
  
  /**
   * Reusable statement that sets only the status column for one uid.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateStatusStatement;
  
  /**
   * Reusable statement that removes all rows of one vpn_id at once.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByVpnStatement;
  
  /**
   * Each adapter holds only its SQL and binding code here; statements are compiled when first
   * acquired, not in this constructor.
   */
  public SmbFileTransferDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSmbFileTransfer = new EntityInsertionAdapter<SmbFileTransfer>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 16 follow this column order, and bind below must fill them in the same
        // order.
        return "INSERT OR REPLACE INTO `smbfile` (`uid`,`vpn_id`,`is_check`,`type`,`file_name`,`path`,`save_path`,`status`,`progress`,`size`,`last_write_time`,`ip`,`user_name`,`passwd`,`root_name`,`exception_msg`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SmbFileTransfer value) {
        stmt.bindLong(1, value.getUid());
        // Nullable strings are bound as SQL NULL instead of being passed to bindString.
        if (value.getVpnId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVpnId());
        }
        // SQLite has no boolean type, so the flag is stored as 1 or 0; reading back treats any
        // non-zero value as true.
        final int _tmp = value.isCheck() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // Primitive fields cannot be null, so they are bound directly.
        stmt.bindLong(4, value.getType());
        if (value.getFileName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileName());
        }
        if (value.getPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPath());
        }
        if (value.getSavePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSavePath());
        }
        stmt.bindLong(8, value.getStatus());
        stmt.bindLong(9, value.getProgress());
        stmt.bindLong(10, value.getSize());
        if (value.getLastWriteTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLastWriteTime());
        }
        if (value.getIp() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIp());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUserName());
        }
        if (value.getPasswd() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPasswd());
        }
        if (value.getRootName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRootName());
        }
        if (value.getExceptionMsg() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getExceptionMsg());
        }
      }
    };
    this.__deletionAdapterOfSmbFileTransfer = new EntityDeletionOrUpdateAdapter<SmbFileTransfer>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `smbfile` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SmbFileTransfer value) {
        // Only the key is bound, matching the single placeholder.
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__updateAdapterOfSmbFileTransfer = new EntityDeletionOrUpdateAdapter<SmbFileTransfer>(__db) {
      @Override
      public String createQuery() {
        // 17 placeholders: 16 for SET, the last for WHERE; if new values break a constraint, OR
        // ABORT undoes this statement and throws.
        return "UPDATE OR ABORT `smbfile` SET `uid` = ?,`vpn_id` = ?,`is_check` = ?,`type` = ?,`file_name` = ?,`path` = ?,`save_path` = ?,`status` = ?,`progress` = ?,`size` = ?,`last_write_time` = ?,`ip` = ?,`user_name` = ?,`passwd` = ?,`root_name` = ?,`exception_msg` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SmbFileTransfer value) {
        stmt.bindLong(1, value.getUid());
        if (value.getVpnId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVpnId());
        }
        final int _tmp = value.isCheck() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getType());
        if (value.getFileName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileName());
        }
        if (value.getPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPath());
        }
        if (value.getSavePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSavePath());
        }
        stmt.bindLong(8, value.getStatus());
        stmt.bindLong(9, value.getProgress());
        stmt.bindLong(10, value.getSize());
        if (value.getLastWriteTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLastWriteTime());
        }
        if (value.getIp() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIp());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUserName());
        }
        if (value.getPasswd() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPasswd());
        }
        if (value.getRootName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRootName());
        }
        if (value.getExceptionMsg() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getExceptionMsg());
        }
        // The WHERE key comes from the same getUid as placeholder 1, so uid keeps its value, and
        // an entity whose uid has no row updates nothing.
        stmt.bindLong(17, value.getUid());
      }
    };
    // Only the SQL is defined here; the status and uid must be bound by whoever acquires the
    // statement.
    this.__preparedStmtOfUpdateStatusStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE smbfile SET status = ? WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByVpnStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM smbfile WHERE vpn_id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the number of rows deleted, 0 when no row has the entity's uid.
   */
  @Override
  public int delete(SmbFileTransfer smbFileTransfer) {
    int _result = 0;
    // Guards against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Unless setTransactionSuccessful runs, endTransaction in the finally block rolls back, so if
    // handle throws, nothing is deleted and the exception propagates.
    __db.beginTransaction();
    try {
      _result += __deletionAdapterOfSmbFileTransfer.handle(smbFileTransfer);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(SmbFileTransfer smbFileTransfer) {
    int _result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A count of 0 means the uid matched no row, which is not treated as an error.
      _result += __updateAdapterOfSmbFileTransfer.handle(smbFileTransfer);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SmbFileTransfer> getAllByVpnIdAndType(final String mVpnId, final int mType) {
    // Same SQL as the @Query annotation, with named parameters turned into positional ones.
    final String _sql = "SELECT * FROM smbfile WHERE vpn_id = ? AND type = ?";
    // Takes a pooled query object sized for 2 arguments; it must be released in the finally block
    // so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null vpnId binds NULL, and because NULL = NULL is not true in SQL, the result is then an
    // empty list, not the rows whose vpn_id is NULL.
    if (mVpnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mVpnId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, mType);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not first copied into memory; null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, so SELECT * column order does not matter, and
      // a missing column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfVpnId = CursorUtil.getColumnIndexOrThrow(_cursor, "vpn_id");
      final int _cursorIndexOfIsCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "is_check");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfSavePath = CursorUtil.getColumnIndexOrThrow(_cursor, "save_path");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfLastWriteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_write_time");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfPasswd = CursorUtil.getColumnIndexOrThrow(_cursor, "passwd");
      final int _cursorIndexOfRootName = CursorUtil.getColumnIndexOrThrow(_cursor, "root_name");
      final int _cursorIndexOfExceptionMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "exception_msg");
      // Sized to the row count; no matching rows gives an empty list, never null.
      final List<SmbFileTransfer> _result = new ArrayList<SmbFileTransfer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SmbFileTransfer _item;
        final int _tmpType;
        // type is a constructor argument, so it is read before the object exists; every other
        // column is applied through setters.
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item = new SmbFileTransfer(_tmpType);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpVpnId;
        // A NULL in a text column comes back as null from getString.
        _tmpVpnId = _cursor.getString(_cursorIndexOfVpnId);
        _item.setVpnId(_tmpVpnId);
        final boolean _tmpIsCheck;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCheck);
        _tmpIsCheck = _tmp != 0;
        _item.setCheck(_tmpIsCheck);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _item.setFileName(_tmpFileName);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final String _tmpSavePath;
        _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
        _item.setSavePath(_tmpSavePath);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final long _tmpProgress;
        _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
        _item.setProgress(_tmpProgress);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final String _tmpLastWriteTime;
        _tmpLastWriteTime = _cursor.getString(_cursorIndexOfLastWriteTime);
        _item.setLastWriteTime(_tmpLastWriteTime);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        _item.setIp(_tmpIp);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        _item.setUserName(_tmpUserName);
        final String _tmpPasswd;
        _tmpPasswd = _cursor.getString(_cursorIndexOfPasswd);
        _item.setPasswd(_tmpPasswd);
        final String _tmpRootName;
        _tmpRootName = _cursor.getString(_cursorIndexOfRootName);
        _item.setRootName(_tmpRootName);
        final String _tmpExceptionMsg;
        _tmpExceptionMsg = _cursor.getString(_cursorIndexOfExceptionMsg);
        _item.setExceptionMsg(_tmpExceptionMsg);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws: the cursor is closed and the query object goes back to the
      // pool, so neither may be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }
}
