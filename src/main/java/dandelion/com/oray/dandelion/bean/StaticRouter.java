/*
 * Serializable static route rule that holds a device sn, a target network, a netmask and a virtual
 * IP as strings. convert turns these strings into ints through DataUtils. inRange then tests an
 * int address against the converted network and mask, so convert must run first. Until it does,
 * the int fields stay 0 and inRange returns false for every address.
 */
package dandelion.com.oray.dandelion.bean;

import android.text.TextUtils;

import dandelion.com.oray.dandelion.utils.DataUtils;

import java.io.Serializable;

/**
 * 静态路由规则
 */

public class StaticRouter implements Serializable {
    // 设备sn号
    private String sn = "";
    // 目标域
    private String target = "";
    // 子网掩码
    private String netMask = "";
    // 虚拟IP
    private String virtualIP = "";

    /**
     * Filled only by convert or the setters; the setters for the string fields do not recompute
     * these values.
     */
    private int intIP;
    private int intLanIP;
    private int intLanMask;

    public StaticRouter(String sn, String target, String netMask, String virtualIP) {
        this.sn = sn;
        this.target = target;
        this.netMask = netMask;
        this.virtualIP = virtualIP;
    }

    public StaticRouter() {

    }

    public void convert() {
        // If any of the three strings is empty, the int fields keep their previous values. For
        // example, a rule with no virtual IP keeps all three ints unchanged.
        if (TextUtils.isEmpty(virtualIP) || TextUtils.isEmpty(target) || TextUtils.isEmpty(netMask)) {
            return;
        }
        intIP = DataUtils.ip2Int(virtualIP);
        intLanIP = DataUtils.lanIP2Int(target, netMask);
        intLanMask = DataUtils.ip2Int(netMask);
    }

    public boolean inRange(int ip) {
        // A zero network value means the rule was never converted or converted to 0, and such a
        // rule matches nothing. Otherwise an address matches when its masked bits equal the
        // network. With mask 0xFFFFFF00 and network 0x0A000100, the address 0x0A000137 masks to
        // 0x0A000100 and is in range.
        if (intLanIP == 0) {
            return false;
        }
        return (ip & intLanMask) == intLanIP;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getnetMask() {
        return netMask;
    }

    public void setnetMask(String netMask) {
        this.netMask = netMask;
    }

    public String getVirtualIP() {
        return virtualIP;
    }

    public void setVirtualIP(String virtualIP) {
        this.virtualIP = virtualIP;
    }

    public int getIntIP() {
        return intIP;
    }

    public void setIntIP(int intIP) {
        this.intIP = intIP;
    }

    public int getIntLanIP() {
        return intLanIP;
    }

    public void setIntLanIP(int intLanIP) {
        this.intLanIP = intLanIP;
    }

    public int getIntLanMask() {
        return intLanMask;
    }

    public void setIntLanMask(int intLanMask) {
        this.intLanMask = intLanMask;
    }

    @Override
    public String toString() {
        return "StaticRouter{" +
                "sn='" + sn + '\'' +
                ", target='" + target + '\'' +
                ", netMask='" + netMask + '\'' +
                ", virtualIP='" + virtualIP + '\'' +
                ", intIP=" + intIP +
                ", intLanIP=" + intLanIP +
                ", intLanMask=" + intLanMask +
                '}';
    }
}
