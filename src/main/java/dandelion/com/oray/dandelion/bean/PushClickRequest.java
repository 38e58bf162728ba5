/*
 * Describes a push notification click to be reported: the bearer token and device token, the
 * message ids from the platform and the vendor, the platform code, the task and user ids, and when
 * the click happened. It is a plain mutable holder with one getter and one setter per field and no
 * validation.
 */
package dandelion.com.oray.dandelion.bean;

public class PushClickRequest {
    private String bearerToken;
    /**
     * Stored as a primitive long, so it reads 0 until set.
     */
    private long clickTime;
    private String deviceToken;
    private String msgId;
    private String platformCode;
    /**
     * Boxed Integer so it can stay null when no task id is available, unlike the primitive
     * clickTime.
     */
    private Integer taskId;
    /**
     * Also boxed, so an unset user id is null rather than 0.
     */
    private Integer userId;
    private String vendorMsgId;

    public String getBearerToken() {
        return bearerToken;
    }

    public long getClickTime() {
        return clickTime;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getVendorMsgId() {
        return vendorMsgId;
    }

    /**
     * Holds a bearer token as given, with no formatting or checks applied.
     */
    public void setBearerToken(String bearerToken) {
        this.bearerToken = bearerToken;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setVendorMsgId(String vendorMsgId) {
        this.vendorMsgId = vendorMsgId;
    }
}
