/*
 * Describes one row of a multi-type hardware child device list. The adapter library reads itemType
 * through getItemType to pick a title, empty or content row. The name, mac, online, iface and ip
 * fields hold device data that callers fill through setters.
 */
package dandelion.com.oray.dandelion.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HardwareChildeDeviceBean implements MultiItemEntity {

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_CONTENT = 2;
    /**
     * Defaults to 0, which equals TYPE_TITLE, so a bean built with the no-arg constructor reports
     * a title row until setItemType is called.
     */
    private int itemType;

    private String name;
    private String mac;
    private boolean online;
    private String iface;
    private String ip;

    public HardwareChildeDeviceBean() {
    }

    public HardwareChildeDeviceBean(int itemType) {
        this.itemType = itemType;
    }

    public String getIface() {
        return iface;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setIface(String iface) {
        this.iface = iface;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
