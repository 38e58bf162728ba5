/*
 * Stores and reads UserInfo rows in a SQLite table named UserInfo through Room, implementing the
 * UserInfoDao interface. The constructor builds three reusable adapters, one each for insert,
 * delete and update. Each adapter's bind method fills the ? placeholders of its SQL in one fixed
 * column order, and each write method wraps its adapter call in a database transaction. The three
 * read methods run a SELECT, resolve every column index once, then copy each row field by field
 * into a new UserInfo. All methods block, and the only state they share is the RoomDatabase passed
 * to the constructor.
 */
package com.brivatia.vpnuserinfo.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivatia.vpnuserinfo.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This silences unchecked-generic and deprecated-API warnings for the whole class. Removing it
 * only brings the warnings back; behavior stays the same.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserInfoDao_Impl implements UserInfoDao {
  // This is the single database that every adapter and query runs against. The adapters receive it
  // in the constructor, and every method opens its transaction or cursor on it.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement text and the per-entity bind logic. The same adapter
  // serves both the single and the list insert.
  private final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;

  // Removes rows by vpnid only. Every other field of the entity passed in is ignored.
  private final EntityDeletionOrUpdateAdapter<UserInfo> __deletionAdapterOfUserInfo;

  // Overwrites all 42 columns of the row whose vpnid matches the entity's vpnid.
  private final EntityDeletionOrUpdateAdapter<UserInfo> __updateAdapterOfUserInfo;

  // Only builds the three adapters around the given database. No SQL runs here, so construction
  // cannot fail on schema problems; those surface at the first call.
  public UserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter pairs the statement text with the code that fills its placeholders for
    // one UserInfo.
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // On a clash with an existing row on a unique or primary-key constraint, SQLite deletes
        // the old row and inserts this one. Inserting an entity twice with the same key therefore
        // leaves one row holding the second call's values. The 42 placeholders map one to one, in
        // order, onto the listed columns.
        return "INSERT OR REPLACE INTO `UserInfo` (`hostId`,`ip`,`mac`,`mask`,`dhcp`,`key`,`type`,`server`,`p2p_address`,`p2p_key`,`dev_type`,`expiredate`,`vpnstatus`,`isreview`,`typeid`,`memo`,`userid`,`networkid`,`networkname`,`networktype`,`speed`,`apiaddress`,`isuploadlink`,`nat_server`,`haswechat`,`hasapple`,`state`,`isdisplaywin`,`broadcast`,`iscontactsync`,`is_smart_bypass`,`encrypt_type`,`vpnid`,`mobile`,`defaultnetworkid`,`linename`,`wechatnick`,`isChangeEnt`,`password`,`timestamp`,`currentLogin`,`orayName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // A null string is routed to bindNull rather than bindString, because the statement API
        // does not accept a null string value.
        if (value.getHostId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHostId());
        }
        if (value.getIp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIp());
        }
        if (value.getMac() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMac());
        }
        if (value.getMask() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMask());
        }
        if (value.getDhcp() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDhcp());
        }
        if (value.getKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getKey());
        }
        // type is a primitive number, so it has no null branch and the column always gets a value;
        // a default of 0 is stored as 0, not NULL.
        stmt.bindLong(7, value.getType());
        if (value.getServer() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getServer());
        }
        if (value.getP2p_address() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getP2p_address());
        }
        if (value.getP2p_key() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getP2p_key());
        }
        if (value.getDev_type() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDev_type());
        }
        if (value.getExpiredate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getExpiredate());
        }
        // vpnstatus takes position 13 and is bound as a plain number, with no null check.
        stmt.bindLong(13, value.getVpnstatus());
        final int _tmp;
        // SQLite has no boolean type, so isreview is stored as 1 for true and 0 for false. The
        // readers turn any nonzero value back into true.
        _tmp = value.isIsreview() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        // typeid at position 15 sits between two booleans and a string. Its position, not its
        // type, is what must match the column list.
        stmt.bindLong(15, value.getTypeid());
        if (value.getMemo() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMemo());
        }
        if (value.getUserid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUserid());
        }
        if (value.getNetworkid() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getNetworkid());
        }
        if (value.getNetworkname() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getNetworkname());
        }
        // networktype is numeric and bound at 20, after the networkname string at 19.
        stmt.bindLong(20, value.getNetworktype());
        if (value.getSpeed() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSpeed());
        }
        if (value.getApiaddress() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getApiaddress());
        }
        final int _tmp_1;
        // isuploadlink uses the same 1/0 encoding, at position 23.
        _tmp_1 = value.isIsuploadlink() ? 1 : 0;
        stmt.bindLong(23, _tmp_1);
        if (value.getNat_server() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getNat_server());
        }
        final int _tmp_2;
        // haswechat and hasapple, positions 25 and 26, each get their own 1/0 conversion.
        _tmp_2 = value.isHaswechat() ? 1 : 0;
        stmt.bindLong(25, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isHasapple() ? 1 : 0;
        stmt.bindLong(26, _tmp_3);
        // state and broadcast, positions 27 and 29, are bound as numbers around the isdisplaywin
        // flag at 28.
        stmt.bindLong(27, value.getState());
        final int _tmp_4;
        _tmp_4 = value.isIsdisplaywin() ? 1 : 0;
        stmt.bindLong(28, _tmp_4);
        stmt.bindLong(29, value.getBroadcast());
        final int _tmp_5;
        _tmp_5 = value.isIscontactsync() ? 1 : 0;
        stmt.bindLong(30, _tmp_5);
        final int _tmp_6;
        // is_smart_bypass is stored as 1/0 at position 31.
        _tmp_6 = value.isIs_smart_bypass() ? 1 : 0;
        stmt.bindLong(31, _tmp_6);
        // encrypt_type at 32 is the last numeric field before the block of nullable strings that
        // starts with vpnid.
        stmt.bindLong(32, value.getEncrypt_type());
        // vpnid is the value the delete and update statements and queryUserByVpnid match on.
        // Inserting with a null vpnid stores NULL here, and such a row is then never matched by
        // those statements, because = NULL is never true in SQL.
        if (value.getVpnid() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getVpnid());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getMobile());
        }
        if (value.getDefaultnetworkid() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getDefaultnetworkid());
        }
        if (value.getLinename() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getLinename());
        }
        if (value.getWechatnick() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getWechatnick());
        }
        final int _tmp_7;
        // The getter is named isChangeEnt and the readers call setChangeEnt, while the column is
        // isChangeEnt. Renaming either accessor must keep this pairing in every bind and read
        // block.
        _tmp_7 = value.isChangeEnt() ? 1 : 0;
        stmt.bindLong(38, _tmp_7);
        if (value.getPassword() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getPassword());
        }
        // timestamp is bound as a long at 40. getAll orders its results by this column, newest
        // first.
        stmt.bindLong(40, value.getTimestamp());
        // currentLogin at 41 is what queryAutoLoginUser filters on; only a stored value of exactly
        // 1 is selected there.
        stmt.bindLong(41, value.getCurrentLogin());
        // orayName must stay the 42nd and last placeholder. The update adapter relies on this too,
        // since it appends vpnid as placeholder 43.
        if (value.getOrayName() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getOrayName());
        }
      }
    };
    // The delete adapter binds a single value per entity, so deleting needs only the entity's
    // vpnid to be set.
    this.__deletionAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // A null vpnid binds NULL, which matches no row, so nothing is deleted in that case and no
        // error is raised.
        return "DELETE FROM `UserInfo` WHERE `vpnid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        if (value.getVpnid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVpnid());
        }
      }
    };
    // The update adapter reuses the insert's 42 bindings and adds the vpnid key for the WHERE
    // clause.
    this.__updateAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, if the new values break a unique constraint held by some other row,
        // SQLite removes that other row and the update goes ahead. The 43rd placeholder is the
        // vpnid in the WHERE clause, after the 42 SET values.
        return "UPDATE OR REPLACE `UserInfo` SET `hostId` = ?,`ip` = ?,`mac` = ?,`mask` = ?,`dhcp` = ?,`key` = ?,`type` = ?,`server` = ?,`p2p_address` = ?,`p2p_key` = ?,`dev_type` = ?,`expiredate` = ?,`vpnstatus` = ?,`isreview` = ?,`typeid` = ?,`memo` = ?,`userid` = ?,`networkid` = ?,`networkname` = ?,`networktype` = ?,`speed` = ?,`apiaddress` = ?,`isuploadlink` = ?,`nat_server` = ?,`haswechat` = ?,`hasapple` = ?,`state` = ?,`isdisplaywin` = ?,`broadcast` = ?,`iscontactsync` = ?,`is_smart_bypass` = ?,`encrypt_type` = ?,`vpnid` = ?,`mobile` = ?,`defaultnetworkid` = ?,`linename` = ?,`wechatnick` = ?,`isChangeEnt` = ?,`password` = ?,`timestamp` = ?,`currentLogin` = ?,`orayName` = ? WHERE `vpnid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        if (value.getHostId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHostId());
        }
        if (value.getIp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIp());
        }
        if (value.getMac() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMac());
        }
        if (value.getMask() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMask());
        }
        if (value.getDhcp() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDhcp());
        }
        if (value.getKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getKey());
        }
        stmt.bindLong(7, value.getType());
        if (value.getServer() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getServer());
        }
        if (value.getP2p_address() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getP2p_address());
        }
        if (value.getP2p_key() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getP2p_key());
        }
        if (value.getDev_type() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDev_type());
        }
        if (value.getExpiredate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getExpiredate());
        }
        stmt.bindLong(13, value.getVpnstatus());
        final int _tmp;
        // isreview uses the same 1/0 encoding as in the insert adapter, again at position 14.
        _tmp = value.isIsreview() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        stmt.bindLong(15, value.getTypeid());
        if (value.getMemo() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMemo());
        }
        if (value.getUserid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUserid());
        }
        if (value.getNetworkid() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getNetworkid());
        }
        if (value.getNetworkname() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getNetworkname());
        }
        stmt.bindLong(20, value.getNetworktype());
        if (value.getSpeed() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSpeed());
        }
        if (value.getApiaddress() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getApiaddress());
        }
        final int _tmp_1;
        _tmp_1 = value.isIsuploadlink() ? 1 : 0;
        stmt.bindLong(23, _tmp_1);
        if (value.getNat_server() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getNat_server());
        }
        final int _tmp_2;
        _tmp_2 = value.isHaswechat() ? 1 : 0;
        stmt.bindLong(25, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isHasapple() ? 1 : 0;
        stmt.bindLong(26, _tmp_3);
        stmt.bindLong(27, value.getState());
        final int _tmp_4;
        _tmp_4 = value.isIsdisplaywin() ? 1 : 0;
        stmt.bindLong(28, _tmp_4);
        stmt.bindLong(29, value.getBroadcast());
        final int _tmp_5;
        _tmp_5 = value.isIscontactsync() ? 1 : 0;
        stmt.bindLong(30, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isIs_smart_bypass() ? 1 : 0;
        stmt.bindLong(31, _tmp_6);
        stmt.bindLong(32, value.getEncrypt_type());
        // vpnid is both set (33) and matched (43) from the same getter, so an update never moves a
        // row to a different vpnid. With vpnid "A", the statement becomes SET vpnid = "A" WHERE
        // vpnid = "A".
        if (value.getVpnid() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getVpnid());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getMobile());
        }
        if (value.getDefaultnetworkid() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getDefaultnetworkid());
        }
        if (value.getLinename() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getLinename());
        }
        if (value.getWechatnick() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getWechatnick());
        }
        final int _tmp_7;
        _tmp_7 = value.isChangeEnt() ? 1 : 0;
        stmt.bindLong(38, _tmp_7);
        if (value.getPassword() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getPassword());
        }
        // timestamp and currentLogin are rewritten on every update, just like the other 40
        // columns. No column is left out of the SET list.
        stmt.bindLong(40, value.getTimestamp());
        stmt.bindLong(41, value.getCurrentLogin());
        if (value.getOrayName() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getOrayName());
        }
        // This is the WHERE value. A null vpnid matches no row, so the update then changes
        // nothing.
        if (value.getVpnid() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getVpnid());
        }
      }
    };
  }

  // Runs the insert in its own transaction. If the adapter throws, setTransactionSuccessful is
  // skipped, endTransaction in the finally block rolls the write back, and the exception
  // propagates to the caller.
  @Override
  public void insert(UserInfo user) {
    // Room's check, which throws if this blocking call is made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A clashing row is replaced, not rejected, because of the INSERT OR REPLACE statement.
      __insertionAdapterOfUserInfo.insert(user);
      // The success mark must come after the write and before endTransaction. Without it,
      // endTransaction discards the insert.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All entities are written in one transaction, so either every row is written or, if any insert
  // throws, none are. An empty list commits an empty transaction. If two entries clash on the same
  // unique key, the later one in list order wins, for example [A with value 1, A with value 2]
  // leaves value 2.
  @Override
  public void insertAll(List<UserInfo> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter runs the statement once per element, rebinding it for each entity in list
      // order.
      __insertionAdapterOfUserInfo.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row matching the entity's vpnid inside a transaction. A failure rolls the delete
  // back and rethrows.
  @Override
  public void delete(UserInfo user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, but that count is discarded here. Deleting an
      // entity with no matching vpnid is a silent no-op.
      __deletionAdapterOfUserInfo.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the vpnid row of each list entry inside one transaction. An exception partway through
  // rolls back the deletions already made.
  @Override
  public void deleteAll(List<UserInfo> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is bound and run in turn. Entries repeating a vpnid simply find nothing the
      // second time.
      __deletionAdapterOfUserInfo.handleMultiple(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Changes only a row that already has the entity's vpnid. If none exists, nothing is inserted,
  // so new users must go through insert.
  @Override
  public void update(UserInfo user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count returned by handle is discarded, so callers cannot tell whether any
      // row matched.
      __updateAdapterOfUserInfo.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Reads every row, newest timestamp first. Rows with equal timestamps come back in an order
  // SQLite leaves undefined. The result is an empty list, never null, when the table is empty.
  @Override
  public List<UserInfo> getAll() {
    // The table name is written in lower case here. SQLite table names are case-insensitive, so
    // this reads the same UserInfo table the adapters write.
    final String _sql = "select * from userinfo order by timestamp desc";
    // Borrows a pooled query object sized for zero bind arguments. The finally block must return
    // it with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used as returned rather than copied; null means no cancellation
    // signal is supplied.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once, before the loop. getColumnIndexOrThrow throws if the
      // result lacks a named column, for example after a schema change that dropped one.
      final int _cursorIndexOfHostId = CursorUtil.getColumnIndexOrThrow(_cursor, "hostId");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfDhcp = CursorUtil.getColumnIndexOrThrow(_cursor, "dhcp");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfServer = CursorUtil.getColumnIndexOrThrow(_cursor, "server");
      final int _cursorIndexOfP2pAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "p2p_address");
      final int _cursorIndexOfP2pKey = CursorUtil.getColumnIndexOrThrow(_cursor, "p2p_key");
      final int _cursorIndexOfDevType = CursorUtil.getColumnIndexOrThrow(_cursor, "dev_type");
      final int _cursorIndexOfExpiredate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiredate");
      final int _cursorIndexOfVpnstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnstatus");
      final int _cursorIndexOfIsreview = CursorUtil.getColumnIndexOrThrow(_cursor, "isreview");
      final int _cursorIndexOfTypeid = CursorUtil.getColumnIndexOrThrow(_cursor, "typeid");
      final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
      final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
      final int _cursorIndexOfNetworkid = CursorUtil.getColumnIndexOrThrow(_cursor, "networkid");
      final int _cursorIndexOfNetworkname = CursorUtil.getColumnIndexOrThrow(_cursor, "networkname");
      final int _cursorIndexOfNetworktype = CursorUtil.getColumnIndexOrThrow(_cursor, "networktype");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfApiaddress = CursorUtil.getColumnIndexOrThrow(_cursor, "apiaddress");
      final int _cursorIndexOfIsuploadlink = CursorUtil.getColumnIndexOrThrow(_cursor, "isuploadlink");
      final int _cursorIndexOfNatServer = CursorUtil.getColumnIndexOrThrow(_cursor, "nat_server");
      final int _cursorIndexOfHaswechat = CursorUtil.getColumnIndexOrThrow(_cursor, "haswechat");
      final int _cursorIndexOfHasapple = CursorUtil.getColumnIndexOrThrow(_cursor, "hasapple");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfIsdisplaywin = CursorUtil.getColumnIndexOrThrow(_cursor, "isdisplaywin");
      final int _cursorIndexOfBroadcast = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcast");
      final int _cursorIndexOfIscontactsync = CursorUtil.getColumnIndexOrThrow(_cursor, "iscontactsync");
      final int _cursorIndexOfIsSmartBypass = CursorUtil.getColumnIndexOrThrow(_cursor, "is_smart_bypass");
      final int _cursorIndexOfEncryptType = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_type");
      final int _cursorIndexOfVpnid = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnid");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfDefaultnetworkid = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultnetworkid");
      final int _cursorIndexOfLinename = CursorUtil.getColumnIndexOrThrow(_cursor, "linename");
      final int _cursorIndexOfWechatnick = CursorUtil.getColumnIndexOrThrow(_cursor, "wechatnick");
      final int _cursorIndexOfIsChangeEnt = CursorUtil.getColumnIndexOrThrow(_cursor, "isChangeEnt");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfCurrentLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "currentLogin");
      final int _cursorIndexOfOrayName = CursorUtil.getColumnIndexOrThrow(_cursor, "orayName");
      // The cursor's row count presizes the list, so the loop adds without resizing.
      final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
      // Each row yields a fresh UserInfo. All 42 columns are copied, so no field keeps whatever
      // default the constructor set.
      while(_cursor.moveToNext()) {
        final UserInfo _item;
        _item = new UserInfo();
        final String _tmpHostId;
        // getString returns null for a NULL column, so nullable strings round-trip unchanged from
        // insert to read.
        _tmpHostId = _cursor.getString(_cursorIndexOfHostId);
        _item.setHostId(_tmpHostId);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        _item.setIp(_tmpIp);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        _item.setMac(_tmpMac);
        final String _tmpMask;
        _tmpMask = _cursor.getString(_cursorIndexOfMask);
        _item.setMask(_tmpMask);
        final String _tmpDhcp;
        _tmpDhcp = _cursor.getString(_cursorIndexOfDhcp);
        _item.setDhcp(_tmpDhcp);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final int _tmpType;
        // Numeric columns are read with getInt and passed straight to the matching setters.
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpServer;
        _tmpServer = _cursor.getString(_cursorIndexOfServer);
        _item.setServer(_tmpServer);
        final String _tmpP2p_address;
        _tmpP2p_address = _cursor.getString(_cursorIndexOfP2pAddress);
        _item.setP2p_address(_tmpP2p_address);
        final String _tmpP2p_key;
        _tmpP2p_key = _cursor.getString(_cursorIndexOfP2pKey);
        _item.setP2p_key(_tmpP2p_key);
        final String _tmpDev_type;
        _tmpDev_type = _cursor.getString(_cursorIndexOfDevType);
        _item.setDev_type(_tmpDev_type);
        final String _tmpExpiredate;
        _tmpExpiredate = _cursor.getString(_cursorIndexOfExpiredate);
        _item.setExpiredate(_tmpExpiredate);
        final int _tmpVpnstatus;
        _tmpVpnstatus = _cursor.getInt(_cursorIndexOfVpnstatus);
        _item.setVpnstatus(_tmpVpnstatus);
        final boolean _tmpIsreview;
        final int _tmp;
        // Any nonzero stored value reads as true: 1 gives true, 0 gives false, and 2 would also
        // give true.
        _tmp = _cursor.getInt(_cursorIndexOfIsreview);
        _tmpIsreview = _tmp != 0;
        _item.setIsreview(_tmpIsreview);
        final int _tmpTypeid;
        _tmpTypeid = _cursor.getInt(_cursorIndexOfTypeid);
        _item.setTypeid(_tmpTypeid);
        final String _tmpMemo;
        _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
        _item.setMemo(_tmpMemo);
        final String _tmpUserid;
        _tmpUserid = _cursor.getString(_cursorIndexOfUserid);
        _item.setUserid(_tmpUserid);
        final String _tmpNetworkid;
        _tmpNetworkid = _cursor.getString(_cursorIndexOfNetworkid);
        _item.setNetworkid(_tmpNetworkid);
        final String _tmpNetworkname;
        _tmpNetworkname = _cursor.getString(_cursorIndexOfNetworkname);
        _item.setNetworkname(_tmpNetworkname);
        final int _tmpNetworktype;
        _tmpNetworktype = _cursor.getInt(_cursorIndexOfNetworktype);
        _item.setNetworktype(_tmpNetworktype);
        final String _tmpSpeed;
        _tmpSpeed = _cursor.getString(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final String _tmpApiaddress;
        _tmpApiaddress = _cursor.getString(_cursorIndexOfApiaddress);
        _item.setApiaddress(_tmpApiaddress);
        final boolean _tmpIsuploadlink;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsuploadlink);
        _tmpIsuploadlink = _tmp_1 != 0;
        _item.setIsuploadlink(_tmpIsuploadlink);
        final String _tmpNat_server;
        _tmpNat_server = _cursor.getString(_cursorIndexOfNatServer);
        _item.setNat_server(_tmpNat_server);
        final boolean _tmpHaswechat;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHaswechat);
        _tmpHaswechat = _tmp_2 != 0;
        _item.setHaswechat(_tmpHaswechat);
        final boolean _tmpHasapple;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfHasapple);
        _tmpHasapple = _tmp_3 != 0;
        _item.setHasapple(_tmpHasapple);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final boolean _tmpIsdisplaywin;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsdisplaywin);
        _tmpIsdisplaywin = _tmp_4 != 0;
        _item.setIsdisplaywin(_tmpIsdisplaywin);
        final int _tmpBroadcast;
        _tmpBroadcast = _cursor.getInt(_cursorIndexOfBroadcast);
        _item.setBroadcast(_tmpBroadcast);
        final boolean _tmpIscontactsync;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIscontactsync);
        _tmpIscontactsync = _tmp_5 != 0;
        _item.setIscontactsync(_tmpIscontactsync);
        final boolean _tmpIs_smart_bypass;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsSmartBypass);
        _tmpIs_smart_bypass = _tmp_6 != 0;
        _item.setIs_smart_bypass(_tmpIs_smart_bypass);
        final int _tmpEncrypt_type;
        _tmpEncrypt_type = _cursor.getInt(_cursorIndexOfEncryptType);
        _item.setEncrypt_type(_tmpEncrypt_type);
        final String _tmpVpnid;
        _tmpVpnid = _cursor.getString(_cursorIndexOfVpnid);
        _item.setVpnid(_tmpVpnid);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        _item.setMobile(_tmpMobile);
        final String _tmpDefaultnetworkid;
        _tmpDefaultnetworkid = _cursor.getString(_cursorIndexOfDefaultnetworkid);
        _item.setDefaultnetworkid(_tmpDefaultnetworkid);
        final String _tmpLinename;
        _tmpLinename = _cursor.getString(_cursorIndexOfLinename);
        _item.setLinename(_tmpLinename);
        final String _tmpWechatnick;
        _tmpWechatnick = _cursor.getString(_cursorIndexOfWechatnick);
        _item.setWechatnick(_tmpWechatnick);
        final boolean _tmpIsChangeEnt;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsChangeEnt);
        _tmpIsChangeEnt = _tmp_7 != 0;
        _item.setChangeEnt(_tmpIsChangeEnt);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        _item.setPassword(_tmpPassword);
        final long _tmpTimestamp;
        // timestamp is read as a long, matching the bindLong used on write, so values beyond int
        // range come back intact.
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        // currentLogin skips the temporary variable used for the other fields but follows the same
        // read-then-set step.
        _item.setCurrentLogin(_cursor.getInt(_cursorIndexOfCurrentLogin));
        final String _tmpOrayName;
        _tmpOrayName = _cursor.getString(_cursorIndexOfOrayName);
        _item.setOrayName(_tmpOrayName);
        _result.add(_item);
      }
      // The list holds rows in cursor order, which here is descending timestamp.
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping throws. Releasing
      // returns the query object to Room's pool for later reuse.
      _cursor.close();
      _statement.release();
    }
  }

  // Uses the same row mapping as getAll, but only for rows whose currentLogin is exactly 1, and
  // with no ORDER BY, so row order is whatever SQLite yields. Rows with currentLogin 0, 2 or NULL
  // are left out. The result is an empty list when none match.
  @Override
  public List<UserInfo> queryAutoLoginUser() {
    // The value 1 is part of the SQL text, so this query needs no bind arguments.
    final String _sql = "select * from userinfo where currentLogin = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, and the finally block below closes it along with releasing the
    // query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHostId = CursorUtil.getColumnIndexOrThrow(_cursor, "hostId");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfDhcp = CursorUtil.getColumnIndexOrThrow(_cursor, "dhcp");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfServer = CursorUtil.getColumnIndexOrThrow(_cursor, "server");
      final int _cursorIndexOfP2pAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "p2p_address");
      final int _cursorIndexOfP2pKey = CursorUtil.getColumnIndexOrThrow(_cursor, "p2p_key");
      final int _cursorIndexOfDevType = CursorUtil.getColumnIndexOrThrow(_cursor, "dev_type");
      final int _cursorIndexOfExpiredate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiredate");
      final int _cursorIndexOfVpnstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnstatus");
      final int _cursorIndexOfIsreview = CursorUtil.getColumnIndexOrThrow(_cursor, "isreview");
      final int _cursorIndexOfTypeid = CursorUtil.getColumnIndexOrThrow(_cursor, "typeid");
      final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
      final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
      final int _cursorIndexOfNetworkid = CursorUtil.getColumnIndexOrThrow(_cursor, "networkid");
      final int _cursorIndexOfNetworkname = CursorUtil.getColumnIndexOrThrow(_cursor, "networkname");
      final int _cursorIndexOfNetworktype = CursorUtil.getColumnIndexOrThrow(_cursor, "networktype");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfApiaddress = CursorUtil.getColumnIndexOrThrow(_cursor, "apiaddress");
      final int _cursorIndexOfIsuploadlink = CursorUtil.getColumnIndexOrThrow(_cursor, "isuploadlink");
      final int _cursorIndexOfNatServer = CursorUtil.getColumnIndexOrThrow(_cursor, "nat_server");
      final int _cursorIndexOfHaswechat = CursorUtil.getColumnIndexOrThrow(_cursor, "haswechat");
      final int _cursorIndexOfHasapple = CursorUtil.getColumnIndexOrThrow(_cursor, "hasapple");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfIsdisplaywin = CursorUtil.getColumnIndexOrThrow(_cursor, "isdisplaywin");
      final int _cursorIndexOfBroadcast = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcast");
      final int _cursorIndexOfIscontactsync = CursorUtil.getColumnIndexOrThrow(_cursor, "iscontactsync");
      final int _cursorIndexOfIsSmartBypass = CursorUtil.getColumnIndexOrThrow(_cursor, "is_smart_bypass");
      final int _cursorIndexOfEncryptType = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_type");
      final int _cursorIndexOfVpnid = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnid");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfDefaultnetworkid = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultnetworkid");
      final int _cursorIndexOfLinename = CursorUtil.getColumnIndexOrThrow(_cursor, "linename");
      final int _cursorIndexOfWechatnick = CursorUtil.getColumnIndexOrThrow(_cursor, "wechatnick");
      final int _cursorIndexOfIsChangeEnt = CursorUtil.getColumnIndexOrThrow(_cursor, "isChangeEnt");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfCurrentLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "currentLogin");
      final int _cursorIndexOfOrayName = CursorUtil.getColumnIndexOrThrow(_cursor, "orayName");
      // The list may hold several users if more than one row has currentLogin set to 1; nothing
      // here limits it to one.
      final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
      // Each matching row becomes its own UserInfo, filled with the same 42 setter calls as in
      // getAll.
      while(_cursor.moveToNext()) {
        final UserInfo _item;
        _item = new UserInfo();
        final String _tmpHostId;
        _tmpHostId = _cursor.getString(_cursorIndexOfHostId);
        _item.setHostId(_tmpHostId);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        _item.setIp(_tmpIp);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        _item.setMac(_tmpMac);
        final String _tmpMask;
        _tmpMask = _cursor.getString(_cursorIndexOfMask);
        _item.setMask(_tmpMask);
        final String _tmpDhcp;
        _tmpDhcp = _cursor.getString(_cursorIndexOfDhcp);
        _item.setDhcp(_tmpDhcp);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpServer;
        _tmpServer = _cursor.getString(_cursorIndexOfServer);
        _item.setServer(_tmpServer);
        final String _tmpP2p_address;
        _tmpP2p_address = _cursor.getString(_cursorIndexOfP2pAddress);
        _item.setP2p_address(_tmpP2p_address);
        final String _tmpP2p_key;
        _tmpP2p_key = _cursor.getString(_cursorIndexOfP2pKey);
        _item.setP2p_key(_tmpP2p_key);
        final String _tmpDev_type;
        _tmpDev_type = _cursor.getString(_cursorIndexOfDevType);
        _item.setDev_type(_tmpDev_type);
        final String _tmpExpiredate;
        _tmpExpiredate = _cursor.getString(_cursorIndexOfExpiredate);
        _item.setExpiredate(_tmpExpiredate);
        final int _tmpVpnstatus;
        _tmpVpnstatus = _cursor.getInt(_cursorIndexOfVpnstatus);
        _item.setVpnstatus(_tmpVpnstatus);
        final boolean _tmpIsreview;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsreview);
        _tmpIsreview = _tmp != 0;
        _item.setIsreview(_tmpIsreview);
        final int _tmpTypeid;
        _tmpTypeid = _cursor.getInt(_cursorIndexOfTypeid);
        _item.setTypeid(_tmpTypeid);
        final String _tmpMemo;
        _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
        _item.setMemo(_tmpMemo);
        final String _tmpUserid;
        _tmpUserid = _cursor.getString(_cursorIndexOfUserid);
        _item.setUserid(_tmpUserid);
        final String _tmpNetworkid;
        _tmpNetworkid = _cursor.getString(_cursorIndexOfNetworkid);
        _item.setNetworkid(_tmpNetworkid);
        final String _tmpNetworkname;
        _tmpNetworkname = _cursor.getString(_cursorIndexOfNetworkname);
        _item.setNetworkname(_tmpNetworkname);
        final int _tmpNetworktype;
        _tmpNetworktype = _cursor.getInt(_cursorIndexOfNetworktype);
        _item.setNetworktype(_tmpNetworktype);
        final String _tmpSpeed;
        _tmpSpeed = _cursor.getString(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final String _tmpApiaddress;
        _tmpApiaddress = _cursor.getString(_cursorIndexOfApiaddress);
        _item.setApiaddress(_tmpApiaddress);
        final boolean _tmpIsuploadlink;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsuploadlink);
        _tmpIsuploadlink = _tmp_1 != 0;
        _item.setIsuploadlink(_tmpIsuploadlink);
        final String _tmpNat_server;
        _tmpNat_server = _cursor.getString(_cursorIndexOfNatServer);
        _item.setNat_server(_tmpNat_server);
        final boolean _tmpHaswechat;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHaswechat);
        _tmpHaswechat = _tmp_2 != 0;
        _item.setHaswechat(_tmpHaswechat);
        final boolean _tmpHasapple;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfHasapple);
        _tmpHasapple = _tmp_3 != 0;
        _item.setHasapple(_tmpHasapple);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final boolean _tmpIsdisplaywin;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsdisplaywin);
        _tmpIsdisplaywin = _tmp_4 != 0;
        _item.setIsdisplaywin(_tmpIsdisplaywin);
        final int _tmpBroadcast;
        _tmpBroadcast = _cursor.getInt(_cursorIndexOfBroadcast);
        _item.setBroadcast(_tmpBroadcast);
        final boolean _tmpIscontactsync;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIscontactsync);
        _tmpIscontactsync = _tmp_5 != 0;
        _item.setIscontactsync(_tmpIscontactsync);
        final boolean _tmpIs_smart_bypass;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsSmartBypass);
        _tmpIs_smart_bypass = _tmp_6 != 0;
        _item.setIs_smart_bypass(_tmpIs_smart_bypass);
        final int _tmpEncrypt_type;
        _tmpEncrypt_type = _cursor.getInt(_cursorIndexOfEncryptType);
        _item.setEncrypt_type(_tmpEncrypt_type);
        final String _tmpVpnid;
        _tmpVpnid = _cursor.getString(_cursorIndexOfVpnid);
        _item.setVpnid(_tmpVpnid);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        _item.setMobile(_tmpMobile);
        final String _tmpDefaultnetworkid;
        _tmpDefaultnetworkid = _cursor.getString(_cursorIndexOfDefaultnetworkid);
        _item.setDefaultnetworkid(_tmpDefaultnetworkid);
        final String _tmpLinename;
        _tmpLinename = _cursor.getString(_cursorIndexOfLinename);
        _item.setLinename(_tmpLinename);
        final String _tmpWechatnick;
        _tmpWechatnick = _cursor.getString(_cursorIndexOfWechatnick);
        _item.setWechatnick(_tmpWechatnick);
        final boolean _tmpIsChangeEnt;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsChangeEnt);
        _tmpIsChangeEnt = _tmp_7 != 0;
        _item.setChangeEnt(_tmpIsChangeEnt);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        _item.setPassword(_tmpPassword);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        // currentLogin is copied back too, so every returned item carries the value 1 that
        // selected it.
        _item.setCurrentLogin(_cursor.getInt(_cursorIndexOfCurrentLogin));
        final String _tmpOrayName;
        _tmpOrayName = _cursor.getString(_cursorIndexOfOrayName);
        _item.setOrayName(_tmpOrayName);
        _result.add(_item);
      }
      // An empty result is returned as an empty list rather than null.
      return _result;
    } finally {
      // Cleanup matches getAll: close the cursor first, then release the query.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row whose vpnid equals the argument, or null if there is none. A null
  // argument binds NULL, and because = NULL is never true in SQL, the result is then always null.
  @Override
  public UserInfo queryUserByVpnid(String vpnId) {
    final String _sql = "select * from userinfo where vpnid = ?";
    // The pooled query is sized for one bind argument, filled at index 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The same null check as in the adapters: a null id goes through bindNull, since bindString
    // does not accept null.
    if (vpnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vpnId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly and closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHostId = CursorUtil.getColumnIndexOrThrow(_cursor, "hostId");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfDhcp = CursorUtil.getColumnIndexOrThrow(_cursor, "dhcp");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfServer = CursorUtil.getColumnIndexOrThrow(_cursor, "server");
      final int _cursorIndexOfP2pAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "p2p_address");
      final int _cursorIndexOfP2pKey = CursorUtil.getColumnIndexOrThrow(_cursor, "p2p_key");
      final int _cursorIndexOfDevType = CursorUtil.getColumnIndexOrThrow(_cursor, "dev_type");
      final int _cursorIndexOfExpiredate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiredate");
      final int _cursorIndexOfVpnstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnstatus");
      final int _cursorIndexOfIsreview = CursorUtil.getColumnIndexOrThrow(_cursor, "isreview");
      final int _cursorIndexOfTypeid = CursorUtil.getColumnIndexOrThrow(_cursor, "typeid");
      final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
      final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
      final int _cursorIndexOfNetworkid = CursorUtil.getColumnIndexOrThrow(_cursor, "networkid");
      final int _cursorIndexOfNetworkname = CursorUtil.getColumnIndexOrThrow(_cursor, "networkname");
      final int _cursorIndexOfNetworktype = CursorUtil.getColumnIndexOrThrow(_cursor, "networktype");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfApiaddress = CursorUtil.getColumnIndexOrThrow(_cursor, "apiaddress");
      final int _cursorIndexOfIsuploadlink = CursorUtil.getColumnIndexOrThrow(_cursor, "isuploadlink");
      final int _cursorIndexOfNatServer = CursorUtil.getColumnIndexOrThrow(_cursor, "nat_server");
      final int _cursorIndexOfHaswechat = CursorUtil.getColumnIndexOrThrow(_cursor, "haswechat");
      final int _cursorIndexOfHasapple = CursorUtil.getColumnIndexOrThrow(_cursor, "hasapple");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfIsdisplaywin = CursorUtil.getColumnIndexOrThrow(_cursor, "isdisplaywin");
      final int _cursorIndexOfBroadcast = CursorUtil.getColumnIndexOrThrow(_cursor, "broadcast");
      final int _cursorIndexOfIscontactsync = CursorUtil.getColumnIndexOrThrow(_cursor, "iscontactsync");
      final int _cursorIndexOfIsSmartBypass = CursorUtil.getColumnIndexOrThrow(_cursor, "is_smart_bypass");
      final int _cursorIndexOfEncryptType = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypt_type");
      final int _cursorIndexOfVpnid = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnid");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfDefaultnetworkid = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultnetworkid");
      final int _cursorIndexOfLinename = CursorUtil.getColumnIndexOrThrow(_cursor, "linename");
      final int _cursorIndexOfWechatnick = CursorUtil.getColumnIndexOrThrow(_cursor, "wechatnick");
      final int _cursorIndexOfIsChangeEnt = CursorUtil.getColumnIndexOrThrow(_cursor, "isChangeEnt");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfCurrentLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "currentLogin");
      final int _cursorIndexOfOrayName = CursorUtil.getColumnIndexOrThrow(_cursor, "orayName");
      // _result is final and set exactly once, on either branch, so the method always returns
      // either one object or null.
      final UserInfo _result;
      // Only the first row is read. If several rows shared one vpnid, the rest would be skipped.
      // With no rows, moveToFirst is false and the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new UserInfo();
        final String _tmpHostId;
        _tmpHostId = _cursor.getString(_cursorIndexOfHostId);
        _result.setHostId(_tmpHostId);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        _result.setIp(_tmpIp);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        _result.setMac(_tmpMac);
        final String _tmpMask;
        _tmpMask = _cursor.getString(_cursorIndexOfMask);
        _result.setMask(_tmpMask);
        final String _tmpDhcp;
        _tmpDhcp = _cursor.getString(_cursorIndexOfDhcp);
        _result.setDhcp(_tmpDhcp);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _result.setKey(_tmpKey);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpServer;
        _tmpServer = _cursor.getString(_cursorIndexOfServer);
        _result.setServer(_tmpServer);
        final String _tmpP2p_address;
        _tmpP2p_address = _cursor.getString(_cursorIndexOfP2pAddress);
        _result.setP2p_address(_tmpP2p_address);
        final String _tmpP2p_key;
        _tmpP2p_key = _cursor.getString(_cursorIndexOfP2pKey);
        _result.setP2p_key(_tmpP2p_key);
        final String _tmpDev_type;
        _tmpDev_type = _cursor.getString(_cursorIndexOfDevType);
        _result.setDev_type(_tmpDev_type);
        final String _tmpExpiredate;
        _tmpExpiredate = _cursor.getString(_cursorIndexOfExpiredate);
        _result.setExpiredate(_tmpExpiredate);
        final int _tmpVpnstatus;
        _tmpVpnstatus = _cursor.getInt(_cursorIndexOfVpnstatus);
        _result.setVpnstatus(_tmpVpnstatus);
        final boolean _tmpIsreview;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsreview);
        _tmpIsreview = _tmp != 0;
        _result.setIsreview(_tmpIsreview);
        final int _tmpTypeid;
        _tmpTypeid = _cursor.getInt(_cursorIndexOfTypeid);
        _result.setTypeid(_tmpTypeid);
        final String _tmpMemo;
        _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
        _result.setMemo(_tmpMemo);
        final String _tmpUserid;
        _tmpUserid = _cursor.getString(_cursorIndexOfUserid);
        _result.setUserid(_tmpUserid);
        final String _tmpNetworkid;
        _tmpNetworkid = _cursor.getString(_cursorIndexOfNetworkid);
        _result.setNetworkid(_tmpNetworkid);
        final String _tmpNetworkname;
        _tmpNetworkname = _cursor.getString(_cursorIndexOfNetworkname);
        _result.setNetworkname(_tmpNetworkname);
        final int _tmpNetworktype;
        _tmpNetworktype = _cursor.getInt(_cursorIndexOfNetworktype);
        _result.setNetworktype(_tmpNetworktype);
        final String _tmpSpeed;
        _tmpSpeed = _cursor.getString(_cursorIndexOfSpeed);
        _result.setSpeed(_tmpSpeed);
        final String _tmpApiaddress;
        _tmpApiaddress = _cursor.getString(_cursorIndexOfApiaddress);
        _result.setApiaddress(_tmpApiaddress);
        final boolean _tmpIsuploadlink;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsuploadlink);
        _tmpIsuploadlink = _tmp_1 != 0;
        _result.setIsuploadlink(_tmpIsuploadlink);
        final String _tmpNat_server;
        _tmpNat_server = _cursor.getString(_cursorIndexOfNatServer);
        _result.setNat_server(_tmpNat_server);
        final boolean _tmpHaswechat;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHaswechat);
        _tmpHaswechat = _tmp_2 != 0;
        _result.setHaswechat(_tmpHaswechat);
        final boolean _tmpHasapple;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfHasapple);
        _tmpHasapple = _tmp_3 != 0;
        _result.setHasapple(_tmpHasapple);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _result.setState(_tmpState);
        final boolean _tmpIsdisplaywin;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsdisplaywin);
        _tmpIsdisplaywin = _tmp_4 != 0;
        _result.setIsdisplaywin(_tmpIsdisplaywin);
        final int _tmpBroadcast;
        _tmpBroadcast = _cursor.getInt(_cursorIndexOfBroadcast);
        _result.setBroadcast(_tmpBroadcast);
        final boolean _tmpIscontactsync;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIscontactsync);
        _tmpIscontactsync = _tmp_5 != 0;
        _result.setIscontactsync(_tmpIscontactsync);
        final boolean _tmpIs_smart_bypass;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsSmartBypass);
        _tmpIs_smart_bypass = _tmp_6 != 0;
        _result.setIs_smart_bypass(_tmpIs_smart_bypass);
        final int _tmpEncrypt_type;
        _tmpEncrypt_type = _cursor.getInt(_cursorIndexOfEncryptType);
        _result.setEncrypt_type(_tmpEncrypt_type);
        final String _tmpVpnid;
        _tmpVpnid = _cursor.getString(_cursorIndexOfVpnid);
        _result.setVpnid(_tmpVpnid);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        _result.setMobile(_tmpMobile);
        final String _tmpDefaultnetworkid;
        _tmpDefaultnetworkid = _cursor.getString(_cursorIndexOfDefaultnetworkid);
        _result.setDefaultnetworkid(_tmpDefaultnetworkid);
        final String _tmpLinename;
        _tmpLinename = _cursor.getString(_cursorIndexOfLinename);
        _result.setLinename(_tmpLinename);
        final String _tmpWechatnick;
        _tmpWechatnick = _cursor.getString(_cursorIndexOfWechatnick);
        _result.setWechatnick(_tmpWechatnick);
        final boolean _tmpIsChangeEnt;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsChangeEnt);
        _tmpIsChangeEnt = _tmp_7 != 0;
        _result.setChangeEnt(_tmpIsChangeEnt);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        _result.setPassword(_tmpPassword);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.setTimestamp(_tmpTimestamp);
        // currentLogin is read as an int and set directly, like the copies in the two list
        // readers.
        _result.setCurrentLogin(_cursor.getInt(_cursorIndexOfCurrentLogin));
        final String _tmpOrayName;
        _tmpOrayName = _cursor.getString(_cursorIndexOfOrayName);
        _result.setOrayName(_tmpOrayName);
      } else {
        // No match yields null, not an empty object, so callers must check the result before using
        // it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping fails, so a failed lookup
      // does not hold on to the pooled query.
      _cursor.close();
      _statement.release();
    }
  }
}
