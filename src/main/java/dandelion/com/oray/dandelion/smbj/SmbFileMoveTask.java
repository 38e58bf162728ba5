/*
 * Copies one file from a source SMB share to a target share on a background thread through NIO
 * channels with a 1 MiB buffer, and deletes the source afterwards when SmbFileManager.FILE_TYPE is
 * FILE_MOVE. A failure is recorded in SmbFileManager's mDatas with the file name and a
 * connect-failure string, and the open handles are closed. onPostExecute advances the manager's
 * shared counters and either launches the next queued task or posts FILE_MOVE_END, so tasks run
 * one at a time.
 */
package dandelion.com.oray.dandelion.smbj;

import android.os.AsyncTask;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2CreateOptions;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskEntry;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;

import dandelion.com.oray.dandelion.R;
import com.brivatia.smbj.bean.SmbMoveFile;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.EnumSet;

import org.greenrobot.eventbus.EventBus;

public class SmbFileMoveTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "SmbFileMoveTask";
    private String name;

    private DiskShare mShare;

    private String path;
    private String targetPath;
    private File smbTargetFile;
    private File smbFile;


    private ReadableByteChannel sourceChanel;
    private WritableByteChannel targetChanel;

    /**
     * mShares is the target share, stored in mTargetShare; path is resolved on mShare and
     * targetPath on mTargetShare.
     */
    public SmbFileMoveTask(String name, DiskShare mShare, DiskShare mShares, String path, String targetPath) {
        this.name = name;
        this.mShare = mShare;
        this.mTargetShare = mShares;
        this.path = path;
        this.targetPath = targetPath;
    }

    private DiskShare mTargetShare;


    @Override
    protected Void doInBackground(Void... voids) {
        // A task cancelled before starting skips the copy; AsyncTask does not call onPostExecute
        // for cancelled tasks, so the chain stops there.
        if (isCancelled()) return null;
        try {
            //移动与复制都先复制，移动时复制后删除源文件
            handleSmbFileCopy();
            LogUtils.i(TAG, "file move success !");
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            handException();
        }
        return null;
    }

    /**
     * smb移动文件
     *
     * @throws IOException
     */
    private void handleSmbFileMove() throws IOException {
        DiskEntry diskEntry = mShare.open(path, EnumSet.of(AccessMask.FILE_TRAVERSE),
                EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL), SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN,
                EnumSet.of(SMB2CreateOptions.FILE_RANDOM_ACCESS));
        targetPath = "456";
        LogUtils.i(TAG, targetPath);
        diskEntry.rename(targetPath);
    }

    /**
     * smb复制文件
     *
     * @throws IOException
     */
    private void handleSmbFileCopy() throws IOException {

        smbFile = mShare.openFile(path, EnumSet.of(AccessMask.GENERIC_READ), null, SMB2ShareAccess.ALL,
                SMB2CreateDisposition.FILE_OPEN, null);

        // FILE_CREATE makes the open fail when targetPath already exists, which sends the task to
        // handException instead of overwriting.
        smbTargetFile = mTargetShare.openFile(targetPath, EnumSet.of(AccessMask.GENERIC_WRITE),
                EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL), EnumSet.of(SMB2ShareAccess.FILE_SHARE_WRITE),
                SMB2CreateDisposition.FILE_CREATE, EnumSet.noneOf(SMB2CreateOptions.class));

        sourceChanel = Channels.newChannel(smbFile.getInputStream());
        targetChanel = Channels.newChannel(smbTargetFile.getOutputStream());
        ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 1024);
        // read fills the buffer, flip exposes the bytes read, the inner loop keeps writing because
        // one write may take only part, and clear readies the buffer; e.g. a 2.5 MiB file
        // typically takes passes of 1, 1 and 0.5 MiB.
        while (sourceChanel.read(byteBuffer) != -1) {
            byteBuffer.flip();
            while (byteBuffer.hasRemaining()) {
                targetChanel.write(byteBuffer);
            }
            byteBuffer.clear();
        }
        // The target is closed before the source is removed, so a move deletes the source only
        // after the copy is complete.
        targetChanel.close();
        smbTargetFile.close();
        UIUtils.closeResource(sourceChanel, targetChanel, smbFile, smbTargetFile);
        // Any exception earlier in the copy skips this, so a failed move keeps its source.
        if (SmbFileManager.FILE_TYPE == SmbFileManager.FILE_MOVE) {
            mShare.rm(path);
        }
    }

    /**
     * 异常处理
     */
    private void handException() {
        SmbFileManager.getmInstance().getmDatas().add(new SmbMoveFile(name, R.string.file_connect_fail));
        UIUtils.closeResource(sourceChanel, targetChanel, smbFile, smbTargetFile);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs after both success and failure, so failed files still count toward TOTAL_COUNT;
        // e.g. with TOTAL_COUNT 3, the first two calls start the next task and the third posts
        // FILE_MOVE_END and clears the queue.
        SmbFileManager.CURRENT_COUNT++;
        SmbFileManager.index++;
        if (SmbFileManager.CURRENT_COUNT == SmbFileManager.TOTAL_COUNT) {//发出任务完成
            EventBus.getDefault().post(SmbFileManager.FILE_MOVE_END);
            SmbFileManager.index = 0;
            SmbFileManager.getmInstance().getmExecuteTask().clear();
        } else {//发出继续任务
            EventBus.getDefault().post(SmbFileManager.FILE_MOVE_START);
            SmbFileManager.getmInstance().startFileMoveTask();
        }


    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DiskShare getmShare() {
        return mShare;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
