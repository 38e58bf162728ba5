package dandelion.com.oray.dandelion.utils;

import android.text.TextUtils;

import com.brivatia.vpnmanager.bean.VpnMember;

import java.util.List;

/**
 * Helpers of the network member list.
 */
public class StringUtils {

    /**
     * Moves the member at the given virtual IP (this device) to the top of the list.
     */
    public static void matchIp(List<VpnMember> members, String ip) {
        if (members == null || TextUtils.isEmpty(ip)) {
            return;
        }
        for (int i = 0; i < members.size(); i++) {
            if (ip.equals(members.get(i).getIp())) {
                members.add(0, members.remove(i));
                return;
            }
        }
    }
}
