/*
 * Declares the Room database for the paltformActivity table and shares one instance of it per
 * process through getInstance. Its DAO accessor is named platformActivityDao rather than following
 * the get prefix of the others. With no close method, the instance is never released once built.
 */
package dandelion.com.oray.dandelion.database.localplatformaction;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.platform.db.PlatformActivityDao;

import dandelion.com.oray.dandelion.bean.PlatformActivity;

@Database(entities = {PlatformActivity.class}, version = 1, exportSchema = false)
public abstract class PlatformActivityDateBase extends RoomDatabase {
    // Room creates a file by this name in the databases directory, and a new name means a new,
    // empty database.
    private static final String DB_NAME = "platform-activity-database";
    private static volatile PlatformActivityDateBase instance;

    // Built once and shared; the context of the first call is the one used.
    public static synchronized PlatformActivityDateBase getInstance(Context context) {
        if (instance == null) {
            // No migrations are added, so raising the @Database version makes opening fail. DAO
            // queries on the main thread throw.
            instance = Room.databaseBuilder(context, PlatformActivityDateBase.class, DB_NAME).build();
        }
        return instance;
    }

    public abstract PlatformActivityDao platformActivityDao();
}
