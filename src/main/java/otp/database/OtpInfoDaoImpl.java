/*
 * Implements OtpInfoDao in the form Room uses, on one shared RoomDatabase. Each write method runs
 * its batch inside a single transaction and hands it to a prebuilt adapter that binds OtpInfo
 * fields to SQL parameters. getAll maps cursor columns back onto fresh OtpInfo objects. Delete and
 * update match rows by insertTime, and the remark property is stored in the token column.
 */
package otp.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import otp.OtpInfo;

public final class OtpInfoDaoImpl implements OtpInfoDao {
    /**
     * Database that every adapter and statement below is bound to; all methods open their
     * transactions on it.
     */
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<OtpInfo> __insertionAdapterOfOtpInfo;

    public final EntityDeletionOrUpdateAdapter<OtpInfo> __deletionAdapterOfOtpInfo;

    public final EntityDeletionOrUpdateAdapter<OtpInfo> __updateAdapterOfOtpInfo;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public OtpInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Column order in the INSERT text must match the bind indices 1 to 7 below.
        this.__insertionAdapterOfOtpInfo = new EntityInsertionAdapter<OtpInfo>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `OtpInfo` (`isTop`,`user`,`secret`,`label`,`insertTime`,`topTime`,`token`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OtpInfo value) {
                // Stored as 1 or 0; getAll reads any nonzero value back as true.
                stmt.bindLong(1, value.isTop() ? 1L : 0L);
                // Each nullable string is bound as SQL NULL when absent, rather than passed to
                // bindString.
                if (value.getUser() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUser());
                }
                if (value.getSecret() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSecret());
                }
                if (value.getLabel() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLabel());
                }
                if (value.getInsertTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getInsertTime());
                }
                if (value.getTopTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTopTime());
                }
                // The remark property is written to the token column.
                if (value.getRemark() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getRemark());
                }
            }
        };
        this.__deletionAdapterOfOtpInfo = new EntityDeletionOrUpdateAdapter<OtpInfo>(__db) {
            @Override
            public String createQuery() {
                // Every row with the same insertTime is removed; a null insertTime binds NULL, and
                // "= NULL" matches no row in SQL.
                return "DELETE FROM `OtpInfo` WHERE `insertTime` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OtpInfo value) {
                if (value.getInsertTime() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getInsertTime());
                }
            }
        };
        this.__updateAdapterOfOtpInfo = new EntityDeletionOrUpdateAdapter<OtpInfo>(__db) {
            @Override
            public String createQuery() {
                // Rewrites every column, including insertTime; OR REPLACE drops any other row this
                // update would clash with on a unique key.
                return "UPDATE OR REPLACE `OtpInfo` SET `isTop` = ?,`user` = ?,`secret` = ?,`label` = ?,`insertTime` = ?,`topTime` = ?,`token` = ? WHERE `insertTime` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OtpInfo value) {
                stmt.bindLong(1, value.isTop() ? 1L : 0L);
                if (value.getUser() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUser());
                }
                if (value.getSecret() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSecret());
                }
                if (value.getLabel() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLabel());
                }
                if (value.getInsertTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getInsertTime());
                }
                if (value.getTopTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTopTime());
                }
                if (value.getRemark() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getRemark());
                }
                // Parameter 8 is the WHERE key, bound from the same insertTime as parameter 5, so
                // the matched row keeps its key.
                if (value.getInsertTime() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getInsertTime());
                }
            }
        };
        // Shared statement that deletes every row of the table.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM otpinfo";
                return _query;
            }
        };
    }

    /**
     * If any row's delete throws, setTransactionSuccessful is skipped and endTransaction rolls
     * back the whole batch.
     */
    @Override
    public void delete(final OtpInfo... otpInfos) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfOtpInfo.handleMultiple(otpInfos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<OtpInfo> getAll() {
        final String _sql = "SELECT * FROM otpinfo";
        // Query with no bind arguments; the statement is handed back by release in the finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indices are looked up once by name; getColumnIndexOrThrow throws if a column is
            // missing from the result.
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "isTop");
            final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
            final int _cursorIndexOfSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "secret");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
            final int _cursorIndexOfTopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "topTime");
            final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            // Pre-sized to the row count, so an empty table gives an empty list, not null.
            final List<OtpInfo> _result = new ArrayList<OtpInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final OtpInfo _item;
                _item = new OtpInfo();
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _item.setTop(_tmpIsTop != 0);
                final String _tmpUser;
                _tmpUser = _cursor.getString(_cursorIndexOfUser);
                _item.setUser(_tmpUser);
                final String _tmpSecret;
                _tmpSecret = _cursor.getString(_cursorIndexOfSecret);
                _item.setSecret(_tmpSecret);
                final String _tmpLabel;
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                _item.setLabel(_tmpLabel);
                final String _tmpInsertTime;
                _tmpInsertTime = _cursor.getString(_cursorIndexOfInsertTime);
                _item.setInsertTime(_tmpInsertTime);
                final String _tmpTopTime;
                _tmpTopTime = _cursor.getString(_cursorIndexOfTopTime);
                _item.setTopTime(_tmpTopTime);
                final String _tmpRemark;
                // The token column fills the remark property, mirroring the write side.
                _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                _item.setRemark(_tmpRemark);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement happen even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(final OtpInfo... otpInfos) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Whole batch in one transaction; a failure on any row rolls back the rows before it.
            __insertionAdapterOfOtpInfo.insert(otpInfos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final OtpInfo... otpInfos) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each entity runs the UPDATE keyed by its own insertTime; an entity whose insertTime
            // matches no row changes nothing.
            __updateAdapterOfOtpInfo.handleMultiple(otpInfos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
