/*
 * Implements the folder DAO directly on Room's SQLite helpers. Inserts run through a prebuilt
 * insertion adapter and deletes through a shared statement, each inside its own transaction. The
 * lookup binds its arguments into a pooled query and maps the cursor's first row onto a new
 * LocalMediaFolder. It also turns the images column back into MediaItems through ListConverters.
 * Every method first asserts that it is not called inside a suspending transaction. Each method
 * releases its cursor or statement in a finally block.
 */
package localmedia;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

import media.LocalMediaFolder;
import media.MediaItem;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalMediaFolderDaoImpl implements LocalMediaFolderDao {
    public final RoomDatabase __db;

    // Compiles the insert once and reuses it for every entity, calling bind per row.
    public final EntityInsertionAdapter<LocalMediaFolder> __insertionAdapterOfLocalMediaFolder;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public LocalMediaFolderDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLocalMediaFolder = new EntityInsertionAdapter<LocalMediaFolder>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indexes 1 to 6 below. OR REPLACE means a
                // row that clashes on a unique key is replaced instead of failing the batch.
                return "INSERT OR REPLACE INTO `localmediafolder` (`name`,`path`,`firstImagePath`,`imageNum`,`type`,`images`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalMediaFolder value) {
                // Android's bindString rejects null, so each nullable string goes through bindNull
                // instead.
                if (value.getFolderName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getFolderName());
                }
                if (value.getPath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPath());
                }
                if (value.getFirstImagePath() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFirstImagePath());
                }
                // imageNum and type are ints bound as SQLite 64-bit integers.
                stmt.bindLong(4, value.getImageNum());
                stmt.bindLong(5, value.getType());
                final String _tmp;
                // The MediaItem list is stored as JSON text in the images column.
                _tmp = ListConverters.toJsonString(value.getMediaItems());
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp);
                }
            }
        };
        // Compiled once and handed out again on later deleteAll calls, unless another caller is
        // still holding it.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM localmediafolder";
                return _query;
            }
        };
    }

    @Override
    public LocalMediaFolder findByNameAndType(String mName, int mType) {
        final String _sql = "SELECT * FROM localmediafolder WHERE name = ? AND type = ?";
        // Takes a pooled query sized for two arguments; it goes back to the pool in the finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (mName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, mName);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, mType);
        // Room rejects blocking calls made from inside a coroutine-backed transaction.
        __db.assertNotSuspendingTransaction();
        // false means the cursor is used as-is rather than copied, and null means no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Looks up each column index by name once, throwing if a column is missing. A schema
            // change then fails here instead of reading the wrong column.
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfFirstImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "firstImagePath");
            final int _cursorIndexOfImageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "imageNum");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
            final LocalMediaFolder _result;
            // Only the first row is read; further rows with the same name and type are ignored. An
            // empty result gives null.
            if (_cursor.moveToFirst()) {
                _result = new LocalMediaFolder();
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setFolderName(_tmpName);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _result.setPath(_tmpPath);
                final String _tmpFirstImagePath;
                _tmpFirstImagePath = _cursor.getString(_cursorIndexOfFirstImagePath);
                _result.setFirstImagePath(_tmpFirstImagePath);
                final int _tmpImageNum;
                _tmpImageNum = _cursor.getInt(_cursorIndexOfImageNum);
                _result.setImageNum(_tmpImageNum);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
                final List<MediaItem> _tmpImages;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfImages);
                // A NULL images column gives a null string, which Gson turns into a null list.
                _tmpImages = ListConverters.fromJsonString(_tmp);
                _result.setMediaItems(_tmpImages);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before its query returns to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of deleted rows, which is discarded here.
            _stmt.executeUpdateDelete();
            // Without this, endTransaction would roll the delete back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released only after the transaction ends, so the next deleteAll can reuse the
            // compiled statement.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<Long> insertAll(List<LocalMediaFolder> mediaFolders) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All folders go in under one transaction. An exception partway skips
            // setTransactionSuccessful, so endTransaction rolls back every row.
            List<Long> _result = __insertionAdapterOfLocalMediaFolder.insertAndReturnIdsList(mediaFolders);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
}
