/*
 * Room DAO for the smbfile table: delete and update one entity, each returning the count of
 * affected rows, and list rows matching a VPN id and a type.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Query;
import androidx.room.Update;

import dandelion.com.oray.dandelion.bean.SmbFileTransfer;

import java.util.List;

@Dao
public interface SmbFileTransferDao {
    @Delete
    int delete(SmbFileTransfer smbFileTransfer);

    @Update
    int update(SmbFileTransfer smbFileTransfer);

    @Query("SELECT * FROM smbfile WHERE vpn_id = :mVpnId AND type = :mType")
    List<SmbFileTransfer> getAllByVpnIdAndType(String mVpnId, int mType);
}
