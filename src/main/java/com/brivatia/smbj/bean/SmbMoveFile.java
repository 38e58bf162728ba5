/*
 * Pairs a failed file's name with the int id of the string resource that explains it; both values
 * are fixed in the constructor and only read afterwards.
 */
package com.brivatia.smbj.bean;

/**
 * A file whose copy, move or delete failed, with the string resource that says why.
 */
public class SmbMoveFile {
    private String name;
    private int reason;

    public SmbMoveFile(String name, int reason) {
        this.name = name;
        this.reason = reason;
    }

    public String getName() {
        return name;
    }

    public int getReason() {
        return reason;
    }
}
