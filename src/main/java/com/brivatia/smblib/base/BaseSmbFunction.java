/*
 * Abstract base for one SMB backend. The constructor stores the host and credentials in protected
 * fields that subclasses read on each call, and refreshContext lets a caller swap the credentials
 * later. Listing shares goes through startConnect, which posts its outcome to a Handler, while
 * path checks and edits return their result directly.
 */
package com.brivatia.smblib.base;

import android.os.Handler;

import com.brivatia.smblib.bean.SambaFile;

import java.util.List;

/**
 * One SMB backend bound to a host and the credentials used on it. String results are
 * "NO_ERROR_CONTENT" on success, otherwise the error text.
 */
public abstract class BaseSmbFunction {
    protected String host;
    protected String userName;
    protected String password;

    public BaseSmbFunction(String host, String userName, String password) {
        this.host = host;
        this.userName = userName;
        this.password = password;
    }

    /**
     * Lists the shares of host into data and reports on handler: 0 listed, 1 failed, 2 logon
     * failure, 3 access denied.
     */
    public abstract void startConnect(List<SambaFile> data, Handler handler, boolean autoRetry);

    /**
     * Throws instead of returning an error string, so a caller of a listing must catch its
     * failures.
     */
    public abstract List<SambaFile> queryData(String path) throws Exception;

    public abstract void refreshContext(String userName, String password);

    public abstract boolean checkFileExists(String path);

    public abstract boolean checkFileReadable(String path);

    public abstract boolean checkFIleWritable(String path);

    public abstract String mkNewDir(String path);

    public abstract String renameFile(String oldPath, String newPath);

    public abstract String getTAG();
}
