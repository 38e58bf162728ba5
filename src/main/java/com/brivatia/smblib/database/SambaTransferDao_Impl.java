/*
 * Stores and reads SambaTransferBean records in the `sambatransferbean` SQLite table through a
 * RoomDatabase, mapping each bean to fourteen columns and back. The constructor builds five
 * reusable statement helpers once: an insert adapter, delete and update adapters that match on
 * `uid`, and two shared statements, one for a status change and one for a delete by `vpnId`. Every
 * write method runs its statement between beginTransaction, setTransactionSuccessful and
 * endTransaction, so a thrown exception rolls the write back. The read methods borrow a pooled
 * query, bind its arguments, walk a cursor and rebuild each bean field by field. Every method runs
 * synchronously on the calling thread and returns its result directly.
 */
package com.brivatia.smblib.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivatia.smblib.bean.SambaTransferBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-call state beyond the helpers built in the constructor, so one instance serves
 * repeated calls against the same database.
 */
public final class SambaTransferDao_Impl implements SambaTransferDao {
  /**
   * Database that every adapter, shared statement and query here runs against; it also supplies
   * the transaction calls that bracket each write.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement that insert and insertAll use.
   */
  private final EntityInsertionAdapter<SambaTransferBean> __insertionAdapterOfSambaTransferBean;

  /**
   * Deletes the row whose `uid` equals the bean's uid; delete and deleteAll use it.
   */
  private final EntityDeletionOrUpdateAdapter<SambaTransferBean> __deletionAdapterOfSambaTransferBean;

  /**
   * Rewrites every column of the row matched by the bean's uid; update and updateAll use it.
   */
  private final EntityDeletionOrUpdateAdapter<SambaTransferBean> __updateAdapterOfSambaTransferBean;

