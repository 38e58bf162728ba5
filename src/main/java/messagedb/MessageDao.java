/*
 * Declares the Room operations on the message table, where both the delete and the query select
 * rows by the member column.
 */
package messagedb;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import dandelion.com.oray.dandelion.bean.Message;

import java.util.List;

@Dao
public interface MessageDao {
    @Update
    void update(Message message);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Message message);

    /**
     * The vpnid argument is compared with member; no other column is used.
     */
    @Query("DELETE FROM message WHERE member = :vpnid")
    void deleteByVpnId(String vpnid);

    @Query("SELECT * FROM message WHERE member = :vpnId")
    List<Message> queryByVpnId(String vpnId);
}
