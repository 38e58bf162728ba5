/*
 * Room database holding the single OtpInfo table, shared as one process-wide instance.
 */
package com.brivatia.pgy.dynamictoken.database;

import otp.OtpInfo;

import otp.database.OtpInfoDao;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {OtpInfo.class}, version = 1, exportSchema = false)
public abstract class OtpDatabase extends RoomDatabase {
    public static volatile OtpDatabase instance;

    // A context is needed only on the first call; later callers may pass null and get the cached
    // instance.
    public static synchronized OtpDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }

    public static OtpDatabase buildDatabase(Context context) {
        // With destructive fallback, a version change that has no migration drops the table along
        // with its stored tokens.
        return Room.databaseBuilder(context, OtpDatabase.class, "OTP_INFO.db")
                .fallbackToDestructiveMigration()
                .build();
    }

    public abstract OtpInfoDao otpDao();
}
