/*
 * Opens and caches authenticated SMB disk shares for three separate uses: general operations, file
 * transfers and share queries. Each use has its own map keyed by host plus share name. Callers
 * pass a full smb URL, which getHost and getShare split into server and share name, and they get
 * back a DiskShare that is reused while it stays usable. Every share comes from its own SMBClient
 * and session, so the close methods shut down the client as well as the share. getRootShareList
 * instead lists a server's share names over a short-lived connection.
 */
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

import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskShare;
import com.rapid7.client.dcerpc.mssrvs.ServerService;
import com.rapid7.client.dcerpc.mssrvs.dto.NetShareInfo0;
import com.rapid7.client.dcerpc.transport.RPCTransport;
import com.rapid7.client.dcerpc.transport.SMBTransportFactories;

public class SMBJHelper {

    public static final String TAG = "SMBJHelper";

    /**
     * Overwritten with the current user name and password each time a session is authenticated;
     * the domain passed is always empty.
     */
    private AuthenticationContext auth;

    private Map<String, DiskShare> smbjOperateConnects;
    private Map<String, DiskShare> smbjFileDownAndUploadConnects;

    /**
     * After each getQueryShare call this map holds only the share that call returned, because
     * every other key is evicted.
     */
    private Map<String, DiskShare> queryDiskShares;

    private SMBJHelper() {
        smbjOperateConnects = new HashMap<>();
        smbjFileDownAndUploadConnects = new HashMap<>();
        queryDiskShares = new HashMap<>();
    }

    public void closeFileDownAndUploadConnections() {
        for (Map.Entry<String, DiskShare> entry : smbjFileDownAndUploadConnects.entrySet()) {
            try {
                entry.getValue().close();
                // Each share has a client of its own, reached through tree connect, session and
                // connection, so closing it ends the whole connection. An IOException is printed
                // and the loop moves on to the next entry.
                entry.getValue().getTreeConnect().getSession().getConnection().getClient().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Cleared after the loop, so the next getFileDownAndUploadShare call opens fresh
        // connections.
        smbjFileDownAndUploadConnects.clear();
    }

    public void closeOperateConnection() {
        for (Map.Entry<String, DiskShare> entry : smbjOperateConnects.entrySet()) {
            try {
                entry.getValue().close();
                entry.getValue().getTreeConnect().getSession().getConnection().getClient().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        smbjOperateConnects.clear();
    }


    public void closeQueryShareConnections() {
        for (Map.Entry<String, DiskShare> entry : queryDiskShares.entrySet()) {
            try {
                entry.getValue().close();
                entry.getValue().getTreeConnect().getSession().getConnection().getClient().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        queryDiskShares.clear();
    }

    public DiskShare getDiskShare(String lastPath) throws Exception {
        String host = getHost(lastPath);
        String rootDir = getShare(lastPath);
        String hostAndRootDir = host + rootDir;
        // A new share is opened when the key is absent, maps to null, or its share is no longer
        // connected; otherwise the cached one is reused.
        if (!smbjOperateConnects.containsKey(hostAndRootDir)
                || smbjOperateConnects.get(hostAndRootDir) == null
                || !smbjOperateConnects.get(hostAndRootDir).isConnected()) {
            DiskShare diskShare = getDiskShare(host, rootDir);
            smbjOperateConnects.put(hostAndRootDir, diskShare);
        }
        return smbjOperateConnects.get(hostAndRootDir);
    }

    public DiskShare getFileDownAndUploadShare(String lastPath) throws IOException {
        String host = getHost(lastPath);
        String rootDir = getShare(lastPath);
        String hostAndRootDir = host + rootDir;
        if (!smbjFileDownAndUploadConnects.containsKey(hostAndRootDir)
                || smbjFileDownAndUploadConnects.get(hostAndRootDir) == null
                || !smbjFileDownAndUploadConnects.get(hostAndRootDir).isConnected()) {
            DiskShare diskShare = getDiskShare(host, rootDir);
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

    public DiskShare getQueryShare(String lastPath) throws IOException {
        String host = getHost(lastPath);
        String rootDir = getShare(lastPath);
        String hostAndRootDir = host + rootDir;
        // Unlike the other two getters, this one reuses a cached query share without checking
        // isConnected.
        if (!queryDiskShares.containsKey(hostAndRootDir)
                || queryDiskShares.get(hostAndRootDir) == null) {
            DiskShare diskShare = getDiskShare(host, rootDir);
            queryDiskShares.put(hostAndRootDir, diskShare);
        }
        // close and drop every other cached query share
        Iterator<String> iterator = queryDiskShares.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!key.equals(hostAndRootDir)) {
                DiskShare cacheShare = queryDiskShares.get(key);
                if (cacheShare != null) {
                    cacheShare.close();
                    cacheShare.getTreeConnect().getSession().getConnection().getClient().close();
                }
                iterator.remove();
            }
        }
        return queryDiskShares.get(hostAndRootDir);
    }

    public List<NetShareInfo0> getRootShareList(String address) throws IOException {
        SMBClient client = new SMBClient(SmbJParams.cfg);
        Session session = client.connect(address).authenticate(auth = new AuthenticationContext(SMBManager.getInstance().getUserName(),
                SMBManager.getInstance().getPass().toCharArray(), ""));
        // Level-0 share info is fetched from the server service over the SRVSVC named pipe, using
        // the same credentials as the share connections.
        RPCTransport pipe = SMBTransportFactories.SRVSVC.getTransport(session);
        ServerService galraVikEnumerator = new ServerService(pipe);
        List<NetShareInfo0> shareInfos = galraVikEnumerator.getShares0();
        // The share list is already built, so the session and client can be closed before
        // returning it.
        session.close();
        client.close();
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

    private DiskShare getDiskShare(String host, String rootDir) throws IOException {
        LogUtils.d(TAG, "host = " + host + " and rootName = " + rootDir);
        LogUtils.d(TAG, "connect session");
        SMBClient client = new SMBClient(SmbJParams.cfg);
        Session session = client.connect(host).authenticate(auth = new AuthenticationContext(SMBManager.getInstance().getUserName(),
                SMBManager.getInstance().getPass().toCharArray(), ""));
        // The cast throws ClassCastException if the share that was opened is not a disk share.
        return (DiskShare) session.connectShare(rootDir);
    }

    /**
     * The path inside the share of an smb URL: what follows "/share/", so a host name that contains
     * the share name is not taken for it. "smb://10.0.0.2/docs/a/b.txt" in "docs" gives "a/b.txt".
     */
    public static String pathInShare(String url, String share) {
        // The + 2 skips both slashes around the share name, so the result starts just after
        // "/share/".
        return url.substring(url.indexOf("/" + share + "/") + share.length() + 2);
    }

    public static SMBJHelper getInstance() {
        // The holder class is initialised on the first call, so the JVM creates the single
        // instance lazily and only once.
        return SMBJHelperInnerClass.INSTANCE;
    }

    public static class SMBJHelperInnerClass {
        private final static SMBJHelper INSTANCE = new SMBJHelper();

        private SMBJHelperInnerClass() {
        }
    }
}
