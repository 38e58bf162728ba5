/*
 * Creates the userinfo Room database once per process and hands out its UserInfoDao.
 * destroyInstance closes that shared instance, and a later getInstance call builds a new one. Both
 * static methods lock on the class, so a build and a close never run at the same time.
 */
package dandelion.com.oray.dandelion.database.local;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import dandelion.com.oray.dandelion.bean.UserInfo;

import user.db.UserInfoDao;

/**
 * The accounts saved on this device for the login screen's account list.
 */
@Database(entities = {UserInfo.class}, version = 1, exportSchema = false)
public abstract class LocalDateBase extends RoomDatabase {
    // Room turns this name into a file in the app's databases directory. A different name opens a
    // new, empty database instead of the saved accounts.
    private static final String DB_NAME = "userinfo-database";
    private static volatile LocalDateBase instance;

    // Built once and shared until destroyInstance; the context of the first call is the one used.
    public static synchronized LocalDateBase getInstance(Context context) {
        if (instance == null) {
            // No migrations or main-thread allowance are added, so raising the @Database version
            // makes opening fail, and DAO queries on the main thread throw.
            instance = Room.databaseBuilder(context, LocalDateBase.class, DB_NAME).build();
        }
        return instance;
    }

    /**
     * Closes the shared database; the next getInstance opens it again.
     */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            if (instance.isOpen()) {
                instance.close();
            }
            instance = null;
        }
    }

    public abstract UserInfoDao getUserInfoDao();
}
