/*
 * Implements SmbFileTransferDao on a RoomDatabase by pairing each interface method with prepared
 * SQL for the smbfile table. Entity writes go through adapters built in the constructor; these
 * bind the fifteen entity fields to numbered placeholders. The two single-column @Query writes
 * reuse shared statements that must be acquired and released around each use. Every write runs
 * inside begin/setSuccessful/end, so a thrown exception rolls the whole call back. Reads bind
 * their arguments and walk a cursor, rebuilding one SmbFileTransfer per row in the same fixed
 * column order used by the writers.
 */
package dandelion.com.oray.dandelion.database;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import android.database.Cursor;

import dandelion.com.oray.dandelion.bean.SmbFileTransfer;

import java.util.ArrayList;
import java.util.List;

public class SmbFileTransferDao_Impl implements  SmbFileTransferDao {
  /**
   * Shared by every method: it opens the transactions around each write and runs the cursor for
   * each read.
   */
  private final RoomDatabase __db;
  /**
   * Turns one entity or a list into executions of the INSERT OR REPLACE statement below, with its
   * fields bound by bind().
   */
  private final EntityInsertionAdapter __insertionAdapterOfSmbFileTransfer;
  /**
   * Deletion and update both locate the row by uid alone, so the uid on the passed entity decides
   * which row is touched.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSmbFileTransfer;
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSmbFileTransfer;
  /**
   * Compiled once and handed out through acquire/release, so concurrent callers do not share a
   * statement that is half-bound.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateByUid;
  private final SharedSQLiteStatement __preparedStmtOfDeleteByVpnId;
  public SmbFileTransferDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSmbFileTransfer = new EntityInsertionAdapter<SmbFileTransfer>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indices 1 to 15 in bind(). A new column must be
        // added here, in both bind methods and in every reader's cursor mapping, or values land in
        // the wrong column.
        return "INSERT OR REPLACE INTO `smbfile`(`uid`,`vpn_id`,`is_check`,`type`,`file_name`,`path`,`save_path`,`status`,`progress`,`size`,`last_write_time`,`ip`,`user_name`,`passwd`,`root_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SmbFileTransfer value) {
        // The uid is bound as given. Inserting uid 5 while row 5 exists makes REPLACE delete the
        // old row and write the new values, leaving one row 5.
        stmt.bindLong(1, value.getUid());
        // Each String column takes this null branch and is stored as SQL NULL instead of passing
        // null to bindString.
        if (value.getVpnId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVpnId());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; readers turn any nonzero
        // value back into true.
        _tmp = value.isCheck() ? 1 : 0;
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
        // These three values are bound as integers with no null branch, unlike the string columns.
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
      }
    };
    // Only the uid is bound. An entity with uid 7 deletes row 7 whatever its other fields hold,
    // and an unknown uid deletes nothing.
    this.__deletionAdapterOfSmbFileTransfer = new EntityDeletionOrUpdateAdapter<SmbFileTransfer>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `smbfile` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SmbFileTransfer value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    // Rewrites every column of the row whose uid matches, so fields left empty on the entity
    // overwrite stored values.
    this.__updateAdapterOfSmbFileTransfer = new EntityDeletionOrUpdateAdapter<SmbFileTransfer>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw instead of being skipped; the surrounding
        // transaction then rolls back.
        return "UPDATE OR ABORT `smbfile` SET `uid` = ?,`vpn_id` = ?,`is_check` = ?,`type` = ?,`file_name` = ?,`path` = ?,`save_path` = ?,`status` = ?,`progress` = ?,`size` = ?,`last_write_time` = ?,`ip` = ?,`user_name` = ?,`passwd` = ?,`root_name` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SmbFileTransfer value) {
        // Placeholders 1 to 15 bind in the same order as the insert binder. Binding uid here sets
        // the key to the value it already has.
        stmt.bindLong(1, value.getUid());
        if (value.getVpnId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVpnId());
        }
        final int _tmp;
        _tmp = value.isCheck() ? 1 : 0;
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
        // Placeholder 16 is the WHERE uid; it holds the same value as placeholder 1, so an update
        // never moves a row to another key.
        stmt.bindLong(16, value.getUid());
      }
    };
    this.__preparedStmtOfUpdateByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Touches only the status column; every other column of the row is left as stored.
        final String _query = "UPDATE smbfile SET status = ? WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByVpnId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row for one vpn id in one statement, without loading the entities first.
        final String _query = "DELETE FROM smbfile WHERE vpn_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Long insert(SmbFileTransfer smbFileTransfer) {
    // setTransactionSuccessful runs only if the insert returns. If it throws, endTransaction in
    // finally rolls back instead of committing.
    __db.beginTransaction();
    try {
      // Returns the row id of the written row. For a REPLACE over an existing uid, this is the id
      // of the rewritten row.
      long _result = __insertionAdapterOfSmbFileTransfer.insertAndReturnId(smbFileTransfer);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<SmbFileTransfer> smbFileTransferList) {
    __db.beginTransaction();
    try {
      // Yields one id per entity in the list. All inserts share one transaction, so one failure
      // undoes them all.
      List<Long> _result = __insertionAdapterOfSmbFileTransfer.insertAndReturnIdsList(smbFileTransferList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(SmbFileTransfer smbFileTransfer) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows deleted: 1 for a stored uid, 0 for a uid not in the
      // table.
      _total += __deletionAdapterOfSmbFileTransfer.handle(smbFileTransfer);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll(List<SmbFileTransfer> smbFileTransferList) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple adds up the rows deleted over the list. Deleting uids 3, 4 and a missing 9
      // returns 2, and a thrown error rolls back all three.
      _total += __deletionAdapterOfSmbFileTransfer.handleMultiple(smbFileTransferList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(SmbFileTransfer smbFileTransfer) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // Returns 0 when no row has the entity's uid, since the update inserts nothing.
      _total += __updateAdapterOfSmbFileTransfer.handle(smbFileTransfer);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(List<SmbFileTransfer> smbFileTransfers) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // The count is summed over the list in one transaction, so callers can compare it with the
      // list size to see how many uids existed.
      _total += __updateAdapterOfSmbFileTransfer.handleMultiple(smbFileTransfers);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateByUid(int mStatus, int mUid) {
    // The statement is acquired before the transaction opens and released only after it ends, so
    // no other caller rebinds it mid-use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateByUid.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The order follows the placeholders: mStatus fills SET status (1) and mUid fills WHERE uid
      // (2). Swapping them writes the uid as a status.
      _stmt.bindLong(_argIndex, mStatus);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, mUid);
      // The affected-row count is discarded, so a missing uid passes unnoticed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and runs even when execution throws, so the shared
      // statement can be reused.
      __preparedStmtOfUpdateByUid.release(_stmt);
    }
  }

  @Override
  public void deleteByVpnId(String vpnId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByVpnId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null vpnId binds NULL. In SQL, vpn_id = NULL is never true, so this deletes nothing,
      // even rows whose vpn_id is NULL.
      if (vpnId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, vpnId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByVpnId.release(_stmt);
    }
  }

  @Override
  public List<SmbFileTransfer> getAll() {
    // Reads run as a single query without an explicit transaction, unlike every write above.
    final String _sql = "SELECT * FROM smbfile";
    // The second argument is the number of bind arguments, 0 here. The query object comes from a
    // pool and is returned by release() below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is looked up once before the loop. getColumnIndexOrThrow fails at once
      // if the table lacks a column the entity expects.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfVpnId = _cursor.getColumnIndexOrThrow("vpn_id");
      final int _cursorIndexOfIsCheck = _cursor.getColumnIndexOrThrow("is_check");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("save_path");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfLastWriteTime = _cursor.getColumnIndexOrThrow("last_write_time");
      final int _cursorIndexOfIp = _cursor.getColumnIndexOrThrow("ip");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfPasswd = _cursor.getColumnIndexOrThrow("passwd");
      final int _cursorIndexOfRootName = _cursor.getColumnIndexOrThrow("root_name");
      // Sized to the row count up front; an empty table gives an empty list, never null.
      final List<SmbFileTransfer> _result = new ArrayList<SmbFileTransfer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SmbFileTransfer _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpVpnId;
        _tmpVpnId = _cursor.getString(_cursorIndexOfVpnId);
        final boolean _tmpIsCheck;
        final int _tmp;
        // Any nonzero is_check value reads as true, so a stored 2 becomes true and only 0 becomes
        // false.
        _tmp = _cursor.getInt(_cursorIndexOfIsCheck);
        _tmpIsCheck = _tmp != 0;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpSavePath;
        _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final long _tmpProgress;
        _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final String _tmpLastWriteTime;
        _tmpLastWriteTime = _cursor.getString(_cursorIndexOfLastWriteTime);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        final String _tmpPasswd;
        _tmpPasswd = _cursor.getString(_cursorIndexOfPasswd);
        final String _tmpRootName;
        _tmpRootName = _cursor.getString(_cursorIndexOfRootName);
        // Arguments follow the insert column order, uid to root_name. The constructor's parameter
        // order must match, or fields are silently swapped.
        _item = new SmbFileTransfer(_tmpUid,_tmpVpnId,_tmpIsCheck,_tmpType,_tmpFileName,_tmpPath,_tmpSavePath,_tmpStatus,_tmpProgress,_tmpSize,_tmpLastWriteTime,_tmpIp,_tmpUserName,_tmpPasswd,_tmpRootName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both even if mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SmbFileTransfer> getAllByVpnIdAndType(String mVpnId, int mType) {
    final String _sql = "SELECT * FROM smbfile WHERE vpn_id = ? AND type = ?";
    // Two placeholders, bound below as vpn_id at 1 and type at 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As in deleteByVpnId, a null vpnId binds NULL and yields an empty list, because the equality
    // test never holds.
    if (mVpnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mVpnId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, mType);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfVpnId = _cursor.getColumnIndexOrThrow("vpn_id");
      final int _cursorIndexOfIsCheck = _cursor.getColumnIndexOrThrow("is_check");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("save_path");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfLastWriteTime = _cursor.getColumnIndexOrThrow("last_write_time");
      final int _cursorIndexOfIp = _cursor.getColumnIndexOrThrow("ip");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfPasswd = _cursor.getColumnIndexOrThrow("passwd");
      final int _cursorIndexOfRootName = _cursor.getColumnIndexOrThrow("root_name");
      // Same mapping as getAll; only the WHERE clause and its bound arguments differ between the
      // read methods.
      final List<SmbFileTransfer> _result = new ArrayList<SmbFileTransfer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SmbFileTransfer _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpVpnId;
        _tmpVpnId = _cursor.getString(_cursorIndexOfVpnId);
        final boolean _tmpIsCheck;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCheck);
        _tmpIsCheck = _tmp != 0;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpSavePath;
        _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final long _tmpProgress;
        _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final String _tmpLastWriteTime;
        _tmpLastWriteTime = _cursor.getString(_cursorIndexOfLastWriteTime);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        final String _tmpPasswd;
        _tmpPasswd = _cursor.getString(_cursorIndexOfPasswd);
        final String _tmpRootName;
        _tmpRootName = _cursor.getString(_cursorIndexOfRootName);
        _item = new SmbFileTransfer(_tmpUid,_tmpVpnId,_tmpIsCheck,_tmpType,_tmpFileName,_tmpPath,_tmpSavePath,_tmpStatus,_tmpProgress,_tmpSize,_tmpLastWriteTime,_tmpIp,_tmpUserName,_tmpPasswd,_tmpRootName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SmbFileTransfer> getCompleteList(String mVpnId, int mStatus, int mType) {
    final String _sql = "SELECT * FROM smbfile WHERE vpn_id = ? AND status = ? AND type = ?";
    // Three placeholders, bound in the method's parameter order: vpn id, then status, then type.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (mVpnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mVpnId);
    }
    _argIndex = 2;
    // Status is compared for equality here. A call getCompleteList(id, 2, 1) returns rows with
    // status 2 and type 1.
    _statement.bindLong(_argIndex, mStatus);
    _argIndex = 3;
    _statement.bindLong(_argIndex, mType);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfVpnId = _cursor.getColumnIndexOrThrow("vpn_id");
      final int _cursorIndexOfIsCheck = _cursor.getColumnIndexOrThrow("is_check");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("save_path");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfLastWriteTime = _cursor.getColumnIndexOrThrow("last_write_time");
      final int _cursorIndexOfIp = _cursor.getColumnIndexOrThrow("ip");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfPasswd = _cursor.getColumnIndexOrThrow("passwd");
      final int _cursorIndexOfRootName = _cursor.getColumnIndexOrThrow("root_name");
      final List<SmbFileTransfer> _result = new ArrayList<SmbFileTransfer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SmbFileTransfer _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpVpnId;
        _tmpVpnId = _cursor.getString(_cursorIndexOfVpnId);
        final boolean _tmpIsCheck;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCheck);
        _tmpIsCheck = _tmp != 0;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpSavePath;
        _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final long _tmpProgress;
        _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final String _tmpLastWriteTime;
        _tmpLastWriteTime = _cursor.getString(_cursorIndexOfLastWriteTime);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        final String _tmpPasswd;
        _tmpPasswd = _cursor.getString(_cursorIndexOfPasswd);
        final String _tmpRootName;
        _tmpRootName = _cursor.getString(_cursorIndexOfRootName);
        _item = new SmbFileTransfer(_tmpUid,_tmpVpnId,_tmpIsCheck,_tmpType,_tmpFileName,_tmpPath,_tmpSavePath,_tmpStatus,_tmpProgress,_tmpSize,_tmpLastWriteTime,_tmpIp,_tmpUserName,_tmpPasswd,_tmpRootName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SmbFileTransfer> getAllByVpnIdAndType(String mVpnId, int mType, int mStatus) {
    // The reverse of getCompleteList: rows whose status differs from mStatus. Passing a finished
    // status returns the transfers still pending or failed.
    final String _sql = "SELECT * FROM smbfile WHERE vpn_id = ? AND type = ? AND status != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (mVpnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mVpnId);
    }
    _argIndex = 2;
    // The parameters come in the order type then status, the reverse of getCompleteList. Passing
    // them in that method's order silently filters on the wrong columns.
    _statement.bindLong(_argIndex, mType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, mStatus);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfVpnId = _cursor.getColumnIndexOrThrow("vpn_id");
      final int _cursorIndexOfIsCheck = _cursor.getColumnIndexOrThrow("is_check");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("save_path");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfLastWriteTime = _cursor.getColumnIndexOrThrow("last_write_time");
      final int _cursorIndexOfIp = _cursor.getColumnIndexOrThrow("ip");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfPasswd = _cursor.getColumnIndexOrThrow("passwd");
      final int _cursorIndexOfRootName = _cursor.getColumnIndexOrThrow("root_name");
      final List<SmbFileTransfer> _result = new ArrayList<SmbFileTransfer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SmbFileTransfer _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpVpnId;
        _tmpVpnId = _cursor.getString(_cursorIndexOfVpnId);
        final boolean _tmpIsCheck;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCheck);
        _tmpIsCheck = _tmp != 0;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpSavePath;
        _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final long _tmpProgress;
        _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final String _tmpLastWriteTime;
        _tmpLastWriteTime = _cursor.getString(_cursorIndexOfLastWriteTime);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        final String _tmpPasswd;
        _tmpPasswd = _cursor.getString(_cursorIndexOfPasswd);
        final String _tmpRootName;
        _tmpRootName = _cursor.getString(_cursorIndexOfRootName);
        _item = new SmbFileTransfer(_tmpUid,_tmpVpnId,_tmpIsCheck,_tmpType,_tmpFileName,_tmpPath,_tmpSavePath,_tmpStatus,_tmpProgress,_tmpSize,_tmpLastWriteTime,_tmpIp,_tmpUserName,_tmpPasswd,_tmpRootName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SmbFileTransfer> getAllByVpnId(String vpnId) {
    // Filters on vpn id alone, returning every type and status for it.
    final String _sql = "SELECT * FROM smbfile WHERE vpn_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null vpnId again gives an empty list rather than the rows whose vpn_id is NULL.
    if (vpnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vpnId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfVpnId = _cursor.getColumnIndexOrThrow("vpn_id");
      final int _cursorIndexOfIsCheck = _cursor.getColumnIndexOrThrow("is_check");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("save_path");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfLastWriteTime = _cursor.getColumnIndexOrThrow("last_write_time");
      final int _cursorIndexOfIp = _cursor.getColumnIndexOrThrow("ip");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfPasswd = _cursor.getColumnIndexOrThrow("passwd");
      final int _cursorIndexOfRootName = _cursor.getColumnIndexOrThrow("root_name");
      final List<SmbFileTransfer> _result = new ArrayList<SmbFileTransfer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SmbFileTransfer _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpVpnId;
        _tmpVpnId = _cursor.getString(_cursorIndexOfVpnId);
        final boolean _tmpIsCheck;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCheck);
        _tmpIsCheck = _tmp != 0;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpSavePath;
        _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final long _tmpProgress;
        _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final String _tmpLastWriteTime;
        _tmpLastWriteTime = _cursor.getString(_cursorIndexOfLastWriteTime);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        final String _tmpPasswd;
        _tmpPasswd = _cursor.getString(_cursorIndexOfPasswd);
        final String _tmpRootName;
        _tmpRootName = _cursor.getString(_cursorIndexOfRootName);
        _item = new SmbFileTransfer(_tmpUid,_tmpVpnId,_tmpIsCheck,_tmpType,_tmpFileName,_tmpPath,_tmpSavePath,_tmpStatus,_tmpProgress,_tmpSize,_tmpLastWriteTime,_tmpIp,_tmpUserName,_tmpPasswd,_tmpRootName);
        _result.add(_item);
      }
      // The list is built fresh on each call, so later table changes do not show up in a list
      // already returned.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
