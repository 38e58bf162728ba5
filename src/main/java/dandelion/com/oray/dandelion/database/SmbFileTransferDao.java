/*
 * Declares the Room data-access interface for the smbfile table, whose rows map to SmbFileTransfer
 * and are keyed by uid. Both insert methods replace any row whose key clashes. Updates and deletes
 * match rows by uid, and the queries filter rows by vpn_id, type and status.
 */
package dandelion.com.oray.dandelion.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import dandelion.com.oray.dandelion.bean.SmbFileTransfer;

import java.util.List;

@Dao
public interface SmbFileTransferDao {

    /**
     * With REPLACE, inserting an entity whose uid already exists overwrites that row instead of
     * failing, so repeated saves of one transfer leave a single row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(SmbFileTransfer smbFileTransfer);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<SmbFileTransfer> smbFileTransferList);

    @Delete
    int delete(SmbFileTransfer smbFileTransfer);

    @Delete
    int deleteAll(List<SmbFileTransfer> smbFileTransferList);

    @Update
    int update(SmbFileTransfer smbFileTransfer);

    @Update
    int updateAll(List<SmbFileTransfer> smbFileTransfers);

    /**
     * Writes only the status column of the row with this uid; an unknown uid changes nothing and
     * raises no error.
     */
    @Query("UPDATE smbfile SET status = :mStatus WHERE uid = :mUid")
    void updateByUid(int mStatus, int mUid);

    @Query("DELETE FROM smbfile WHERE vpn_id = :vpnId")
    void deleteByVpnId(String vpnId);

    @Query("SELECT * FROM smbfile")
    List<SmbFileTransfer> getAll();

    @Query("SELECT * FROM smbfile WHERE vpn_id = :mVpnId AND type = :mType")
    List<SmbFileTransfer> getAllByVpnIdAndType(String mVpnId, int mType);

    /**
     * The rows of this vpn id and type whose status is not the given one.
     */
    @Query("SELECT * FROM smbfile WHERE vpn_id = :mVpnId AND type = :mType AND status != :mStatus")
    List<SmbFileTransfer> getAllByVpnIdAndType(String mVpnId, int mType, int mStatus);

    /**
     * Same vpn id and type filter as getAllByVpnIdAndType, but status must equal mStatus, so it
     * returns the rows in exactly that state.
     */
    @Query("SELECT * FROM smbfile WHERE vpn_id = :mVpnId AND status = :mStatus AND type = :mType")
    List<SmbFileTransfer> getCompleteList(String mVpnId, int mStatus, int mType);

    @Query("SELECT * FROM smbfile WHERE vpn_id = :vpnId")
    List<SmbFileTransfer> getAllByVpnId(String vpnId);

}
