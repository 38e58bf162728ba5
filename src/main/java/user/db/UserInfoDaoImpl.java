/*
 * Maps UserInfo objects to and from rows of the userinfo table through a RoomDatabase. The
 * constructor builds three statement adapters, for insert, delete by id and update by id, and each
 * binds a UserInfo's fields to numbered SQL placeholders; insert, update, delete and deleteAll
 * each run one adapter call inside their own transaction. The read methods acquire a pooled
 * RoomSQLiteQuery, bind their arguments, run it through DBUtil.query, resolve all 16 column
 * indexes by name and rebuild UserInfo objects from the cursor, setting the constructor fields
 * first and the rest through setters. Each read closes its cursor and then releases its query in a
 * finally block, and returns a list for getAll or the first matching row or null for the lookups.
 */
package user.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import dandelion.com.oray.dandelion.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one database and three statement adapters for the lifetime of the object; every public
 * method calls assertNotSuspendingTransaction before touching the database, which Room uses to
 * reject these blocking calls from inside a suspending transaction.
 */
public final class UserInfoDaoImpl implements UserInfoDao {

  /**
   * The same database backs every adapter and every query, and each write opens and ends its own
   * transaction on it, so two calls such as insert then delete commit separately unless the caller
   * wraps them in a transaction of its own.
   */
  public final RoomDatabase database;

  /**
   * Writes a full row of 16 columns; used only by insert.
   */
  public final EntityInsertionAdapter<UserInfo> insertionAdapter;

  /**
   * Binds just the id, so it removes rows by key alone; used by both delete and deleteAll.
   */
  public final EntityDeletionOrUpdateAdapter<UserInfo> deletionAdapter;

  /**
   * Rewrites all 16 columns of the row whose id matches; used only by update.
   */
  public final EntityDeletionOrUpdateAdapter<UserInfo> updateAdapter;

