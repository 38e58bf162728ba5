/*
 * Implements SMBJ-backed share operations. Each method turns an smb url into a share-relative
 * path, asks the SMBJHelper singleton for the DiskShare serving that url, and runs one SMB request
 * on it. Checks and edits report results as booleans or as fixed status strings, some worded as
 * jcifs exception texts. Listing returns SambaFile entries whose paths are the parent url plus the
 * entry name. startConnect enumerates the host's shares on a pool thread and reports through an
 * Android Handler, so callers should read the share list only after message 0 arrives.
 */
package com.brivatia.smblib.functions;

import android.os.Handler;
import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.smblib.base.BaseSmbFunction;
import com.brivatia.smblib.bean.SambaFile;
import com.brivatia.smblib.smbj.SMBJHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import app.util.ThreadPoolManager;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.Directory;
import com.hierynomus.smbj.share.DiskEntry;
import com.hierynomus.smbj.share.DiskShare;
import com.rapid7.client.dcerpc.mssrvs.dto.NetShareInfo0;

public class SMBJFunctionImpl extends BaseSmbFunction {

    public SMBJFunctionImpl(String host, String hostPath, String pass) {
        super(host, hostPath, pass);
    }

    @Override
    public boolean checkFileExists(String shareName) {
        // Existence is tested by opening the file for read with FILE_OPEN, which fails when the
        // file is absent. A file that exists but cannot be read therefore also reports false.
        return checkFileReadable(shareName);
    }

    @Override
    public String getTAG() {
        return "SMBJFunctionImpl";
    }

    @Override
    public void refreshContext(String shareName, String directoryName) {

    }

