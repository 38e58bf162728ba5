/*
 * Holds upgrade-related values: isUpgrade and isForce flags plus downloadUrl, downloadLogs, md5
 * and newVersion strings, all stored and returned without checks.
 */
package dandelion.com.oray.dandelion.bean;

public class DownloadInfo {
    private boolean isUpgrade;
    private boolean isForce;
    private String downloadUrl;
    private String downloadLogs;
    /**
     * md5 is only stored here; nothing in this class compares it with downloaded data.
     */
    private String md5;
    private String newVersion;

    public String getDownloadLogs() {
        return downloadLogs;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public boolean isForce() {
        return isForce;
    }

    public boolean isUpgrade() {
        return isUpgrade;
    }

    public void setDownloadLogs(String downloadLogs) {
        this.downloadLogs = downloadLogs;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * setForce and setUpgrade drop the is prefix from their fields, so the accessor pairs name the
     * properties force and upgrade.
     */
    public void setForce(boolean force) {
        isForce = force;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setUpgrade(boolean upgrade) {
        isUpgrade = upgrade;
    }

    /**
     * md5 is left out of this output, while the other five fields appear.
     */
    @Override
    public String toString() {
        return "DownloadInfo{" +
                "isUpgrade=" + isUpgrade +
                ", isForce=" + isForce +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", downloadLogs='" + downloadLogs + '\'' +
                ", newVersion='" + newVersion + '\'' +
                '}';
    }
}
