/*
 * Describes one entry of a remote listing, with its folder flag, name, last write time kept as a
 * string, size, a root marker and a selection flag. Parcelable support lets a listing be handed
 * between Android components.
 */
package com.brivatia.smbj.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SmbFile implements Parcelable {
    private boolean isRoot;
    private boolean isFolder;
    private String name;
    private String lastWriteTime;
    private long size;
    private boolean isCheck;

    /**
     * The only constructor that sets isRoot; with the other one it stays false.
     */
    public SmbFile(boolean isRoot, boolean isFolder, String name, String lastWriteTime, long size) {
        this.isRoot = isRoot;
        this.isFolder = isFolder;
        this.name = name;
        this.lastWriteTime = lastWriteTime;
        this.size = size;
    }

    public SmbFile(boolean isFolder, String name, String lastWriteTime, long size) {
        this.isFolder = isFolder;
        this.name = name;
        this.lastWriteTime = lastWriteTime;
        this.size = size;
    }

    /**
     * Reads in the order writeToParcel writes: isRoot, isFolder, name, lastWriteTime, size,
     * isCheck; both methods must change together.
     */
    public SmbFile(Parcel in) {
        // Booleans are stored as bytes, where 1 is true and any nonzero byte reads back as true.
        isRoot = in.readByte() != 0;
        isFolder = in.readByte() != 0;
        name = in.readString();
        lastWriteTime = in.readString();
        size = in.readLong();
        isCheck = in.readByte() != 0;
    }

    /**
     * The Parcelable contract requires a public static CREATOR; it rebuilds an SmbFile through the
     * Parcel constructor.
     */
    public static final Creator<SmbFile> CREATOR = new Creator<SmbFile>() {
        @Override
        public SmbFile createFromParcel(Parcel in) {
            return new SmbFile(in);
        }

        @Override
        public SmbFile[] newArray(int size) {
            return new SmbFile[size];
        }
    };

    public String getLastWriteTime() {
        return lastWriteTime;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setFolder(boolean folder) {
        isFolder = folder;
    }

    public void setLastWriteTime(String lastWriteTime) {
        this.lastWriteTime = lastWriteTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isRoot ? 1 : 0));
        dest.writeByte((byte) (isFolder ? 1 : 0));
        dest.writeString(name);
        dest.writeString(lastWriteTime);
        // Written as a long, eight bytes, and read back with readLong at the same position.
        dest.writeLong(size);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    @Override
    public String toString() {
        // size is printed inside quotes like the string fields, e.g. size='1024'.
        return "SmbFile{" +
                "isRoot=" + isRoot +
                ", isFolder=" + isFolder +
                ", name='" + name + '\'' +
                ", lastWriteTime='" + lastWriteTime + '\'' +
                ", size='" + size + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }
}
