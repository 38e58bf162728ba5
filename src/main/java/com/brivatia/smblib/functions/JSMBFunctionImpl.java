/*
 * Runs SMB operations through the jcifs library against one host, all sharing a single CIFSContext
 * held in mContext. startConnect and refreshContext close any previous context and build a new one
 * inside an Rx chain, either anonymous or with credentials. The file methods open SmbFile objects
 * against that context, so they depend on one of those two having run first. startConnect then
 * lists the host root on a pool thread and reports back through a Handler, falling back once from
 * the anonymous to the credentialed context when listing fails. The check, mkdir and rename
 * methods turn jcifs exceptions into booleans or error strings instead of throwing them.
 */
package com.brivatia.smblib.functions;

import android.os.Handler;
import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.base.BaseSmbFunction;
import com.brivatia.smblib.bean.SambaFile;

import io.reactivex.Observable;

import app.util.RxUtils;
import app.util.ThreadPoolManager;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jcifs.CIFSContext;
import jcifs.CIFSException;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbFile;

public class JSMBFunctionImpl extends BaseSmbFunction {
    /**
     * Shared by every SmbFile built in getSmbFileConnect; it is only set by startConnect and
     * refreshContext, never built on demand.
     */
    private CIFSContext mContext;
    /**
     * 1 selects the anonymous context and 2 the getContext path; the constructor sets it from the
     * password, and queryRootData switches it from 1 to 2 after a failed listing.
     */
    private int contextType;

    public JSMBFunctionImpl(String host, String userName, String password) {
        super(host, userName, password);
        // An empty or null password starts with the anonymous context whatever the user name, e.g.
        // password "" gives contextType 1.
        if (TextUtils.isEmpty(this.password)) {
            contextType = 1;
        } else {
            contextType = 2;
        }
    }

    /**
     * Builds a new BaseContext from the shared SMBManager properties on each call, with anonymous
     * credentials.
     */
    private CIFSContext getAnonymousCredentialsContext() throws CIFSException {
        PropertyConfiguration pc;
        BaseContext baseCt;
        Properties properties = SMBManager.getInstance().getContextProperties();

        pc = new PropertyConfiguration(properties);
        baseCt = new BaseContext(pc);
        return baseCt.withAnonymousCredentials();
    }

    private CIFSContext getContext() throws CIFSException {
        PropertyConfiguration pc;
        BaseContext baseCt;

        CIFSContext authContext;
        Properties properties = SMBManager.getInstance().getContextProperties();
        pc = new PropertyConfiguration(properties);
        baseCt = new BaseContext(pc);

        // An empty user name falls back to guest credentials even when a password is set;
        // otherwise NTLM is used with the stored user name and password.
        if (TextUtils.isEmpty(userName)) {
            authContext = baseCt.withGuestCrendentials();
        } else {
            NtlmPasswordAuthenticator np = new NtlmPasswordAuthenticator(userName, password);
            authContext = baseCt.withCredentials(np);
        }
        return authContext;
    }

