/*
 * Opens an smbj connection and session for one SmbDevice, can list the host's visible disk shares,
 * and reads directory listings into a single reused list that callers then sort. startConnect or
 * connectDiskShare must run first, because they fill the session every listing relies on; the
 * listing methods take the DiskShare as a parameter, usually the one connectDiskShare returned.
 * The share listing, getFileList and getRootFileList all clear and refill mDatas, so a list
 * returned earlier changes with the next call. handleSmbException maps the text of a caught
 * exception onto listener callbacks, using the credentials read by the last openSession.
 */
package com.brivatia.smbj;

import android.text.TextUtils;
import android.util.Log;

import com.brivatia.smbj.bean.SmbDevice;
import com.brivatia.smbj.bean.SmbFile;
import com.brivatia.smbj.bean.SortSmbType;
import com.brivatia.smbj.interfaces.ISmbConnectFailListener;
import com.brivatia.smbj.utils.SmbUtils;
import com.brivatia.smbj.utils.WindowsExploreComparator;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import com.brivatia.smbj.config.SmbParams;
import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.Directory;
import com.hierynomus.smbj.share.DiskEntry;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.Share;
import com.rapid7.client.dcerpc.mssrvs.ServerService;
import com.rapid7.client.dcerpc.mssrvs.dto.NetShareInfo0;
import com.rapid7.client.dcerpc.transport.SMBTransportFactories;

public class SmbConnect {
    private static final String TAG = SmbConnect.class.getSimpleName();
    private String host;
    private Connection connection;
    private AuthenticationContext authenticationContext;
    private String userName, passWd;
    private SmbDevice smbDevice;
    private Session session;
    private String shareName;
    /**
     * When true, startConnect also fills mDatas with the host's disk share names.
     */
    private boolean isShare;
    private DiskShare mShare;
    /**
     * Shared result list returned by every listing method; each listing clears and refills it
     * instead of creating a new list.
     */
    private List<SmbFile> mDatas = new LinkedList<>();

    public SmbConnect(SmbDevice smbDevice, boolean isShare) {
        this.smbDevice = smbDevice;
        this.isShare = isShare;
    }


    /**
     * Connects and signs in to the device's host. With isShare set, the host's disk shares (not
     * the hidden ones ending in "$") become the root list. Failures are thrown with smbj's message,
     * which handleSmbException classifies.
     */
    public boolean startConnect() throws IOException {
        openSession();
        if (isShare) {
            mDatas.clear();
            // Share names come from the server service over a DCE/RPC pipe opened on this session,
            // at info level 0, which carries only the name.
            List<NetShareInfo0> shares = new ServerService(SMBTransportFactories.SRVSVC.getTransport(session)).getShares0();
            for (NetShareInfo0 info : shares) {
                String name = info.getNetName();
                // Names ending in "$" are skipped, e.g. "C$" or "IPC$".
                if (name.endsWith("$")) {
                    continue;
                }
                // Each remaining share is connected once only to learn its type and is closed
                // again by try-with-resources; only DiskShare instances are listed. If connecting
                // throws, the exception leaves startConnect with mDatas partly filled.
                try (Share share = session.connectShare(name)) {
                    if (share instanceof DiskShare) {
                        mDatas.add(new SmbFile(true, true, name, null, 0));
                    }
                }
            }
        }
        // Reports the connection state, not whether any share was found, so an empty share list
        // still returns true.
        return isConnect();
    }


    /**
     * Opens the named share on the current session, signing in again if the connection was lost.
     * Returns null when the share is not a disk share.
     */
    public DiskShare connectDiskShare(String shareName) throws Exception {
        // A dropped connection is replaced by a fresh connection and session, so asking for a
        // share again is enough to reconnect.
        if (!isConnect() || session == null) {
            openSession();
        }
        this.shareName = shareName;
        Share share = session.connectShare(shareName);
        // Any non-disk share yields null, and mShare is overwritten in both cases.
        mShare = share instanceof DiskShare ? (DiskShare) share : null;
        return mShare;
    }

    /**
     * Host and credentials are read from the device on every call, so changes to the SmbDevice
     * take effect on the next reconnect.
     */
    private void openSession() throws IOException {
        host = smbDevice.getHost();
        userName = smbDevice.getUserName();
        passWd = smbDevice.getPassword();
        connection = new SMBClient(SmbParams.cfg).connect(host);
        // Null credentials become an empty user name and an empty password, and the domain is
        // always empty, so a device without an account still gets an authentication context.
        authenticationContext = new AuthenticationContext(userName == null ? "" : userName,
                passWd == null ? new char[0] : passWd.toCharArray(), "");
        // authenticate throws on rejected credentials; the message of that exception is the text
        // handleSmbException later matches.
        session = connection.authenticate(authenticationContext);
    }

