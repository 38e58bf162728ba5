/*
 * Room entity for one stored OTP entry: user, secret, label, remark, pin state and times, with
 * insertTime as the primary key. Its ordering puts pinned entries first, newest topTime first,
 * then unpinned entries with the newest insertTime first. Both time fields are compared as
 * strings.
 */
package otp;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import java.io.Serializable;

@Entity(primaryKeys = {"insertTime"})
public class OtpInfo implements Serializable, Comparable<OtpInfo> {
    public String getInsertTime() {
        return this.insertTime;
    }
    public String getLabel() {
        return this.label;
    }
    // The comparison is lexicographic on strings, so "5" sorts ahead of "12" in this descending
    // order. When both entries are pinned, the other entry's topTime must be non-null.
    @Override
    public int compareTo(OtpInfo otpInfo) {
        if (this.isTop && otpInfo.isTop) {
            return otpInfo.getTopTime().compareTo(this.topTime);
        }
        if (this.isTop) {
            return -1;
        }
        if (otpInfo.isTop) {
            return 1;
        }
        return otpInfo.getInsertTime().compareTo(this.insertTime);
    }
    // Primary key, so two entries with the same insertTime cannot both be stored.
    @NonNull
    public String insertTime;
    public String label;
    public String remark;
    @NonNull
    public String secret;
    // Used for ordering only while isTop is set.
    public String topTime;
    @NonNull
    public String user;
    public boolean isTop;

    public OtpInfo() {

    }

    // Room skips this constructor and uses the no-argument one.
    @Ignore
    public OtpInfo(String user, String secret) {
        this.user = user;
        this.secret = secret;
    }

    public String getSecret() {
        return this.secret;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getTopTime() {
        return this.topTime;
    }

    public String getUser() {
        return this.user;
    }

    public boolean isTop() {
        return this.isTop;
    }
    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }
    public void setSecret(String secret) {
        this.secret = secret;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }
    public void setTopTime(String topTime) {
        this.topTime = topTime;
    }
    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "OtpInfo{isTop=" + this.isTop + ", user='" + this.user + '\'' + ", secret='" + this.secret + '\'' + ", label='" + this.label + '\'' + ", insertTime='" + this.insertTime + '\'' + ", topTime='" + this.topTime + '\'' + '}';
    }
}
