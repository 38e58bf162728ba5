/*
 * Data access for the sambatransferbean table, obtained from SambaTransferDatabase and implemented
 * by SambaTransferDao_Impl. Inserts replace any row with the same uid, status-only updates go by
 * uid, and the list queries all filter by vpnId, some narrowed further by type and status.
 */
package com.brivatia.smblib.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.brivatia.smblib.bean.SambaTransferBean;

import java.util.List;

@Dao
public interface SambaTransferDao {
    /**
     * Returns the rowid of the written row; with REPLACE, a row holding the same uid is deleted
     * first and then written again.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(SambaTransferBean transferBean);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<SambaTransferBean> transferBeans);

    @Delete
    int delete(SambaTransferBean transferBean);

    @Delete
    int deleteAll(List<SambaTransferBean> transferBeans);

    /**
     * Matches rows by the primary key uid and returns how many rows changed, which is 0 when no
     * row has that uid.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(SambaTransferBean transferBean);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateAll(List<SambaTransferBean> transferBeans);

    /**
     * Changes status alone and leaves size and the other progress columns as they are stored.
     */
    @Query("UPDATE sambatransferbean SET status = :fileStatus WHERE uid = :uid")
    void updateByUid(int fileStatus, long uid);

    @Query("DELETE FROM sambatransferbean WHERE vpnId = :vpnId")
    void deleteByVpnId(String vpnId);

    /**
     * Null when no row has this uid.
     */
    @Query("SELECT * FROM sambatransferbean WHERE uid = :uid")
    SambaTransferBean findFileByUID(long uid);

    @Query("SELECT * FROM sambatransferbean WHERE vpnId = :vpnId AND status = :status AND type = :type")
    List<SambaTransferBean> getCompleteList(String vpnId, int status, int type);

    @Query("SELECT * FROM sambatransferbean WHERE vpnId = :vpnId AND type = :type")
    List<SambaTransferBean> getAllByVpnIdAndType(String vpnId, int type);

    @Query("SELECT * FROM sambatransferbean")
    List<SambaTransferBean> getAll();

    @Query("SELECT * FROM sambatransferbean WHERE vpnId = :vpnId")
    List<SambaTransferBean> getAllByVpnId(String vpnId);
}
