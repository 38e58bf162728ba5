/*
 * Serializable data holder for one advertisement entry: an integer id, creation and expiry values
 * kept as strings, a media type, picture and link addresses, a target, two flags, seven long
 * values and a title. Each field is reached only through a plain getter and setter pair, with no
 * validation or conversion, so whatever a caller or deserializer stores comes back unchanged.
 * Because the class is Serializable and declares no serial version, the runtime derives one from
 * the class structure, so adding, removing or retyping fields stops older serialized copies from
 * being read back.
 */
package dandelion.com.oray.dandelion.bean;

import java.io.Serializable;

public class AdverInfo implements Serializable {
    private int advertisementid;
    /**
     * createtime and createtimestamp, like expireDate and expiretimestamp, stay as strings here,
     * so any comparison by time needs the caller to parse them first.
     */
    private String createtime;
    private String createtimestamp;
    private String expireDate;
    private String expiretimestamp;
    private String mediaType;
    private String picUrl;
    private String url;
    private String target;
    private boolean parseTiming;
    /**
     * The setter for this field is setNewOpenWindows, without the is prefix, so tools that go by
     * accessor names see a property called newOpenWindows.
     */
    private boolean isNewOpenWindows;
    /**
     * time_one through time_six and time_sever are plain longs that read as 0 until set; nothing
     * in this class relates them to each other or to the string time fields.
     */
    private long time_one;
    private long time_two;
    private long time_three;
    private long time_four;
    private long time_five;
    private long time_six;
    private long time_sever;
    private String title;

    public int getAdvertisementid() {
        return advertisementid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getCreatetimestamp() {
        return createtimestamp;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getExpiretimestamp() {
        return expiretimestamp;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTarget() {
        return target;
    }

    public long getTime_five() {
        return time_five;
    }

    public long getTime_four() {
        return time_four;
    }

    public long getTime_one() {
        return time_one;
    }

    public long getTime_sever() {
        return time_sever;
    }

    public long getTime_six() {
        return time_six;
    }

    public long getTime_three() {
        return time_three;
    }

    public long getTime_two() {
        return time_two;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNewOpenWindows() {
        return isNewOpenWindows;
    }

    public boolean isParseTiming() {
        return parseTiming;
    }

    public void setAdvertisementid(int advertisementid) {
        this.advertisementid = advertisementid;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setCreatetimestamp(String createtimestamp) {
        this.createtimestamp = createtimestamp;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setExpiretimestamp(String expiretimestamp) {
        this.expiretimestamp = expiretimestamp;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Stores into the is-prefixed field even though the method name lacks the prefix.
     */
    public void setNewOpenWindows(boolean newOpenWindows) {
        isNewOpenWindows = newOpenWindows;
    }

    public void setParseTiming(boolean parseTiming) {
        this.parseTiming = parseTiming;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTime_five(long time_five) {
        this.time_five = time_five;
    }

    public void setTime_four(long time_four) {
        this.time_four = time_four;
    }

    public void setTime_one(long time_one) {
        this.time_one = time_one;
    }

    public void setTime_sever(long time_sever) {
        this.time_sever = time_sever;
    }

    public void setTime_six(long time_six) {
        this.time_six = time_six;
    }

    public void setTime_three(long time_three) {
        this.time_three = time_three;
    }

    public void setTime_two(long time_two) {
        this.time_two = time_two;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only picUrl, expireDate, url and target appear in the output, so logs built from this string
     * do not show the id, the times, the flags or the title.
     */
    @Override
    public String toString() {
        return "AdverInfo{" +
                "picUrl='" + picUrl + '\'' +
                ", expireData='" + expireDate + '\'' +
                ", url='" + url + '\'' +
                ", target='" + target + '\'' +
                '}';
    }
}
