/*
 * Downloads one segment of a remote SMB file into its own temp file, named from the local path
 * plus "_" and the thread id. An existing temp file's length becomes startPosition, so a rerun
 * skips start plus startPosition and appends. The connection reuses a cached CIFSContext from
 * SMBDownUpTaskManager, keyed by user, password, host and share, or builds one with getConnect. If
 * anything throws while type is 1, run retries once with type 2. Byte deltas go to the listener
 * about once a second, and a latch set by setLatch is counted down when run finishes, so a
 * coordinator can wait for every segment.
 */
package com.brivatia.smblib.downuptask;

import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.smblib.inter.ISMBFileProcessListener;

import io.reactivex.Observable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

import jcifs.CIFSContext;
import jcifs.CIFSException;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbFile;

public class DownLoadThread extends Thread {

    private static final String TAG = "DownLoadThread";
    protected ISMBFileProcessListener listener;
    private SambaTransferBean sourceFile;
    private String tempFilePath;
    private int threadId;
    //下载端开始的位置
    private long start;
    /**
     * The copy loop caps size + startPosition, the temp file's length, at this value.
     */
    private long end;
    private long size;
    private long lastSize;
    private long currentTime;
    private int type;
    private boolean isLoading;
    /**
     * Bytes already in the temp file from an earlier run; run re-reads it before downloading.
     */
    private long startPosition = 0;
    private CountDownLatch latch;
    private SmbFile currentFile;

    public DownLoadThread(int threadId, SambaTransferBean file, long start, long end, ISMBFileProcessListener listener) {
        this.sourceFile = file;
        this.start = start;
        this.end = end;
        this.threadId = threadId;
        // Every thread starts with type 1 (anonymous) whatever credentials the bean holds; the
        // catch in run moves it to type 2.
        type = 1;
        isLoading = true;
        this.listener = listener;
        String path = file.getLocalPath();
        int index = path.lastIndexOf(".");
        if (index < 0) {
            index = path.length();
        }
        // For example, "/a/b/file.txt" with threadId = 2 becomes "/a/b/file_2.txt", and "/a/b/file"
        // becomes "/a/b/file_2".
        String name = path.substring(0, index) + "_" + threadId;
        String lastFile = path.substring(index);
        tempFilePath = name + lastFile;
        LogUtils.e(TAG, "i = " + threadId + " and start position = " + start + " and end value = " + end);
        //更新子线程下载的开始位置
        Observable.just(tempFilePath).map(s -> {
            File file1 = new File(tempFilePath);
            if (file1.exists()) {
                startPosition = file1.length();
            } else {
                startPosition = 0;
            }
            return s;
        }).subscribe();
    }

    /**
     * Any type other than 1 or 2 returns null.
     */
    public CIFSContext getConnect(int type) throws CIFSException {
        LogUtils.e(TAG, "create new smbfile");
        BaseContext base = new BaseContext(new PropertyConfiguration(SMBManager.getInstance().getContextProperties()));
        CIFSContext authContext = null;
        switch (type) {
            case 1:
                authContext = base.withAnonymousCredentials();
                break;
            case 2:
                String username = sourceFile.getUserName();
                String pass = sourceFile.getPass();
                if (TextUtils.isEmpty(pass)) {
                    authContext = base.withGuestCrendentials();
                } else {
                    authContext = base.withCredentials(new NtlmPasswordAuthenticator(username, pass));
                }
                break;
        }
        return authContext;
    }

    @Override
    public void run() {
        try {
            currentTime = System.currentTimeMillis();
            final File tempFile = new File(tempFilePath);
            if (tempFile.exists()) {
                startPosition = tempFile.length();
            }
            LogUtils.e(TAG, threadId + " download temp file position = " + startPosition + " and temp file path = " + tempFilePath + " and current thread name = " + Thread.currentThread().getName());
            String remotePath = sourceFile.getRemotePath();
            //通过缓存的方法创建验证
            String[] split = remotePath.split("//");
            String rootAndLast = split[1];
            String[] split1 = rootAndLast.split("/");
            String domain = split1[0];
            String shareFileName = split1[1];
            CIFSContext smbFile = SMBDownUpTaskManager.getInstance().getCacheSmbFile(sourceFile.getUserName(), sourceFile.getPass(), domain, shareFileName);
            //重新创建验证
            if (smbFile == null) {
                smbFile = getConnect(type);
            }
            currentFile = new SmbFile(remotePath, smbFile);
            // When the remote file does not exist, nothing is written, but finally still counts
            // down the latch.
            if (currentFile.exists()) {
                BufferedInputStream inputStream = new BufferedInputStream(currentFile.openInputStream());
                // Skips past the segment start plus the bytes already saved, so a resumed run
                // continues where the temp file ends.
                inputStream.skip(start + startPosition);
                // Opened in append mode so new bytes follow the content counted in startPosition.
                FileOutputStream outputStream = new FileOutputStream(tempFile, true);
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
                byte[] buffer = new byte[1024 * 10];
                int len = -1;
                size = 0;
                // Starting the baseline at startPosition keeps the first progress delta from
                // counting bytes saved in an earlier run.
                lastSize = startPosition;
                LogUtils.e(TAG, "start download for threadid = " + threadId);
                while (isLoading && (len = inputStream.read(buffer, 0, 1024 * 10)) != -1) {
                    size += len;
                    // Trims the last buffer: with end 100,000 and startPosition 0, size goes from
                    // 92,160 to 102,400, so offLen is 2,400 and only 7,840 bytes are written.
                    if (size + startPosition > end) {
                        LogUtils.d(TAG, threadId + " size > end case and size = " + size);
                        int offLen = (int) (size + startPosition - end);
                        LogUtils.d(TAG, threadId + " offlen value = " + offLen + " and len = " + len);
                        bufferedOutputStream.write(buffer, 0, len - offLen);
                        size = end - startPosition;
                        isLoading = false;
                    } else {
                        bufferedOutputStream.write(buffer, 0, len);
                    }
                    long now = System.currentTimeMillis();
                    // sp is the number of bytes since the last report; lastSize and currentTime
                    // move forward only when a report is sent.
                    if (now - currentTime > 1000) {
                        long sp = size + startPosition - lastSize;
                        lastSize = size + startPosition;
                        currentTime = now;
                        listener.updateFileProcess(sp);
                    }
                }
                bufferedOutputStream.flush();
                LogUtils.d(TAG, threadId + " end down size = " + size);
                isLoading = false;
                bufferedOutputStream.close();
                currentFile.close();
                LogUtils.d(TAG, threadId + " down load thread run complete");
            }
        } catch (Exception e) {
            //切换连接方式后重试
            LogUtils.e(TAG, "catch error for " + e.getMessage());
            // The latch is cleared during the nested run so its finally does not count down, then
            // restored so this call counts down exactly once; the retry re-reads the temp file
            // length, and a failure on type 2 is only logged.
            if (type == 1) {
                type = 2;
                CountDownLatch outerLatch = latch;
                latch = null;
                run();
                latch = outerLatch;
            } else {
                LogUtils.e(TAG, threadId + " down load thread failure for " + e.getMessage());
            }
        } finally {
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    public long getStartPosition() {
        return startPosition;
    }

    /**
     * Bytes written in this run only, excluding startPosition.
     */
    public long getSize() {
        return size;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public String getTempFilePath() {
        return tempFilePath;
    }

    /**
     * Clearing it stops the copy loop before its next read.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setLatch(CountDownLatch latch) {
        this.latch = latch;
    }
}
