/*
 * Merges VPN members that share the same sn into one entry. One member of each pair is removed
 * from the list and attached to the survivor through setMobileMemberInfo. Pairs are collected
 * first and then resolved by preference: the member whose id equals the logged-in host id wins; on
 * equal status, a PC-platform second member wins; otherwise the member with status 1 wins. The
 * list passed in is changed in place and returned.
 */
package com.brivatia.vpnmanager.utils;

import com.brivatia.common.utils.StringUtils;
import com.brivatia.vpnmanager.bean.VpnMember;
import com.brivatia.vpnuserinfo.UserInfoController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Xml2Member {


    public Xml2Member() {
    }


    /**
     * Each member is paired only with the first later member that has the same sn, so three
     * members A, B and C sharing an sn give the pairs A to B and B to C.
     */
    public static ArrayList<VpnMember> filterVPNMembers(ArrayList<VpnMember> xmlMembers) {
        Map<VpnMember, VpnMember> memberMap = new HashMap<>();
        for (int i = 0; i < xmlMembers.size(); i++) {
            VpnMember vpnMember = xmlMembers.get(i);
            for (int j = i + 1; j < xmlMembers.size(); j++) {
                VpnMember vpnMember2 = xmlMembers.get(j);
                if (vpnMember.getSn().equals(vpnMember2.getSn())) {
                    memberMap.put(vpnMember, vpnMember2);
                    break;
                }
            }
        }
        if (memberMap.size() > 0) {
            for (Map.Entry<VpnMember, VpnMember> entry : memberMap.entrySet()) {
                VpnMember firstMember = entry.getKey();
                VpnMember secondMember = entry.getValue();
                // The host id is read again for every pair, so both ids of a pair are compared
                // against the same current user.
                String mHostId = UserInfoController.getInstance().getUserInfo().getHostId();
                if (firstMember.getId().equals(mHostId)) {
                    xmlMembers.remove(secondMember);
                    firstMember.setMobileMemberInfo(secondMember);
                } else if (secondMember.getId().equals(mHostId)) {
                    xmlMembers.remove(firstMember);
                    secondMember.setMobileMemberInfo(firstMember);
                } else if (firstMember.getStatus().equals(secondMember.getStatus())) {
                    if (isPCPlateform(secondMember)) {
                        xmlMembers.remove(firstMember);
                        secondMember.setMobileMemberInfo(firstMember);
                    } else {
                        xmlMembers.remove(secondMember);
                        firstMember.setMobileMemberInfo(secondMember);
                    }
                } else {
                    // Statuses differ here, so the first member survives only when its status
                    // parses to 1. With first "0" and second "1", the first is removed and
                    // attached to the second.
                    if (StringUtils.string2Int(firstMember.getStatus()) == 1) {
                        xmlMembers.remove(secondMember);
                        firstMember.setMobileMemberInfo(secondMember);
                    } else {
                        xmlMembers.remove(firstMember);
                        secondMember.setMobileMemberInfo(firstMember);
                    }
                }
            }
        }
        return xmlMembers;
    }

    /**
     * 是否是pc平台
     *
     * @param firstMember
     * @return
     */
    private static boolean isPCPlateform(VpnMember firstMember) {
        // Platform codes 1, 2 and 5 count as PC.
        int firstPlateform = firstMember.getPlatform();
        return firstPlateform == 5 || firstPlateform == 1 || firstPlateform == 2;
    }


}
