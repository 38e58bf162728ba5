/*
 * Declares the Room operations on the VpnGroup table: reading all or filtered groups, writing them
 * in batches, and deleting one, several or every group.
 */
package com.brivatia.vpnmanager.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.brivatia.vpnmanager.bean.VpnGroup;

import java.util.List;

@Dao
public interface VpnGroupDao {

    @Query("SELECT * FROM vpngroup")
    List<VpnGroup> getAllGroups();

    /**
     * SQLite ignores the case of names, so vpngroup and isshow match the VpnGroup table and isShow
     * column; true is compared as 1, false as 0.
     */
    @Query("SELECT * FROM vpngroup WHERE isshow = :isShow")
    List<VpnGroup> getFilterGroups(boolean isShow);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VpnGroup... vpnGroups);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(VpnGroup... vpnGroups);

    /**
     * With foreign keys on, deleting a group also deletes the member rows whose groupid equals its
     * id.
     */
    @Delete
    void delete(VpnGroup... vpnMembers);

    @Query("DELETE FROM vpngroup")
    void deleteAll();

}
