/*
 * Room entity for one file transfer: each field becomes a column of sambatransferbean, uid is the
 * primary key, and the getters and setters are how Room reads and fills a row. Rows are written
 * and read through SambaTransferDao, and copyFile makes an independent object with identical
 * values. vpnId is the column the DAO filters and bulk-deletes by, and status together with type
 * selects the finished lists.
 */
package com.brivatia.smblib.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One download (type 3) or upload (type 4) task, stored in the sambatransferbean table. status
 * holds the Constant.SMB_FILE_TRANSFER_STATUS_* values and size the bytes moved so far.
 */
@Entity(tableName = "sambatransferbean")
public class SambaTransferBean {
    @PrimaryKey
    private long uid;
    private String userName;
    private String pass;
    private String remotePath;
    private String localPath;
    private int type;
    private int status;
    private String fileName;
    private long totalFileSize;
    /**
     * Read against totalFileSize for progress, e.g. size 512 of a totalFileSize of 2048 is 25
     * percent.
     */
    private long size;
    private String vpnId;
    /**
     * Stored as an INTEGER NOT NULL column named isSaveToData, holding 1 or 0.
     */
    private boolean isSaveToData;
    private String vel;
    /**
     * Also an INTEGER NOT NULL column, so a row that never set it reads back 0.
     */
    private int errorType;

    /**
     * A detached copy with the same column values, so a posted snapshot does not change with the
     * running task.
     */
    public SambaTransferBean copyFile() {
        // Copies every field by hand, so a column added to the entity also needs a line here, or
        // the copy silently keeps that field's default.
        SambaTransferBean bean = new SambaTransferBean();
        bean.setUid(uid);
        bean.setUserName(userName);
        bean.setPass(pass);
        bean.setRemotePath(remotePath);
        bean.setLocalPath(localPath);
        bean.setType(type);
        bean.setStatus(status);
        bean.setFileName(fileName);
        bean.setTotalFileSize(totalFileSize);
        bean.setSize(size);
        bean.setVpnId(vpnId);
        bean.setSaveToData(isSaveToData);
        bean.setVel(vel);
        bean.setErrorType(errorType);
        return bean;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getVpnId() {
        return vpnId;
    }

    public void setVpnId(String vpnId) {
        this.vpnId = vpnId;
    }

    public boolean isSaveToData() {
        return isSaveToData;
    }

    public void setSaveToData(boolean saveToData) {
        isSaveToData = saveToData;
    }

    public String getVel() {
        return vel;
    }

    public void setVel(String vel) {
        this.vel = vel;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }
}
