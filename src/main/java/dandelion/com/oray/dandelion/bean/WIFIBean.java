/*
 * Holds a Wi-Fi network name and password, optional account credentials, whether the entry is
 * common, and a selection flag. Each constructor fills a different subset of fields and leaves the
 * rest null or false. Only isSelected can change after construction.
 */
package dandelion.com.oray.dandelion.bean;

import org.json.JSONObject;

public class WIFIBean {
    private String wifiName;
    private String wifiPass;
    private String accountName;
    private String accountPass;
    private boolean isCommon;
    private boolean isSelected;

    public WIFIBean(){ }

    public WIFIBean(String wifiName, String wifiPass, String accountName, String accountPass) {
        this.wifiName = wifiName;
        this.wifiPass = wifiPass;
        this.accountName = accountName;
        this.accountPass = accountPass;
    }

    /**
     * Takes the network name from the JSON value key and marks the entry as not common;
     * accountPass stays null.
     */
    public WIFIBean(String edName, String pwd, JSONObject jsonObject) {
        accountName = edName;
        wifiPass = pwd;
        wifiName = jsonObject.optString("value");
        isCommon = false;
    }

    /**
     * The only constructor that marks the entry as common; both account fields stay null.
     */
    public WIFIBean(String c_wifiNickname, String c_wifiPwd) {
        wifiName = c_wifiNickname;
        wifiPass = c_wifiPwd;
        isCommon = true;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getWifiPass() {
        return wifiPass;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountPass() {
        return accountPass;
    }

    public boolean isCommon() {
        return isCommon;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
