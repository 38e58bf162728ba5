/*
 * Copies one file with smbj from its share to targetPath, which may be on another share. It
 * resolves each path to its DiskShare and a share-relative path, opens the source for reading and
 * creates the target, then streams the bytes through a 1 MiB buffer. Any exception adds a generic
 * connection error for the file to the manager's error list. Channels and handles are closed in
 * the finally block on every path.
 */
package com.brivatia.smblib.smbj;

import android.content.Context;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2CreateOptions;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;
import com.brivatia.common.utils.CloseUtils;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.smblib.R;
import com.brivatia.smblib.bean.SambaFile;
import com.brivatia.smblib.bean.SambaOperateErrorBean;
import com.brivatia.smblib.jcifs.BaseSmbFileOperate;
import com.brivatia.smblib.operatetask.SMBFileOperateManager;

import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.EnumSet;

public class SMBJFileCopyTask extends BaseSmbFileOperate {

    private String targetPath;

    public SMBJFileCopyTask(SambaFile sourceFile, String targetPath) {
        super(sourceFile);
        this.targetPath = targetPath;
    }

    @Override
    public String getTAG() {
        return "SMBJFileCopyTask";
    }

    @Override
    public void doAction(Context context) {
        ReadableByteChannel sourceFileInputChannel = null;
        WritableByteChannel targetFileOutChannel = null;
        File sourceHandle = null;
        File targetHandle = null;
        try {
            DiskShare sourceShare = SMBJHelper.getInstance().getDiskShare(sourceFile.getPath());
            DiskShare targetShare = SMBJHelper.getInstance().getDiskShare(targetPath);
            LogUtils.d(getTAG(), "sourceShare = " + sourceShare + " and targetShare = " + targetShare);
            String file1Path = sourceFile.getPath();
            // targetPath is joined directly with the file name, so it must already end with a
            // separator. For example, ".../dir/" plus "a.txt" gives ".../dir/a.txt", while
            // ".../dir" would give ".../dira.txt".
            String file2Path = targetPath + sourceFile.getName();
            String share11 = SMBJHelper.getInstance().getShare(file1Path);
            // DiskShare.openFile takes a path inside the share, so each full path is reduced
            // against its own share name.
            file1Path = SMBJHelper.pathInShare(file1Path, share11);
            String share22 = SMBJHelper.getInstance().getShare(file2Path);
            file2Path = SMBJHelper.pathInShare(file2Path, share22);
            LogUtils.d(getTAG(), "file1path = " + file1Path + " and file2path = " + file2Path);

            // This local File hides the sourceFile field inside the try block. The catch block is
            // outside that scope, so there sourceFile again means the SambaFile field. FILE_OPEN
            // fails if the source does not exist.
            File sourceFile = sourceShare.openFile(file1Path,
                    EnumSet.of(AccessMask.GENERIC_READ),
                    null,
                    SMB2ShareAccess.ALL,
                    SMB2CreateDisposition.FILE_OPEN,
                    null);
            sourceHandle = sourceFile;
            // FILE_CREATE fails if a file already exists at the target, so an existing destination
            // is never overwritten; the failure is recorded as an error entry.
            File targetFile = targetShare.openFile(file2Path,
                    EnumSet.of(AccessMask.GENERIC_WRITE),
                    EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL),
                    EnumSet.of(SMB2ShareAccess.FILE_SHARE_WRITE),
                    SMB2CreateDisposition.FILE_CREATE,
                    EnumSet.noneOf(SMB2CreateOptions.class));
            targetHandle = targetFile;
            //获取输入输出流
            sourceFileInputChannel = Channels.newChannel(sourceFile.getInputStream());
            targetFileOutChannel = Channels.newChannel(targetFile.getOutputStream());
            //使用ByteBuffer缓冲区
            ByteBuffer byteBuffer = ByteBuffer.allocate(1024*1024);
            // Each read fills at most 1 MiB, and -1 marks the end of the stream. flip switches the
            // buffer to draining. The inner loop repeats write because one write may take only
            // part of the buffer. clear makes room for the next read.
            while (sourceFileInputChannel.read(byteBuffer) != -1) {
                byteBuffer.flip();
                while (byteBuffer.hasRemaining()) {
                    targetFileOutChannel.write(byteBuffer);
                }
                byteBuffer.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            SambaOperateErrorBean sambaOperateErrorBean = new SambaOperateErrorBean();
            sambaOperateErrorBean.setFileName(sourceFile.getName());
            // Every exception gets the same connection message here; getErrorMsg is not used.
            sambaOperateErrorBean.setErrorMsg(context.getString(R.string. smb_lib_file_connect_error_msg));
            SMBFileOperateManager.getInstance().getErrorData().add(sambaOperateErrorBean);
        } finally {
            // Closes both channels, then both file handles, whether or not the copy succeeded.
            CloseUtils.closeQuietly(sourceFileInputChannel, targetFileOutChannel);
            CloseUtils.closeQuietly(sourceHandle, targetHandle);
        }
    }
}
