/*
 * Builds the download and upload lists for the transfer screen, and passes two API requests
 * through to the caller. loadTransferData runs buildTransferData once inside an RxJava pipeline.
 * buildTransferData takes the task lists from SMBManager for the current user's vpn id, then adds
 * stored DAO records with status 3 whose file names the library does not already list.
 * buildListItems then turns each side into a flat list of header and row items. Every public
 * observable goes through RxUtils.observableTransformer before it is returned.
 */
package dandelion.com.oray.dandelion.ui.fragment.smbjcifs.filetransfer;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.vpnuserinfo.UserInfoController;

import dandelion.com.oray.dandelion.bean.SmbFileTransfer;
import dandelion.com.oray.dandelion.bean.SmbTransFileMultiEnpty;

import io.reactivex.Observable;

import dandelion.com.oray.dandelion.database.SmbFileTransferDao;

import app.util.RxUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common2.StorageUtils;
import app.common2.SmbTransferManager;
import app.common2.ApiRequestUtils;

public class FileTransferModel extends BaseModel {

    public FileTransferModel(Application application) {
        super(application);
    }

    public Observable<Map<String, List<SmbTransFileMultiEnpty>>> loadTransferData() {
        // The dummy value 1 lets the build run inside map. Any exception thrown there, such as a
        // parse failure or a DAO error, ends the stream through onError rather than being thrown
        // to the caller.
        return Observable.just(1)
                .map(this::buildTransferData)
                .compose(RxUtils.observableTransformer());
    }

    /**
     * The Integer argument only carries the dummy emission and is never read.
     */
    private Map<String, List<SmbTransFileMultiEnpty>> buildTransferData(Integer ignored) throws Exception {
        Map<String, List<SmbTransFileMultiEnpty>> result = new HashMap<>();

        /**
         * 从samba中获取 下载和上传的任务列表
         */
        String uuid = UserInfoController.getInstance().getUserInfo().getVpnid();
        // The list queried with code 3 becomes the download side and the one queried with code 4
        // becomes the upload side. Stored records are appended to these same lists further down.
        List<SambaTransferBean> downloadFileTransferList = SMBManager.getInstance().getSmbDownloadAndUploadFiles(uuid, 3);
        List<SambaTransferBean> uploadFileTransferList = SMBManager.getInstance().getSmbDownloadAndUploadFiles(uuid, 4);

        // A null result is replaced with an empty list, so the loops and add calls below need no
        // null checks.
        if (downloadFileTransferList == null) {
            downloadFileTransferList = new ArrayList<>();
        }
        if (uploadFileTransferList == null) {
            uploadFileTransferList = new ArrayList<>();
        }

        /**
         * 本地数据库中获取 已上传完成和已下载完成的任务列表
         */
        SmbFileTransferDao addressInfoDao = SmbTransferManager.getInstance().getTransferDao();
        List<SmbFileTransfer> saveDownloadList = null;
        List<SmbFileTransfer> saveUploadList = null;
        // If the DAO is null, both saved lists end up empty and only the library's own tasks are
        // shown.
        if (addressInfoDao != null) {
            saveDownloadList = addressInfoDao.getAllByVpnIdAndType(UserInfoController.getInstance().getUserInfo().getVpnid(), 1);
            saveUploadList = addressInfoDao.getAllByVpnIdAndType(UserInfoController.getInstance().getUserInfo().getVpnid(), 2);
        }
        if (saveDownloadList == null) {
            saveDownloadList = new ArrayList<>();
        }
        if (saveUploadList == null) {
            saveUploadList = new ArrayList<>();
        }

        /**
         * 过滤本地已保存的数据，保证 download任务列表中的每一条数据只能处于其中的一种状态
         */
        List<SmbFileTransfer> cacheDownloadList = new ArrayList<>();
        List<SmbFileTransfer> cacheUploadList = new ArrayList<>();
        // Only stored records with status 3 are kept. All other stored records are left out of the
        // display.
        for (SmbFileTransfer smbFileTransfer : saveDownloadList) {
            if (smbFileTransfer.getStatus() == 3) {
                cacheDownloadList.add(smbFileTransfer);
            }
        }
        for (SmbFileTransfer smbFileTransfer : saveUploadList) {
            if (smbFileTransfer.getStatus() == 3) {
                cacheUploadList.add(smbFileTransfer);
            }
        }

        // The merge below matches stored records to library tasks by exact file name alone. A
        // stored record whose name equals any library task's name is skipped, even if its path
        // differs.
        List<String> filteredDownloadNames = new ArrayList<>();
        List<String> filteredUploadNames = new ArrayList<>();
        for (SambaTransferBean d : downloadFileTransferList) {
            filteredDownloadNames.add(d.getFileName());
        }
        for (SambaTransferBean u : uploadFileTransferList) {
            filteredUploadNames.add(u.getFileName());
        }

        if (cacheDownloadList.size() > 0) {
            for (SmbFileTransfer smbFileTransfer : cacheDownloadList) {
                // Example: the library lists "a.txt" and the cache holds "a.txt" and "b.txt". Only
                // "b.txt" is added, as a new SambaTransferBean.
                if (!filteredDownloadNames.contains(smbFileTransfer.getFileName())) {
                    SambaTransferBean sambaTransferBean = new SambaTransferBean();
                    sambaTransferBean.setFileName(smbFileTransfer.getFileName());
                    sambaTransferBean.setLocalPath(smbFileTransfer.getSavePath());
                    sambaTransferBean.setTotalFileSize(smbFileTransfer.getSize());
                    // lastWriteTime must be a decimal long. A null or non-numeric value throws
                    // NumberFormatException, which fails the whole load and reaches the
                    // subscriber's error handler.
                    sambaTransferBean.setUid(Long.parseLong(smbFileTransfer.getLastWriteTime()));
                    // Status 8 is the value buildListItems checks to place the row in the second
                    // group.
                    sambaTransferBean.setStatus(8);
                    downloadFileTransferList.add(sambaTransferBean);
                }
            }
        }
        if (cacheUploadList.size() > 0) {
            for (SmbFileTransfer smbFileTransfer : cacheUploadList) {
                if (!filteredUploadNames.contains(smbFileTransfer.getFileName())) {
                    SambaTransferBean sambaTransferBean = new SambaTransferBean();
                    sambaTransferBean.setFileName(smbFileTransfer.getFileName());
                    sambaTransferBean.setLocalPath(smbFileTransfer.getSavePath());
                    sambaTransferBean.setTotalFileSize(smbFileTransfer.getSize());
                    sambaTransferBean.setUid(Long.parseLong(smbFileTransfer.getLastWriteTime()));
                    sambaTransferBean.setStatus(8);
                    uploadFileTransferList.add(sambaTransferBean);
                }

            }
        }


        // These keys must match the ones read in FileTransferViewModel.applyTransferData. Type 0
        // selects the download item codes and type 1 the upload codes.
        result.put("KEY_DOWNLOAD_DATA", buildListItems(downloadFileTransferList, 0));
        result.put("KEY_UPLOAD_DATA", buildListItems(uploadFileTransferList, 1));
        return result;
    }


