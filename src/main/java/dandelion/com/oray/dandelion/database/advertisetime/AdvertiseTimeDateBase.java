/*
 * Room database of the advertiseTime table at version 1, shared as one instance per process and
 * reached through advertiseTimeDao.
 */
package dandelion.com.oray.dandelion.database.advertisetime;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.advertise.dao.AdvertiseTimeDao;

import dandelion.com.oray.dandelion.bean.AdvertiseTime;

@Database(entities = {AdvertiseTime.class}, version = 1, exportSchema = false)
public abstract class AdvertiseTimeDateBase extends RoomDatabase {
    private static final String DB_NAME = "advertise-database";
    private static volatile AdvertiseTimeDateBase instance;

    /**
     * The first call builds the database with its context; later calls, including those passing
     * null, get that same instance.
     */
    public static synchronized AdvertiseTimeDateBase getInstance(Context context) {
        // The synchronized method lets only one thread build the database, and the first caller's
        // context is the one used to build it.
        if (instance == null) {
            // No migrations or callbacks are registered on the builder.
            instance = Room.databaseBuilder(context, AdvertiseTimeDateBase.class, DB_NAME).build();
        }
        return instance;
    }

    public abstract AdvertiseTimeDao advertiseTimeDao();
}
