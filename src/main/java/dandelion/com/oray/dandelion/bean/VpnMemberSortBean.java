/*
 * Pairs a VpnMember with a group type so that a list of members can be sorted into servers, then
 * hardware, then software entries.
 */
package dandelion.com.oray.dandelion.bean;

import com.brivatia.vpnmanager.bean.VpnMember;

public class VpnMemberSortBean implements Comparable<VpnMemberSortBean> {
    public static final int SERVER_TYPE = 0;
    public static final int HARDWARE_TYPE = 1;
    public static final int SOFT_TYPE = 2;
    VpnMember member;
    int itemType;
    public VpnMemberSortBean(VpnMember member, int itemType){
        this.member = member;
        this.itemType = itemType;
    }

    public VpnMember getMember() {
        return member;
    }

    /**
     * Equal types compare as 0, so a stable sort keeps their incoming order.
     */
    @Override
    public int compareTo(VpnMemberSortBean o) {
        return this.itemType - o.itemType;
    }
}
