/*
 * Declares the data-access operations on the advertiseTime table of AdvertiseTime rows. There are
 * four lookups: by campaign and vpnid, by id and vpnid, by vpnid alone, and by expiry before a
 * given time. There are also batch insert, delete and update of any number of rows.
 */
package app.advertise.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import dandelion.com.oray.dandelion.bean.AdvertiseTime;

import java.util.List;

@Dao
public interface AdvertiseTimeDao {

    /** 根据广告id和vpnid查询广告展示记录 */
    @Query("SELECT * FROM advertiseTime WHERE campaignId = :campId AND vpnid = :vpnId")
    List<AdvertiseTime> queryByCampaignId(int campId, String vpnId);

    /** 查询已过期的广告展示记录 */
    @Query("SELECT * FROM advertiseTime WHERE expireTime < :currentTime")
    List<AdvertiseTime> queryExpired(long currentTime);

    /**
     * A row whose id already exists is replaced rather than causing the insert to fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AdvertiseTime... times);

    /**
     * Rows are matched by id alone, whatever the other fields hold.
     */
    @Delete
    void delete(AdvertiseTime... times);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(AdvertiseTime... times);

    /**
     * Yields null rather than throwing when nothing matches.
     */
    @Query("SELECT * FROM advertiseTime WHERE id = :id AND vpnid = :vpnId")
    AdvertiseTime queryAdvertiseTime(int id, String vpnId);

    @Query("SELECT * FROM advertiseTime WHERE vpnid = :vpnId")
    List<AdvertiseTime> queryByVpnid(String vpnId);
}
