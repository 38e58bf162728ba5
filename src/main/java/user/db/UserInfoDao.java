/*
 * Declares the Room access contract for the userinfo table: inserts and updates that replace on
 * conflict, deletes of one entity or a list, a full listing ordered by uid, and single-row lookups
 * by account, uidLoginToken or vpnId. UserInfoDaoImpl supplies the matching SQL and row mapping.
 */
package user.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import dandelion.com.oray.dandelion.bean.UserInfo;

import java.util.List;

@Dao
public interface UserInfoDao {

    //添加
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract void insert(UserInfo userInfo);

    //删除
    @Delete
    abstract void deleteAll(List<UserInfo> userInfo);

    //修改
    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract void update(UserInfo userInfo);

    //删除
    @Delete
    abstract void delete(UserInfo userInfo);

    //查询
    @Query("select * from userinfo order by uid")
    abstract List<UserInfo> getAll();

    /**
     * Each single-row lookup below returns null when nothing matches.
     */
    @Query("select * from userinfo where account = :acc")
    abstract UserInfo findByAccount(String acc);

    @Query("select * from userinfo where uidLoginToken = :uidToken")
    abstract UserInfo findByToken(String uidToken);

    /**
     * Narrower than the one-argument overload: vpnId and isOrayAccount must both match.
     */
    @Query("select * from userinfo where vpnId = :id and isOrayAccount = :isOrayAccount")
    abstract UserInfo findByVpnId(String id, int isOrayAccount);

    @Query("select * from userinfo where vpnId = :id")
    abstract UserInfo findByVpnId(String id);
}
