/*
 * Defines the Room database holding VpnMember and VpnGroup rows and keeps one shared instance of
 * it; callers get it through getInstance and reach both tables only through the two DAO accessors.
 */
package com.brivatia.vpnmanager.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.brivatia.vpnmanager.bean.VpnGroup;
import com.brivatia.vpnmanager.bean.VpnMember;

@Database(entities = {VpnMember.class, VpnGroup.class}, version = VpnBeanDataBase.VERSION, exportSchema = false)
public abstract class VpnBeanDataBase extends RoomDatabase {
    private final static String DB_NAME = "VPNDatabase.db";
    // Has to equal the version handed to the open helper; raising it without a migration makes
    // Room drop and recreate both tables, losing their rows.
    static final int VERSION = 3;
    private volatile static VpnBeanDataBase instance;

    private static VpnBeanDataBase create(final Context context) {
        return Room.databaseBuilder(context,
                VpnBeanDataBase.class, DB_NAME)
                .fallbackToDestructiveMigration()
                .build();
    }

    public static synchronized VpnBeanDataBase getInstance(Context context) {
        if (instance == null) {
            instance = create(context);
        }
        return instance;
    }

    public abstract VpnGroupDao getVpnGroupDao();

    public abstract VpnMemberDao getVpnMemberDao();

}
