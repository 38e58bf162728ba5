/*
 * Converts VPN manager resource beans into the app's own NetResourceBean list. Null entries are
 * skipped, and a null or empty source gives an empty list. Each bean's numeric scheme becomes a
 * name and its string id becomes an int. The result is sorted by the app bean's natural ordering.
 */
package app.common2;

import android.text.TextUtils;

import com.brivatia.vpnmanager.bean.NetResourceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Converts VPN manager net resources into the app's resource beans.
 */
public class NetResourceConverter {

    public static List<dandelion.com.oray.dandelion.bean.NetResourceBean> convertNetResources(List<NetResourceBean> source) {
        List<dandelion.com.oray.dandelion.bean.NetResourceBean> result = new ArrayList<>();
        if (source == null || source.isEmpty()) {
            return result;
        }

        for (NetResourceBean resource : source) {
            if (resource == null) {
                continue;
            }

            dandelion.com.oray.dandelion.bean.NetResourceBean converted = new dandelion.com.oray.dandelion.bean.NetResourceBean();
            converted.setName(resource.getName());
            converted.setIp(resource.getIp());
            converted.setPort(resource.getPort());
            converted.setMultiport(resource.getMultiport());
            converted.setUri(resource.getUri());
            converted.setScheme(toSchemeName(resource.getScheme()));
            // An id that is empty or not an integer becomes 0, so several bad ids can share
            // resource id 0.
            converted.setResourceid(parseResourceId(resource.getId()));
            result.add(converted);
        }

        // The order comes from the app bean's compareTo.
        Collections.sort(result);
        return result;
    }

    public static int parseResourceId(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }

        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * Unlisted codes fall to "tcp". For example 4, 0 and -1 all give "tcp".
     */
    public static String toSchemeName(int scheme) {
        switch (scheme) {
            case 1:
                return "http";
            case 2:
                return "https";
            case 3:
                return "ftp";
            case 5:
                return "smb";
            case 6:
                return "udp";
            default:
                return "tcp";
        }
    }

}
