/*
 * Room DAO contract for the paltformActivity table: insert replaces a row on conflict, delete and
 * update act on the row matching the given entity, and the query returns every row whose vpnId
 * matches.
 */
package app.platform.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import dandelion.com.oray.dandelion.bean.PlatformActivity;

import java.util.List;

@Dao
public interface PlatformActivityDao {

    // 插入
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PlatformActivity t);

    @Delete
    void delete(PlatformActivity t);

    @Update
    void updateActivity(PlatformActivity t);

    @Query("SELECT * FROM paltformActivity WHERE vpnId = :vpnId")
    List<PlatformActivity> getActivitiesByVpnId(String vpnId);

}
