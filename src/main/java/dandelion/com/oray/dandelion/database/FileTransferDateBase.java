/*
 * Room database of the smbfile table at schema version 2; fileTransferDao is the way in for
 * queries, and MIGRATION carries a version 1 file forward without losing rows.
 */
package dandelion.com.oray.dandelion.database;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import dandelion.com.oray.dandelion.bean.SmbFileTransfer;

/**
 * The SMB transfer records, opened by its callers as "smbfile-database".
 */
@Database(entities = {SmbFileTransfer.class}, version = 2, exportSchema = false)
public abstract class FileTransferDateBase extends RoomDatabase {

    /**
     * Version 2 added the exception_msg column; the rows of version 1 keep it null.
     */
    public static final Migration MIGRATION = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The new column is nullable TEXT, matching the version 2 schema that Room checks
            // after the migration.
            database.execSQL("ALTER TABLE `smbfile` ADD COLUMN `exception_msg` TEXT");
        }
    };

    public abstract SmbFileTransferDao fileTransferDao();
}