    /**
     * Rows with status 8 go to the second group and all other rows to the first. The result is a
     * header and its rows for the first group, then a header and its rows for the second. A group
     * with no rows gets no header, so empty input returns an empty list. Type 0 uses row codes 1
     * and 3 with header codes 0 and 2. Any other type uses row codes 6 and 8 with header codes 5
     * and 7.
     */
    public final List<SmbTransFileMultiEnpty> buildListItems(List<SambaTransferBean> sambaTransferList, int type) {

        List<SmbTransFileMultiEnpty> smbTransFileMultiEnptyDoingList = new ArrayList<>();
        List<SmbTransFileMultiEnpty> smbTransFileMultiEnptyDoneList = new ArrayList<>();

        List<SmbTransFileMultiEnpty> smbTransFileMultiEnptyList = new ArrayList<>();

        for (SambaTransferBean item : sambaTransferList) {
            SmbTransFileMultiEnpty smbTransFileMultiEnpty = new SmbTransFileMultiEnpty();
            smbTransFileMultiEnpty.setSambaTransferBean(item);

            if (item.getStatus() == 8) {
                if (type == 0) {
                    smbTransFileMultiEnpty.setItemType(3);
                } else {
                    smbTransFileMultiEnpty.setItemType(8);
                }
                smbTransFileMultiEnptyDoneList.add(smbTransFileMultiEnpty);
            } else {
                if (type == 0) {
                    smbTransFileMultiEnpty.setItemType(1);
                } else {
                    smbTransFileMultiEnpty.setItemType(6);
                }
                smbTransFileMultiEnptyDoingList.add(smbTransFileMultiEnpty);
            }
        }

        if (smbTransFileMultiEnptyDoingList.size() > 0) {
            SmbTransFileMultiEnpty doingTitle = new SmbTransFileMultiEnpty();
            if (type == 0) {
                doingTitle.setItemType(0);
            } else {
                doingTitle.setItemType(5);
            }

            smbTransFileMultiEnptyList.add(doingTitle);
            smbTransFileMultiEnptyList.addAll(smbTransFileMultiEnptyDoingList);
        }

        if (smbTransFileMultiEnptyDoneList.size() > 0) {
            SmbTransFileMultiEnpty doneTitle = new SmbTransFileMultiEnpty();
            if (type == 0) {
                doneTitle.setItemType(2);
                // The header path is the directory of the first row's local path, for example
                // "/sdcard/Download/x.pdf" gives "/sdcard/Download". The path must be non-null and
                // contain File.separator, or substring(0, -1) throws.
                String localPath = smbTransFileMultiEnptyDoneList.get(0).getSambaTransferBean().getLocalPath();
                String path = localPath.substring(0, localPath.lastIndexOf(File.separator));
                // When BuildConfig.hasQ() is true, the fixed StorageUtils.downloadPath replaces
                // the derived directory. The derived directory is still computed first.
                if (BuildConfig.hasQ()) {
                    path = StorageUtils.downloadPath;
                }
                doneTitle.setLocalPath(path);
            } else {
                doneTitle.setItemType(7);
            }

            smbTransFileMultiEnptyList.add(doneTitle);
            smbTransFileMultiEnptyList.addAll(smbTransFileMultiEnptyDoneList);
        }

        return smbTransFileMultiEnptyList;
    }

    /**
     * 查询奖励时长
     *
     * @return 奖励时长
     */
    public Observable<String> queryRewardTime() {
        // The API observable is returned unchanged apart from the shared transformer.
        return ApiRequestUtils.getBenefitDuration()
                .compose(RxUtils.observableTransformer());
    }

    public Observable<String> requestAccessState() {
        return ApiRequestUtils.checkBandwidthEligibility()
                .compose(RxUtils.observableTransformer());
    }
}
