/*
 * Stores, changes, removes and reads VpnMember rows in one SQLite table through the RoomDatabase
 * handle given at construction. The constructor builds four reusable statements:
 * insert-or-replace, delete by id, update-or-replace by id, and delete all. Each write method runs
 * one of them inside a transaction, so a call commits all of its rows or none. The two read
 * methods run a SELECT, look up each column index by name once, then walk the cursor and fill a
 * new VpnMember per row through its setters. Rows are written as 24 bound values and read back
 * from the same 24 column names, so the bind order and the read mapping must change together.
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

import com.brivatia.vpnmanager.bean.VpnMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements each VpnMemberDao method with plain SQLite statements; every method blocks the
 * calling thread until its database work is finished.
 */
public final class VpnMemberDao_Impl implements VpnMemberDao {
  /**
   * Database used for every statement, transaction and query; it is held for the life of this
   * object.
   */
  private final RoomDatabase __db;

  /**
   * Reusable INSERT OR REPLACE statement; when a new row clashes with an existing row's key, the
   * existing row is deleted before the new one goes in.
   */
  private final EntityInsertionAdapter<VpnMember> __insertionAdapterOfVpnMember;

  /**
   * Reusable DELETE that matches rows by the id column only, so the other fields of the passed
   * member play no part.
   */
  private final EntityDeletionOrUpdateAdapter<VpnMember> __deletionAdapterOfVpnMember;

  /**
   * Reusable UPDATE OR REPLACE that rewrites all 24 columns of the row whose id equals the
   * member's id.
   */
  private final EntityDeletionOrUpdateAdapter<VpnMember> __updateAdapterOfVpnMember;

