/*
 * Shared constants for the SMB layer: string action names for the file-operate, query, download
 * and upload broadcasts, and int codes for operation type, task type, transfer status and error
 * cases. The int codes run from 0 to 13 and no value is reused, so a type code never equals a
 * status or error code. SMBManager compares stored transfer statuses against these codes and
 * passes SMB_FILE_DOWNLOAD or SMB_FILE_UPLOAD as the task type.
 */
package com.brivatia.smblib;

public class Constant {
    public final static String SMB_HEAD = "smb://";
    public final static String SMB_SEPARATOR = "/";

    /**
     * 文件操作
     */
    public static final String SMB_FILE_OPERATE_BROADCAST = "SMB_FILE_OPERATE_BROADCAST";
    public static final String SMB_FILE_OPERATE_START = "SMB_FILE_OPERATE_START_BROADCAST";
    public static final String SMB_FILE_OPERATE_COMPLETE = "SMB_FILE_OPERATE_COMPLETE_BORADCAST";

    /**
     * 查询文件列表
     */
    public final static String SMB_DATA_QUERY_BROADCAST = "SMB_DATA_QUERY_BROADCAST";
    public final static String SMB_DATA_QUERY_REFRESH = "SMB_DATA_QUERY_REFRESH";
    public final static String SMB_DATA_QUERY_FAILURE = "SMB_DATA_QUERY_FAILURE";

    /**
     * 下载文件
     */
    public static final String SMB_FILE_DOWNLOAD_BROADCAST = "SMB_FILE_DOWNLOAD_BROADCAST";
    public static final String SMB_FILE_DOWNLOAD_START = "SMB_FILE_DOWNLOAD_START";
    public static final String SMB_FILE_DOWNLOAD_LOADING = "SMB_FILE_DOWNLOAD_LOADING";
    public static final String SMB_FILE_DOWNLOAD_COMPLETE = "SMB_FILE_DOWNLOAD_COMPLETE";
    public static final String SMB_FILE_DOWNLOAD_FAILURE = "SMB_FILE_DOWNLOAD_FAILURE";

    public static final String SMB_FILE_UPLOAD_BROADCAST = "SMB_FILE_UPLOAD_BROADCAST";
    public static final String SMB_FILE_UPLOAD_START = "SMB_FILE_UPLOAD_START";
    public static final String SMB_FILE_UPLOAD_LOADING = "SMB_FILE_UPLOAD_LOADING";
    public static final String SMB_FILE_UPLOAD_COMPLETE = "SMB_FILE_UPLOAD_COMPLETE";
    public static final String SMB_FILE_UPLOAD_FAILURE = "SMB_FILE_UPLOAD_FAILURE";

    //文件操作类型(剪切、拷贝、删除)
    public static final int SMB_FILE_OPERATE_MOVE = 0;//剪切
    public static final int SMB_FILE_OPERATE_COPY = 1;//拷贝
    public static final int SMB_FILE_OPERATE_DELETE = 2;//删除
    //任务类型
    public static final int SMB_FILE_DOWNLOAD = 3;//下载文件
    public static final int SMB_FILE_UPLOAD = 4;//上传文件

    /**
     * At init, SMBManager sets any record still in PROGRESS to STOP, and restartAllTasks picks
     * only records that are neither SUCCESS nor STOP.
     */
    public static final int SMB_FILE_TRANSFER_STATUS_WAIT = 5;//文件传输状态  等待
    public static final int SMB_FILE_TRANSFER_STATUS_START = 6;//开始
    public static final int SMB_FILE_TRANSFER_STATUS_PROGRESS = 7;//进度
    public static final int SMB_FILE_TRANSFER_STATUS_SUCCESS = 8;//成功
    public static final int SMB_FILE_TRANSFER_STATUS_STOP = 9;//停止
    public static final int SMB_FILE_TRANSFER_STATUS_FAILURE = 10;//失败

    public static final int SMB_FILE_TRANSFER_ERROR_EXISTS = 11;//文件已存在
    public static final int SMB_FILE_TRANSFER_ERROR_FAILURE = 12;//文件传输失败


    public static final int SMB_FILE_ERROR_LACK_OF_CONNECT_NUM = 13;//客户端连接数达上限

    /**
     * Selects the SMB library; SMBManager starts with SMB_TYPE_JCIFS, and only setSmbType changes
     * its stored value.
     */
    public enum SMBType{
        SMB_TYPE_JCIFS,
        SMB_TYPE_SMBJ
    }
}
