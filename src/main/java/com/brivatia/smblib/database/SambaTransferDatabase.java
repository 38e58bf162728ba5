/*
 * Room database holding the single sambatransferbean table in the file SambaTransfer.db at schema
 * version 1; getInstance builds it once and hands out the DAO through getSambaTransferDao.
 */
package com.brivatia.smblib.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.brivatia.smblib.bean.SambaTransferBean;

@Database(entities = {SambaTransferBean.class}, version = 1, exportSchema = false)
public abstract class SambaTransferDatabase extends RoomDatabase {
    // Built by the first call, which SMBManager.init makes with the application context. Later
    // calls pass null and get this same instance.
    private static volatile SambaTransferDatabase instance;

    // Synchronized on the class, so concurrent first calls build only one database, and
    // getApplicationContext keeps the database from holding on to an Activity.
    public static synchronized SambaTransferDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), SambaTransferDatabase.class, "SambaTransfer.db")
                    .build();
        }
        return instance;
    }

    public abstract SambaTransferDao getSambaTransferDao();
}