  /**
   * Shared DELETE for clearing the table; deleteAll acquires and releases it on each call so the
   * prepared statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public VpnMemberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Builds the SQL once and binds each member into it in column order.
    this.__insertionAdapterOfVpnMember = new EntityInsertionAdapter<VpnMember>(__db) {
      @Override
      public String createQuery() {
        // The 24 column names and the 24 placeholders are paired by position, so bind below must
        // fill indexes 1 to 24 in exactly this order.
        return "INSERT OR REPLACE INTO `VpnMember` (`sn`,`name`,`devType`,`type`,`macAddr`,`ip`,`status`,`lanIP`,`lanMask`,`funcs`,`platform`,`nat`,`groupid`,`op`,`id`,`intIP`,`intLanIP`,`intLanMask`,`isKodEnable`,`isKodExist`,`path`,`groupPath`,`defaultTranslateType`,`isDisTrustStrategiesAction`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VpnMember value) {
        if (value.getSn() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSn());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDevType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDevType());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getMacAddr() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMacAddr());
        }
        if (value.getIp() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIp());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatus());
        }
        if (value.getLanIP() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLanIP());
        }
        if (value.getLanMask() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLanMask());
        }
        // Numeric fields go straight to bindLong with no null branch, filling indexes 10 to 13.
        stmt.bindLong(10, value.getFuncs());
        stmt.bindLong(11, value.getPlatform());
        stmt.bindLong(12, value.getNat());
        stmt.bindLong(13, value.getGroupId());
        if (value.getOp() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOp());
        }
        if (value.getId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getId());
        }
        stmt.bindLong(16, value.getIntIP());
        stmt.bindLong(17, value.getIntLanIP());
        stmt.bindLong(18, value.getIntLanMask());
        // Booleans are stored as integers, true as 1 and false as 0; the readers turn them back
        // with a nonzero test.
        final int _tmp;
        _tmp = value.isKodEnable() ? 1 : 0;
        stmt.bindLong(19, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isKodExist() ? 1 : 0;
        stmt.bindLong(20, _tmp_1);
        if (value.getPath() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPath());
        }
        if (value.getGroupPath() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getGroupPath());
        }
        // Index 24 holds the flag that getFilterMembers later compares against 1 or 0.
        stmt.bindLong(23, value.getDefaultTranslateType());
        final int _tmp_2;
        _tmp_2 = value.isDisTrustStrategiesAction() ? 1 : 0;
        stmt.bindLong(24, _tmp_2);
      }
    };
    // Delete adapter whose bind fills only the single id placeholder.
    this.__deletionAdapterOfVpnMember = new EntityDeletionOrUpdateAdapter<VpnMember>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound. With a null id the condition id = NULL is never true in SQL, so
        // nothing is deleted.
        return "DELETE FROM `VpnMember` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VpnMember value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Update adapter whose bind writes every column and then repeats the id for the WHERE clause.
    this.__updateAdapterOfVpnMember = new EntityDeletionOrUpdateAdapter<VpnMember>(__db) {
      @Override
      public String createQuery() {
        // The same id is written as the new value at index 15 and used to find the row at index
        // 25, so a member cannot change its own id through this statement. OR REPLACE deletes any
        // other row that the new values would clash with on a unique constraint.
        return "UPDATE OR REPLACE `VpnMember` SET `sn` = ?,`name` = ?,`devType` = ?,`type` = ?,`macAddr` = ?,`ip` = ?,`status` = ?,`lanIP` = ?,`lanMask` = ?,`funcs` = ?,`platform` = ?,`nat` = ?,`groupid` = ?,`op` = ?,`id` = ?,`intIP` = ?,`intLanIP` = ?,`intLanMask` = ?,`isKodEnable` = ?,`isKodExist` = ?,`path` = ?,`groupPath` = ?,`defaultTranslateType` = ?,`isDisTrustStrategiesAction` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VpnMember value) {
        if (value.getSn() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSn());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDevType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDevType());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getMacAddr() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMacAddr());
        }
        if (value.getIp() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIp());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatus());
        }
        if (value.getLanIP() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLanIP());
        }
        if (value.getLanMask() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLanMask());
        }
        stmt.bindLong(10, value.getFuncs());
        stmt.bindLong(11, value.getPlatform());
        stmt.bindLong(12, value.getNat());
        stmt.bindLong(13, value.getGroupId());
        if (value.getOp() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOp());
        }
        if (value.getId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getId());
        }
        stmt.bindLong(16, value.getIntIP());
        stmt.bindLong(17, value.getIntLanIP());
        stmt.bindLong(18, value.getIntLanMask());
        final int _tmp;
        _tmp = value.isKodEnable() ? 1 : 0;
        stmt.bindLong(19, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isKodExist() ? 1 : 0;
        stmt.bindLong(20, _tmp_1);
        if (value.getPath() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPath());
        }
        if (value.getGroupPath() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getGroupPath());
        }
        stmt.bindLong(23, value.getDefaultTranslateType());
        final int _tmp_2;
        _tmp_2 = value.isDisTrustStrategiesAction() ? 1 : 0;
        stmt.bindLong(24, _tmp_2);
        // A null id binds NULL here; that matches no row, so the member is skipped without an
        // error.
        if (value.getId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getId());
        }
      }
    };
    // Holds one prepared DELETE that acquire hands out and release must give back.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The table name is lowercase here but quoted as `VpnMember` above; SQLite table names
        // ignore case, so both refer to the same table.
        final String _query = "DELETE FROM vpnmember";
        return _query;
      }
    };
  }

  @Override
  public void insert(final VpnMember... members) {
    // Checked before the transaction begins, so a disallowed call fails before it touches the
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Executes the INSERT once per member in array order; a later member with the same key
      // replaces an earlier one from the same call.
      __insertionAdapterOfVpnMember.insert(members);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction never stays open on this thread.
      __db.endTransaction();
    }
  }

  @Override
  public void update(final VpnMember... members) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple returns the number of changed rows, which this method drops, so a caller
      // cannot tell whether any member matched a row.
      __updateAdapterOfVpnMember.handleMultiple(members);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final VpnMember... members) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfVpnMember.handleMultiple(members);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the
    // statement is returned for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of deleted rows, which is dropped here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<VpnMember> getAllMembers() {
    final String _sql = "SELECT * FROM vpnmember";
    // The 0 is the number of bind arguments this SQL has.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The null argument means no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is looked up by name once, before the loop. getColumnIndexOrThrow throws if a
      // column is missing from the result, which fails the whole read.
      final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDevType = CursorUtil.getColumnIndexOrThrow(_cursor, "devType");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMacAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddr");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfLanIP = CursorUtil.getColumnIndexOrThrow(_cursor, "lanIP");
      final int _cursorIndexOfLanMask = CursorUtil.getColumnIndexOrThrow(_cursor, "lanMask");
      final int _cursorIndexOfFuncs = CursorUtil.getColumnIndexOrThrow(_cursor, "funcs");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
      final int _cursorIndexOfNat = CursorUtil.getColumnIndexOrThrow(_cursor, "nat");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupid");
      final int _cursorIndexOfOp = CursorUtil.getColumnIndexOrThrow(_cursor, "op");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIntIP = CursorUtil.getColumnIndexOrThrow(_cursor, "intIP");
      final int _cursorIndexOfIntLanIP = CursorUtil.getColumnIndexOrThrow(_cursor, "intLanIP");
      final int _cursorIndexOfIntLanMask = CursorUtil.getColumnIndexOrThrow(_cursor, "intLanMask");
      final int _cursorIndexOfIsKodEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "isKodEnable");
      final int _cursorIndexOfIsKodExist = CursorUtil.getColumnIndexOrThrow(_cursor, "isKodExist");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfGroupPath = CursorUtil.getColumnIndexOrThrow(_cursor, "groupPath");
      final int _cursorIndexOfDefaultTranslateType = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultTranslateType");
      final int _cursorIndexOfIsDisTrustStrategiesAction = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisTrustStrategiesAction");
      // Sized to the row count, so the list does not grow during the loop.
      final List<VpnMember> _result = new ArrayList<VpnMember>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one and a
      // false return ends the loop.
      while(_cursor.moveToNext()) {
        final VpnMember _item;
        _item = new VpnMember();
        final String _tmpSn;
        // getString gives null for an SQL NULL, so a field that bind stored as NULL comes back as
        // null.
        _tmpSn = _cursor.getString(_cursorIndexOfSn);
        _item.setSn(_tmpSn);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDevType;
        _tmpDevType = _cursor.getString(_cursorIndexOfDevType);
        _item.setDevType(_tmpDevType);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpMacAddr;
        _tmpMacAddr = _cursor.getString(_cursorIndexOfMacAddr);
        _item.setMacAddr(_tmpMacAddr);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        _item.setIp(_tmpIp);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpLanIP;
        _tmpLanIP = _cursor.getString(_cursorIndexOfLanIP);
        _item.setLanIP(_tmpLanIP);
        final String _tmpLanMask;
        _tmpLanMask = _cursor.getString(_cursorIndexOfLanMask);
        _item.setLanMask(_tmpLanMask);
        final int _tmpFuncs;
        // Integer columns are read with getInt, so each value comes back as a Java int.
        _tmpFuncs = _cursor.getInt(_cursorIndexOfFuncs);
        _item.setFuncs(_tmpFuncs);
        final int _tmpPlatform;
        _tmpPlatform = _cursor.getInt(_cursorIndexOfPlatform);
        _item.setPlatform(_tmpPlatform);
        final int _tmpNat;
        _tmpNat = _cursor.getInt(_cursorIndexOfNat);
        _item.setNat(_tmpNat);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final String _tmpOp;
        _tmpOp = _cursor.getString(_cursorIndexOfOp);
        _item.setOp(_tmpOp);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpIntIP;
        _tmpIntIP = _cursor.getInt(_cursorIndexOfIntIP);
        _item.setIntIP(_tmpIntIP);
        final int _tmpIntLanIP;
        _tmpIntLanIP = _cursor.getInt(_cursorIndexOfIntLanIP);
        _item.setIntLanIP(_tmpIntLanIP);
        final int _tmpIntLanMask;
        _tmpIntLanMask = _cursor.getInt(_cursorIndexOfIntLanMask);
        _item.setIntLanMask(_tmpIntLanMask);
        final boolean _tmpIsKodEnable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsKodEnable);
        // Any nonzero stored value reads as true; the writers above only ever store 1 or 0.
        _tmpIsKodEnable = _tmp != 0;
        _item.setKodEnable(_tmpIsKodEnable);
        final boolean _tmpIsKodExist;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsKodExist);
        _tmpIsKodExist = _tmp_1 != 0;
        _item.setKodExist(_tmpIsKodExist);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final String _tmpGroupPath;
        _tmpGroupPath = _cursor.getString(_cursorIndexOfGroupPath);
        _item.setGroupPath(_tmpGroupPath);
        final int _tmpDefaultTranslateType;
        _tmpDefaultTranslateType = _cursor.getInt(_cursorIndexOfDefaultTranslateType);
        _item.setDefaultTranslateType(_tmpDefaultTranslateType);
        final boolean _tmpIsDisTrustStrategiesAction;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDisTrustStrategiesAction);
        _tmpIsDisTrustStrategiesAction = _tmp_2 != 0;
        _item.setDisTrustStrategiesAction(_tmpIsDisTrustStrategiesAction);
        _result.add(_item);
      }
      // The finally block still runs after this return, closing the cursor before the caller gets
      // the list.
      return _result;
    } finally {
      // The cursor is closed first, then release returns the query object to its pool so a later
      // acquire can reuse it.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VpnMember> getFilterMembers(final boolean isTrust) {
    final String _sql = "SELECT * FROM vpnmember WHERE isdistruststrategiesaction = ?";
    // One bind argument, filled at index 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // Converts the boolean to its stored form. True binds 1 and matches rows written with the flag
    // true; false binds 0 and matches rows written with it false.
    _tmp = isTrust ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    // Runs the query with the flag already bound; the null argument again passes no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDevType = CursorUtil.getColumnIndexOrThrow(_cursor, "devType");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMacAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddr");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfLanIP = CursorUtil.getColumnIndexOrThrow(_cursor, "lanIP");
      final int _cursorIndexOfLanMask = CursorUtil.getColumnIndexOrThrow(_cursor, "lanMask");
      final int _cursorIndexOfFuncs = CursorUtil.getColumnIndexOrThrow(_cursor, "funcs");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
      final int _cursorIndexOfNat = CursorUtil.getColumnIndexOrThrow(_cursor, "nat");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupid");
      final int _cursorIndexOfOp = CursorUtil.getColumnIndexOrThrow(_cursor, "op");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIntIP = CursorUtil.getColumnIndexOrThrow(_cursor, "intIP");
      final int _cursorIndexOfIntLanIP = CursorUtil.getColumnIndexOrThrow(_cursor, "intLanIP");
      final int _cursorIndexOfIntLanMask = CursorUtil.getColumnIndexOrThrow(_cursor, "intLanMask");
      final int _cursorIndexOfIsKodEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "isKodEnable");
      final int _cursorIndexOfIsKodExist = CursorUtil.getColumnIndexOrThrow(_cursor, "isKodExist");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfGroupPath = CursorUtil.getColumnIndexOrThrow(_cursor, "groupPath");
      final int _cursorIndexOfDefaultTranslateType = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultTranslateType");
      final int _cursorIndexOfIsDisTrustStrategiesAction = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisTrustStrategiesAction");
      // From here on the row mapping is the same as in getAllMembers, so a change to one loop must
      // also be made in the other.
      final List<VpnMember> _result = new ArrayList<VpnMember>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VpnMember _item;
        _item = new VpnMember();
        final String _tmpSn;
        _tmpSn = _cursor.getString(_cursorIndexOfSn);
        _item.setSn(_tmpSn);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDevType;
        _tmpDevType = _cursor.getString(_cursorIndexOfDevType);
        _item.setDevType(_tmpDevType);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpMacAddr;
        _tmpMacAddr = _cursor.getString(_cursorIndexOfMacAddr);
        _item.setMacAddr(_tmpMacAddr);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        _item.setIp(_tmpIp);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpLanIP;
        _tmpLanIP = _cursor.getString(_cursorIndexOfLanIP);
        _item.setLanIP(_tmpLanIP);
        final String _tmpLanMask;
        _tmpLanMask = _cursor.getString(_cursorIndexOfLanMask);
        _item.setLanMask(_tmpLanMask);
        final int _tmpFuncs;
        _tmpFuncs = _cursor.getInt(_cursorIndexOfFuncs);
        _item.setFuncs(_tmpFuncs);
        final int _tmpPlatform;
        _tmpPlatform = _cursor.getInt(_cursorIndexOfPlatform);
        _item.setPlatform(_tmpPlatform);
        final int _tmpNat;
        _tmpNat = _cursor.getInt(_cursorIndexOfNat);
        _item.setNat(_tmpNat);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final String _tmpOp;
        _tmpOp = _cursor.getString(_cursorIndexOfOp);
        _item.setOp(_tmpOp);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpIntIP;
        _tmpIntIP = _cursor.getInt(_cursorIndexOfIntIP);
        _item.setIntIP(_tmpIntIP);
        final int _tmpIntLanIP;
        _tmpIntLanIP = _cursor.getInt(_cursorIndexOfIntLanIP);
        _item.setIntLanIP(_tmpIntLanIP);
        final int _tmpIntLanMask;
        _tmpIntLanMask = _cursor.getInt(_cursorIndexOfIntLanMask);
        _item.setIntLanMask(_tmpIntLanMask);
        final boolean _tmpIsKodEnable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsKodEnable);
        _tmpIsKodEnable = _tmp_1 != 0;
        _item.setKodEnable(_tmpIsKodEnable);
        final boolean _tmpIsKodExist;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsKodExist);
        _tmpIsKodExist = _tmp_2 != 0;
        _item.setKodExist(_tmpIsKodExist);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final String _tmpGroupPath;
        _tmpGroupPath = _cursor.getString(_cursorIndexOfGroupPath);
        _item.setGroupPath(_tmpGroupPath);
        final int _tmpDefaultTranslateType;
        _tmpDefaultTranslateType = _cursor.getInt(_cursorIndexOfDefaultTranslateType);
        _item.setDefaultTranslateType(_tmpDefaultTranslateType);
        final boolean _tmpIsDisTrustStrategiesAction;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisTrustStrategiesAction);
        // A nonzero value reads as true, so every returned row's flag equals isTrust.
        _tmpIsDisTrustStrategiesAction = _tmp_3 != 0;
        _item.setDisTrustStrategiesAction(_tmpIsDisTrustStrategiesAction);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releases the query after the cursor is closed, on both the normal and the exception path.
      _statement.release();
    }
  }
}
