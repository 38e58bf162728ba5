/*
 * Wraps one row of the Samba transfer list: a section title or a file entry, for downloads or
 * uploads, running or finished. getItemType tells the multi-type adapter which layout to use.
 * compareTo orders rows by that type, so sorting groups them into sections. The wrapped
 * SambaTransferBean plus errorMsg, vel, localPath and currentSize hold the per-file state of a
 * row.
 */
package dandelion.com.oray.dandelion.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brivatia.smblib.bean.SambaTransferBean;

public class SmbTransFileMultiEnpty implements MultiItemEntity,Comparable<SmbTransFileMultiEnpty> {
    private SambaTransferBean sambaTransferBean;
    /**
     * Section order follows these numbers: download title, download rows, finished-download title
     * and rows, then the upload block from 5 to 8.
     */
    public static final int DOWNLOAD_TITLE_TYPE = 0;
    public static final int DOWNLOAD_CONTENT_TYPE = 1;
    public static final int DOWNLOAD_END_TITLE_TYPE = 2;
    public static final int DOWNLOAD_END_CONTENT_TYPE = 3;

    public static final int UPLOAD_TITLE_TYPE = 5;
    public static final int UPLOAD_CONTENT_TYPE = 6;
    public static final int UPLOAD_END_TITLE_TYPE = 7;
    public static final int UPLOAD_END_CONTENT_TYPE = 8;

    private int itemType;
    private boolean isCheck; //以内存对象的形式存在，应该没必要存，主要用于下载完成后效果
    private String errorMsg;
    private String vel;
    private String localPath;
    private long currentSize;


    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public SambaTransferBean getSambaTransferBean() {
        return sambaTransferBean;
    }

    public void setSambaTransferBean(SambaTransferBean sambaTransferBean) {
        this.sambaTransferBean = sambaTransferBean;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getVel() {
        return vel;
    }

    public void setVel(String vel) {
        this.vel = vel;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    /**
     * Sorting by the type difference puts lower types first; for example 1 - 6 = -5 places a
     * download row before an upload row. Rows of equal type compare as 0. The small constant
     * values keep the subtraction from overflowing.
     */
    @Override
    public int compareTo(SmbTransFileMultiEnpty o) {
        return this.itemType - o.getItemType();
    }
}
