/*
 * Error texts to compare against jcifs failures. Each is written as the exception class name, a
 * colon and the message, the way Throwable.toString renders an exception; the last two are plain
 * markers with no jcifs text.
 */
package com.brivatia.smblib;

public class ErrorConstant {
    // 未输入正确的用户名或者密码
    public final static String LOGIN_ERROR = "jcifs.smb.SmbAuthException: Logon failure: unknown user name or bad password.";

    // 账户已被禁用
    public final static String LOGIN_ERROR_TYPE = "jcifs.smb.SmbAuthException: Logon failure: account currently disabled.";

    // 无访问共享文件的权限
    public final static String WITHOUT_PERMISSION = "jcifs.smb.SmbAuthException: Access is denied.";

    // 内网访问失败
    public final static String NET_ERROR = "jcifs.smb.SmbException: Failed to connect";

    // 客户端数量过多
    public final static String LACK_OF_CONNECT_NUM = "jcifs.smb.SmbException: No more connections can be made to this remote computer" +
            " at this time because there are already as many connections as the computer can accept.";

    // 请检查文件命名是否正确
    public final static String CREATE_FILE_FAILURE_FOR_INCORRECT = "jcifs.smb.SmbException: The filename, directory name, or volume label syntax is incorrect.";

    // 该文件已被其他进程占用
    public final static String PROCESS_ACCESS_USED = "jcifs.smb.SmbException: The process cannot access the file because it is being used by another process.";

    public final static String NO_ERROR_CONTENT = "NO_ERROR_CONTENT";

    /**
     * SMBManager.checkSmbFileExists reports this both when the path is absent and when the check
     * itself fails.
     */
    public final static String SMB_FILE_EXISTS_ERROR = "SMB_FILE_EXISTS_ERROR";
}
