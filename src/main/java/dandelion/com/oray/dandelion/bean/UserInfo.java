package dandelion.com.oray.dandelion.bean;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Objects;

@Entity(tableName = "userinfo")
public class UserInfo implements Serializable {
    public static final int ORAY_ACCOUNT_STYLE = 1;
    public static final int UID_ACCOUNT_STYLE = 2;

    /**
     * Generated by Room when the row is inserted. It stays 0 until then, and Room treats 0 as "not
     * yet assigned".
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "uid")
    private long uid;
    @ColumnInfo(name = "account")
    private String account;
    @ColumnInfo(name = "password")
    private String password;
    /**
     * Stored as an int flag rather than a boolean, so the value range is set by callers.
     */
    @ColumnInfo(name = "isOrayAccount")
    private int isOrayAccount;

    @ColumnInfo(name = "vpnId")
    private String vpnId;
    @ColumnInfo(name = "lastOrayTokenRefreshTime")
    private long lastOrayTokenRefreshTime;
    @ColumnInfo(name = "loginType")
    private int loginType;
    @ColumnInfo(name = "uidLoginToken")
    private String uidLoginToken;
    @ColumnInfo(name = "uidRefreshToken")
    private String uidRefreshToken;
    @ColumnInfo(name = "uidTokenExpTime")
    private long uidTokenExpTime;
    @ColumnInfo(name = "orayLoginToken")
    private String orayLoginToken;
    @ColumnInfo(name = "orayRefreshToken")
    private String orayRefreshToken;
    @ColumnInfo(name = "orayAccount")
    private String orayAccount;

    private boolean isChecked;
    private String networkName;


    /**
     * Sets only uid, account and password. Every other field keeps its default until a setter is
     * called.
     */
    public UserInfo(long uid, String account, String password) {
        this.uid = uid;
        this.account = account;
        this.password = password;
    }


    /**
     * Compares account only, with a null account equal to another null account. Two rows that
     * differ in id, uid or tokens but share an account are therefore equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserInfo userInfo = (UserInfo) o;
        return Objects.equals(account, userInfo.account);
    }

    /**
     * Matches equals by hashing account alone.
     */
    @Override
    public int hashCode() {
        return Objects.hash(account);
    }

    /**
     * Clears the password, the selection flag and both token pairs. account, uid, vpnId, loginType
     * and the stored times are kept.
     */
    public void release() {
        setPassword(null);
        setChecked(false);
        setUidLoginToken(null);
        setUidRefreshToken(null);
        setOrayLoginToken(null);
        setOrayRefreshToken(null);

    }
    /**
     * May be null, which equals and hashCode both accept.
     */
    @Nullable
    public String getAccount() {
        return account;
    }

    public int getId() {
        return id;
    }

    public int getIsOrayAccount() {
        return isOrayAccount;
    }


    public long getLastOrayTokenRefreshTime() {
        return lastOrayTokenRefreshTime;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getOrayAccount() {
        return orayAccount;
    }

    public String getOrayLoginToken() {
        return orayLoginToken;
    }

    public String getOrayRefreshToken() {
        return orayRefreshToken;
    }

    public String getPassword() {
        return password;
    }

    public long getUid() {
        return uid;
    }

    public String getUidLoginToken() {
        return uidLoginToken;
    }

    public String getUidRefreshToken() {
        return uidRefreshToken;
    }

    public long getUidTokenExpTime() {
        return uidTokenExpTime;
    }

    public String getVpnId() {
        return vpnId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAccount(@Nullable String account) {
        this.account = account;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsOrayAccount(int isOrayAccount) {
        this.isOrayAccount = isOrayAccount;
    }

    public void setLastOrayTokenRefreshTime(long lastOrayTokenRefreshTime) {
        this.lastOrayTokenRefreshTime = lastOrayTokenRefreshTime;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setOrayAccount(String orayAccount) {
        this.orayAccount = orayAccount;
    }

    public void setOrayLoginToken(String orayLoginToken) {
        this.orayLoginToken = orayLoginToken;
    }

    public void setOrayRefreshToken(String orayRefreshToken) {
        this.orayRefreshToken = orayRefreshToken;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUidLoginToken(String uidLoginToken) {
        this.uidLoginToken = uidLoginToken;
    }

    public void setUidRefreshToken(String uidRefreshToken) {
        this.uidRefreshToken = uidRefreshToken;
    }

    public void setUidTokenExpTime(long uidTokenExpTime) {
        this.uidTokenExpTime = uidTokenExpTime;
    }

    public void setVpnId(String vpnId) {
        this.vpnId = vpnId;
    }

    /**
     * Prints only account, the type flags, vpnId, the second account name and networkName. The
     * password and tokens are not part of the output.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "account='" + account + '\'' +
                ", isOrayAccount=" + isOrayAccount +
                ", loginType=" + loginType +
                ", vpnId='" + vpnId + '\'' +
                ", orayAccount='" + orayAccount + '\'' +
                ", networkName='" + networkName + '\'' +
                '}';
    }
}
