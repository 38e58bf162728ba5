/*
 * Describes a Wi-Fi network found by scanning, derived from its SSID. When the name has the form
 * prefix-suffix with a 12-character suffix, the constructor builds a colon-separated MAC address
 * from the suffix and a password from its MD5 hash. Other names leave mac and pwd null until the
 * setters fill them.
 */
package dandelion.com.oray.dandelion.bean;

import dandelion.com.oray.dandelion.utils.MD5;

public class ScanWifiBean {
    private String ssid;//wifi名称
    private String name;//用户名
    private String avatar;//用户头像
    private String pwd;//wfi密码
    private String mac;//wifi连接的mac地址
    private String sn;//wifi对应的sn码

    public ScanWifiBean(String ssid) {
        this.ssid = ssid;
        // A null ssid throws here. A name with no dash or with more than one dash splits into a
        // length other than 2, and the derivation is skipped.
        String ssids[] = ssid.split("-");
        if (ssids != null && ssids.length == 2) {
            String sn = ssids[1];
            if (sn.length() == 12) {
                StringBuilder macBuilder = new StringBuilder();
                for (int i = 0; i < 12; i++) {
                    char s = sn.charAt(i);
                    macBuilder.append(s);
                    // Inserts a colon after every second character except the last, so
                    // a1b2c3d4e5f6 becomes A1:B2:C3:D4:E5:F6 after upper-casing.
                    if (i != 11 && (i + 1) % 2 == 0) {
                        macBuilder.append(":");
                    }
                }
                String mac = macBuilder.toString().toUpperCase();
                this.mac = mac;
                // The password is the MD5 of the raw, not upper-cased, suffix joined with a fixed
                // salt string.
                this.pwd = MD5.getMd5(sn + "WIFI_PASSWORD_SALT_PLACEHOLDER");
            }
        }
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPwd() {
        return this.pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getMac() {
        return this.mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSn() {
        return this.sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
