/*
 * Room DAO for the localmediafolder table: bulk upsert, clear all rows, and a single lookup by
 * name and type.
 */
package localmedia;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import media.LocalMediaFolder;

@Dao
public interface LocalMediaFolderDao {

    /**
     * Returns one row id per input folder, in input order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<LocalMediaFolder> mediaFolders);

    @Query("DELETE FROM localmediafolder")
    void deleteAll();

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM localmediafolder WHERE name = :mName AND type = :mType")
    LocalMediaFolder findByNameAndType(String mName, int mType);

}
