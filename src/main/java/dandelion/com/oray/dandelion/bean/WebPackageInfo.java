/*
 * Plain holder describing one downloadable package: its name, key, version, checksum, size, update
 * time and download address. Getters and setters store values as given, and toString prints every
 * field.
 */
package dandelion.com.oray.dandelion.bean;

public class WebPackageInfo {
    private String name;
    private String key;
    private String version;
    /**
     * Kept as a string. No checksum is computed or compared in this class.
     */
    private String md5;
    /**
     * Stored as a string rather than a number, so any arithmetic needs parsing by the caller.
     */
    private String size;
    private String updateTime;
    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getKey() {
        return key;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVersion() {
        return version;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Includes all seven fields, and unset fields print as null.
     */
    @Override
    public String toString() {
        return "WebPackageInfo{" +
                "name='" + name + '\'' +
                ", key='" + key + '\'' +
                ", version='" + version + '\'' +
                ", md5='" + md5 + '\'' +
                ", size='" + size + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
