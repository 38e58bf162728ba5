/*
 * Room data-access interface for OtpInfo rows, with varargs writes and a query returning every row
 * of the otpinfo table.
 */
package otp.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import otp.OtpInfo;

@Dao
public interface OtpInfoDao {

    /**
     * With REPLACE, a row that clashes on a unique key is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(OtpInfo... otpInfos);

    @Delete
    void delete(OtpInfo... otpInfos);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(OtpInfo... otpInfos);

    @Query("SELECT * FROM otpinfo")
    List<OtpInfo> getAll();
}
