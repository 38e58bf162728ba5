/*
 * Room entity stored in the advertiseTime table, one row per id, recording for a campaignId and a
 * vpnid an expiry time, a last time, and click and view counters.
 */
package dandelion.com.oray.dandelion.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "advertiseTime")
public class AdvertiseTime {
    @PrimaryKey
    private int id;
    private String vpnid;
    private int campaignId;
    private long expireTime;
    private long lastTime;
    /**
     * clickNum and viewNum start at 0 in a new object; this class only stores the counts and does
     * not increment them.
     */
    private int clickNum;
    private int viewNum;

    public int getCampaignId() {
        return campaignId;
    }

    public int getClickNum() {
        return clickNum;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getId() {
        return id;
    }

    public long getLastTime() {
        return lastTime;
    }

    public int getViewNum() {
        return viewNum;
    }

    public String getVpnid() {
        return vpnid;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public void setVpnid(String vpnid) {
        this.vpnid = vpnid;
    }
}
