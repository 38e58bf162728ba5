package com.brivatia.vpnmanager.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.brivatia.vpnmanager.bean.VpnMember;

import java.util.List;

/**
 * 描述 VPN组网中VPN成员的数据库操作接口
 */
@Dao
public interface VpnMemberDao {

    /**
     * 根据参数插入一条或多条VpnMember到数据库，如item的主键已经存在则替换
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VpnMember... members);

    /**
     * 根据主键更新数据库中已有的VpnMember数据，如有冲突则替换
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(VpnMember... members);

    /**
     * 根据主键删除数据库中对应的VpnMember
     */
    @Delete
    void delete(VpnMember... members);

    /**
     * 删除数据库中所有的VpnMember
     */
    @Query("DELETE FROM vpnmember")
    void deleteAll();

    /**
     * 查询数据库中所有的VpnMember
     */
    @Query("SELECT * FROM vpnmember")
    List<VpnMember> getAllMembers();

    /**
     * 查询isDisTrustStrategiesAction字段与参数相符的VpnMember
     *
     * @param isTrust isDisTrustStrategiesAction字段的取值
     */
    @Query("SELECT * FROM vpnmember WHERE isdistruststrategiesaction = :isTrust")
    List<VpnMember> getFilterMembers(boolean isTrust);


}