    @Override
    public boolean checkFIleWritable(String path) {
        // A timestamp name gives a fresh entry, so no existing item is touched. path must end with
        // '/' for the name to land inside it.
        String name = System.currentTimeMillis() + ".txt";
        String newPath = path + name;
        String share = SMBJHelper.getInstance().getShare(path);
        int lastIndexOf = newPath.indexOf("/" + share + "/") + 1;
        int index = lastIndexOf + share.length();
        String realPath = newPath.substring(index + 1);
        try {
            // probe write access by creating and removing a temporary directory
            DiskShare queryShare = SMBJHelper.getInstance().getQueryShare(path);
            queryShare.mkdir(realPath);
            // rmdir with recursive false removes only the empty entry that was just created.
            queryShare.rmdir(realPath, false);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean checkFileReadable(String shareName) {
        String share = SMBJHelper.getInstance().getShare(shareName);
        int lastIndexOf = shareName.indexOf("/" + share + "/") + 1;
        int index = lastIndexOf + share.length();
        String realPath = shareName.substring(index + 1);
        try {
            // FILE_OPEN never creates the file. The handle is closed at once because only the
            // success of the open matters.
            SMBJHelper.getInstance().getQueryShare(shareName).openFile(realPath, EnumSet.of(AccessMask.GENERIC_READ), null, SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null).close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public String mkNewDir(String newPath) {
        try {
            DiskShare queryShare = SMBJHelper.getInstance().getQueryShare(newPath);
            String share = SMBJHelper.getInstance().getShare(newPath);
            int lastIndexOf = newPath.indexOf("/" + share + "/") + 1;
            int index = lastIndexOf + share.length();
            String realPath = newPath.substring(index + 1);
            // An existing folder short-circuits with SMB_FILE_EXISTS_ERROR. Otherwise mkdir
            // creates a single level, so the parent has to exist already.
            if (queryShare.folderExists(realPath)) {
                return "SMB_FILE_EXISTS_ERROR";
            } else {
                queryShare.mkdir(realPath);
                return "NO_ERROR_CONTENT";
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Every IOException from the share lookup or from creation maps to this one
            // syntax-error string, which callers receive as the error text.
            return "jcifs.smb.SmbException: The filename, directory name, or volume label syntax is incorrect.";
        }
    }

    @Override
    public List<SambaFile> queryData(String sambaShareUrl) throws Exception {
        List<SambaFile> sambaFiles = new ArrayList<>();
        String share = SMBJHelper.getInstance().getShare(sambaShareUrl);
        int lastIndexOf = sambaShareUrl.indexOf("/" + share + "/") + 1;
        int index = lastIndexOf + share.length();
        String realPath = sambaShareUrl.substring(index + 1);
        // The path is opened as a directory with read access. list() gathers all entries before
        // the handle is closed, so the loop works on an in-memory list.
        Directory directoryHandle = SMBJHelper.getInstance().getQueryShare(sambaShareUrl).openDirectory(realPath, EnumSet.of(AccessMask.GENERIC_READ), null, SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null);
        List<FileIdBothDirectoryInformation> list = directoryHandle.list();
        directoryHandle.close();
        for (FileIdBothDirectoryInformation directoryEntry : list) {
            // The . and .. entries returned by the server are skipped.
            if (!directoryEntry.getFileName().equals(".") && !directoryEntry.getFileName().equals("..")) {
                SambaFile sambaFile = new SambaFile();
                // The SMB FileTime is converted to epoch milliseconds.
                sambaFile.setLastModify(directoryEntry.getLastWriteTime().toDate().getTime());
                // entries without the directory attribute are treated as regular files
                if ((directoryEntry.getFileAttributes() & FileAttributes.FILE_ATTRIBUTE_DIRECTORY.getValue()) == 0) {
                    sambaFile.setTotalSize(directoryEntry.getEndOfFile());
                    sambaFile.setName(directoryEntry.getFileName());
                    sambaFile.setType(1);
                } else {
                    // Directories get type 0, no size, and a trailing slash, so their path can be
                    // passed back to queryData as a url ending in '/'.
                    sambaFile.setType(0);
                    sambaFile.setName(directoryEntry.getFileName() + "/");
                }
                sambaFile.setPath(sambaShareUrl + sambaFile.getName());
                sambaFile.setParentPath(sambaShareUrl);
                sambaFiles.add(sambaFile);
            }
        }
        return sambaFiles;
    }

    @Override
    public String renameFile(String sourceFilePath, String targetFilePath) {
        String share = SMBJHelper.getInstance().getShare(sourceFilePath);
        // Both paths are made share-relative against the source's share. An SMB rename moves an
        // entry only within one share.
        String sourcePath = SMBJHelper.pathInShare(sourceFilePath, share);
        String targetPath = SMBJHelper.pathInShare(targetFilePath, share);
        try {
            // DELETE access is requested because a rename needs it on the open handle.
            // try-with-resources closes the handle even when rename throws.
            try (DiskEntry entry = SMBJHelper.getInstance().getQueryShare(sourceFilePath).open(sourcePath,
                    EnumSet.of(AccessMask.DELETE, AccessMask.GENERIC_WRITE), EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL), SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null)) {
                entry.rename(targetPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, whatever its cause, is reported with this connect-failure string.
            return "jcifs.smb.SmbException: Failed to connect";
        }
        return "NO_ERROR_CONTENT";
    }

    @Override
    public void startConnect(final List<SambaFile> sambaShareFolders, final Handler handler, boolean linkType) {
        // Without a handler there is nowhere to report, so no work is started.
        if (handler == null) {
            return;
        }
        ThreadPoolManager.getInstance().execute2(() -> {
            try {
                String domain = "smb://" + host + "/";
                List<SambaFile> result = new ArrayList<>();
                String hostName = SMBJHelper.getInstance().getHost(domain);
                // The share enumeration returns NetShareInfo0 entries, which carry only the share
                // name.
                List<NetShareInfo0> list = SMBJHelper.getInstance().getRootShareList(hostName);
                for (NetShareInfo0 shareInfo : list) {
                    String shareName = shareInfo.getNetName();
                    // skip hidden administrative shares
                    if (shareName.endsWith("$")) {
                        continue;
                    }
                    SambaFile sambaShareFolder = new SambaFile();
                    sambaShareFolder.setName(shareName + "/");
                    sambaShareFolder.setType(0);
                    sambaShareFolder.setPath(domain + sambaShareFolder.getName());
                    sambaShareFolder.setParentPath(domain);
                    result.add(sambaShareFolder);
                }
                // the caller's list is replaced on the handler's thread, where listeners read it
                handler.post(() -> {
                    sambaShareFolders.clear();
                    sambaShareFolders.addAll(result);
                });
                // post is queued on the same handler before this message. The list has therefore
                // already been replaced when message 0, the success signal, is handled.
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(getTAG(), "start smb connect failure for " + e.getMessage());
                String msg = e.toString();
                if (!TextUtils.isEmpty(msg)) {
                    // Failures are classified by matching the exception's full toString text.
                    // Logon failures give 2, access denied gives 3, and everything else, including
                    // an empty text, gives 1.
                    if (msg.equals("jcifs.smb.SmbAuthException: Logon failure: unknown user name or bad password.") || msg.equals("jcifs.smb.SmbAuthException: Logon failure: account currently disabled.")) {
                        handler.sendEmptyMessage(2);
                    } else if (msg.equals("jcifs.smb.SmbAuthException: Access is denied.")) {
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        });


    }

}
