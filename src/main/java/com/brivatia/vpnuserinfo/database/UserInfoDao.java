/*
 * Room data-access interface for the UserInfo table, keyed on vpnid. Both insert methods replace a
 * row that has the same vpnid. update and delete match rows by vpnid. getAll lists the newest
 * timestamp first.
 */
package com.brivatia.vpnuserinfo.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.brivatia.vpnuserinfo.UserInfo;

import java.util.List;

@Dao
public interface UserInfoDao {
    @Query("select * from userinfo order by timestamp desc")
    List<UserInfo> getAll();

    @Query("select * from userinfo where vpnid = :id")
    UserInfo queryUserByVpnid(String id);

    @Query("select * from userinfo where currentLogin = 1")
    List<UserInfo> queryAutoLoginUser();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserInfo users);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(UserInfo userInfo);

    @Delete
    void delete(UserInfo user);


    @Delete
    void deleteAll(List<UserInfo> list);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<UserInfo> list);
}
