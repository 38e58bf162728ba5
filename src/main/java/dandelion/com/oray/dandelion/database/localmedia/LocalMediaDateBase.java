/*
 * Declares the Room database holding the localmediafolder table and its DAO. Unlike the other
 * databases here it has no shared getInstance, so whoever opens it owns that instance. The
 * ListConverters class-level converters apply to every entity and DAO of this database.
 */
package dandelion.com.oray.dandelion.database.localmedia;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import localmedia.ListConverters;
import localmedia.LocalMediaFolderDao;

import media.LocalMediaFolder;

/**
 * The albums found on the device, opened by its callers as "local-database".
 */
@Database(entities = {LocalMediaFolder.class}, version = 1, exportSchema = false)
@TypeConverters({ListConverters.class})
public abstract class LocalMediaDateBase extends RoomDatabase {

    public abstract LocalMediaFolderDao getLocalMediaFolderDao();
}
