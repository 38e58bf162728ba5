package com.brivatia.smblib.smbj;

import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.utils.SmbJParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import m7.a_2;

import o4.b_2;

import v4.c_2;

/**
 * Process-wide holder of three share caches. Each is keyed by host plus share name joined
 * directly, e.g. "nas" + "docs" gives "nasdocs".
 */
public class SMBJHelper {

    public static final String TAG = "SMBJHelper";

    private b_2 auth;

    private Map<String, c_2> smbjOperateConnects;
    private Map<String, c_2> smbjFileDownAndUploadConnects;

    private Map<String, c_2> queryDiskShares;

    private SMBJHelper() {
        smbjOperateConnects = new HashMap<>();
        smbjFileDownAndUploadConnects = new HashMap<>();
        queryDiskShares = new HashMap<>();
    }

    /**
     * A close failure is only printed, so the remaining shares are still closed before the map is
     * cleared.
     */
    public void closeFileDownAndUploadConnections() {
        for (Map.Entry<String, c_2> entry : smbjFileDownAndUploadConnects.entrySet()) {
            try {
                entry.getValue().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        smbjFileDownAndUploadConnects.clear();
    }

    public void closeOperateConnection() {
        for (Map.Entry<String, c_2> entry : smbjOperateConnects.entrySet()) {
            try {
                entry.getValue().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        smbjOperateConnects.clear();
    }


    public void closeQueryShareConnections() {
        for (Map.Entry<String, c_2> entry : queryDiskShares.entrySet()) {
            try {
                entry.getValue().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        queryDiskShares.clear();
    }

    /**
     * Reuses the cached share unless it is absent, null or no longer connected; otherwise a new
     * session is opened and replaces the entry.
     */
    public c_2 getDiskShare(String lastPath) throws Exception {
        String host = getHost(lastPath);
        String rootDir = getShare(lastPath);
        String hostAndRootDir = host + rootDir;
        if (!smbjOperateConnects.containsKey(hostAndRootDir)
                || smbjOperateConnects.get(hostAndRootDir) == null
                || !smbjOperateConnects.get(hostAndRootDir).isConnected()) {
            c_2 diskShare = getDiskShare(host, rootDir);
            smbjOperateConnects.put(hostAndRootDir, diskShare);
        }
        return smbjOperateConnects.get(hostAndRootDir);
    }

    public c_2 getFileDownAndUploadShare(String lastPath) throws IOException {
        String host = getHost(lastPath);
        String rootDir = getShare(lastPath);
        String hostAndRootDir = host + rootDir;
        if (!smbjFileDownAndUploadConnects.containsKey(hostAndRootDir)
                || smbjFileDownAndUploadConnects.get(hostAndRootDir) == null
                || !smbjFileDownAndUploadConnects.get(hostAndRootDir).isConnected()) {
            c_2 diskShare = getDiskShare(host, rootDir);
            smbjFileDownAndUploadConnects.put(hostAndRootDir, diskShare);
        }
        return smbjFileDownAndUploadConnects.get(hostAndRootDir);
    }

    public String getHost(String lastPath) {
        if (TextUtils.isEmpty(lastPath)) return null;
        String[] str = lastPath.split("//");
        String[] test = str[1].split("/");
        if (test != null && test.length > 0) {
            return test[0];
        }
        return null;
    }

    public c_2 getQueryShare(String lastPath) throws IOException {
        String host = getHost(lastPath);
        String rootDir = getShare(lastPath);
        String hostAndRootDir = host + rootDir;
        // Unlike the other caches, a cached entry here is not checked for being connected.
        if (!queryDiskShares.containsKey(hostAndRootDir)
                || queryDiskShares.get(hostAndRootDir) == null) {
            c_2 diskShare = getDiskShare(host, rootDir);
            queryDiskShares.put(hostAndRootDir, diskShare);
        }
        // close every other cached query share
        Iterator<String> iterator = queryDiskShares.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!key.equals(hostAndRootDir)) {
                c_2 cacheShare = queryDiskShares.get(key);
                if (cacheShare != null)
                    cacheShare.close();
            }
        }
        return queryDiskShares.get(hostAndRootDir);
    }

    public List<a_2> getRootShareList(String address) throws IOException {
        n4.c_2 client = new n4.c_2(SmbJParams.cfg);
        // Every connection overwrites the auth field with fresh credentials from SMBManager.
        u4.c_2 session = client.a(address).h(auth = new b_2(SMBManager.getInstance().getUserName(),
                SMBManager.getInstance().getPass().toCharArray(), ""));
        r7.a_2 pipe = r7.c_2.SRVSVC.a(session);
        l7.a_2 galraVikEnumerator = new l7.a_2(pipe);
        List<a_2> shareInfos = galraVikEnumerator.g();
        // The share list is already built, so the session can be closed before returning it.
        session.close();
        return shareInfos;
    }


    public String getShare(String lastPath) {
        if (TextUtils.isEmpty(lastPath)) return null;
        String[] str = lastPath.split("//");
        String[] test = str[1].split("/");
        if (test != null && test.length > 1) {
            return test[1];
        }
        return null;
    }

    /**
     * Opens a new client and session on every call; callers cache the result.
     */
    private c_2 getDiskShare(String host, String rootDir) throws IOException {
        LogUtils.d(TAG, "host = " + host + " and rootName = " + rootDir);
        LogUtils.d(TAG, "connect session");
        n4.c_2 client = new n4.c_2(SmbJParams.cfg);
        u4.c_2 session = client.a(host).h(auth = new b_2(SMBManager.getInstance().getUserName(),
                SMBManager.getInstance().getPass().toCharArray(), ""));
        return (c_2) session.b(rootDir);
    }

    public static SMBJHelper getInstance() {
        return SMBJHelperInnerClass.INSTANCE;
    }

    /**
     * INSTANCE is created on first getInstance call, and JVM class initialisation makes that
     * happen once.
     */
    public static class SMBJHelperInnerClass {
        private final static SMBJHelper INSTANCE = new SMBJHelper();

        private SMBJHelperInnerClass() {
        }
    }
}
