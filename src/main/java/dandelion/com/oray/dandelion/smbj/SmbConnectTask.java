/*
 * Connects to an SMB host on a background thread with smbj, then optionally lists its disk shares
 * through the SRVSVC RPC pipe and reports the outcome as EventBus events. doInBackground must run
 * first, because it fills the host and credential fields that connectDiskShare reuses to reconnect
 * and open a named share. The listing methods then read a share's directories into one shared
 * list, mDatas, which every call clears and refills and then sorts by last write time according to
 * a stored preference. copy2Local downloads an SMB file into a DocumentFile tree. close drops the
 * connection. Events go out either as bare strings or wrapped with an event key.
 */
package dandelion.com.oray.dandelion.smbj;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.io.InputStreamByteChunkProvider;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.Directory;
import com.hierynomus.smbj.share.DiskEntry;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;
import com.hierynomus.smbj.share.Share;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.smbj.bean.SmbDevice;
import com.brivatia.smbj.utils.SmbUtils;
import com.rapid7.client.dcerpc.mssrvs.ServerService;
import com.rapid7.client.dcerpc.mssrvs.dto.NetShareInfo0;
import com.rapid7.client.dcerpc.transport.RPCTransport;
import com.rapid7.client.dcerpc.transport.SMBTransportFactories;

import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.bean.SmbFile;
import dandelion.com.oray.dandelion.bean.eventbus.EventBusMsg;

import app.util.SpUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.greenrobot.eventbus.EventBus;

/**
 * Description：
 * 1. 利用smbj类库完成链接smb、断开示范。
 * 2. 利用smbj 建立一个简单的文件浏览器。
 */
