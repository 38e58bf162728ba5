package dandelion.com.oray.dandelion.enums;

/**
 * Resource kinds use contiguous values from 0 to 4.
 */
public interface ResourceLib {
    //文件共享
    int FILE_SHARE = 0;
    //运维管理
    int OPERATIONS = 1;
    //远程办公
    int REMOTE_OFFICE = 2;
    //远程桌面
    int REMOTE_DESKTOP = 3;
    //本地链接
    int SMB_DEVICE = 4;
}
