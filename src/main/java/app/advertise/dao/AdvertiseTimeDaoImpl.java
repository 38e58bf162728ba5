/*
 * Implements AdvertiseTimeDao on a RoomDatabase. The constructor builds one insertion, one
 * deletion and one update adapter, each binding AdvertiseTime fields to positional SQL parameters.
 * Each write method runs its adapter over the whole varargs batch inside a single transaction.
 * Each query method acquires a pooled RoomSQLiteQuery, binds its arguments and runs it through
 * DBUtil. It then resolves column indexes by name and copies each cursor row into a new
 * AdvertiseTime, closing the cursor and releasing the statement in a finally block.
 */
package app.advertise.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import dandelion.com.oray.dandelion.bean.AdvertiseTime;

import java.util.ArrayList;
import java.util.List;

public final class AdvertiseTimeDaoImpl implements AdvertiseTimeDao {
  /**
   * Shared by every adapter and query; supplies the transactions and the query entry point.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by each insert call.
   */
  public final EntityInsertionAdapter<AdvertiseTime> __insertionAdapterOfAdvertiseTime;

  public final EntityDeletionOrUpdateAdapter<AdvertiseTime> __deletionAdapterOfAdvertiseTime;

  public final EntityDeletionOrUpdateAdapter<AdvertiseTime> __updateAdapterOfAdvertiseTime;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AdvertiseTimeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdvertiseTime = new EntityInsertionAdapter<AdvertiseTime>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE carries out the REPLACE conflict strategy: an existing row with the same id
        // is deleted and the new one written, instead of the batch failing.
        return "INSERT OR REPLACE INTO `advertiseTime` (`id`,`lastTime`,`expireTime`,`viewNum`,`clickNum`,`campaignId`,`vpnid`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdvertiseTime value) {
        // Positions 1 to 7 must follow the column list in createQuery exactly, so adding or
        // reordering a column means changing both together.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLastTime());
        stmt.bindLong(3, value.getExpireTime());
        stmt.bindLong(4, value.getViewNum());
        stmt.bindLong(5, value.getClickNum());
        stmt.bindLong(6, value.getCampaignId());
        // vpnid is the one nullable value bound here; a null is stored as SQL NULL because
        // bindString does not accept null.
        if (value.getVpnid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVpnid());
        }
      }
    };
    this.__deletionAdapterOfAdvertiseTime = new EntityDeletionOrUpdateAdapter<AdvertiseTime>(__db) {
      @Override
      public String createQuery() {
        // Only the id of each passed object decides which row is removed; its other fields are
        // ignored.
        return "DELETE FROM `advertiseTime` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdvertiseTime value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAdvertiseTime = new EntityDeletionOrUpdateAdapter<AdvertiseTime>(__db) {
      @Override
      public String createQuery() {
        // id is both set and matched, so a row keeps its key. OR REPLACE makes a uniqueness
        // conflict during the update remove the clashing row rather than abort.
        return "UPDATE OR REPLACE `advertiseTime` SET `id` = ?,`lastTime` = ?,`expireTime` = ?,`viewNum` = ?,`clickNum` = ?,`campaignId` = ?,`vpnid` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdvertiseTime value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLastTime());
        stmt.bindLong(3, value.getExpireTime());
        stmt.bindLong(4, value.getViewNum());
        stmt.bindLong(5, value.getClickNum());
        stmt.bindLong(6, value.getCampaignId());
        if (value.getVpnid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVpnid());
        }
        // Parameter 8 feeds WHERE id = ? with the same id bound at position 1, so an update can
        // only rewrite the row that already has that id.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM advertiseTime";
        return _query;
      }
    };
  }

  @Override
  public void insert(AdvertiseTime... times) {
    // Guards this blocking method against being called while a suspending transaction is open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every row in the batch is written inside one transaction. If any insert throws,
      // setTransactionSuccessful is skipped and the whole batch rolls back.
      __insertionAdapterOfAdvertiseTime.insert(times);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on exception, so the transaction never stays open. Without the success
      // mark it rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(AdvertiseTime... times) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per element. An id with no matching row simply affects zero rows and
      // does not stop the batch.
      __deletionAdapterOfAdvertiseTime.handleMultiple(times);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(AdvertiseTime... times) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update once per element in the same transaction. An element whose id is absent
      // changes nothing and is not inserted.
      __updateAdapterOfAdvertiseTime.handleMultiple(times);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AdvertiseTime> queryByCampaignId(int campId, String vpnId) {
    final String _sql = "SELECT * FROM advertiseTime WHERE campaignId = ? AND vpnid = ?";
    // Takes a pooled statement sized for two arguments. It is handed back with release in the
    // finally block so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, campId);
    _argIndex = 2;
    // A null vpnId is bound as NULL, and vpnid = NULL is never true in SQL. So the result is then
    // empty, not the rows whose vpnid is null.
    if (vpnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vpnId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, with no copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing column throws here rather than leaving fields at default values. A renamed
      // column therefore fails loudly.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTime");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
      final int _cursorIndexOfViewNum = CursorUtil.getColumnIndexOrThrow(_cursor, "viewNum");
      final int _cursorIndexOfClickNum = CursorUtil.getColumnIndexOrThrow(_cursor, "clickNum");
      final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
      final int _cursorIndexOfVpnid = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnid");
      // Sized to the match count. No matches gives an empty list, never null.
      final List<AdvertiseTime> _result = new ArrayList<AdvertiseTime>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdvertiseTime _item;
        _item = new AdvertiseTime();
        final int _tmpId;
        // Each column is read with the getter matching the entity field: int for id, counts and
        // campaignId, long for the two time values.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpLastTime;
        _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
        _item.setLastTime(_tmpLastTime);
        final long _tmpExpireTime;
        _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
        _item.setExpireTime(_tmpExpireTime);
        final int _tmpViewNum;
        _tmpViewNum = _cursor.getInt(_cursorIndexOfViewNum);
        _item.setViewNum(_tmpViewNum);
        final int _tmpClickNum;
        _tmpClickNum = _cursor.getInt(_cursorIndexOfClickNum);
        _item.setClickNum(_tmpClickNum);
        final int _tmpCampaignId;
        _tmpCampaignId = _cursor.getInt(_cursorIndexOfCampaignId);
        _item.setCampaignId(_tmpCampaignId);
        final String _tmpVpnid;
        // A NULL vpnid comes back as null and is kept that way on the entity.
        _tmpVpnid = _cursor.getString(_cursorIndexOfVpnid);
        _item.setVpnid(_tmpVpnid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement returns to the pool, whether mapping succeeded
      // or threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AdvertiseTime> queryExpired(long currentTime) {
    // Strict less-than. With currentTime 1000, a row with expireTime 999 is returned and one with
    // 1000 is not.
    final String _sql = "SELECT * FROM advertiseTime WHERE expireTime < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The comparison is plain numeric, so currentTime must use the same unit as the stored
    // expireTime values.
    _statement.bindLong(_argIndex, currentTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTime");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
      final int _cursorIndexOfViewNum = CursorUtil.getColumnIndexOrThrow(_cursor, "viewNum");
      final int _cursorIndexOfClickNum = CursorUtil.getColumnIndexOrThrow(_cursor, "clickNum");
      final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
      final int _cursorIndexOfVpnid = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnid");
      final List<AdvertiseTime> _result = new ArrayList<AdvertiseTime>(_cursor.getCount());
      // Each row is copied into its own new AdvertiseTime, so entries in the list never share an
      // object.
      while(_cursor.moveToNext()) {
        final AdvertiseTime _item;
        _item = new AdvertiseTime();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpLastTime;
        _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
        _item.setLastTime(_tmpLastTime);
        final long _tmpExpireTime;
        _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
        _item.setExpireTime(_tmpExpireTime);
        final int _tmpViewNum;
        _tmpViewNum = _cursor.getInt(_cursorIndexOfViewNum);
        _item.setViewNum(_tmpViewNum);
        final int _tmpClickNum;
        _tmpClickNum = _cursor.getInt(_cursorIndexOfClickNum);
        _item.setClickNum(_tmpClickNum);
        final int _tmpCampaignId;
        _tmpCampaignId = _cursor.getInt(_cursorIndexOfCampaignId);
        _item.setCampaignId(_tmpCampaignId);
        final String _tmpVpnid;
        _tmpVpnid = _cursor.getString(_cursorIndexOfVpnid);
        _item.setVpnid(_tmpVpnid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AdvertiseTime queryAdvertiseTime(int id, String vpnId) {
    // id is matched together with vpnid. An id that exists only under a different vpnid therefore
    // yields null.
    final String _sql = "SELECT * FROM advertiseTime WHERE id = ? AND vpnid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    // A null vpnId never matches, because NULL = NULL is not true in SQL, so the method then
    // returns null.
    if (vpnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vpnId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTime");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
      final int _cursorIndexOfViewNum = CursorUtil.getColumnIndexOrThrow(_cursor, "viewNum");
      final int _cursorIndexOfClickNum = CursorUtil.getColumnIndexOrThrow(_cursor, "clickNum");
      final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
      final int _cursorIndexOfVpnid = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnid");
      final AdvertiseTime _result;
      // Only the first row is mapped. Since id is the key used for delete and update, at most one
      // row can match.
      if(_cursor.moveToFirst()) {
        _result = new AdvertiseTime();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpLastTime;
        _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
        _result.setLastTime(_tmpLastTime);
        final long _tmpExpireTime;
        _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
        _result.setExpireTime(_tmpExpireTime);
        final int _tmpViewNum;
        _tmpViewNum = _cursor.getInt(_cursorIndexOfViewNum);
        _result.setViewNum(_tmpViewNum);
        final int _tmpClickNum;
        _tmpClickNum = _cursor.getInt(_cursorIndexOfClickNum);
        _result.setClickNum(_tmpClickNum);
        final int _tmpCampaignId;
        _tmpCampaignId = _cursor.getInt(_cursorIndexOfCampaignId);
        _result.setCampaignId(_tmpCampaignId);
        final String _tmpVpnid;
        _tmpVpnid = _cursor.getString(_cursorIndexOfVpnid);
        _result.setVpnid(_tmpVpnid);
      } else {
        // No match gives null here, unlike the list queries, which return an empty list.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AdvertiseTime> queryByVpnid(String vpnId) {
    // Returns every row for the vpnid whatever its campaign or expiry.
    final String _sql = "SELECT * FROM advertiseTime WHERE vpnid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null vpnId gives an empty list for the same NULL-comparison reason as in the other vpnid
    // queries.
    if (vpnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vpnId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTime");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
      final int _cursorIndexOfViewNum = CursorUtil.getColumnIndexOrThrow(_cursor, "viewNum");
      final int _cursorIndexOfClickNum = CursorUtil.getColumnIndexOrThrow(_cursor, "clickNum");
      final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
      final int _cursorIndexOfVpnid = CursorUtil.getColumnIndexOrThrow(_cursor, "vpnid");
      // An empty list, not null, when the vpnid has no rows.
      final List<AdvertiseTime> _result = new ArrayList<AdvertiseTime>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdvertiseTime _item;
        _item = new AdvertiseTime();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpLastTime;
        _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
        _item.setLastTime(_tmpLastTime);
        final long _tmpExpireTime;
        _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
        _item.setExpireTime(_tmpExpireTime);
        final int _tmpViewNum;
        _tmpViewNum = _cursor.getInt(_cursorIndexOfViewNum);
        _item.setViewNum(_tmpViewNum);
        final int _tmpClickNum;
        _tmpClickNum = _cursor.getInt(_cursorIndexOfClickNum);
        _item.setClickNum(_tmpClickNum);
        final int _tmpCampaignId;
        _tmpCampaignId = _cursor.getInt(_cursorIndexOfCampaignId);
        _item.setCampaignId(_tmpCampaignId);
        final String _tmpVpnid;
        _tmpVpnid = _cursor.getString(_cursorIndexOfVpnid);
        _item.setVpnid(_tmpVpnid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed and released on every path, including a mapping exception.
      _cursor.close();
      _statement.release();
    }
  }
}
