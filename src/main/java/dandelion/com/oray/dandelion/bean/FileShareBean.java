/*
 * List item model for a multi-type adapter: getItemType returns the type given to the constructor,
 * which picks one of four row kinds, title or data rows for two sections. Each item may carry an
 * SmbDevice and a status that starts as STATUS_DEFAULT_STATUS. compareTo orders items by type code
 * alone.
 */
package dandelion.com.oray.dandelion.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brivatia.smbj.bean.SmbDevice;

/**
 * 文件分享数据模型
 **/
public class FileShareBean implements MultiItemEntity, Comparable<FileShareBean> {
    /**
     * 本地分享列表标题
     */
    public static final int TYPE_LOCAL_ADD_TITLE = 0;

    /**
     * 本地分享列表数据
     */
    public static final int TYPE_LOCAL_ADD_DATA = 1;

    /**
     * 内网发现列表标题
     */
    public static final int TYPE_NET_FIND_TITLE = 2;

    /**
     * 内网发现列表数据
     */
    public static final int TYPE_NET_FIND_DATA = 3;

    /**
     * 默认状态，本地分享
     */
    public static final int STATUS_DEFAULT_STATUS = 0;

    /**
     * 在线状态，内网发现
     */
    public static final int STATUS_ONLINE_STATUS = 1;

    /**
     * 离线状态，内网发现
     */
    public static final int STATUS_OFFLINE_STATUS = 2;


    /**
     * 数据模型类型
     */
    private int type;

    /**
     * 在线状态，内网发现
     * 0：默认，本地分享
     * 1：在线
     * 2：离线
     */
    private int status;

    /**
     * 列表数据源
     */
    private SmbDevice device;

    /**
     * type has no setter, so an item's row kind is fixed once it is created.
     */
    public FileShareBean(int type) {
        this.type = type;
        this.status = STATUS_DEFAULT_STATUS;
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * 获取列表数据
     */
    public SmbDevice getDevice() {
        return device;
    }

    /**
     * 获取在线状态
    **/
    public int getStatus() {
        return status;
    }

    /**
     * 设置列表数据
     */
    public void setDevice(SmbDevice device) {
        this.device = device;
    }


    /**
     * 设置在线状态
     **/
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int compareTo(FileShareBean o) {
        // With codes 0 to 3 the subtraction stays small: TYPE_LOCAL_ADD_DATA against
        // TYPE_NET_FIND_TITLE gives 1 - 2 = -1, so local data sorts first. Items of equal type
        // compare 0 whatever their device or status, and a null argument throws
        // NullPointerException.
        return this.getItemType() - o.getItemType();
    }
}