  /**
   * One reusable statement that sets only `status` for one uid; updateByUid acquires and releases
   * it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateByUid;

  /**
   * One reusable statement that removes the rows for a given `vpnId`; deleteByVpnId acquires and
   * releases it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByVpnId;

  /**
   * Only builds the helpers and runs no SQL. Each helper compiles its createQuery text later, when
   * it first acquires its statement.
   */
  public SambaTransferDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSambaTransferBean = new EntityInsertionAdapter<SambaTransferBean>(__db) {
      @Override
      public String createQuery() {
        // Column order here must match the bind indexes below: 1 is uid, 2 is userName, and so on
        // up to 14, errorType. OR REPLACE means that an insert which clashes with an existing row
        // on a unique or primary key removes that row instead of failing.
        return "INSERT OR REPLACE INTO `sambatransferbean` (`uid`,`userName`,`pass`,`remotePath`,`localPath`,`type`,`status`,`fileName`,`totalFileSize`,`size`,`vpnId`,`isSaveToData`,`vel`,`errorType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SambaTransferBean value) {
        stmt.bindLong(1, value.getUid());
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getPass() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPass());
        }
        if (value.getRemotePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRemotePath());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalPath());
        }
        // type and status are ints that bindLong widens to longs; the readers narrow them back
        // with getInt.
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getStatus());
        if (value.getFileName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileName());
        }
        stmt.bindLong(9, value.getTotalFileSize());
        stmt.bindLong(10, value.getSize());
        if (value.getVpnId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVpnId());
        }
        // SQLite has no boolean type, so isSaveToData is stored as 1 for true and 0 for false. The
        // readers turn any non-zero value back into true.
        final int _tmp = value.isSaveToData() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        if (value.getVel() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVel());
        }
        stmt.bindLong(14, value.getErrorType());
      }
    };
    this.__deletionAdapterOfSambaTransferBean = new EntityDeletionOrUpdateAdapter<SambaTransferBean>(__db) {
      @Override
      public String createQuery() {
        // Only the uid is bound, so the bean's other fields have no effect on which row is
        // removed.
        return "DELETE FROM `sambatransferbean` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SambaTransferBean value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__updateAdapterOfSambaTransferBean = new EntityDeletionOrUpdateAdapter<SambaTransferBean>(__db) {
      @Override
      public String createQuery() {
        // Fourteen SET placeholders are followed by a fifteenth for the WHERE clause. uid appears
        // in both, so the row keeps the uid it was matched by. OR REPLACE lets the update remove
        // another row that would otherwise clash on a unique constraint.
        return "UPDATE OR REPLACE `sambatransferbean` SET `uid` = ?,`userName` = ?,`pass` = ?,`remotePath` = ?,`localPath` = ?,`type` = ?,`status` = ?,`fileName` = ?,`totalFileSize` = ?,`size` = ?,`vpnId` = ?,`isSaveToData` = ?,`vel` = ?,`errorType` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SambaTransferBean value) {
        // Binds the same fourteen values in the same order as the insert adapter; a new column
        // must be added to both binders in step.
        stmt.bindLong(1, value.getUid());
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getPass() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPass());
        }
        if (value.getRemotePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRemotePath());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalPath());
        }
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getStatus());
        if (value.getFileName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileName());
        }
        stmt.bindLong(9, value.getTotalFileSize());
        stmt.bindLong(10, value.getSize());
        if (value.getVpnId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVpnId());
        }
        final int _tmp = value.isSaveToData() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        if (value.getVel() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVel());
        }
        stmt.bindLong(14, value.getErrorType());
        // Index 15 fills the WHERE `uid` = ? placeholder. Left unbound, it would count as NULL in
        // SQLite and the update would match no row.
        stmt.bindLong(15, value.getUid());
      }
    };
    this.__preparedStmtOfUpdateByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new status and parameter 2 is the uid; updateByUid binds them in that
        // order.
        final String _query = "UPDATE sambatransferbean SET status = ? WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByVpnId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes a single parameter and deletes every row whose vpnId equals it, which may be zero,
        // one or many rows.
        final String _query = "DELETE FROM sambatransferbean WHERE vpnId = ?";
        return _query;
      }
    };
  }

  @Override
  public Long insert(final SambaTransferBean transferBean) {
    // Room's guard against calling this blocking method from inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfSambaTransferBean.insertAndReturnId(transferBean);
      // Marks success before returning; without this, endTransaction in the finally block would
      // roll the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<SambaTransferBean> transferBeans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfSambaTransferBean.insertAndReturnIdsList(transferBeans);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final SambaTransferBean transferBean) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the shared delete statement with this bean's uid bound and reports how many
      // rows it affected.
      _total +=__deletionAdapterOfSambaTransferBean.handle(transferBean);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll(final List<SambaTransferBean> transferBeans) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfSambaTransferBean.handleMultiple(transferBeans);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final SambaTransferBean transferBean) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfSambaTransferBean.handle(transferBean);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<SambaTransferBean> transferBeans) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfSambaTransferBean.handleMultiple(transferBeans);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateByUid(final int fileStatus, final long uid) {
    __db.assertNotSuspendingTransaction();
    // acquire hands back the shared compiled statement, or a fresh one if the shared one is in
    // use, so it must be released in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateByUid.acquire();
    _stmt.bindLong(1, fileStatus);
    _stmt.bindLong(2, uid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction inside finally, so the statement goes back even when
      // executeUpdateDelete throws.
      __preparedStmtOfUpdateByUid.release(_stmt);
    }
  }

  @Override
  public void deleteByVpnId(final String vpnId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByVpnId.acquire();
    if (vpnId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, vpnId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByVpnId.release(_stmt);
    }
  }

  @Override
  public SambaTransferBean findFileByUID(final long uid) {
    final String _sql = "SELECT * FROM sambatransferbean WHERE uid = ?";
    // Borrows a pooled query object with one argument slot; release in the finally block returns
    // it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as it is returned, without first copying it, and null passes no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read; getColumnIndexOrThrow
      // fails fast if the result lacks an expected column.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfRemotePath = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePath");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfTotalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFileSize");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfVpnId = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnId");
      final int _cursorIndexOfSaveToData = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaveToData");
      final int _cursorIndexOfVel = CursorUtil.getColumnIndexOrThrow(_cursor, "vel");
      final int _cursorIndexOfErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "errorType");
      final SambaTransferBean _result;
      // moveToFirst returns false on an empty result, which sends the not-found case to the null
      // branch.
      if(_cursor.moveToFirst()) {
        _result = new SambaTransferBean();
        _result.setUid(_cursor.getLong(_cursorIndexOfUid));
        _result.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _result.setPass(_cursor.getString(_cursorIndexOfPass));
        _result.setRemotePath(_cursor.getString(_cursorIndexOfRemotePath));
        _result.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _result.setFileName(_cursor.getString(_cursorIndexOfFileName));
        // Sizes are read back as longs, so values beyond the int range survive the round trip.
        _result.setTotalFileSize(_cursor.getLong(_cursorIndexOfTotalFileSize));
        _result.setSize(_cursor.getLong(_cursorIndexOfSize));
        _result.setVpnId(_cursor.getString(_cursorIndexOfVpnId));
        final boolean _tmpIsSaveToData;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSaveToData);
        // Any non-zero stored value becomes true; for example, 1 gives true and 0 gives false.
        _tmpIsSaveToData = _tmp != 0;
        _result.setSaveToData(_tmpIsSaveToData);
        _result.setVel(_cursor.getString(_cursorIndexOfVel));
        _result.setErrorType(_cursor.getInt(_cursorIndexOfErrorType));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both cleanups run whether the mapping succeeds or throws, so the cursor is closed and the
      // query object goes back to the pool.
      _statement.release();
    }
  }

  @Override
  public List<SambaTransferBean> getCompleteList(final String vpnId, final int status,
      final int type) {
    final String _sql = "SELECT * FROM sambatransferbean WHERE vpnId = ? AND status = ? AND type = ?";
    // Three argument slots, filled in order with 1 for vpnId, 2 for status and 3 for type, to
    // match the placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (vpnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vpnId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, status);
    _argIndex = 3;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfRemotePath = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePath");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfTotalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFileSize");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfVpnId = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnId");
      final int _cursorIndexOfSaveToData = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaveToData");
      final int _cursorIndexOfVel = CursorUtil.getColumnIndexOrThrow(_cursor, "vel");
      final int _cursorIndexOfErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "errorType");
      // Sizes the list to the cursor's row count up front, so adding each mapped row does not make
      // it grow.
      final List<SambaTransferBean> _result = new ArrayList<SambaTransferBean>(_cursor.getCount());
      // The cursor starts before the first row, so the loop visits each row exactly once and is
      // skipped on an empty result.
      while(_cursor.moveToNext()) {
        final SambaTransferBean _item;
        _item = new SambaTransferBean();
        _item.setUid(_cursor.getLong(_cursorIndexOfUid));
        _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _item.setPass(_cursor.getString(_cursorIndexOfPass));
        _item.setRemotePath(_cursor.getString(_cursorIndexOfRemotePath));
        _item.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _item.setTotalFileSize(_cursor.getLong(_cursorIndexOfTotalFileSize));
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item.setVpnId(_cursor.getString(_cursorIndexOfVpnId));
        final boolean _tmpIsSaveToData;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSaveToData);
        _tmpIsSaveToData = _tmp != 0;
        _item.setSaveToData(_tmpIsSaveToData);
        _item.setVel(_cursor.getString(_cursorIndexOfVel));
        _item.setErrorType(_cursor.getInt(_cursorIndexOfErrorType));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SambaTransferBean> getAllByVpnIdAndType(final String vpnId, final int type) {
    final String _sql = "SELECT * FROM sambatransferbean WHERE vpnId = ? AND type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (vpnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vpnId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfRemotePath = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePath");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfTotalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFileSize");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfVpnId = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnId");
      final int _cursorIndexOfSaveToData = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaveToData");
      final int _cursorIndexOfVel = CursorUtil.getColumnIndexOrThrow(_cursor, "vel");
      final int _cursorIndexOfErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "errorType");
      final List<SambaTransferBean> _result = new ArrayList<SambaTransferBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SambaTransferBean _item;
        _item = new SambaTransferBean();
        _item.setUid(_cursor.getLong(_cursorIndexOfUid));
        _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _item.setPass(_cursor.getString(_cursorIndexOfPass));
        _item.setRemotePath(_cursor.getString(_cursorIndexOfRemotePath));
        _item.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _item.setTotalFileSize(_cursor.getLong(_cursorIndexOfTotalFileSize));
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item.setVpnId(_cursor.getString(_cursorIndexOfVpnId));
        final boolean _tmpIsSaveToData;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSaveToData);
        _tmpIsSaveToData = _tmp != 0;
        _item.setSaveToData(_tmpIsSaveToData);
        _item.setVel(_cursor.getString(_cursorIndexOfVel));
        _item.setErrorType(_cursor.getInt(_cursorIndexOfErrorType));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SambaTransferBean> getAll() {
    final String _sql = "SELECT * FROM sambatransferbean";
    // Zero argument slots, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfRemotePath = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePath");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfTotalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFileSize");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfVpnId = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnId");
      final int _cursorIndexOfSaveToData = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaveToData");
      final int _cursorIndexOfVel = CursorUtil.getColumnIndexOrThrow(_cursor, "vel");
      final int _cursorIndexOfErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "errorType");
      final List<SambaTransferBean> _result = new ArrayList<SambaTransferBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SambaTransferBean _item;
        _item = new SambaTransferBean();
        _item.setUid(_cursor.getLong(_cursorIndexOfUid));
        _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _item.setPass(_cursor.getString(_cursorIndexOfPass));
        _item.setRemotePath(_cursor.getString(_cursorIndexOfRemotePath));
        _item.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _item.setTotalFileSize(_cursor.getLong(_cursorIndexOfTotalFileSize));
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item.setVpnId(_cursor.getString(_cursorIndexOfVpnId));
        final boolean _tmpIsSaveToData;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSaveToData);
        _tmpIsSaveToData = _tmp != 0;
        _item.setSaveToData(_tmpIsSaveToData);
        _item.setVel(_cursor.getString(_cursorIndexOfVel));
        _item.setErrorType(_cursor.getInt(_cursorIndexOfErrorType));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SambaTransferBean> getAllByVpnId(final String vpnId) {
    final String _sql = "SELECT * FROM sambatransferbean WHERE vpnId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (vpnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vpnId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfRemotePath = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePath");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfTotalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFileSize");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfVpnId = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnId");
      final int _cursorIndexOfSaveToData = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaveToData");
      final int _cursorIndexOfVel = CursorUtil.getColumnIndexOrThrow(_cursor, "vel");
      final int _cursorIndexOfErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "errorType");
      final List<SambaTransferBean> _result = new ArrayList<SambaTransferBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SambaTransferBean _item;
        // Each row becomes a fresh bean, so later edits to a returned bean change nothing in the
        // table until it is passed back to update or insert.
        _item = new SambaTransferBean();
        _item.setUid(_cursor.getLong(_cursorIndexOfUid));
        _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _item.setPass(_cursor.getString(_cursorIndexOfPass));
        _item.setRemotePath(_cursor.getString(_cursorIndexOfRemotePath));
        _item.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _item.setTotalFileSize(_cursor.getLong(_cursorIndexOfTotalFileSize));
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item.setVpnId(_cursor.getString(_cursorIndexOfVpnId));
        final boolean _tmpIsSaveToData;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSaveToData);
        _tmpIsSaveToData = _tmp != 0;
        _item.setSaveToData(_tmpIsSaveToData);
        _item.setVel(_cursor.getString(_cursorIndexOfVel));
        _item.setErrorType(_cursor.getInt(_cursorIndexOfErrorType));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing the query in finally returns the pooled object even when reading a column
      // throws, so later queries can reuse it.
      _statement.release();
    }
  }
}
