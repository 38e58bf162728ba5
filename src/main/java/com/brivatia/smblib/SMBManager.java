/*
 * Singleton entry point for SMB work on Android: nearly every public method forwards to one
 * SMBFunctionInterface, a SMBJCIFSFunctionImpl built in the private constructor, while the manager
 * keeps the context, save path and last credentials. init hands the context to the implementation
 * and to SMBFileOperateManager, sets the concurrent task limit and resets leftover transfer
 * records; mContext and the save path stay null until it runs. checkSmbFileExists works with jcifs
 * directly, sharing a context cache with SMBDownUpTaskManager. restartAllTasks requeues unfinished
 * transfers through the same delegate.
 */
package com.brivatia.smblib;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.smblib.bean.SambaFile;
import com.brivatia.smblib.bean.SambaOperateErrorBean;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.smblib.database.SambaTransferDatabase;
import com.brivatia.smblib.downuptask.SMBDownUpTaskManager;
import com.brivatia.smblib.functions.SMBFunctionInterface;
import com.brivatia.smblib.functions.SMBJCIFSFunctionImpl;
import com.brivatia.smblib.httpservice.FileServer;
import com.brivatia.smblib.httpservice.PlayFileService;
import com.brivatia.smblib.inter.ISMBOperateCallback;
import com.brivatia.smblib.operatetask.SMBFileOperateManager;
import com.brivatia.smblib.smbj.SMBJHelper;

import io.reactivex.Observable;

import app.util.RxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jcifs.CIFSContext;
import jcifs.CIFSException;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbFile;

public class SMBManager {

    private static final String TAG = "SMBManager";
    private Context mContext;

    /**
     * Set only by init; getqVersionSaveLocalPath returns null before that.
     */
    private String qVersionSaveLocalPath;//下载、上传文件的保存路径

    /**
     * Defaults to JCIFS; getSMB_TYPE reads it, and only setSmbType writes it.
     */
    private Constant.SMBType SMB_TYPE = Constant.SMBType.SMB_TYPE_JCIFS;

    /**
     * Created once in the constructor and never reassigned; every forwarding method below goes
     * through this one object.
     */
    private SMBFunctionInterface smbInterface;

    /**
     * Last credentials passed to startConnect or refreshUserInfo; the getters turn null into an
     * empty string.
     */
    private String userName;
    private String pass;

