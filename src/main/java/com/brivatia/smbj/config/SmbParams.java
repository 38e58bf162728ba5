/*
 * Shared constants for the SMB code: one SmbConfig, string keys for connection and transfer
 * states, substrings that are matched against exception messages, and int codes used as
 * Message.what values. The int codes are grouped in separate ranges so that download, upload and
 * UI messages sent to one Handler do not collide.
 */
package com.brivatia.smbj.config;

import com.hierynomus.security.bc.BCSecurityProvider;

import com.hierynomus.smbj.SmbConfig;

public interface SmbParams {
    /**
     * Interface fields are implicitly public static final; this config is built once, when the
     * interface is first initialized, and is shared by every user, with multi-protocol negotiation
     * on and BCSecurityProvider as the security provider.
     */
    SmbConfig cfg = SmbConfig.builder()
            .withMultiProtocolNegotiate(true)
            .withSecurityProvider(new BCSecurityProvider())
            .build();
    String SMB_TRANSFER_START = "smb_transfer_start";
    String SMB_TRANSFER_END = "smb_transfer_end";
    String UPLOAD_PAUSE_SUCCESS = "upload_thread_success";
    String DOWNLOAD_PAUSE_SUCCESS = "download_pause_success";
    String UPLOAD_DELETE_SUCCESS = "upload_delete_success";
    String DOWNLOAD_DELETE_SUCCESS = "download_delete_success";
    String SMB_HEAD = "smb:";
    String SMB_CONNECT_OK = "smb_connect_ok";
    String SMB_CONNECT_FAIL = "smb_connect_fail";
    String SMB_AUTH_FAIL = "smb_auth_fail";
    String SMB_ROOT_SHARE = "smb_root_share";
    String SMB_AUTH_NULL_FAIL = "smb_auth_null_fail";
    String SMB_TIME_OUT = "smb_time_out";
    /**
     * The *_ERROR strings are compared by substring against exception messages, as SmbUploadTask
     * does with UPLOAD_FILE_NOT_FOUND_ERROR and SMB_STATUS_ACCESS_DENIED_ERROR.
     */
    String SMB_CONNECT_FAIL_ERROR = "failed to connect to";
    String SMB_AUTH_FAIL_ERROR = "Authentication failed for";
    String SMB_DISK_SHARE_CLOSE_ERROR = "DiskShare has already been closed";
    String DOWNLOAD_FILE_NOT_FOUND_ERROR = "STATUS_OBJECT_NAME_NOT_FOUND";
    String UPLOAD_FILE_NOT_FOUND_ERROR = "No such file or directory";
    /**
     * A single backslash, written with a Java escape.
     */
    String FILE_SEPARATOR = "\\";
    //权限不足异常
    String SMB_STATUS_ACCESS_DENIED_ERROR = "STATUS_ACCESS_DENIED";
    /**
     * Transfer states 0 to 4, each derived from SMB_BEGIN.
     */
    int SMB_BEGIN = 0;
    int SMB_PROGRESS = SMB_BEGIN + 1;
    int SMB_PAUSE = SMB_BEGIN + 2;
    int SMB_END = SMB_BEGIN + 3;
    int SMB_EXCEPTION = SMB_BEGIN + 4;
    /**
     * These direction codes reuse the values 1 and 2 of SMB_PROGRESS and SMB_PAUSE, so they must
     * not be compared with the state codes.
     */
    int SMB_DOWNLOAD = 1;
    int SMB_UPLOAD = 2;
    // 默认最大传输文件数量
    int MAX_FILE_TRANSFER_COUNT = 50;
    /**
     * Download codes span 101 to 105 and upload codes span 201 to 206; for example
     * MSG_UPLOAD_BEGIN = 0 + 201 = 201.
     */
    int MDG_DOWNLOAD_DELETE = SMB_BEGIN + 105;
    int MSG_DOWNLOAD_BEGIN = SMB_BEGIN + 101;
    int MSG_DOWNLOAD_FINISH = SMB_BEGIN + 102;
    int MSG_DOWNLOAD_FAIL = SMB_BEGIN + 103;
    int MSG_DOWNLOAD_FILE_NOT_FOUND = SMB_BEGIN + 104;
    int MSG_UPLOAD_BEGIN = SMB_BEGIN + 201;
    int MSG_UPLOAD_FINISH = SMB_BEGIN + 202;
    int MSG_UPLOAD_FAIL = SMB_BEGIN + 203;
    int MSG_UPLOAD_FILE_NOT_FOUND = SMB_BEGIN + 204;
    int MDG_UPLOAD_DELETE = SMB_BEGIN + 205;
    //上传无权限
    int MSG_UPLOAD_WITHOUT_PERMISSION = SMB_BEGIN + 206;
    /**
     * UI codes begin above 1000, ending at MSG_RENAME_FILE = 1000 + 14 = 1014.
     */
    int MSG_DEFAULT_VALUE = SMB_BEGIN + 1000;
    int MSG_FILE_COUNT = MSG_DEFAULT_VALUE + 1;
    int MSG_REFRESH_DATA = MSG_DEFAULT_VALUE + 2;
    int MSG_NO_WRITE_PERMISSION = MSG_DEFAULT_VALUE + 3;
    int MSG_FILE_MOVE_CHECK = MSG_DEFAULT_VALUE + 4;
    int MSG_FOLDER_EXIST = MSG_DEFAULT_VALUE + 5;
    int MSG_NEW_FOLDER = MSG_DEFAULT_VALUE + 6;
    int MSG_FILE_MOVE = MSG_DEFAULT_VALUE + 7;
    int MSG_NEW_FOLDER_ERROR = MSG_DEFAULT_VALUE + 8;
    int MSG_UPLOAD_FILE = MSG_DEFAULT_VALUE + 9;
    int MSG_UPLOAD_IMAGE = MSG_DEFAULT_VALUE + 10;
    int MSG_UPLOAD_VIDEO = MSG_DEFAULT_VALUE + 11;
    int MSG_DISMISS_DIALOG = MSG_DEFAULT_VALUE + 12;
    int MSG_SHOW_FILE_BOTTOM = MSG_DEFAULT_VALUE + 13;
    int MSG_RENAME_FILE = MSG_DEFAULT_VALUE + 14;
}
