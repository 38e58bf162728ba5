/*
 * Parcelable record for one entry of an SMB listing: root and folder flags, a name, the last write
 * time as text, a size, and a selection flag isCheck. It is carried between components inside
 * Intents. writeToParcel and the Parcel constructor have to keep the same field order, and Android
 * uses CREATOR to rebuild instances from a Parcel.
 */
package dandelion.com.oray.dandelion.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Intent传输Smb的对象
 */

public class SmbFile implements Parcelable {
    /**
     * Set only by the five-argument constructor or setRoot; the four-argument constructor leaves
     * it false.
     */
    private boolean isRoot;
    private boolean isFolder;
    private String name;
    private String lastWriteTime;
    private long size;
    /**
     * No constructor takes this value. It starts false and changes only through setCheck, yet it
     * is still written to and read from the parcel.
     */
    private boolean isCheck;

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

    public boolean isRoot() {
        return isRoot;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public void setFolder(boolean folder) {
        isFolder = folder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastWriteTime() {
        return lastWriteTime;
    }

    public void setLastWriteTime(String lastWriteTime) {
        this.lastWriteTime = lastWriteTime;
    }

    public long getSize() {
        return size;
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

    @Override
    public String toString() {
        return "SmbFile{" +
                "isRoot=" + isRoot +
                ", isFolder=" + isFolder +
                ", name='" + name + '\'' +
                ", lastWriteTime='" + lastWriteTime + '\'' +
                ", size='" + size + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0. The order is isRoot, isFolder, name,
        // lastWriteTime, size, isCheck, and the Parcel constructor reads them back in exactly that
        // order. A new field has to be added at the same position in both methods.
        dest.writeByte(this.isRoot ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFolder ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.lastWriteTime);
        dest.writeLong(this.size);
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    }

    /**
     * Any non-zero byte reads back as true, and a null string written by writeString comes back as
     * null.
     */
    protected SmbFile(Parcel in) {
        this.isRoot = in.readByte() != 0;
        this.isFolder = in.readByte() != 0;
        this.name = in.readString();
        this.lastWriteTime = in.readString();
        this.size = in.readLong();
        this.isCheck = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel when it unpacks the object, for example from an Intent extra;
     * newArray builds typed arrays for parceled lists.
     */
    public static final Creator<SmbFile> CREATOR = new Creator<SmbFile>() {
        @Override
        public SmbFile createFromParcel(Parcel source) {
            return new SmbFile(source);
        }

        @Override
        public SmbFile[] newArray(int size) {
            return new SmbFile[size];
        }
    };
}