    private SMBManager(){
        smbInterface = new SMBJCIFSFunctionImpl();
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first initialized, on first access
     * through getInstance, and the JVM runs that initialization only once, even across threads.
     */
    public static class SMBManagerInnerClass {
        private static final SMBManager INSTANCE = new SMBManager();

        private SMBManagerInnerClass() {}
    }

    public static SMBManager getInstance() {
        return SMBManagerInnerClass.INSTANCE;
    }

    /**
     * 初始化设置
     * @param application 上下文
     * @param qVersionSaveLocalPath 保存下载或上传文件sd路径
     * @param allowTasksNum 最大允许文件同时执行下载或上传任务数量
     */
    public void init(Context application,String qVersionSaveLocalPath,int allowTasksNum){
        smbInterface.init(application);
        this.qVersionSaveLocalPath = qVersionSaveLocalPath;
        this.mContext = application;
        SMBDownUpTaskManager.ALLOW_TASKS_NUM = allowTasksNum;//设置最大允许文件同时执行下载或上传任务数量
        SMBFileOperateManager.getInstance().init(mContext);
        SMBDownUpTaskManager.getInstance();//初始化SMB下载、上传任务管理器
        // 将上次未完成的传输中任务置为停止状态
        Observable.just(1).map(e -> {
            List<SambaTransferBean> sambaTransferBeanList = SambaTransferDatabase.getInstance(application).getSambaTransferDao().getAll();
            if(sambaTransferBeanList != null){
                List<SambaTransferBean> newSambaTransferBeanList = new ArrayList<>();
                for (SambaTransferBean bean : sambaTransferBeanList){
                    if(bean.getStatus() == Constant.SMB_FILE_TRANSFER_STATUS_PROGRESS){
                        bean.setStatus(Constant.SMB_FILE_TRANSFER_STATUS_STOP);
                        newSambaTransferBeanList.add(bean);
                    }
                }
                if (newSambaTransferBeanList.size() > 0){
                    SambaTransferDatabase.getInstance(null).getSambaTransferDao().updateAll(newSambaTransferBeanList);
                }
            }
               return e;
        }).compose(RxUtils.observableTransformer()).subscribe(e -> {
        }, throwable -> {
            throwable.printStackTrace();
            LogUtils.e(TAG, "reset smb file status");
        });
    }

    public void smbFileOperate(Context context, List<SambaFile> fromList, String target, int type){
        smbInterface.smbFileOperate(context,fromList,target, type);
    }

    public void cancelSmbFileOperate(){
        smbInterface.cancelSmbFileOperate();
    }

    /**
     * Credentials are stored before the delegate call, so getUserName and getPass return them from
     * this point on.
     */
    public void startConnect(String smbUrl,String smbUsername, String smbPass){
        this.userName = smbUsername;
        this.pass = smbPass;
        smbInterface.startConnect(smbUrl, smbUsername, smbPass);
    }

    /**
     * FileServer.callback is a static field, so each call replaces the callback set by any earlier
     * call before the service starts.
     */
    public void startLocalHttpServer(Context context,ISMBOperateCallback callback){
        FileServer.callback = callback;
        Intent intent = new Intent(context, PlayFileService.class);
        context.startService(intent);
    }

    public void queryData(String smbUrl){
       smbInterface.queryData(smbUrl);
    }

    public void renameSmbFile(String target,String newName,ISMBOperateCallback callback){
        smbInterface.renameSmbFile(target,newName,callback);
    }

    public void smbFileDownload(List<SambaFile> fileNames, String savePath, String srcDirPath, boolean isDirDownload){
        smbInterface.smbFileDownload(fileNames,savePath,srcDirPath,isDirDownload);
    }

    public void smbFileUpload(List<String> fileNames, String smbTargetDir, String currentFileXmlPath){
        smbInterface.smbFileUpload(fileNames,smbTargetDir,currentFileXmlPath);
    }

    /**
     * 刷新用户名和密码
     * @param smbUsername 用户名
     * @param smbPass 密码
     */
    public void refreshUserInfo(String smbUsername,String smbPass){
        this.userName = smbUsername;
        this.pass = smbPass;
        smbInterface.refreshUsernameAndPass(smbUsername, smbPass);
    }

    public boolean hasSMBFileOperating(){
        return smbInterface.hasSMBFileOperating();
    }

    public void checkSmbFileExists(String targetPath,ISMBOperateCallback callback){
        smbInterface.checkSmbFileExists(targetPath,callback);
    }

    public void checkSmbFileWritable(String targetPath, ISMBOperateCallback callback){
        smbInterface.checkSmbFileWritable(targetPath,callback);
    }

    public void checkSmbFileReadable(String targetPath, ISMBOperateCallback callback){
        smbInterface.checkSmbFileReadable(targetPath,callback);
    }

    public void mkNewDir(String targetPath, ISMBOperateCallback callback){
        smbInterface.mkNewDir(targetPath,callback);
    }

    public List<SambaOperateErrorBean> getSambaOperateErrorData(){
        return smbInterface.getSambaOperateErrorData();
    }

    public void resetSmbDownloadAndUploadTaskStatus(){
        smbInterface.resetSmbDownloadAndUploadTaskStatus();
    }

    public void stopDownloadOrUploadTask(SambaTransferBean sambaTransferBean, int fileType){
        smbInterface.stopDownloadOrUploadTask(sambaTransferBean,fileType);
    }

    public void reStartDownloadOrUploadTask(SambaTransferBean sambaTransferBean, int fileType){
        smbInterface.reStartDownloadOrUploadTask(sambaTransferBean,fileType);
    }

    public void deleteDownloadOrUploadTask(SambaTransferBean sambaTransferBean, int fileType){
        smbInterface.deleteDownloadOrUploadTask(sambaTransferBean,fileType);
    }

    public List<SambaTransferBean> getSmbDownloadAndUploadFiles(String account,int type){
        return smbInterface.getSmbDownloadAndUploadFiles(account,type);
    }

    /**
     * 停止所有下载上传任务
     */
    public void stopAllTask(){
        smbInterface.stopAllTask();
    }

    public String getqVersionSaveLocalPath(){
        return qVersionSaveLocalPath;
    }

    /**
     * 获取设置过的SMBType类型
     */
    public Constant.SMBType getSMB_TYPE(){
        return SMB_TYPE;
    }

    /**
     * 设置smb引用框架类型
     */
    public void setSmbType(Constant.SMBType mSMB_TYPE){
        SMB_TYPE = mSMB_TYPE;
    }

    public Context getApplication(){
        return mContext;
    }

    /**
     * 获取当前密码
     */
    public String getPass() {
        // TextUtils.isEmpty is true for null as well as "", so this never returns null.
        return TextUtils.isEmpty(pass)?"":pass;
    }

    /**
     * 获取当前账号名
     */
    public String getUserName() {
        return TextUtils.isEmpty(userName)?"":userName;
    }

    /**
     * 关闭查询共享时建立的连接
     */
    public void clearQueryConnections(){
        // subscribe is given no consumers, so the result is dropped and any failure goes to
        // RxJava's global error handler.
        Observable.just(1).map((e)->{
            SMBJHelper.getInstance().closeQueryShareConnections();
            return e;
        }).compose(RxUtils.observableTransformer()).subscribe();
    }

    /**
     * Anonymous access (type 1) is chosen only when both username and password are empty: ("", "")
     * picks type 1, while ("guest", "") picks type 2.
     */
    public void checkSmbFileExists(String username,String password,String targetPath,ISMBOperateCallback callback){
        if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)){
            checkSmbFileExists(1,username,password,targetPath,callback);
        }else {
            checkSmbFileExists(2,username,password,targetPath,callback);
        }
    }

    /**
     * 使用jcifs框架检测文件夹或文件是否存在
     * @param type  1:匿名方式；2：用户名和密码；
     * @param targetPath 目标路径
     * @param callback 回调
     */
    public void checkSmbFileExists(int type,String username,String password,String targetPath,ISMBOperateCallback callback){
        // All work runs inside the Rx map, so any exception, including one from a malformed path,
        // reaches the error callback below.
        Observable.just(targetPath).map((String target)->{
            String[] args = target.split("//");
            String[] args1 = args[1].split("/");
            String ip = args1[0];
            String path = args1[1];
            // The cache is keyed by credentials, ip and share, and a hit is used whichever type
            // was requested.
            CIFSContext context = SMBDownUpTaskManager.getInstance().getCacheSmbFile(username,password,ip,path);
            if (context == null){
                context = (type == 1)?getAnonymousCredentialsContext():getContext(username,password);
            }
            // The file is closed before returning, and the context is cached only after exists()
            // succeeds, because an exception skips the setCacheSmbFile call.
            SmbFile file = new SmbFile(target,context);
            boolean result = file.exists();
            file.close();
            SMBDownUpTaskManager.getInstance().setCacheSmbFile(username,password,ip,path,context);
            return result;
        }).compose(RxUtils.observableTransformer()).subscribe((bool)->{
            if (callback == null){
                return;
            }
            if (bool){
                callback.onOperateSuccess();
            }else {
                callback.onOperateFailure(ErrorConstant.SMB_FILE_EXISTS_ERROR);
            }
        },(e)->{
            // 匿名方式失败后改用用户名和密码重试
            if (type == 1){
                // A type 2 failure never retries, so there is at most one retry; with an empty
                // username, getContext then uses guest credentials.
                checkSmbFileExists(2,username,password,targetPath,callback);
            }else if (callback != null){
                callback.onOperateFailure(ErrorConstant.SMB_FILE_EXISTS_ERROR);
            }
        });
    }

    /**
     * 获取一个用户名和密码为空的上下文，进行匿名登录
     */
    private CIFSContext getAnonymousCredentialsContext() throws CIFSException {
        // A new BaseContext is built on each call, so separate checks share a context only through
        // the SMBDownUpTaskManager cache.
        PropertyConfiguration propertyConfiguration = new PropertyConfiguration(getContextProperties());
        CIFSContext cifsContext = new BaseContext(propertyConfiguration);
        return cifsContext.withAnonymousCredentials();
    }

    /**
     * 根据用户名密码获取Context
     */
    private CIFSContext getContext(String username,String password) throws CIFSException {
        CIFSContext cifsContext = new BaseContext(new PropertyConfiguration(getContextProperties()));
        // A null or empty username falls back to guest credentials; otherwise NTLM credentials are
        // built with the password exactly as given, even if it is empty.
        if (TextUtils.isEmpty(username)){
            return cifsContext.withGuestCrendentials();
        }else{
            return cifsContext.withCredentials(new NtlmPasswordAuthenticator(username,password));
        }
    }

    /**
     * 获取连接属性
     */
    public Properties getContextProperties() {
        // A new Properties object is built on each call, so a caller may change it without
        // affecting later contexts: DFS off, IPC signing not enforced, extended security off, SMB2
        // negotiation on, response timeout 5000.
        Properties properties = new Properties();
        properties.setProperty("jcifs.smb.client.dfs.disabled", "true");
        properties.setProperty("jcifs.smb.client.ipcSigningEnforced", "false");
        properties.setProperty("jcifs.smb.client.useExtendedSecurity", "false");
        properties.setProperty("jcifs.smb.client.responseTimeout", "5000");
        properties.setProperty("jcifs.smb.client.useSMB2Negotiation","true");
        return properties;
    }

    public void restartAllTasks(String account){
        // Collects the account's download and upload records whose status is neither SUCCESS nor
        // STOP, so records that init moved from PROGRESS to STOP are left out.
        Observable.just(1).map((e)->{
            List<SambaTransferBean> downloadDevices = new ArrayList<>();
            List<SambaTransferBean> uploadDevices = new ArrayList<>();
            List<SambaTransferBean> beans = getSmbDownloadAndUploadFiles(account,Constant.SMB_FILE_DOWNLOAD);
            List<SambaTransferBean> beans1 = getSmbDownloadAndUploadFiles(account,Constant.SMB_FILE_UPLOAD);
            for (SambaTransferBean sambaTransferBean : beans) {
                if (sambaTransferBean.getStatus() != Constant.SMB_FILE_TRANSFER_STATUS_SUCCESS
                        && sambaTransferBean.getStatus() != Constant.SMB_FILE_TRANSFER_STATUS_STOP) {
                    downloadDevices.add(sambaTransferBean);
                }
            }

            for (SambaTransferBean sambaTransferBean : beans1) {
                if (sambaTransferBean.getStatus() != Constant.SMB_FILE_TRANSFER_STATUS_SUCCESS
                        && sambaTransferBean.getStatus() != Constant.SMB_FILE_TRANSFER_STATUS_STOP) {
                    uploadDevices.add(sambaTransferBean);
                }
            }
            // The loop walks backwards so that index 0 is handled last: pending A, B, C gives C
            // then B queued through addDownloadTask, and then A restarted through
            // reStartDownloadOrUploadTask.
            for (int i = downloadDevices.size() - 1; i >= 0; i--) {
                if (i == 0){
                    reStartDownloadOrUploadTask(downloadDevices.get(i), Constant.SMB_FILE_DOWNLOAD);
                }else{
                    SMBDownUpTaskManager.getInstance().addDownloadTask(downloadDevices.get(i));
                }
            }
            for (int i = uploadDevices.size() - 1; i >= 0; i--) {
                if (i == 0){
                    // getInstance() returns this same singleton, so this matches the direct call
                    // in the download loop.
                    getInstance().reStartDownloadOrUploadTask(uploadDevices.get(i), Constant.SMB_FILE_UPLOAD);
                }else{
                    SMBDownUpTaskManager.getInstance().addUploadTask(uploadDevices.get(i));
                }
            }
            return e;
        }).compose(RxUtils.observableTransformer()).subscribe(e -> {
        }, throwable -> {
            throwable.printStackTrace();
            LogUtils.e(TAG, "restart all tasks");
        });
    }
}
