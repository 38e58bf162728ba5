/*
 * Mutable pair of a failed file's name and its message; both fields start null and are filled by
 * their setters, and nothing checks that either one was set.
 */
package com.brivatia.smblib.bean;

/**
 * One failed file of a copy, move or delete batch, with the message shown for it.
 */
public class SambaOperateErrorBean {
    private String fileName;
    private String errorMsg;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