public class SmbConnectTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = SmbConnectTask.class.getSimpleName();

    /**
     * Left open after doInBackground, because only the session is closed there. It is reopened by
     * connectDiskShare when dropped and is closed only by close().
     */
    private Connection connection;
    private Session session;
    private String host;
    private String userName;
    private String passWd;
    /**
     * Kept so connectDiskShare can authenticate new sessions with the same user name and password.
     */
    private AuthenticationContext authenticationContext;
    /**
     * Overwritten on each disk share met in a share loop, so after doInBackground it holds the
     * last disk share listed.
     */
    private DiskShare mShare;
    /**
     * A single list shared by the root share listing and every directory listing. Each listing
     * call clears it, so a reference returned earlier changes under the caller.
     */
    private List<SmbFile> mDatas = new LinkedList<>();
    /**
     * Held weakly so the task does not keep the Context alive; get() can return null once it is
     * collected.
     */
    private WeakReference<Context> contextRef;
    private String shareName;
    private boolean isShare;
    /**
     * Set when any exception reaches the catch in doInBackground; it blocks the success event even
     * if the session had connected.
     */
    private boolean isInterrupt;
    private boolean isConnectOk;
    /**
     * When null, events are posted as bare strings; otherwise each is wrapped with this key.
     */
    private String eventKey;
    private SmbDevice smbDevice;

    /**
     * Only stores its arguments; no network work happens until the task is executed.
     */
    public SmbConnectTask(Context context, SmbDevice smbDevice, boolean isShare, String eventKey) {
        this.contextRef = new WeakReference<>(context);
        this.smbDevice = smbDevice;
        this.isShare = isShare;
        this.eventKey = eventKey;
    }

    /**
     * Without an event key the results are posted as the bare values ("smb_connect_ok", ...),
     * which the screens that start it this way listen for.
     */
    public SmbConnectTask(Context context, SmbDevice smbDevice, boolean isShare) {
        this(context, smbDevice, isShare, null);
    }

    /**
     * For example, with eventKey "k" the value "smb_auth_fail" is posted as new EventBusMsg("k",
     * "smb_auth_fail"). With a null key, the String itself is posted.
     */
    private void postEvent(String value) {
        EventBus.getDefault().post(eventKey == null ? value : new EventBusMsg(eventKey, value));
    }

    /**
     * Runs off the main thread. Any exception is caught, and its message is turned into a failure
     * event through handleSmbException.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        // 判断该 task 是否被 cancel掉
        if (isCancelled()) {
            // Cancellation is checked only here, before connecting; a cancel arriving later does
            // not stop the connect or the share listing.
            return null;
        }
        try {
            // 先检查是否存在设备,存在则进行接下步操作，否则 return 并退出。
            if (smbDevice != null) {
                // The credentials are stored in fields so that connectDiskShare can later
                // reconnect without the SmbDevice.
                host = smbDevice.getHost();
                userName = smbDevice.getUserName();;
                passWd = smbDevice.getPassword();
            } else {
                return null;
            }

            // 1.创建连接
            connection = new SMBClient(SmbParams.cfg).connect(host);

            // 2. 参数为用户名、密码以及域，这里域为空
            authenticationContext = new AuthenticationContext(userName, passWd.toCharArray(), "");
            // A rejected login throws. Its message, for example one containing
            // STATUS_ACCESS_DENIED, picks the auth-failure event in handleSmbException.
            session = connection.authenticate(authenticationContext);

            // 3. 判断是否链接成功
            if (session.getConnection().isConnected()) {
                // Set before shares are listed. A failure during listing still sets isInterrupt,
                // which suppresses the success event.
                isConnectOk = true;
                // 判断列出共享
                if (isShare) {
                    // 使用MSRPC（MicroSoft Remote Procedure Call）实现IPC进程间通信
                    RPCTransport transport = SMBTransportFactories.SRVSVC.getTransport(session);
                    // getShares0 asks the server service for level-0 share information, which
                    // carries the share names.
                    ServerService rcpService = new ServerService(transport);
                    List<NetShareInfo0> infoList = rcpService.getShares0();
                    /**
                     * 4. 发现并建立连接共享目录
                     */
                    for (NetShareInfo0 info0 : infoList) {
                        // 不显示以$结尾的共享
                        if (info0.getNetName().endsWith("$")) {
                            // Names ending in "$", such as IPC$, are skipped before any connect is
                            // attempted.
                            continue;
                        } else {
                            shareName = info0.getNetName();
                        }
                        // Every other share is connected, but only disk shares become root
                        // entries; pipe or printer shares are dropped.
                        Share share = session.connectShare(shareName);
                        if (share instanceof DiskShare) {
                            mShare = (DiskShare) share;
                            // 构造 smb文件信息
                            mDatas.add(new SmbFile(true, true, shareName, null, 0));
                        }
                    }
                }
            }
            // Reached only when nothing threw, so the session is closed on success while the
            // connection stays open for isConnect and connectDiskShare.
            session.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Marks the run as failed so onPostExecute does not report a connection that broke
            // partway.
            isInterrupt = true;
            handleSmbException(e.getMessage());
        }
        return null;
    }

    /**
     * Runs on the main thread after doInBackground. "smb_connect_ok" needs a connected session and
     * no exception. "smb_root_share" is posted whenever any share was collected, even if an
     * exception came after some were added. Failure events were already posted from the background
     * thread.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // 当在断开连接、输入错误密码以及访问共享目录失败情况下，都不应该返回连接成功
        if (isConnectOk && !isInterrupt) {
            postEvent("smb_connect_ok");
        }
        if (mDatas != null && !mDatas.isEmpty()) {
            postEvent("smb_root_share");
        }
    }

    /**
     * Returns the DiskShare whose name exactly equals shareFilePath, or null when no share
     * matches, the path is empty, or an error occurs. Returning before session.close keeps the
     * matched share usable.
     */
    public DiskShare connectDiskShare(String shareFilePath) {
        try {
            // 只有当连接断开时，才重新连接。
            if (connection == null || !connection.isConnected()) {
                connection = new SMBClient(SmbParams.cfg).connect(host);
                authenticationContext = new AuthenticationContext(userName, passWd.toCharArray(), "");
            }
            // A new session is authenticated on every call, even when the existing connection is
            // still up.
            session = connection.authenticate(authenticationContext);
            if (session.getConnection().isConnected()) {
                // 使用MSRPC（MicroSoft Remote Procedure Call）实现IPC进程间通信
                RPCTransport transport = SMBTransportFactories.SRVSVC.getTransport(session);
                ServerService rcpService = new ServerService(transport);
                List<NetShareInfo0> infoList = rcpService.getShares0();
                /**
                 * 4. 发现并建立连接共享目录
                 */
                for (NetShareInfo0 info0 : infoList) {
                    // 不显示以$结尾的共享
                    if (info0.getNetName().endsWith("$")) {
                        continue;
                    } else {
                        shareName = info0.getNetName();
                    }
                    Share share = session.connectShare(shareName);
                    if (share instanceof DiskShare) {
                        mShare = (DiskShare) share;
                    }
                    // The comparison is exact and case-sensitive, so "Docs" does not match a share
                    // named "docs".
                    if (!TextUtils.isEmpty(shareFilePath)&&shareFilePath.equals(shareName)) {
                        return mShare;
                    }
                }
                // Reached only when no share matched; the session is closed and null is returned.
                session.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are reported through the same event mapping as the initial connect, and the
            // method then returns null.
            handleSmbException(e.getMessage());
        }
        return null;
    }

    /**
     * 判断是否处于连接状态。
     */
    public boolean isConnect() {
        // Reflects only the transport connection, not whether any session or share is still open.
        return connection != null && connection.isConnected();
    }

    /**
     * 终端下的SMB共享列表。
     */
    public List<SmbFile> getSmbRootFileList() {
        // Returns the live shared list, which later listing calls will clear and refill.
        return mDatas;
    }

    /**
     * 共享根目录下的文件列表
     */
    public List<SmbFile> getSmbFileList(DiskShare share) {
        // With a null share, the list comes back untouched, still holding whatever the previous
        // call left.
        if (mDatas == null || share == null) {
            return mDatas;
        }
        // Cleared before opening the directory, so a failure leaves the list empty or partly
        // filled.
        mDatas.clear();
        // A null path opens the root directory of the share.
        try (Directory directory = share.openDirectory(null, /*文件路径*/
                    EnumSet.of(AccessMask.GENERIC_READ),/* 文件权限 */
                    null,
                    /*SHARE MODE*/
                    SMB2ShareAccess.ALL,
                    /*CREATE DISPOSITION*/
                    SMB2CreateDisposition.FILE_OPEN,
                    /*CREATE OPTIONS*/
                    null)) {
            List<FileIdBothDirectoryInformation> list = directory.list();
            for (FileIdBothDirectoryInformation information : list) {
                // 跳过隐藏文件
                if (information.getFileName().startsWith(".")) {
                    continue;
                }
                /*获取最后修改时间*/
                String lastTime;
                Date date = information.getLastWriteTime().toDate();
                // The entry counts as a folder when its attribute bits include
                // FILE_ATTRIBUTE_DIRECTORY: attributes 0x10 give a folder, while 0x20 (archive
                // only) give a file.
                lastTime = SmbUtils.getFormatModifyTime(date.getTime());
                // 带有目录属性的视为文件夹
                mDatas.add(new SmbFile((information.getFileAttributes() & FileAttributes.FILE_ATTRIBUTE_DIRECTORY.getValue()) != 0,/*是否是文件夹*/
                        information.getFileName(),/*文件名*/
                        lastTime,
                        information.getEndOfFile()));/*文件大小*/
            }
            // 每次读取文件后，都要将文件进行排序。
            sortSmbFileDatas();
        } catch (Exception e) {
            // A share that has already been closed is reported as "smb_time_out"; every other
            // error is only logged.
            LogUtils.e(TAG, e.getMessage());
            if (e.getMessage().contains("DiskShare has already been closed")) {
                postEvent("smb_time_out");
            }
        }
        // The same mDatas instance is returned on success and on failure.
        return mDatas;

    }

    /**
     * 共享中指定路径下的文件列表
     */
    public List<SmbFile> getSmbList(DiskShare share, String path) {
        // Works like getSmbFileList but lists a sub-path. Folder status comes from opening each
        // entry in isFolder, so it costs one extra request per entry.
        if (mDatas == null || share == null) {
            return mDatas;
        }
        mDatas.clear();
        try (Directory directory = share.openDirectory(path, /*文件路径*/
                    EnumSet.of(AccessMask.GENERIC_READ),/* 文件权限 */
                    null,
                    /*SHARE MODE*/
                    SMB2ShareAccess.ALL,
                    /*CREATE DISPOSITION*/
                    SMB2CreateDisposition.FILE_OPEN,
                    /*CREATE OPTIONS*/
                    null)) {
            List<FileIdBothDirectoryInformation> list = directory.list();
            for (FileIdBothDirectoryInformation information : list) {
                // 跳过隐藏文件
                if (information.getFileName().startsWith(".")) {
                    continue;
                }
                /*获取最后修改时间*/
                String lastTime;
                Date date = information.getLastWriteTime().toDate();
                lastTime = SmbUtils.getFormatModifyTime(date.getTime());
                // Built with a backslash: path "docs" and name "a.txt" give "docs\a.txt".
                String subFilePath = path + "\\" + information.getFileName();
                // isFolder returns false if the entry cannot be opened, so unreadable entries are
                // listed as files.
                mDatas.add(new SmbFile(isFolder(share, subFilePath),/*是否是文件夹*/
                        information.getFileName(),/*文件名*/
                        lastTime,
                        information.getEndOfFile()));/*文件大小*/
            }
            // 每次读取文件后，都要将文件进行排序。
            sortSmbFileDatas();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            if (e.getMessage().contains("DiskShare has already been closed")) {
                postEvent("smb_time_out");
            }
        }
        return mDatas;
    }

    /**
     * 使用排序功能，将smb文件及文件夹根据修改时间降序/升序排列。
     */
    private void sortSmbFileDatas() {
        // A preference value of 1, which is also the default, sorts by last write time descending
        // (newest first); any other value sorts ascending.
        int sortType = SpUtils.getInt("ORDER_FILE_TYPE", 1, DandelionApplication.context);
        Collections.sort(mDatas, (SmbFile o1, SmbFile o2) -> {
            if (sortType == 1) {
                return o2.getLastWriteTime().compareTo(o1.getLastWriteTime());
            } else {
                return o1.getLastWriteTime().compareTo(o2.getLastWriteTime());
            }

        });
    }

    /**
     * Same ordering rule as the private overload; sorts the given list in place and returns that
     * same list.
     */
    public List<SmbFile> sortSmbFileDatas(List<SmbFile> listFiles) {
        int sortType = SpUtils.getInt("ORDER_FILE_TYPE", 1, DandelionApplication.context);
        Collections.sort(listFiles, (SmbFile o1, SmbFile o2) -> {
            if (sortType == 1) {
                return o2.getLastWriteTime().compareTo(o1.getLastWriteTime());
            } else {
                return o1.getLastWriteTime().compareTo(o2.getLastWriteTime());
            }

        });
        return listFiles;
    }

    /**
     * smb异常处理
     */
    private void handleSmbException(String errMsg) {
        // Auth failures become "smb_auth_null_fail" when both user name and password are empty,
        // otherwise "smb_auth_fail". Every other message, whether or not it mentions a failed
        // connect, becomes "smb_connect_fail".
        LogUtils.e(TAG, errMsg);
        if (errMsg.contains("Authentication failed for") || errMsg.contains("STATUS_ACCESS_DENIED")) {
            if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(passWd)) {
                postEvent("smb_auth_null_fail");
            } else {
                postEvent("smb_auth_fail");
            }
        } else if (errMsg.contains("failed to connect to")) {
            postEvent("smb_connect_fail");
        } else {
            postEvent("smb_connect_fail");
        }
    }

    /**
     * 断开连接
     */
    public void close() {
        // Closes only the connection and swallows any error. Afterwards isConnect is false, and
        // connectDiskShare will reconnect on its next call.
        try {
            if (connection != null && connection.isConnected()) {
                connection.close();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 上传文件至smb服务器，通过ContentResolver读取本地文件。
     */
    private void write2Smb(DiskShare share, DocumentFile documentFile, String idxFile) {
        // Reads the local document through the ContentResolver and streams it into the share.
        // FILE_OVERWRITE_IF replaces an existing file or creates a new one. The elapsed time is
        // logged in milliseconds.
        StopWatch stopWatch = new StopWatch();
        // Local separators become backslashes, so "dir/a.txt" opens "dir\a.txt" on the share when
        // the platform separator is "/".
        File smbFile = share.openFile(idxFile.replace(java.io.File.separator, "\\"),
                EnumSet.of(AccessMask.GENERIC_WRITE, AccessMask.GENERIC_READ),
                EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL),
                EnumSet.of(SMB2ShareAccess.FILE_SHARE_WRITE),
                SMB2CreateDisposition.FILE_OVERWRITE_IF,
                null);
        try {
            stopWatch.start();
            InputStream ips = contextRef.get().getContentResolver().openInputStream(documentFile.getUri());
            smbFile.write(new InputStreamByteChunkProvider(ips));
            stopWatch.stop();
            smbFile.close();
            LogUtils.i(TAG, "File " + documentFile.getName() + " create in " + stopWatch.getTime() +
                    "ms");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建smb文件夹
     */
    private void mkSmbDir(DiskShare share, String filePath) {
        // Creates every missing level in turn: "a/b/c" checks and creates "a", then "a\b", then
        // "a\b\c". StringUtils.split drops empty pieces, so "a//b" gives "a" and "a\b". When both
        // separator kinds appear, the backslash split replaces the slash split.
        if (share == null || filePath.equals("")) {
            return;
        } else if (!filePath.contains("/") && !filePath.contains("\\")) {
            // 判断文件夹是否存在
            if (!share.folderExists(filePath)) {
                share.mkdir(filePath);
            }
        } else {
            String path = "";
            String[] split = new String[0];
            if (filePath.contains("/")) {
                split = StringUtils.split(filePath, "/");
            }
            if (filePath.contains("\\")) {
                split = StringUtils.split(filePath, "\\");
            }
            // Happens for a path made only of separators, such as "/".
            if (split.length == 0) {
                return;
            }
            for (String name : split) {
                path += name;
                if (!share.folderExists(path)) {
                    share.mkdir(path);
                }
                path += "\\";
            }
        }
    }

    /**
     * Opens the SMB file, walks or creates the folder chain under rootFolder, then copies the
     * bytes into a new document there. For example, folder "Download/smb" ends in
     * rootFolder/Download/smb. A document with the same name already there is left untouched and
     * nothing is copied.
     */
    public void copy2Local(DiskShare share, String idxFile, DocumentFile rootFolder, String folder) {
        // 打开smb上的源文件
        File smbFile = share.openFile(idxFile,
                EnumSet.of(AccessMask.GENERIC_READ),
                null,
                SMB2ShareAccess.ALL,
                SMB2CreateDisposition.FILE_OPEN,
                null);
        String[] folders = null;
        // Only "/" separates folder levels here; a name without "/" is used as one folder.
        if (folder.contains("/")) {
            folders = StringUtils.split(folder, "/");
        } else {
            folders = new String[]{folder};
        }
        DocumentFile rootFile = rootFolder;
        for (String item : folders) {
            if (rootFile.findFile(item) == null) {
                rootFile = rootFile.createDirectory(item);
            } else {
                rootFile = rootFile.findFile(item);
            }
        }
        // 通过 ContentResolver 保存文件
        if (rootFile.findFile(getSmbName(idxFile)) == null) {
            DocumentFile mDocumentFile = null;
            try {
                // 在目标目录中创建文件
                mDocumentFile =
                        rootFile.createFile(getSmbMimeType(idxFile), getSmbName(idxFile));
                // 使用ContentResolve 写入数据
                try (OutputStream os =
                        contextRef.get().getContentResolver().openOutputStream(mDocumentFile.getUri());
                     InputStream bos = smbFile.getInputStream()) {
                    // Copies in 1024-byte chunks until read returns -1.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = bos.read(buffer)) != -1) {
                        // When the resolver returns no output stream, the source is still read to
                        // the end but the bytes are discarded.
                        if (os != null) {
                            os.write(buffer, 0, len);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Removes the partly written document so a failed copy does not remain as a
                // truncated file.
                if (mDocumentFile != null) {
                    mDocumentFile.delete();
                }
            }
        }
        smbFile.close();
    }

    /**
     * 获取文件大小
     */
    private long getSmbSize(DiskShare share, String filePath) {
        // Returns the end-of-file size in bytes, or 0 if the file cannot be opened or queried.
        long standardInformation = 0;
        try {
            File openShortFile = share.openFile(filePath,
                    EnumSet.of(AccessMask.GENERIC_READ),
                    null,
                    SMB2ShareAccess.ALL,
                    SMB2CreateDisposition.FILE_OPEN, null);
            /*获取文件大小*/
            standardInformation =
                    openShortFile.getFileInformation().getStandardInformation().getEndOfFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return standardInformation;
    }

    /**
     * 获取文件名称
     */
    private String getSmbName(String filePath) {
        // A "/" takes precedence over "\": "a\b/c.txt" gives "c.txt", "dir\x.pdf" gives "x.pdf",
        // and a name without separators is returned unchanged.
        if (filePath.contains("/") || filePath.contains("\\")) {
            if (filePath.contains("/")) {
                filePath = StringUtils.substringAfterLast(filePath, "/");
            } else {
                filePath = StringUtils.substringAfterLast(filePath, "\\");
            }
        }
        return filePath;
    }

    /**
     * 获取Mime Type
     */
    private String getSmbMimeType(String filePath) {
        // The extension of the bare file name is looked up, so "x.pdf" gives "pdf", which maps to
        // "application/pdf". An unknown extension yields null from MimeTypeMap.
        String fileUrl = getSmbName(filePath);
        String extensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        return mimeTypeMap.getMimeTypeFromExtension(extensionFromUrl);
    }

    /**
     * 判断路径是否是文件夹
     */
    private boolean isFolder(DiskShare share, String filePath) {
        // Opens the entry and reads its standard information; any failure to open or query it
        // yields false.
        boolean isDirectory = false;
        try (DiskEntry entry = share.open(filePath, EnumSet.of(AccessMask.GENERIC_READ),
                null,
                SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN,
                null)) {
            isDirectory = entry.getFileInformation()
                    .getStandardInformation()
                    .isDirectory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDirectory;
    }
}
