/*
 * Copies or moves one remote file, possibly between two DiskShares, as a queued step of
 * SmbFileMoveManager. The static FILE_TYPE chooses the path. A move within one share is a
 * server-side rename, and a move across shares is a stream copy followed by deleting the source; a
 * copy is the stream copy alone. Any exception is logged, the file's name is added to the
 * manager's failure list, and open channels and handles are closed quietly.
 */
package com.brivatia.smbj;

import android.util.Log;

import com.brivatia.common.utils.CloseUtils;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.smbj.bean.SmbMoveFile;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.EnumSet;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2CreateOptions;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskEntry;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;

public class SmbFileMoveTask extends BaseSmbFileOperateTask {
    private static final String TAG = SmbFileMoveTask.class.getSimpleName();
    private File smbFile, smbTargetFile;
    private ReadableByteChannel sourceChanel;
    private WritableByteChannel targetChanel;
    private final DiskShare mTargetShare;
    private final String targetPath;
    private final boolean isSameShare;

    public SmbFileMoveTask(String name, DiskShare share, DiskShare mTargetShare, String path, String targetPath, boolean isSameShare) {
        this.name = name;
        this.mShare = share;
        this.mTargetShare = mTargetShare;
        this.path = path;
        this.targetPath = targetPath;
        this.isSameShare = isSameShare;
    }


    @Override
    public void doFileOperate() {
        // A task cancelled before its background step starts does nothing and records no failure.
        if (isCancelled()) {
            return;
        }
        try {
            if (SmbFileMoveManager.FILE_TYPE == SmbFileMoveManager.FILE_MOVE) {
                if (isSameShare) {
                    handleSmbFileMove();
                } else {
                    handleSmbFileCopy();
                }
            } else {
                handleSmbFileCopy();
            }
            Log.i(TAG, "file move success !");
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            try {
                handleException();
            } catch (Exception ex) {
                LogUtils.i(ex.getMessage());
            }
        }
    }

    private void handleSmbFileCopy() throws IOException {
        smbFile = mShare.openFile(path, EnumSet.of(AccessMask.GENERIC_READ),
                null, SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null);
        // FILE_CREATE fails when targetPath already exists, so an existing target is never
        // overwritten; that file ends up in the failure list instead.
        smbTargetFile = mTargetShare.openFile(targetPath, EnumSet.of(AccessMask.GENERIC_WRITE),
                EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL),
                EnumSet.of(SMB2ShareAccess.FILE_SHARE_WRITE), SMB2CreateDisposition.FILE_CREATE, EnumSet.noneOf(SMB2CreateOptions.class));
        sourceChanel = Channels.newChannel(smbFile.getInputStream());
        targetChanel = Channels.newChannel(smbTargetFile.getOutputStream());
        // Copies through a 1 MiB (1048576-byte) buffer; the inner loop repeats write until the
        // channel has taken every byte that was read.
        ByteBuffer byteBuffer = ByteBuffer.allocate(1048576);
        while ((sourceChanel.read(byteBuffer)) != -1) {
            ((Buffer) byteBuffer).flip();
            while (byteBuffer.hasRemaining()) {
                targetChanel.write(byteBuffer);
            }
            ((Buffer) byteBuffer).clear();
        }
        targetChanel.close();
        smbTargetFile.close();
        // The source is deleted only after the target has been fully written and closed, so a
        // failed copy leaves the original in place.
        if (SmbFileMoveManager.FILE_TYPE == SmbFileMoveManager.FILE_MOVE) {
            mShare.rm(path);
        }
        CloseUtils.closeQuietly(sourceChanel, targetChanel, smbFile, smbTargetFile);
    }

    private void handleSmbFileMove() {
        // Renaming needs DELETE access on the source handle; the rename happens on the server, so
        // no file data passes through the client.
        DiskEntry entry = mShare.open(path, EnumSet.of(AccessMask.DELETE, AccessMask.GENERIC_WRITE),
                EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL), SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null);
        try {
            // targetPath is resolved within the same share as the source.
            entry.rename(targetPath);
        } finally {
            CloseUtils.closeQuietly(entry);
        }
    }

    private void handleException() {
        int fail = R.string.file_connect_fail;
        SmbMoveFile smbMoveFile = new SmbMoveFile(name, fail);
        SmbFileMoveManager.getmInstance().getmDatas().add(smbMoveFile);
        CloseUtils.closeQuietly(sourceChanel, targetChanel, smbFile, smbTargetFile);
    }
}