  /**
   * Builds the adapters once against the given database; each pairs a fixed SQL string from
   * createQuery with a bind method that fills that string's placeholders from a UserInfo.
   */
  public UserInfoDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<UserInfo>(database) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 16 follow the column list in order, and bind must use the same order.
        // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id is still 0 is not stored
        // under key 0, while any other id is written as given; OR REPLACE then lets a row with an
        // existing id be overwritten instead of failing.
        return "INSERT OR REPLACE INTO `userinfo` (`id`,`uid`,`account`,`password`,`isChecked`,`isOrayAccount`,`uidLoginToken`,`uidRefreshToken`,`orayLoginToken`,`orayRefreshToken`,`lastOrayTokenRefreshTime`,`uidTokenExpTime`,`loginType`,`vpnId`,`orayAccount`,`networkName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // The id goes to placeholder 1, the nullif slot; e.g. id 0 becomes NULL there and id 3
        // stays 3.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUid());
        // Nullable text columns get bindNull when the getter returns null, because bindString does
        // not accept a null value; the same pattern repeats for every String column below.
        if (value.getAccount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccount());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPassword());
        }
        final int _tmp;
        // isChecked is stored as 1 for true and 0 for false; the read paths turn it back with !=
        // 0.
        _tmp = value.isChecked() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // isOrayAccount is kept as an int, so whatever number the entity holds is written
        // unchanged; findByVpnId(String, int) compares against this exact number.
        stmt.bindLong(6, value.getIsOrayAccount());
        if (value.getUidLoginToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUidLoginToken());
        }
        if (value.getUidRefreshToken() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUidRefreshToken());
        }
        if (value.getOrayLoginToken() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOrayLoginToken());
        }
        if (value.getOrayRefreshToken() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOrayRefreshToken());
        }
        // The two time values and loginType are primitives, so they are bound without a null
        // check.
        stmt.bindLong(11, value.getLastOrayTokenRefreshTime());
        stmt.bindLong(12, value.getUidTokenExpTime());
        stmt.bindLong(13, value.getLoginType());
        if (value.getVpnId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVpnId());
        }
        if (value.getOrayAccount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getOrayAccount());
        }
        if (value.getNetworkName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getNetworkName());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<UserInfo>(database) {
      @Override
      public String createQuery() {
        // Only the id takes part, so a UserInfo with id 5 deletes row 5 even if its other fields
        // differ from what is stored; an id with no row deletes nothing.
        return "DELETE FROM `userinfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserInfo>(database) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 16 set the columns in the same order as the insert, and placeholder 17
        // selects the row by its id. OR REPLACE means a constraint conflict caused by the new
        // values removes the conflicting row instead of failing the update.
        return "UPDATE OR REPLACE `userinfo` SET `id` = ?,`uid` = ?,`account` = ?,`password` = ?,`isChecked` = ?,`isOrayAccount` = ?,`uidLoginToken` = ?,`uidRefreshToken` = ?,`orayLoginToken` = ?,`orayRefreshToken` = ?,`lastOrayTokenRefreshTime` = ?,`uidTokenExpTime` = ?,`loginType` = ?,`vpnId` = ?,`orayAccount` = ?,`networkName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // The id is bound both as the new value here and as the WHERE key at 17, so an update
        // never moves a row to a different id; e.g. id 7 gives SET id = 7 ... WHERE id = 7.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUid());
        if (value.getAccount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccount());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPassword());
        }
        final int _tmp;
        // Same 1/0 encoding as the insert, so a row written by either path reads back the same.
        _tmp = value.isChecked() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getIsOrayAccount());
        if (value.getUidLoginToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUidLoginToken());
        }
        if (value.getUidRefreshToken() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUidRefreshToken());
        }
        if (value.getOrayLoginToken() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOrayLoginToken());
        }
        if (value.getOrayRefreshToken() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOrayRefreshToken());
        }
        stmt.bindLong(11, value.getLastOrayTokenRefreshTime());
        stmt.bindLong(12, value.getUidTokenExpTime());
        stmt.bindLong(13, value.getLoginType());
        if (value.getVpnId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVpnId());
        }
        if (value.getOrayAccount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getOrayAccount());
        }
        if (value.getNetworkName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getNetworkName());
        }
        // Placeholder 17 is the WHERE key; if no row has this id the statement changes nothing and
        // reports no error.
        stmt.bindLong(17, value.getId());
      }
    };
  }

  @Override
  public void insert(final UserInfo userInfo) {
    database.assertNotSuspendingTransaction();
    // The order begin, write, setTransactionSuccessful, end matters: endTransaction commits only
    // when setTransactionSuccessful ran, so an exception from the adapter skips that call and the
    // insert is rolled back.
    database.beginTransaction();
    try {
      insertionAdapter.insert(userInfo);
      database.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is closed whether the write succeeded or threw.
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<UserInfo> userInfo) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Each element runs the delete statement in turn inside this one transaction, so either all
      // of the list's rows are removed or, if one call throws, none are; an empty list deletes
      // nothing and still commits.
      deletionAdapter.handleMultiple(userInfo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final UserInfo userInfo) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle returns the number of changed rows, which is dropped here, so callers cannot tell
      // whether a row with this id existed.
      updateAdapter.handle(userInfo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(final UserInfo userInfo) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Removes by id through the same adapter as deleteAll, but for a single entity.
      deletionAdapter.handle(userInfo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<UserInfo> getAll() {
    // Must stay identical to the @Query text on getAll in UserInfoDao; it has no placeholders.
    final String _sql = "select * from userinfo order by uid";
    // acquire takes the placeholder count and hands back a pooled query object, which is why
    // release is called in finally and the object must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor and null passes no cancellation signal, so rows are
    // read straight from the live cursor until it is closed.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are found by name rather than position, so select * works regardless of column
      // order; getColumnIndexOrThrow throws if a column is absent, so a table missing any of these
      // 16 fails before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
      final int _cursorIndexOfIsOrayAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "isOrayAccount");
      final int _cursorIndexOfUidLoginToken = CursorUtil.getColumnIndexOrThrow(_cursor, "uidLoginToken");
      final int _cursorIndexOfUidRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "uidRefreshToken");
      final int _cursorIndexOfOrayLoginToken = CursorUtil.getColumnIndexOrThrow(_cursor, "orayLoginToken");
      final int _cursorIndexOfOrayRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "orayRefreshToken");
      final int _cursorIndexOfLastOrayTokenRefreshTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastOrayTokenRefreshTime");
      final int _cursorIndexOfUidTokenExpTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uidTokenExpTime");
      final int _cursorIndexOfLoginType = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
      final int _cursorIndexOfVpnId = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnId");
      final int _cursorIndexOfOrayAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "orayAccount");
      final int _cursorIndexOfNetworkName = CursorUtil.getColumnIndexOrThrow(_cursor, "networkName");
      // Sized from getCount up front; an empty table yields an empty list, never null.
      final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserInfo _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpAccount;
        _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        // UserInfo is built from uid, account and password, and every other column is applied
        // afterwards through setters, so the constructor arguments and setter calls together must
        // cover all 16 columns.
        _item = new UserInfo(_tmpUid,_tmpAccount,_tmpPassword);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final boolean _tmpIsChecked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsChecked);
        // Any nonzero stored value counts as checked; e.g. 1 or 2 both give true, and only 0 gives
        // false.
        _tmpIsChecked = _tmp != 0;
        _item.setChecked(_tmpIsChecked);
        final int _tmpIsOrayAccount;
        _tmpIsOrayAccount = _cursor.getInt(_cursorIndexOfIsOrayAccount);
        _item.setIsOrayAccount(_tmpIsOrayAccount);
        final String _tmpUidLoginToken;
        _tmpUidLoginToken = _cursor.getString(_cursorIndexOfUidLoginToken);
        _item.setUidLoginToken(_tmpUidLoginToken);
        final String _tmpUidRefreshToken;
        _tmpUidRefreshToken = _cursor.getString(_cursorIndexOfUidRefreshToken);
        _item.setUidRefreshToken(_tmpUidRefreshToken);
        final String _tmpOrayLoginToken;
        _tmpOrayLoginToken = _cursor.getString(_cursorIndexOfOrayLoginToken);
        _item.setOrayLoginToken(_tmpOrayLoginToken);
        final String _tmpOrayRefreshToken;
        _tmpOrayRefreshToken = _cursor.getString(_cursorIndexOfOrayRefreshToken);
        _item.setOrayRefreshToken(_tmpOrayRefreshToken);
        final long _tmpLastOrayTokenRefreshTime;
        _tmpLastOrayTokenRefreshTime = _cursor.getLong(_cursorIndexOfLastOrayTokenRefreshTime);
        _item.setLastOrayTokenRefreshTime(_tmpLastOrayTokenRefreshTime);
        final long _tmpUidTokenExpTime;
        _tmpUidTokenExpTime = _cursor.getLong(_cursorIndexOfUidTokenExpTime);
        _item.setUidTokenExpTime(_tmpUidTokenExpTime);
        final int _tmpLoginType;
        _tmpLoginType = _cursor.getInt(_cursorIndexOfLoginType);
        _item.setLoginType(_tmpLoginType);
        final String _tmpVpnId;
        _tmpVpnId = _cursor.getString(_cursorIndexOfVpnId);
        _item.setVpnId(_tmpVpnId);
        final String _tmpOrayAccount;
        _tmpOrayAccount = _cursor.getString(_cursorIndexOfOrayAccount);
        _item.setOrayAccount(_tmpOrayAccount);
        final String _tmpNetworkName;
        _tmpNetworkName = _cursor.getString(_cursorIndexOfNetworkName);
        _item.setNetworkName(_tmpNetworkName);
        _result.add(_item);
      }
      // Rows arrive in uid order from the query's ORDER BY; rows with equal uid have no fixed
      // relative order.
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both run even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserInfo findByAccount(String acc) {
    final String _sql = "select * from userinfo where account = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null account binds SQL NULL, and account = NULL is never true in SQL, so the lookup then
    // returns null even if rows with a NULL account exist.
    if (acc == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, acc);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
      final int _cursorIndexOfIsOrayAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "isOrayAccount");
      final int _cursorIndexOfUidLoginToken = CursorUtil.getColumnIndexOrThrow(_cursor, "uidLoginToken");
      final int _cursorIndexOfUidRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "uidRefreshToken");
      final int _cursorIndexOfOrayLoginToken = CursorUtil.getColumnIndexOrThrow(_cursor, "orayLoginToken");
      final int _cursorIndexOfOrayRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "orayRefreshToken");
      final int _cursorIndexOfLastOrayTokenRefreshTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastOrayTokenRefreshTime");
      final int _cursorIndexOfUidTokenExpTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uidTokenExpTime");
      final int _cursorIndexOfLoginType = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
      final int _cursorIndexOfVpnId = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnId");
      final int _cursorIndexOfOrayAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "orayAccount");
      final int _cursorIndexOfNetworkName = CursorUtil.getColumnIndexOrThrow(_cursor, "networkName");
      final UserInfo _result;
      // Only the first row is mapped; the query has no ORDER BY, so if several rows share this
      // account which one is returned is not fixed.
      if(_cursor.moveToFirst()) {
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpAccount;
        _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        _result = new UserInfo(_tmpUid,_tmpAccount,_tmpPassword);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final boolean _tmpIsChecked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsChecked);
        _tmpIsChecked = _tmp != 0;
        _result.setChecked(_tmpIsChecked);
        final int _tmpIsOrayAccount;
        _tmpIsOrayAccount = _cursor.getInt(_cursorIndexOfIsOrayAccount);
        _result.setIsOrayAccount(_tmpIsOrayAccount);
        final String _tmpUidLoginToken;
        _tmpUidLoginToken = _cursor.getString(_cursorIndexOfUidLoginToken);
        _result.setUidLoginToken(_tmpUidLoginToken);
        final String _tmpUidRefreshToken;
        _tmpUidRefreshToken = _cursor.getString(_cursorIndexOfUidRefreshToken);
        _result.setUidRefreshToken(_tmpUidRefreshToken);
        final String _tmpOrayLoginToken;
        _tmpOrayLoginToken = _cursor.getString(_cursorIndexOfOrayLoginToken);
        _result.setOrayLoginToken(_tmpOrayLoginToken);
        final String _tmpOrayRefreshToken;
        _tmpOrayRefreshToken = _cursor.getString(_cursorIndexOfOrayRefreshToken);
        _result.setOrayRefreshToken(_tmpOrayRefreshToken);
        final long _tmpLastOrayTokenRefreshTime;
        _tmpLastOrayTokenRefreshTime = _cursor.getLong(_cursorIndexOfLastOrayTokenRefreshTime);
        _result.setLastOrayTokenRefreshTime(_tmpLastOrayTokenRefreshTime);
        final long _tmpUidTokenExpTime;
        _tmpUidTokenExpTime = _cursor.getLong(_cursorIndexOfUidTokenExpTime);
        _result.setUidTokenExpTime(_tmpUidTokenExpTime);
        final int _tmpLoginType;
        _tmpLoginType = _cursor.getInt(_cursorIndexOfLoginType);
        _result.setLoginType(_tmpLoginType);
        final String _tmpVpnId;
        _tmpVpnId = _cursor.getString(_cursorIndexOfVpnId);
        _result.setVpnId(_tmpVpnId);
        final String _tmpOrayAccount;
        _tmpOrayAccount = _cursor.getString(_cursorIndexOfOrayAccount);
        _result.setOrayAccount(_tmpOrayAccount);
        final String _tmpNetworkName;
        _tmpNetworkName = _cursor.getString(_cursorIndexOfNetworkName);
        _result.setNetworkName(_tmpNetworkName);
      } else {
        // A missing row gives null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and pooled query are freed on every path, including the null result.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserInfo findByToken(String uidToken) {
    // Same mapping as findByAccount, but keyed on uidLoginToken.
    final String _sql = "select * from userinfo where uidLoginToken = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null token matches no row, because uidLoginToken = NULL is never true.
    if (uidToken == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uidToken);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
      final int _cursorIndexOfIsOrayAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "isOrayAccount");
      final int _cursorIndexOfUidLoginToken = CursorUtil.getColumnIndexOrThrow(_cursor, "uidLoginToken");
      final int _cursorIndexOfUidRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "uidRefreshToken");
      final int _cursorIndexOfOrayLoginToken = CursorUtil.getColumnIndexOrThrow(_cursor, "orayLoginToken");
      final int _cursorIndexOfOrayRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "orayRefreshToken");
      final int _cursorIndexOfLastOrayTokenRefreshTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastOrayTokenRefreshTime");
      final int _cursorIndexOfUidTokenExpTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uidTokenExpTime");
      final int _cursorIndexOfLoginType = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
      final int _cursorIndexOfVpnId = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnId");
      final int _cursorIndexOfOrayAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "orayAccount");
      final int _cursorIndexOfNetworkName = CursorUtil.getColumnIndexOrThrow(_cursor, "networkName");
      final UserInfo _result;
      // As with the account lookup, only the first matching row is used if several share the
      // token.
      if(_cursor.moveToFirst()) {
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpAccount;
        _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        _result = new UserInfo(_tmpUid,_tmpAccount,_tmpPassword);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final boolean _tmpIsChecked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsChecked);
        _tmpIsChecked = _tmp != 0;
        _result.setChecked(_tmpIsChecked);
        final int _tmpIsOrayAccount;
        _tmpIsOrayAccount = _cursor.getInt(_cursorIndexOfIsOrayAccount);
        _result.setIsOrayAccount(_tmpIsOrayAccount);
        final String _tmpUidLoginToken;
        _tmpUidLoginToken = _cursor.getString(_cursorIndexOfUidLoginToken);
        _result.setUidLoginToken(_tmpUidLoginToken);
        final String _tmpUidRefreshToken;
        _tmpUidRefreshToken = _cursor.getString(_cursorIndexOfUidRefreshToken);
        _result.setUidRefreshToken(_tmpUidRefreshToken);
        final String _tmpOrayLoginToken;
        _tmpOrayLoginToken = _cursor.getString(_cursorIndexOfOrayLoginToken);
        _result.setOrayLoginToken(_tmpOrayLoginToken);
        final String _tmpOrayRefreshToken;
        _tmpOrayRefreshToken = _cursor.getString(_cursorIndexOfOrayRefreshToken);
        _result.setOrayRefreshToken(_tmpOrayRefreshToken);
        final long _tmpLastOrayTokenRefreshTime;
        _tmpLastOrayTokenRefreshTime = _cursor.getLong(_cursorIndexOfLastOrayTokenRefreshTime);
        _result.setLastOrayTokenRefreshTime(_tmpLastOrayTokenRefreshTime);
        final long _tmpUidTokenExpTime;
        _tmpUidTokenExpTime = _cursor.getLong(_cursorIndexOfUidTokenExpTime);
        _result.setUidTokenExpTime(_tmpUidTokenExpTime);
        final int _tmpLoginType;
        _tmpLoginType = _cursor.getInt(_cursorIndexOfLoginType);
        _result.setLoginType(_tmpLoginType);
        final String _tmpVpnId;
        _tmpVpnId = _cursor.getString(_cursorIndexOfVpnId);
        _result.setVpnId(_tmpVpnId);
        final String _tmpOrayAccount;
        _tmpOrayAccount = _cursor.getString(_cursorIndexOfOrayAccount);
        _result.setOrayAccount(_tmpOrayAccount);
        final String _tmpNetworkName;
        _tmpNetworkName = _cursor.getString(_cursorIndexOfNetworkName);
        _result.setNetworkName(_tmpNetworkName);
      } else {
        // null when no row holds this token.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserInfo findByVpnId(String id, int isOrayAccount) {
    // Two placeholders, vpnId first and isOrayAccount second; acquire below must get the count 2
    // to match.
    final String _sql = "select * from userinfo where vpnId = ? and isOrayAccount = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null vpnId makes the whole condition false, so no row is returned whatever isOrayAccount
    // is.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The index moves to 2 for the int argument, which is bound as a long; e.g. findByVpnId("x",
    // 1) matches a row with vpnId x and isOrayAccount 1 and skips one with vpnId x and
    // isOrayAccount 0.
    _argIndex = 2;
    _statement.bindLong(_argIndex, isOrayAccount);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
      final int _cursorIndexOfIsOrayAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "isOrayAccount");
      final int _cursorIndexOfUidLoginToken = CursorUtil.getColumnIndexOrThrow(_cursor, "uidLoginToken");
      final int _cursorIndexOfUidRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "uidRefreshToken");
      final int _cursorIndexOfOrayLoginToken = CursorUtil.getColumnIndexOrThrow(_cursor, "orayLoginToken");
      final int _cursorIndexOfOrayRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "orayRefreshToken");
      final int _cursorIndexOfLastOrayTokenRefreshTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastOrayTokenRefreshTime");
      final int _cursorIndexOfUidTokenExpTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uidTokenExpTime");
      final int _cursorIndexOfLoginType = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
      final int _cursorIndexOfVpnId = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnId");
      final int _cursorIndexOfOrayAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "orayAccount");
      final int _cursorIndexOfNetworkName = CursorUtil.getColumnIndexOrThrow(_cursor, "networkName");
      final UserInfo _result;
      // First matching row only; the pair of conditions may still match more than one row.
      if(_cursor.moveToFirst()) {
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpAccount;
        _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        _result = new UserInfo(_tmpUid,_tmpAccount,_tmpPassword);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final boolean _tmpIsChecked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsChecked);
        _tmpIsChecked = _tmp != 0;
        _result.setChecked(_tmpIsChecked);
        final int _tmpIsOrayAccount;
        _tmpIsOrayAccount = _cursor.getInt(_cursorIndexOfIsOrayAccount);
        _result.setIsOrayAccount(_tmpIsOrayAccount);
        final String _tmpUidLoginToken;
        _tmpUidLoginToken = _cursor.getString(_cursorIndexOfUidLoginToken);
        _result.setUidLoginToken(_tmpUidLoginToken);
        final String _tmpUidRefreshToken;
        _tmpUidRefreshToken = _cursor.getString(_cursorIndexOfUidRefreshToken);
        _result.setUidRefreshToken(_tmpUidRefreshToken);
        final String _tmpOrayLoginToken;
        _tmpOrayLoginToken = _cursor.getString(_cursorIndexOfOrayLoginToken);
        _result.setOrayLoginToken(_tmpOrayLoginToken);
        final String _tmpOrayRefreshToken;
        _tmpOrayRefreshToken = _cursor.getString(_cursorIndexOfOrayRefreshToken);
        _result.setOrayRefreshToken(_tmpOrayRefreshToken);
        final long _tmpLastOrayTokenRefreshTime;
        _tmpLastOrayTokenRefreshTime = _cursor.getLong(_cursorIndexOfLastOrayTokenRefreshTime);
        _result.setLastOrayTokenRefreshTime(_tmpLastOrayTokenRefreshTime);
        final long _tmpUidTokenExpTime;
        _tmpUidTokenExpTime = _cursor.getLong(_cursorIndexOfUidTokenExpTime);
        _result.setUidTokenExpTime(_tmpUidTokenExpTime);
        final int _tmpLoginType;
        _tmpLoginType = _cursor.getInt(_cursorIndexOfLoginType);
        _result.setLoginType(_tmpLoginType);
        final String _tmpVpnId;
        _tmpVpnId = _cursor.getString(_cursorIndexOfVpnId);
        _result.setVpnId(_tmpVpnId);
        final String _tmpOrayAccount;
        _tmpOrayAccount = _cursor.getString(_cursorIndexOfOrayAccount);
        _result.setOrayAccount(_tmpOrayAccount);
        final String _tmpNetworkName;
        _tmpNetworkName = _cursor.getString(_cursorIndexOfNetworkName);
        _result.setNetworkName(_tmpNetworkName);
      } else {
        // null when no row has both values.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserInfo findByVpnId(String id) {
    // Unlike the two-argument overload, any isOrayAccount value matches, so when rows for the same
    // vpnId carry different isOrayAccount values either may be returned.
    final String _sql = "select * from userinfo where vpnId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null vpnId binds NULL and matches no row.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
      final int _cursorIndexOfIsOrayAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "isOrayAccount");
      final int _cursorIndexOfUidLoginToken = CursorUtil.getColumnIndexOrThrow(_cursor, "uidLoginToken");
      final int _cursorIndexOfUidRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "uidRefreshToken");
      final int _cursorIndexOfOrayLoginToken = CursorUtil.getColumnIndexOrThrow(_cursor, "orayLoginToken");
      final int _cursorIndexOfOrayRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "orayRefreshToken");
      final int _cursorIndexOfLastOrayTokenRefreshTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastOrayTokenRefreshTime");
      final int _cursorIndexOfUidTokenExpTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uidTokenExpTime");
      final int _cursorIndexOfLoginType = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
      final int _cursorIndexOfVpnId = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnId");
      final int _cursorIndexOfOrayAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "orayAccount");
      final int _cursorIndexOfNetworkName = CursorUtil.getColumnIndexOrThrow(_cursor, "networkName");
      final UserInfo _result;
      // The same 16-column mapping appears in every read method; a column added to UserInfo must
      // be read in each of them and bound in both the insert and update adapters.
      if(_cursor.moveToFirst()) {
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpAccount;
        _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        _result = new UserInfo(_tmpUid,_tmpAccount,_tmpPassword);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final boolean _tmpIsChecked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsChecked);
        _tmpIsChecked = _tmp != 0;
        _result.setChecked(_tmpIsChecked);
        final int _tmpIsOrayAccount;
        _tmpIsOrayAccount = _cursor.getInt(_cursorIndexOfIsOrayAccount);
        _result.setIsOrayAccount(_tmpIsOrayAccount);
        final String _tmpUidLoginToken;
        _tmpUidLoginToken = _cursor.getString(_cursorIndexOfUidLoginToken);
        _result.setUidLoginToken(_tmpUidLoginToken);
        final String _tmpUidRefreshToken;
        _tmpUidRefreshToken = _cursor.getString(_cursorIndexOfUidRefreshToken);
        _result.setUidRefreshToken(_tmpUidRefreshToken);
        final String _tmpOrayLoginToken;
        _tmpOrayLoginToken = _cursor.getString(_cursorIndexOfOrayLoginToken);
        _result.setOrayLoginToken(_tmpOrayLoginToken);
        final String _tmpOrayRefreshToken;
        _tmpOrayRefreshToken = _cursor.getString(_cursorIndexOfOrayRefreshToken);
        _result.setOrayRefreshToken(_tmpOrayRefreshToken);
        final long _tmpLastOrayTokenRefreshTime;
        _tmpLastOrayTokenRefreshTime = _cursor.getLong(_cursorIndexOfLastOrayTokenRefreshTime);
        _result.setLastOrayTokenRefreshTime(_tmpLastOrayTokenRefreshTime);
        final long _tmpUidTokenExpTime;
        _tmpUidTokenExpTime = _cursor.getLong(_cursorIndexOfUidTokenExpTime);
        _result.setUidTokenExpTime(_tmpUidTokenExpTime);
        final int _tmpLoginType;
        _tmpLoginType = _cursor.getInt(_cursorIndexOfLoginType);
        _result.setLoginType(_tmpLoginType);
        final String _tmpVpnId;
        _tmpVpnId = _cursor.getString(_cursorIndexOfVpnId);
        _result.setVpnId(_tmpVpnId);
        final String _tmpOrayAccount;
        _tmpOrayAccount = _cursor.getString(_cursorIndexOfOrayAccount);
        _result.setOrayAccount(_tmpOrayAccount);
        final String _tmpNetworkName;
        _tmpNetworkName = _cursor.getString(_cursorIndexOfNetworkName);
        _result.setNetworkName(_tmpNetworkName);
      } else {
        // No row with this vpnId gives null.
        _result = null;
      }
      return _result;
    } finally {
      // Freed in finally, as in every read method, so the pooled query is reused only after this
      // cursor is closed.
      _cursor.close();
      _statement.release();
    }
  }
}
