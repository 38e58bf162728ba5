/*
 * Implements LocalMediaDao over a RoomDatabase. Inserts go through one prepared INSERT OR REPLACE
 * adapter inside a transaction. The lookup binds its two arguments, reads the first matching row
 * column by column and closes its cursor. In both directions the images list crosses the database
 * boundary only as JSON text, through LocalMediaConverter.
 */
package dandelion.com.oray.dandelion.database.localmedia;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import android.database.Cursor;

import dandelion.com.oray.dandelion.pictureselector.entity.LocalMediaFolder;

import java.util.List;

public class LocalMediaDao_Impl implements LocalMediaDao {
    private final RoomDatabase __db;

    /**
     * Built once per DAO and reused for every insertAll; its statement text and bind order must
     * match the six columns of localmediafolder.
     */
    private final EntityInsertionAdapter __insertionAdapterOfLocalMediaFolder;

    public LocalMediaDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLocalMediaFolder = new EntityInsertionAdapter<LocalMediaFolder>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `localmediafolder`(`name`,`path`,`firstImagePath`,`imageNum`,`type`,`images`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalMediaFolder value) {
                // Nullable string fields bind SQL NULL explicitly, since the statement's
                // bindString does not accept a null value.
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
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
                // imageNum and type are primitives, so they always bind as integers with no null
                // check.
                stmt.bindLong(4, value.getImageNum());
                stmt.bindLong(5, value.getType());
                final String _tmp;
                // The images list is flattened to JSON text by LocalMediaConverter before it is
                // bound into column 6.
                _tmp = LocalMediaConverter.converter(value.getImages());
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp);
                }
            }
        };
    }

    @Override
    public List<Long> insertAll(List<LocalMediaFolder> localMediaFolders) {
        // All rows go in one transaction and setTransactionSuccessful is reached only if every
        // insert succeeds, so an exception makes endTransaction roll back the whole batch instead
        // of leaving part of it written.
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfLocalMediaFolder.insertAndReturnIdsList(localMediaFolders);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LocalMediaFolder getLocalMediaFolder(String mName, int mType) {
        final String _sql = "SELECT * FROM localmediafolder WHERE name = ? AND type = ?";
        // Acquires a pooled query with two argument slots; the finally block below must release it
        // so it goes back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null name binds NULL, and in SQL name = NULL never matches, so a null name makes this
        // method return null.
        if (mName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, mName);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, mType);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are resolved once by name; a missing column throws
            // IllegalArgumentException rather than reading the wrong data.
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfFirstImagePath = _cursor.getColumnIndexOrThrow("firstImagePath");
            final int _cursorIndexOfImageNum = _cursor.getColumnIndexOrThrow("imageNum");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfImages = _cursor.getColumnIndexOrThrow("images");
            final LocalMediaFolder _result;
            // Only the first row is read, so if several rows share name and type the rest are
            // ignored; with no row at all the method returns null.
            if(_cursor.moveToFirst()) {
                _result = new LocalMediaFolder();
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setPath(_cursor.getString(_cursorIndexOfPath));
                _result.setFirstImagePath(_cursor.getString(_cursorIndexOfFirstImagePath));
                _result.setImageNum(_cursor.getInt(_cursorIndexOfImageNum));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                // The stored JSON is parsed back into a List<LocalMedia>; a NULL column hands
                // revert a null string, which Gson turns into a null list.
                _result.setImages(LocalMediaConverter.revert(_cursor.getString(_cursorIndexOfImages)));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
