/*
 * Plain holder for one listing entry that can travel in Intents and Bundles through Parcelable.
 * writeToParcel and the Parcel constructor handle the six fields in one fixed order (name, path,
 * parentPath, type, totalSize, lastModify), and CREATOR is the hook Android uses to rebuild an
 * instance from a Parcel.
 */
package com.brivatia.smblib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of an SMB listing: a share, a folder (type 0) or a file (type 1). Folder names end
 * with "/", and path is the full smb:// url of the entry.
 */
public class SambaFile implements Parcelable {
    private String name;
    private String path;
    private String parentPath;
    private int type;
    private long totalSize;
    private long lastModify;

    public SambaFile() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field in
     * only one of the two shifts every later value.
     */
    protected SambaFile(Parcel in) {
        name = in.readString();
        path = in.readString();
        parentPath = in.readString();
        type = in.readInt();
        totalSize = in.readLong();
        lastModify = in.readLong();
    }

    /**
     * Must stay public static final and be named CREATOR, or the Parcel framework cannot find it.
     */
    public static final Creator<SambaFile> CREATOR = new Creator<SambaFile>() {
        @Override
        public SambaFile createFromParcel(Parcel in) {
            return new SambaFile(in);
        }

        @Override
        public SambaFile[] newArray(int size) {
            return new SambaFile[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of the strings may be null: Parcel writes a null marker, and readString gives null
        // back on the other side.
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(parentPath);
        dest.writeInt(type);
        dest.writeLong(totalSize);
        dest.writeLong(lastModify);
    }
}