    @Override
    public boolean checkFIleWritable(String path) {
        String tempFileName = System.currentTimeMillis() + ".txt";
        path = path + tempFileName;
        try {
            SmbFile smbFile = getSmbFileConnect(path);
            smbFile.createNewFile();
            // If delete throws after a successful create, the probe file stays on the share and
            // false is returned.
            smbFile.delete();
            return true;
        } catch (CIFSException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean checkFileExists(String path) {
        // Any jcifs or URL error is logged and returns false, so a missing path and an unreachable
        // host look the same to callers.
        try {
            SmbFile smbFile = getSmbFileConnect(path);
            if (smbFile.exists()) {
                return true;
            }
        } catch (CIFSException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean checkFileReadable(String path) {
        try {
            SmbFile smbFile = getSmbFileConnect(path);
            if (smbFile.canRead()) {
                return true;
            }
        } catch (CIFSException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public String mkNewDir(String path) {
        // Returns "NO_ERROR_CONTENT" on success, "SMB_FILE_EXISTS_ERROR" when the path already
        // exists, or the exception's toString text otherwise.
        String errorContent = "NO_ERROR_CONTENT";

        try {
            SmbFile smbFile = getSmbFileConnect(path);
            if (!smbFile.exists()) {
                smbFile.mkdir();
                smbFile.setReadWrite();
            } else {
                errorContent = "SMB_FILE_EXISTS_ERROR";
            }

        } catch (CIFSException | MalformedURLException e) {
            LogUtils.e(getTAG(), "create smb new file failure");
            errorContent = e.toString();
            LogUtils.e(getTAG(), "errorMsg value = " + errorContent);
            if (!TextUtils.isEmpty(errorContent)) {
                if (errorContent.equals("jcifs.smb.SmbAuthException: Access is denied.")) {
                    errorContent = "jcifs.smb.SmbAuthException: Access is denied.";
                } else if (errorContent.equals("jcifs.smb.SmbException: The filename, directory name, or volume label syntax is incorrect.")) {
                    errorContent = "jcifs.smb.SmbException: The filename, directory name, or volume label syntax is incorrect.";
                }
            } else {
                // Reached only when toString gave an empty string, which becomes a generic
                // connection-failure text.
                errorContent = "jcifs.smb.SmbException: Failed to connect";
            }
        }
        return errorContent;
    }



    @Override
    public List<SambaFile> queryData(String path) throws Exception {
        // Synchronous listing: unlike queryRootData, errors reach the caller, and any entry whose
        // metadata call throws aborts the whole listing.
        List<SambaFile> demandFiles = new ArrayList<>();
        SmbFile smbFile = getSmbFileConnect(path);
        SmbFile[] files = smbFile.listFiles();
        if (files != null && files.length > 0) {

            for (int j = 0; j < files.length; j++) {
                SmbFile entry = files[j];
                // Entries whose getType() returns 16 are left out of the result.
                if (entry.getType() == 16) {
                    continue;
                }
                SambaFile file = new SambaFile();
                file.setLastModify(entry.getLastModified());
                file.setName(entry.getName());
                // 0 marks a directory and 1 anything else; only files get a size set.
                file.setType(entry.isDirectory() ? 0 : 1);
                if (entry.isFile()) {
                    file.setTotalSize(entry.getContentLengthLong());//文件
                }
                file.setPath(entry.getPath());
                // The parent is the requested path exactly as passed, not derived from the entry.
                file.setParentPath(path);
                demandFiles.add(file);
            }

        } else {
            LogUtils.e(getTAG(), "files is empty");

        }
        // Runs only when listing succeeded; an exception above propagates before the file is
        // closed.
        smbFile.close();

        return demandFiles;
    }

    @Override
    public void refreshContext(final String userName, final String password) {
        // The new credentials are stored before the Rx map reads this.userName. Unlike
        // startConnect, the context kind follows userName, not contextType, and contextType is
        // left unchanged.
        this.userName = userName;
        this.password = password;
        Observable.just(1)
                .map(params -> {
                    if (TextUtils.isEmpty(this.userName)) {
                        if (mContext == null) {
                            mContext = getAnonymousCredentialsContext();
                        } else {
                            // The previous context is closed before its replacement is built,
                            // whatever close returns.
                            boolean isClosed = mContext.close();
                            if (isClosed) {
                                mContext = getAnonymousCredentialsContext();
                            } else {
                                mContext = null;
                                mContext = getAnonymousCredentialsContext();
                            }
                        }
                    } else {
                        if (mContext == null) {
                            mContext = getContext();
                        } else {
                            boolean isClosed = mContext.close();
                            if (isClosed) {
                                mContext = getContext();
                            } else {
                                mContext = null;
                                mContext = getContext();
                            }
                        }
                    }
                    // Only the side effect on mContext matters; the emitted value is discarded and
                    // failures are only logged, so callers get no signal if the build fails.
                    return params;
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(result -> {
                }, throwable -> LogUtils.e(getTAG(), "startconnect failure"));
    }

    @Override
    public String renameFile(String oldPath, String newPath) {
        String errorContent = "NO_ERROR_CONTENT";
        try {
            SmbFile oldSmbFile = getSmbFileConnect(oldPath);
            SmbFile newSmbFile = getSmbFileConnect(newPath);

            // Renames only when the old path is writable, the new one is not, the old exists and
            // the new does not; e.g. an existing target yields the "Failed to connect" text rather
            // than an exists error.
            if (oldSmbFile.canWrite() && !newSmbFile.canWrite()) {
                if (oldSmbFile.exists() && !newSmbFile.exists()) {
                    oldSmbFile.renameTo(newSmbFile);
                } else {
                    errorContent = "jcifs.smb.SmbException: Failed to connect";
                }
            } else {
                errorContent = "jcifs.smb.SmbAuthException: Access is denied.";
            }
        } catch (CIFSException | MalformedURLException e) {
            LogUtils.e(getTAG(), "create smb new file failure");
            errorContent = e.toString();
            // Any exception other than access denied is reported with the generic
            // connection-failure text, so its own message is not returned.
            if (!TextUtils.isEmpty(errorContent) && errorContent.equals("jcifs.smb.SmbAuthException: Access is denied.")) {
                errorContent = "jcifs.smb.SmbAuthException: Access is denied.";
            } else {
                errorContent = "jcifs.smb.SmbException: Failed to connect";
            }
        }
        return errorContent;
    }

    @Override
    public void startConnect(final List<SambaFile> mData, final Handler handler, boolean autoRetry) {
        // The context kind follows contextType, so the retry after a failed anonymous listing
        // builds the credentialed context; autoRetry is not read. Once the context is built, the
        // root URL goes to queryRootData.
        Observable.just("smb://" + host + "/")
                .map(path -> {
                    if (contextType == 1) {
                        if (mContext == null) {
                            mContext = getAnonymousCredentialsContext();
                        } else {
                            boolean isClosed = mContext.close();
                            if (isClosed) {
                                mContext = getAnonymousCredentialsContext();
                            } else {
                                mContext = null;
                                mContext = getAnonymousCredentialsContext();
                            }
                        }
                    } else {
                        if (mContext == null) {
                            mContext = getContext();
                        } else {
                            boolean isClosed = mContext.close();
                            if (isClosed) {
                                mContext = getContext();
                            } else {
                                mContext = null;
                                mContext = getContext();
                            }
                        }
                    }
                    return path;
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(path -> queryRootData(path, mData, handler),
                        throwable -> LogUtils.e(getTAG(), "startconnect failure"));
    }


    /**
     * 查询电脑连接的文件夹目录
     *
     * @param filePath 文件路径
     * @param mData    文件实体类列表
     * @param handler
     */
    private void queryRootData(String filePath, final List<SambaFile> mData, final Handler handler) {
        // Lists on a pool thread, then replaces the caller's list on the handler's thread (or in
        // place when there is no handler). The handler message is the cue that mData has changed.
        ThreadPoolManager.getInstance().execute2(new Runnable() {
            @Override
            public void run() {
                try {
                    SmbFile smbFile = getSmbFileConnect(filePath);
                    SmbFile[] files = smbFile.listFiles();
                    final List<SambaFile> result = new ArrayList<>();
                    if (files != null && files.length > 0) {
                        for (int j = 0; j < files.length; j++) {
                            SmbFile entry = files[j];
                            try {
                                // Entries reporting type 16 are skipped, as in queryData.
                                if (entry.getType() == 16) {
                                    continue;
                                }
                                SambaFile file = new SambaFile();
                                file.setLastModify(entry.getLastModified());
                                file.setName(entry.getName());
                                file.setType(entry.isDirectory() ? 0 : 1);
                                if (entry.isFile()) {
                                    file.setTotalSize(entry.getContentLengthLong());//文件
                                }
                                file.setPath(entry.getPath());
                                file.setParentPath(filePath);
                                result.add(file);
                            } catch (Exception e) {
                                LogUtils.e(getTAG(), "query root data failure for " + e.getMessage());
                                SambaFile file = new SambaFile();
                                file.setLastModify(entry.getLastModified());
                                file.setName(entry.getName());
                                file.setType(entry.isDirectory() ? 0 : 1);
                                if (entry.isFile()) {
                                    file.setTotalSize(entry.getContentLengthLong());//文件
                                }
                                file.setPath(entry.getPath());
                                file.setParentPath(filePath);
                                result.add(file);
                            }

                        }

                    } else {
                        LogUtils.e(getTAG(), "files is empty");

                    }
                    LogUtils.e(getTAG(), "refresh smb data");
                    if (handler != null) {
                        // Posted before message 0 is sent, so on the handler's Looper the list is
                        // already replaced when message 0 is handled.
                        handler.post(() -> {
                            mData.clear();
                            mData.addAll(result);
                        });
                        handler.sendEmptyMessage(0);
                    } else {
                        mData.clear();
                        mData.addAll(result);
                    }
                    smbFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(getTAG(), "start smb connect failure for " + e.getMessage());
                    // A failed anonymous listing switches to the credentialed context and retries;
                    // on that retry contextType is already 2, so a second failure is reported
                    // instead of retrying again.
                    if (contextType == 1) {
                        contextType = 2;
                        startConnect(mData, handler, true);
                    } else if (handler != null) {
                        String errorMessage = e.toString();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            // Message 2 covers the two logon-failure texts, 3 access denied, and 1
                            // anything else including an empty message; with no handler the
                            // failure is only logged.
                            if (errorMessage.equals("jcifs.smb.SmbAuthException: Logon failure: unknown user name or bad password.") || errorMessage.equals("jcifs.smb.SmbAuthException: Logon failure: account currently disabled.")) {
                                handler.sendEmptyMessage(2);
                            } else if (errorMessage.equals("jcifs.smb.SmbAuthException: Access is denied.")) {
                                handler.sendEmptyMessage(3);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }
        });
    }


    /**
     * Binds the path to whichever context is current at call time, so a later context rebuild does
     * not affect SmbFile objects already created.
     */
    public SmbFile getSmbFileConnect(String path) throws CIFSException, MalformedURLException {
        return new SmbFile(path, mContext);
    }

    @Override
    public String getTAG() {
        return "JSMBFunctionImpl";
    }
}
