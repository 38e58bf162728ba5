/*
 * Shared constants for the SMB transfer code: one SmbConfig built with multi-protocol negotiation
 * and a Bouncy Castle security provider, string keys posted as events, substrings matched against
 * exception messages, and integer Handler message codes.
 */
package dandelion.com.oray.dandelion.smbj;

import com.hierynomus.security.bc.BCSecurityProvider;
import com.hierynomus.smbj.SmbConfig;

public interface SmbParams {
    //配置smb相关属性
    SmbConfig cfg = SmbConfig.builder()
            .withMultiProtocolNegotiate(true)
            .withSecurityProvider(new BCSecurityProvider())
            .build();

    String SMB_CONNECT_FAIL = "smb_connect_fail";

    String SMB_AUTH_FAIL = "smb_auth_fail";

    String SMB_AUTH_NULL_FAIL = "smb_auth_null_fail";

    String SMB_TRANSFER_START = "smb_transfer_start";

    String SMB_TRANSFER_END = "smb_transfer_end";

    String SMB_CONNECT_OK = "smb_connect_ok";

    String SMB_TIME_OUT = "smb_time_out";

    String SMB_ROOT_SHARE = "smb_root_share";

    String KEY_SMB_UPLOAD = "smb_upload";

    String KEY_SMB_DOWNLOAD = "smb_download";

    int SMB_BEGIN = 0;

    int SMB_PROGRESS = 1;

    int SMB_PAUSE = 2;

    int SMB_END = 3;

    int SMB_UPLOAD = 2;

    int SMB_DOWNLOAD = 1;

    /**
     * Download Handler codes run from 101 to 104 and upload codes from 201 to 204; result messages
     * carry the task uid in obj, while MSG_DOWNLOAD_BEGIN progress messages carry a long array of
     * uid and bytes read.
     */
    int MSG_DOWNLOAD_FINISH = 102;

    int MSG_UPLOAD_BEGIN = 201;

    int MSG_UPLOAD_FINISH = 202;

    int MSG_UPLOAD_FAIL = 203;

    int MSG_UPLOAD_FILE_NOT_FOUND = 204;

    /**
     * These are matched with contains against exception messages, as SmbDownloadTask does with
     * DOWNLOAD_FILE_NOT_FOUND_ERROR.
     */
    String SMB_AUTH_FAIL_ERROR = "Authentication failed for";

    String SMB_CONNECT_FAIL_ERROR = "failed to connect to";

    String SMB_STATUS_ACCESS_DENIED_ERROR = "STATUS_ACCESS_DENIED";

    String SMB_DISK_SHARE_CLOSE_ERROR = "DiskShare has already been closed";

    String DOWNLOAD_FILE_NOT_FOUND_ERROR = "STATUS_OBJECT_NAME_NOT_FOUND";

    String DOWNLOAD_PAUSE_SUCCESS = "download_pause_success";

    String DOWNLOAD_DELETE_SUCCESS = "download_delete_success";

    String UPLOAD_PAUSE_SUCCESS = "upload_thread_success";

    String UPLOAD_DELETE_SUCCESS = "upload_delete_success";

    String UPLOAD_FILE_NOT_FOUND_ERROR = "No such file or directory";

    int MSG_DOWNLOAD_FILE_NOT_FOUND = 104;

    int MSG_DOWNLOAD_FAIL = 103;

    int MSG_DOWNLOAD_BEGIN = 101;


}
