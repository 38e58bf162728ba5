/*
 * Declares the operations a caller uses for SMB browsing and transfer: setup with an Android
 * Context, connecting and listing paths, and check, mkdir and rename calls whose outcomes go to an
 * ISMBOperateCallback. The rest start, cancel, stop, restart, reset or delete file operations and
 * download or upload tasks, keyed by task id or by SambaTransferBean.
 */
package com.brivatia.smblib.functions;

import android.content.Context;

import com.brivatia.smblib.bean.SambaFile;
import com.brivatia.smblib.bean.SambaOperateErrorBean;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.smblib.inter.ISMBOperateCallback;

import java.util.List;

/**
 * Every method except getSambaOperateErrorData, getSmbDownloadAndUploadFiles and
 * hasSMBFileOperating returns void, so the outcomes of the others are not returned directly.
 */
public interface SMBFunctionInterface {
    void init(Context context);

    void startConnect(String path, String username, String password);

    void queryData(String path);

    void refreshUsernameAndPass(String username, String password);

    void checkSmbFileExists(String path, ISMBOperateCallback callback);

    void checkSmbFileReadable(String path, ISMBOperateCallback callback);

    void checkSmbFileWritable(String path, ISMBOperateCallback callback);

    void mkNewDir(String path, ISMBOperateCallback callback);

    void renameSmbFile(String oldPath, String newPath, ISMBOperateCallback callback);

    void smbFileOperate(Context context, List<SambaFile> fileList, String currentPath, int operateType);

    void smbFileDownload(List<SambaFile> fileList, String savePath, String currentPath, boolean isSaveOver);

    void smbFileUpload(List<String> uploadPathList, String currentPath, String taskId);

    void cancelSmbFileOperate();

    List<SambaOperateErrorBean> getSambaOperateErrorData();

    List<SambaTransferBean> getSmbDownloadAndUploadFiles(String taskId, int mAssist);

    void stopDownloadOrUploadTask(SambaTransferBean item, int mAssist);

    void reStartDownloadOrUploadTask(SambaTransferBean item, int mAssist);

    void resetSmbDownloadAndUploadTaskStatus();

    void deleteDownloadOrUploadTask(SambaTransferBean transferBean, int mAssist);

    boolean hasSMBFileOperating();

    void stopAllTask();
}
