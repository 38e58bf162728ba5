/*
 * Implements VpnGroupDao on a RoomDatabase by pairing each operation with a prepared SQL statement
 * built once in the constructor. Writes bind each VpnGroup field to a numbered placeholder and run
 * inside a transaction, so a varargs batch is applied whole or not at all. Reads run a pooled
 * query, map each cursor row back into a new VpnGroup, and close the cursor and release the query
 * in finally. Booleans travel as 1 or 0 in both directions, and String fields are bound as SQL
 * NULL when null.
 */
package com.brivatia.vpnmanager.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivatia.vpnmanager.bean.VpnGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VpnGroupDao_Impl implements VpnGroupDao {
  // Used for transactions, for running queries, and by every adapter below so their statements go
  // through the same connection.
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<VpnGroup> __insertionAdapterOfVpnGroup;
  private final EntityDeletionOrUpdateAdapter<VpnGroup> __deletionAdapterOfVpnGroup;
  private final EntityDeletionOrUpdateAdapter<VpnGroup> __updateAdapterOfVpnGroup;
  // One compiled statement reused across calls; acquire and release have to be paired.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public VpnGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVpnGroup = new EntityInsertionAdapter<VpnGroup>(__db) {
      @Override
      public String createQuery() {
        // If a group with the same id already exists, it is replaced instead of causing a
        // constraint error.
        return "INSERT OR REPLACE INTO `VpnGroup` (`id`,`parent`,`type`,`name`,`op`,`path`,`isShow`,`childItem`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VpnGroup value) {
        // Placeholder positions follow the column list of createQuery, so adding a column means
        // changing both together.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getParent());
        stmt.bindLong(3, value.getType());
        // Null Strings need bindNull, because bindString doesn't accept null.
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getOp() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOp());
        }
        if (value.getPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPath());
        }
        final int _tmp;
        // Stored as 1 for true and 0 for false, which is what getFilterGroups compares against.
        _tmp = value.isShow() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getChildItem());
      }
    };
    this.__deletionAdapterOfVpnGroup = new EntityDeletionOrUpdateAdapter<VpnGroup>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone; the other fields of the passed object play no part.
        return "DELETE FROM `VpnGroup` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VpnGroup value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfVpnGroup = new EntityDeletionOrUpdateAdapter<VpnGroup>(__db) {
      @Override
      public String createQuery() {
        // The row is found by its current id, so an update of group 5 rewrites the row whose id is
        // 5 and changes nothing if no such row exists.
        return "UPDATE OR REPLACE `VpnGroup` SET `id` = ?,`parent` = ?,`type` = ?,`name` = ?,`op` = ?,`path` = ?,`isShow` = ?,`childItem` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VpnGroup value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getParent());
        stmt.bindLong(3, value.getType());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getOp() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOp());
        }
        if (value.getPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPath());
        }
        final int _tmp;
        _tmp = value.isShow() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getChildItem());
        // The WHERE id placeholder comes after the eight SET values and uses the same id, so an
        // update can't move a row to a new id.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM vpngroup";
        return _query;
      }
    };
  }

  @Override
  public void insert(VpnGroup... vpnGroups) {
    // Blocking DAO calls are refused inside a suspending transaction, which would deadlock waiting
    // for its own connection.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is bound and run in turn within this one transaction; an exception skips
      // setTransactionSuccessful, so the whole batch is rolled back.
      __insertionAdapterOfVpnGroup.insert(vpnGroups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(VpnGroup... vpnGroups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the same batch-and-rollback pattern as insert, but runs the UPDATE statement for each
      // group.
      __updateAdapterOfVpnGroup.handleMultiple(vpnGroups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(VpnGroup... vpnMembers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each group by id; cascading deletes of its members happen in the same transaction.
      __deletionAdapterOfVpnGroup.handleMultiple(vpnMembers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts and released only after it ends, so the shared
    // statement isn't handed to another caller mid-use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Deletes every group, and through the cascade every member that references one.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<VpnGroup> getAllGroups() {
    final String _sql = "SELECT * FROM vpngroup";
    // Zero bound arguments; the query object comes from a pool and has to be released after use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Non-cancellable query with no cancellation signal, run on the database's current connection.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up once by name before the loop; a missing column throws here instead
      // of returning partly filled objects.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOp = CursorUtil.getColumnIndexOrThrow(_cursor, "op");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isShow");
      final int _cursorIndexOfChildItem = CursorUtil.getColumnIndexOrThrow(_cursor, "childItem");
      // Presized to the row count, so an empty table gives an empty list, never null.
      final List<VpnGroup> _result = new ArrayList<VpnGroup>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VpnGroup _item;
        _item = new VpnGroup();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpParent;
        _tmpParent = _cursor.getInt(_cursorIndexOfParent);
        _item.setParent(_tmpParent);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpName;
        // getString returns null for a NULL column, preserving nulls written by the insert
        // adapter.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpOp;
        _tmpOp = _cursor.getString(_cursorIndexOfOp);
        _item.setOp(_tmpOp);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final boolean _tmpShow;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShow);
        // Any nonzero stored value is read back as true.
        _tmpShow = _tmp != 0;
        _item.setShow(_tmpShow);
        final int _tmpChildItem;
        _tmpChildItem = _cursor.getInt(_cursorIndexOfChildItem);
        _item.setChildItem(_tmpChildItem);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the statement returns the pooled query only after its
      // results are no longer read.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VpnGroup> getFilterGroups(boolean isShow) {
    final String _sql = "SELECT * FROM vpngroup WHERE isshow = ?";
    // One argument slot, matching the single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // getFilterGroups(true) binds 1, so only rows stored with isShow 1 are returned.
    _tmp = isShow ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOp = CursorUtil.getColumnIndexOrThrow(_cursor, "op");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isShow");
      final int _cursorIndexOfChildItem = CursorUtil.getColumnIndexOrThrow(_cursor, "childItem");
      final List<VpnGroup> _result = new ArrayList<VpnGroup>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VpnGroup _item;
        _item = new VpnGroup();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpParent;
        _tmpParent = _cursor.getInt(_cursorIndexOfParent);
        _item.setParent(_tmpParent);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpOp;
        _tmpOp = _cursor.getString(_cursorIndexOfOp);
        _item.setOp(_tmpOp);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final boolean _tmpShow;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShow);
        // Converted the same way as in getAllGroups, so both reads give equal VpnGroup values for
        // the same row.
        _tmpShow = _tmp_1 != 0;
        _item.setShow(_tmpShow);
        final int _tmpChildItem;
        _tmpChildItem = _cursor.getInt(_cursorIndexOfChildItem);
        _item.setChildItem(_tmpChildItem);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Always runs, even when mapping a row throws, so the pool gets its query back.
      _statement.release();
    }
  }
}
