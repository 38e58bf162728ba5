/*
 * Room DAO for stored LocalMediaFolder rows. It offers a bulk insert that replaces any row
 * clashing on a key and returns the row ids in list order, plus a lookup of one folder by name and
 * type.
 */
package dandelion.com.oray.dandelion.database.localmedia;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import dandelion.com.oray.dandelion.pictureselector.entity.LocalMediaFolder;

import java.util.List;

@Dao
public interface LocalMediaDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<LocalMediaFolder> localMediaFolders);

    @Query("SELECT * FROM localmediafolder WHERE name = :mName AND type = :mType")
    LocalMediaFolder getLocalMediaFolder(String mName, int mType);
}