    public List<SmbFile> getFileList(DiskShare share, String filePath) {
        // mDatas is never reassigned, so in practice only a null share takes this branch,
        // returning the previous listing unchanged.
        if (mDatas == null || share == null) return mDatas;
        String currentPath = filePath;
        List<FileIdBothDirectoryInformation> fileEntries;
        // The directory handle is closed before the entries are processed. If opening it throws,
        // the exception propagates before mDatas is cleared, so the earlier listing remains.
        try (Directory directory = share.openDirectory(filePath, EnumSet.of(AccessMask.GENERIC_READ),
                null, SMB2ShareAccess.ALL,
                SMB2CreateDisposition.FILE_OPEN, null)) {
            fileEntries = directory.list();
        }
        mDatas.clear();
        for (FileIdBothDirectoryInformation fileEntry : fileEntries) {
            if (SmbUtils.isValidFileName(fileEntry.getFileName())) {
                String changeTime = SmbUtils.getFormatModifyTime(fileEntry.getChangeTime().toDate().getTime());
                // Entry paths are joined with a backslash: filePath "docs" and name "a.txt" give
                // docs\a.txt.
                String fullFilePath = currentPath + "\\" + fileEntry.getFileName();
                // Each entry is opened a second time only to read its directory flag, which costs
                // one extra request per entry. An entry that cannot be opened is logged and left
                // out of the list.
                try (DiskEntry entry = share.open(fullFilePath, EnumSet.of(AccessMask.GENERIC_READ),
                        null, SMB2ShareAccess.ALL,
                        SMB2CreateDisposition.FILE_OPEN, null)) {
                    boolean isDirectory = entry.getFileInformation().getStandardInformation()
                            .isDirectory();
                    SmbFile smbFile = new SmbFile(isDirectory, fileEntry.getFileName(), changeTime, fileEntry.getEndOfFile());
                    mDatas.add(smbFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mDatas;
    }

    public List<SmbFile> getRootFileList(DiskShare share) {
        if (mDatas == null || share == null) {
            return mDatas;
        }
        List<FileIdBothDirectoryInformation> fileEntries;
        // A null path opens the share's root, so the entries below are then opened by bare name
        // with no prefix.
        try (Directory directory = share.openDirectory(null,
                EnumSet.of(AccessMask.GENERIC_READ),
                null, SMB2ShareAccess.ALL,
                SMB2CreateDisposition.FILE_OPEN, null)) {
            fileEntries = directory.list();
        }
        mDatas.clear();
        for (FileIdBothDirectoryInformation fileEntry : fileEntries) {
            if (SmbUtils.isValidFileName(fileEntry.getFileName())) {
                String changeTime = SmbUtils.getFormatModifyTime(fileEntry.getChangeTime().toDate().getTime());
                try (DiskEntry entry = share.open(fileEntry.getFileName(), EnumSet.of(AccessMask.GENERIC_READ),
                        null, SMB2ShareAccess.ALL,
                        SMB2CreateDisposition.FILE_OPEN, null)) {
                    boolean isDirectory = entry.getFileInformation().getStandardInformation()
                            .isDirectory();
                    SmbFile smbFile = new SmbFile(isDirectory, fileEntry.getFileName(), changeTime, fileEntry.getEndOfFile());
                    mDatas.add(smbFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mDatas;
    }


    /**
     * Classifies by substring of the exception message. "Authentication failed for ..." or
     * STATUS_ACCESS_DENIED calls onSmbAuthNullFail when userName and passWd are both null or
     * empty, and onSmbAuthFail when either is set. Every other text, including a null or empty
     * message, calls onSmbConnectFail. Before any connect attempt both credentials are still null
     * and count as empty.
     */
    public void handleSmbException(String msg, ISmbConnectFailListener iSmbConnectFailListener) {
        Log.e(TAG, String.valueOf(msg));
        if (!TextUtils.isEmpty(msg)) {
            if (msg.contains("Authentication failed for") || msg.contains("STATUS_ACCESS_DENIED")) {
                if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(passWd)) {
                    if (iSmbConnectFailListener != null) {
                        iSmbConnectFailListener.onSmbAuthNullFail();
                    }
                } else {
                    if (iSmbConnectFailListener != null) {
                        iSmbConnectFailListener.onSmbAuthFail();
                    }
                }
            } else if (msg.contains("failed to connect to")) {
                if (iSmbConnectFailListener != null) {
                    iSmbConnectFailListener.onSmbConnectFail();
                }
            } else {
                if (iSmbConnectFailListener != null) {
                    iSmbConnectFailListener.onSmbConnectFail();
                }
            }
        } else {
            if (iSmbConnectFailListener != null) {
                iSmbConnectFailListener.onSmbConnectFail();
            }
        }
    }

    /**
     * Returns the same shared list that startConnect filled with share names, or whichever listing
     * was read last.
     */
    public List<SmbFile> getSmbRootFileList() {
        return mDatas;
    }

    /**
     * Closing the connection is the only cleanup done here; exceptions from closing are logged and
     * swallowed.
     */
    public void close() {
        try {
            if (connection != null && connection.isConnected()) {
                connection.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnect() {
        return connection != null && connection.isConnected();
    }

    private boolean isFolder(DiskShare share, String fullFilePath) {
        try {
            return share.open(fullFilePath, EnumSet.of(AccessMask.GENERIC_READ),
                    null, SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null).getFileInformation()
                    .getStandardInformation().isDirectory();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Lists and then sorts in place, so the result is the shared mDatas in its new order; an empty
     * listing skips the sort.
     */
    public List<SmbFile> getSortFileList(DiskShare mShare, String currentSmbPath, SortSmbType sortSmbType) {
        List<SmbFile> mSmbDatas = getFileList(mShare, currentSmbPath);
        if (mSmbDatas != null && mSmbDatas.size() > 0) {
            mSmbDatas = sortSmbFileDatas(mSmbDatas, sortSmbType);
        }
        return mSmbDatas;
    }

    public List<SmbFile> getSortRootFileList(DiskShare mShare, SortSmbType sortSmbType) {
        List<SmbFile> mSmbDatas = getRootFileList(mShare);
        if (mSmbDatas != null && mSmbDatas.size() > 0) {
            mSmbDatas = sortSmbFileDatas(mSmbDatas, sortSmbType);
        }
        return mSmbDatas;
    }


    /**
     * Sorts the given list in place and returns the same list. A null sortSmbType gives sort type
     * 0 and order 0, which selects ascending order by last write time. Folders always precede
     * files whatever the sort type, and Collections.sort is stable, so entries that compare equal
     * keep their listing order.
     */
    public List<SmbFile> sortSmbFileDatas(List<SmbFile> smbFiles, SortSmbType sortSmbType) {
        int orderType = sortSmbType != null ? sortSmbType.getOrderType() : 0;
        int sortType = sortSmbType != null ? sortSmbType.getSortType() : 0;
        Collections.sort(smbFiles, (o1, o2) -> {
            // 先比较文件夹和文件
            if (o1.isFolder() && !o2.isFolder()) {
                return -1;
            }
            if (o2.isFolder() && !o1.isFolder()) {
                return 1;
            }
            // 1: 按名称, 2: 按大小, 其他: 按修改时间
            switch (sortType) {
                case 1:
                    return fileNameSortByMode(orderType, o1, o2);
                case 2:
                    return fileSizeSortByMode(orderType, o1, o2);
                default:
                    return updateTimeSortByMode(orderType, o1, o2);
            }

        });
        return smbFiles;
    }

    /**
     * 在给定参数类型的基础上排序
     *
     * @param type 排序请求类型
     * @param o1   原比较对象
     * @param o2   相比较对象
     * @return 比较结果
     */
    private int updateTimeSortByMode(int type, SmbFile o1, SmbFile o2) {
        // Order type 1 swaps the operands to reverse the natural compareTo order of
        // getLastWriteTime; every other value keeps it.
        if (type == 1) {
            return o2.getLastWriteTime().compareTo(o1.getLastWriteTime());
        } else {
            return o1.getLastWriteTime().compareTo(o2.getLastWriteTime());
        }
    }

    /**
     * 在给定参数类型的基础上排序
     *
     * @param type 排序请求类型
     * @param o1   原比较对象
     * @param o2   相比较对象
     * @return 比较结果
     */
    private int fileSizeSortByMode(int type, SmbFile o1, SmbFile o2) {

        // Here order type 0 means ascending and any other value descending, while the name and
        // time comparisons treat 1 as descending. Example: sizes 10 and 3 with type 0 give
        // compareFileSize(10, 3) = 1, so the 3-byte file sorts first.
        if (type == 0) {
            return compareFileSize(o1, o2);
        } else {
            return compareFileSize(o2, o1);
        }

    }

    private int compareFileSize(SmbFile o1, SmbFile o2) {
        // The long difference is mapped to -1, 0 or 1 rather than cast, since casting a large long
        // difference to int could change its sign.
        long elem1 = o1.getSize() - o2.getSize();
        if (elem1 > 0) {
            return 1;
        } else if (elem1 == 0) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 在给定参数类型的基础上排序
     *
     * @param type 排序请求类型
     * @param o1   原比较对象
     * @param o2   相比较对象
     * @return 比较结果
     */
    private int fileNameSortByMode(int type, SmbFile o1, SmbFile o2) {
        // A new comparator is built for every comparison; name order is whatever
        // WindowsExploreComparator defines, reversed when the order type is 1.
        final WindowsExploreComparator smbComparatorUtils = new WindowsExploreComparator();
        if (type == 1) {
            return smbComparatorUtils.compare(o2.getName(), o1.getName());
        } else {
            return smbComparatorUtils.compare(o1.getName(), o2.getName());
        }

    }

    private void mkSmbDir(DiskShare mShare, String currentPath) {

    }

}
