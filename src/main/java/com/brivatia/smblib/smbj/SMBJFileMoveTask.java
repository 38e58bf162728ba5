/*
 * Moves one file with smbj. When the source and target paths resolve to the same share, it renames
 * the entry in place. Otherwise it streams the file into a newly created target file, as
 * SMBJFileCopyTask does, then removes the source with rm. Each failure adds one generic connection
 * error for the file to the manager's error list.
 */
package com.brivatia.smblib.smbj;

import android.content.Context;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2CreateOptions;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskEntry;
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

public class SMBJFileMoveTask extends BaseSmbFileOperate {
    private String targetPath;

    public SMBJFileMoveTask(SambaFile sourceFile, String targetPath) {
        super(sourceFile);
        this.targetPath = targetPath;
    }

    @Override
    public String getTAG() {
        return "SMBJFileMoveTask";
    }

    @Override
    public void doAction(Context context) {
        try{
            String sharePath = sourceFile.getPath();
            DiskShare shareConnect = SMBJHelper.getInstance().
                    getDiskShare(sharePath);
            String share1 = SMBJHelper.getInstance().getShare(sharePath);
            String share2 = SMBJHelper.getInstance().getShare(targetPath);
            // Compares only the share names. The two paths must be on the same share for the
            // rename branch to run.
            if (share1.equals(share2)) {
                // same share: rename in place
                String filePath = SMBJHelper.pathInShare(sharePath, share1);
                // DELETE access is needed for the rename. Like the copy branch, the rename target
                // is targetPath with the file name appended, relative to the share.
                String renamePath = targetPath + sourceFile.getName();
                renamePath = SMBJHelper.pathInShare(renamePath, share2);
                // FILE_OPEN requires the source to exist. Try-with-resources closes the entry even
                // if rename throws, and that exception then reaches the outer catch.
                try (DiskEntry entry = shareConnect.open(
                        filePath,
                        EnumSet.of(AccessMask.DELETE, AccessMask.GENERIC_WRITE),
                        EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL),
                        SMB2ShareAccess.ALL,
                        SMB2CreateDisposition.FILE_OPEN,
                        null)) {
                    entry.rename(renamePath);
                }
            } else {
                // different shares: copy, then remove the source
                ReadableByteChannel sourceFileInputChannel = null;
                WritableByteChannel targetFileOutChannel = null;
                try {
                    DiskShare sourceShare = SMBJHelper.getInstance().getDiskShare(sourceFile.getPath());
                    DiskShare targetShare = SMBJHelper.getInstance().getDiskShare(targetPath);
                    LogUtils.d(getTAG(), "sourceShare = " + sourceShare + " and targetShare = " + targetShare);
                    String file1Path = sourceFile.getPath();
                    // As in the copy task, targetPath must end with a separator because the name
                    // is appended directly.
                    String file2Path = targetPath + sourceFile.getName();
                    String share11 = SMBJHelper.getInstance().getShare(file1Path);
                    file1Path = SMBJHelper.pathInShare(file1Path, share11);
                    String share22 = SMBJHelper.getInstance().getShare(file2Path);
                    file2Path = SMBJHelper.pathInShare(file2Path, share22);
                    LogUtils.d(getTAG(), "file1path = " + file1Path + " and file2path = " + file2Path);

                    // This local File hides the sourceFile field, which is why the catch below
                    // names this.sourceFile explicitly.
                    File sourceFile = sourceShare.openFile(file1Path,
                            EnumSet.of(AccessMask.GENERIC_READ),
                            null,
                            SMB2ShareAccess.ALL,
                            SMB2CreateDisposition.FILE_OPEN,
                            null);
                    // FILE_CREATE fails if the target already exists. The move then stops before
                    // any data is written, and the source is kept.
                    File targetFile = targetShare.openFile(file2Path,
                            EnumSet.of(AccessMask.GENERIC_WRITE),
                            EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL),
                            EnumSet.of(SMB2ShareAccess.FILE_SHARE_WRITE),
                            SMB2CreateDisposition.FILE_CREATE,
                            EnumSet.noneOf(SMB2CreateOptions.class));
                    //获取输入输出流
                    sourceFileInputChannel = Channels.newChannel(sourceFile.getInputStream());
                    targetFileOutChannel = Channels.newChannel(targetFile.getOutputStream());

                    //使用ByteBuffer缓冲区
                    ByteBuffer byteBuffer = ByteBuffer.allocate(1024*1024);
                    while (sourceFileInputChannel.read(byteBuffer) != -1) {
                        byteBuffer.flip();
                        while (byteBuffer.hasRemaining()) {
                            targetFileOutChannel.write(byteBuffer);
                        }
                        byteBuffer.clear();
                    }
                    // The target is closed before the source is removed, so the source is deleted
                    // only after the copy is complete. The source was opened with
                    // SMB2ShareAccess.ALL, which includes delete sharing, so rm can act while the
                    // read handle is still open.
                    targetFileOutChannel.close();
                    targetFile.close();
                    // If rm fails, the full copy already exists at the target and an error is
                    // still recorded, so the file ends up in both places.
                    sourceShare.rm(file1Path);
                    sourceFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    SambaOperateErrorBean sambaOperateErrorBean = new SambaOperateErrorBean();
                    sambaOperateErrorBean.setFileName(this.sourceFile.getName());
                    sambaOperateErrorBean.setErrorMsg(context.getString(R.string.smb_lib_file_connect_error_msg));
                    SMBFileOperateManager.getInstance().getErrorData().add(sambaOperateErrorBean);
                } finally {
                    // Runs on every path of the copy branch. On success, the output channel has
                    // already been closed above.
                    CloseUtils.closeQuietly(sourceFileInputChannel, targetFileOutChannel);
                }
            }
        } catch (Exception e) {
            // Reached by failures in the share lookups or the rename branch. The copy branch
            // records its own errors, so one failure gives only one entry.
            e.printStackTrace();
            SambaOperateErrorBean sambaOperateErrorBean = new SambaOperateErrorBean();
            sambaOperateErrorBean.setFileName(sourceFile.getName());
            sambaOperateErrorBean.setErrorMsg(context.getString(R.string. smb_lib_file_connect_error_msg));
            SMBFileOperateManager.getInstance().getErrorData().add(sambaOperateErrorBean);
        }

    }
}
