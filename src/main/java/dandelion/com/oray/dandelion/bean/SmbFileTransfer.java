/*
 * Defines the persisted record for one file transfer, stored as a row of the Room table "smbfile"
 * and also shown as an item in a multi-type list. An instance is made through SmbFileBuilder,
 * through the full-field constructor, or with only a type set; afterwards the plain setters change
 * progress, status and the other fields. Two records count as equal when ip, savePath, path and
 * fileName match, and hashCode uses the same four fields. The list view type is taken from status
 * through getItemType.
 */
package dandelion.com.oray.dandelion.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Objects;

@Entity(tableName = "smbfile")
public class SmbFileTransfer implements MultiItemEntity {
    /**
     * Set only through setExceptionMsg: the builder and both field-setting constructors leave it
     * null, and toString does not print it.
     */
    @ColumnInfo(name = "exception_msg")
    private String exceptionMsg;
    @ColumnInfo(name = "type")
    private int type;
    /**
     * Primary key. It keeps its default of 0 unless setUid, the builder or the full constructor
     * gives it a value, so two records built without a uid share the same key.
     */
    @NonNull
    @ColumnInfo(name = "uid")
    @PrimaryKey
    private long uid;
    @ColumnInfo(name = "vpn_id")
    private String vpnId;
    @ColumnInfo(name = "is_check")
    private boolean isCheck;
    @ColumnInfo(name = "file_name")
    private String fileName;
    @ColumnInfo(name = "path")
    private String path;
    @ColumnInfo(name = "save_path")
    private String savePath;
    /**
     * Also used as the list item type: getItemType returns this value, so changing status moves
     * the item to a different view type.
     */
    @ColumnInfo(name = "status")
    private int status;
    @ColumnInfo(name = "progress")
    private long progress;
    @ColumnInfo(name = "size")
    private long size;
    @ColumnInfo(name = "last_write_time")
    private String lastWriteTime;
    @ColumnInfo(name = "ip")
    private String ip;
    @ColumnInfo(name = "user_name")
    private String userName;
    @ColumnInfo(name = "passwd")
    private String passwd;
    @ColumnInfo(name = "root_name")
    private String rootName;

    /**
     * Copies every builder field one to one. exceptionMsg is the only persisted field with no
     * builder counterpart, so it starts out null.
     */
    public SmbFileTransfer(SmbFileBuilder builder) {
        this.uid = builder.uid;
        this.vpnId = builder.vpnId;
        this.isCheck = builder.isCheck;
        this.type = builder.type;
        this.fileName = builder.fileName;
        this.path = builder.path;
        this.savePath = builder.savePath;
        this.status = builder.status;
        this.progress = builder.progress;
        this.size = builder.size;
        this.lastWriteTime = builder.lastWriteTime;
        this.ip = builder.ip;
        this.userName = builder.userName;
        this.passwd = builder.passwd;
        this.rootName = builder.rootName;
    }

    /**
     * Fluent builder in which every setter returns this so calls can be chained. Fields that are
     * never set keep Java defaults. For example, new SmbFileBuilder().setFileName("a.txt").build()
     * gives uid 0, status 0, isCheck false and a null path.
     */
    public static class SmbFileBuilder {
        private long uid;
        private String vpnId;
        private boolean isCheck;
        private int type;
        private String fileName;
        private String path;
        private String savePath;
        private int status;
        private long progress;
        private long size;
        private String lastWriteTime;
        private String ip;
        private String userName;
        private String passwd;
        private String rootName;

        public SmbFileBuilder setUid(long uid) {
            this.uid = uid;
            return this;
        }

        public SmbFileBuilder setVpnId(String vpnId) {
            this.vpnId = vpnId;
            return this;
        }

        public SmbFileBuilder setCheck(boolean check) {
            this.isCheck = check;
            return this;
        }

        public SmbFileBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public SmbFileBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public SmbFileBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public SmbFileBuilder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public SmbFileBuilder setStatus(int status) {
            this.status = status;
            return this;
        }

        public SmbFileBuilder setProgress(long progress) {
            this.progress = progress;
            return this;
        }

