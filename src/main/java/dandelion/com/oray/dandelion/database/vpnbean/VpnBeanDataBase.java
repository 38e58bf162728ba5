/*
 * A Room database holding VPN members and groups, with one DAO for each. It keeps a single
 * process-wide instance, which it builds the first time that instance is requested.
 */
package dandelion.com.oray.dandelion.database.vpnbean;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.core.common.base.database.dao.VpnGroupDao;
import app.core.common.base.database.dao.VpnMemberDao;

public abstract class VpnBeanDataBase extends RoomDatabase {

    public static volatile VpnBeanDataBase instance;

    public abstract VpnMemberDao vpnMemberDao();

    public abstract VpnGroupDao vpnGroupDao();


    public static VpnBeanDataBase buildDatabase(Context context) {
        RoomDatabase.Builder<VpnBeanDataBase> builder = Room.databaseBuilder(context, VpnBeanDataBase.class, "VPNDatabase.db");
        // Lets DAO calls run on the main thread without Room throwing.
        builder.allowMainThreadQueries();
        return builder.build();
    }

    /**
     * Synchronized so that concurrent first calls build only one database. Only the context from
     * the first call is used.
     */
    public static synchronized VpnBeanDataBase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }


}
