/*
 * Declares the Room database for the message table and shares one instance of it per process
 * through getInstance, which gives out a MessageDao. There is no close method, so the instance
 * stays open for the life of the process.
 */
package dandelion.com.oray.dandelion.database.localmsg;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import dandelion.com.oray.dandelion.bean.Message;

import messagedb.MessageDao;

@Database(entities = {Message.class}, version = 1, exportSchema = false)
public abstract class MessageDateBase extends RoomDatabase {
    // Room stores the data in a file by this name in the databases directory, so renaming it
    // starts from an empty database.
    private static final String DB_NAME = "message-database";
    private static volatile MessageDateBase instance;

    // Built once and shared; the context of the first call is the one used.
    public static synchronized MessageDateBase getInstance(Context context) {
        if (instance == null) {
            // No migrations are added, so a higher @Database version makes opening fail. DAO calls
            // on the main thread throw.
            instance = Room.databaseBuilder(context, MessageDateBase.class, DB_NAME).build();
        }
        return instance;
    }

    public abstract MessageDao getMessageDao();
}
