/*
 * Room database holding the UserInfo table, kept as one lazily created instance. Only the first
 * getInstance call needs a real Context, since later calls get the stored instance back. A schema
 * version change drops and recreates the table instead of migrating it.
 */
package com.brivatia.vpnuserinfo.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.brivatia.vpnuserinfo.UserInfo;

@Database(entities = {UserInfo.class},version = 1,exportSchema = false)
public abstract class UserInfoDataDao extends RoomDatabase {

    private static volatile UserInfoDataDao instance;
    private static final String DB_NAME = "VPNUserDataBase.db";

    public abstract UserInfoDao getUserDao();

    public static synchronized UserInfoDataDao getInstance(Context context){
        if(instance==null){
            instance = create(context);
        }
        return instance;
    }

    private static UserInfoDataDao create(Context context){
        return  Room.databaseBuilder(context,UserInfoDataDao.class, DB_NAME).fallbackToDestructiveMigration().build();
    }
}