        public SmbFileBuilder setSize(long size) {
            this.size = size;
            return this;
        }

        public SmbFileBuilder setLastWriteTime(String lastWriteTime) {
            this.lastWriteTime = lastWriteTime;
            return this;
        }

        public SmbFileBuilder setIp(String ip) {
            this.ip = ip;
            return this;
        }

        public SmbFileBuilder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public SmbFileBuilder setPasswd(String passwd) {
            this.passwd = passwd;
            return this;
        }

        public SmbFileBuilder setRootName(String rootName) {
            this.rootName = rootName;
            return this;
        }

        /**
         * Makes a new record from the current builder state on each call. Setters called after
         * build() do not change records that were already built.
         */
        public SmbFileTransfer build() {
            return new SmbFileTransfer(this);
        }
    }

    /**
     * Record identity rests only on the location fields. uid, status, progress, size and the
     * credentials are ignored. For example, two records with the same ip, savePath, path and
     * fileName but uids 1 and 2 are equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SmbFileTransfer that = (SmbFileTransfer) obj;

        // The four fields are compared with Objects.equals, so null values are handled.
        return Objects.equals(that.ip, this.ip)
                && Objects.equals(that.savePath, this.savePath)
                && Objects.equals(that.path, this.path)
                && Objects.equals(that.fileName, this.fileName);
    }

    /**
     * Hashes the same four fields that equals compares, so equal records get equal hashes.
     * Changing any of these fields while the record is a hash-set member or map key makes it
     * unreachable there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(fileName, path, savePath, ip);
    }

    /**
     * Sets only type. uid, status and progress stay 0, and every string stays null.
     */
    public SmbFileTransfer(int type) {
        this.type = type;
    }

    /**
     * Takes the same fields, in the same order, as the builder. exceptionMsg is again left unset.
     */
    public SmbFileTransfer(long uid, String vpnId, boolean isCheck, int type, String fileName, String path,
                           String savePath, int status, long progress, long size, String lastWriteTime,
                           String ip, String userName, String passwd, String rootName) {
        this.uid = uid;
        this.vpnId = vpnId;
        this.isCheck = isCheck;
        this.type = type;
        this.fileName = fileName;
        this.path = path;
        this.savePath = savePath;
        this.status = status;
        this.progress = progress;
        this.size = size;
        this.lastWriteTime = lastWriteTime;
        this.ip = ip;
        this.userName = userName;
        this.passwd = passwd;
        this.rootName = rootName;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public String getFileName() {
        return fileName;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Returns status, not type, so the list chooses an item layout by the transfer state.
     */
    @Override
    public int getItemType() {
        return status;
    }

    public String getLastWriteTime() {
        return lastWriteTime;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getPath() {
        return path;
    }

    public long getProgress() {
        return progress;
    }

    public String getRootName() {
        return rootName;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Changes only the selection flag, which plays no part in equals or hashCode.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLastWriteTime(String lastWriteTime) {
        this.lastWriteTime = lastWriteTime;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Stores the value as given. Nothing here compares it with size.
     */
    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(@NonNull long uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Lists every builder-set field in declaration order of the builder, and leaves out
     * exceptionMsg.
     */
    @Override
    public String toString() {
        return "SmbFileTransfer{" +
                "uid=" + uid +
                ", vpnId='" + vpnId + '\'' +
                ", isCheck=" + isCheck +
                ", type=" + type +
                ", fileName='" + fileName + '\'' +
                ", path='" + path + '\'' +
                ", savePath='" + savePath + '\'' +
                ", status=" + status +
                ", progress=" + progress +
                ", size=" + size +
                ", lastWriteTime='" + lastWriteTime + '\'' +
                ", ip='" + ip + '\'' +
                ", userName='" + userName + '\'' +
                ", passwd='" + passwd + '\'' +
                ", rootName='" + rootName + '\'' +
                '}';
    }

    public String getVpnId() {
        return vpnId;
    }

    public void setVpnId(String vpnId) {
        this.vpnId = vpnId;
    }
}
