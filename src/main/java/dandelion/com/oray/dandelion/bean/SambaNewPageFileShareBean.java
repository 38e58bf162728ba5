/*
 * Holds one device shown on the file-share page: its Samba source, icon, online and share states,
 * binding and selection flags, and the sn and vpnId that mark network membership. Identity comes
 * only from the source bean's host, which both equals and hashCode use, so collections treat two
 * beans with the same host as one entry. The bean is passed between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * rebuilds instances through that constructor.
 */
package dandelion.com.oray.dandelion.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class SambaNewPageFileShareBean implements Parcelable {
    private SambaSourceBean sourceBean;
    private String icon;
    private int isOnline;
    private int isFileShareOpen = FileShareOpenStatus.DEFAULT_STATUS; //是否打开共享
    private int isAddUsb = 0;//是否有挂载磁盘
    private boolean isBinded;  //是否已绑定
    private boolean isChoose;  //在多选操作下是否选择
    private String sn;
    private boolean addByHand;//是否手动添加，默认不是
    private String vpnId;

    public SambaNewPageFileShareBean() {

    }

    /**
     * Returns true only when both objects carry a source bean, this host is non-null and the other
     * host equals it. Every other field is ignored, so a bean with a different sn or icon still
     * matches.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        boolean isEquals = false;
        if (obj instanceof SambaNewPageFileShareBean) {
            SambaSourceBean targetBean = ((SambaNewPageFileShareBean) obj).sourceBean;
            if (sourceBean != null && targetBean != null
                    && sourceBean.getHost() != null) {
                isEquals = sourceBean.getHost().equals(targetBean.getHost());
            }
        }
        return isEquals;
    }

    /**
     * Hashes the same host string that equals compares, so equal beans share a hash; a missing
     * source bean or host gives 0.
     */
    @Override
    public int hashCode() {
        String host = sourceBean != null ? sourceBean.getHost() : null;
        return host != null ? host.hashCode() : 0;
    }

    public boolean isAddByHand() {
        return addByHand;
    }

    public String getSn() {
        return sn;
    }

    public boolean isBinded() {
        return isBinded;
    }


    public void setBinded(boolean binded) {
        isBinded = binded;
    }

    public void setSourceBean(SambaSourceBean sourceBean) {
        this.sourceBean = sourceBean;
    }

    public void setAddByHand(boolean addByHand) {
        this.addByHand = addByHand;
    }

    /**
     * Values stored in isFileShareOpen; a new bean starts at DEFAULT_STATUS until
     * setIsFileShareOpen changes it.
     */
    public interface FileShareOpenStatus {
        public static final int DEFAULT_STATUS = 0;//默认
        public static final int OPEN_STATUS = 1;//打开
        public static final int CLOSE_STATUS = 2;//关闭
    }


    public SambaSourceBean getSourceBean() {
        return sourceBean;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getIsFileShareOpen() {
        return isFileShareOpen;
    }

    public void setIsFileShareOpen(int isFileShareOpen) {
        this.isFileShareOpen = isFileShareOpen;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public int getIsAddUsb() {
        return isAddUsb;
    }

    public void setIsAddUsb(int isAddUsb) {
        this.isAddUsb = isAddUsb;
    }

    /**
     * True when either identifier is present; TextUtils.isEmpty treats null and "" alike, so sn =
     * "" with vpnId = null gives false.
     */
    public boolean isNetworkMember() {
        return !TextUtils.isEmpty(vpnId) || !TextUtils.isEmpty(sn);
    }

    public void setVpnId(String vpnId) {
        this.vpnId = vpnId;
    }

    public String getVpnId() {
        return vpnId;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these seven fields are written, in this order, and the Parcel constructor reads
        // them back one to one. isFileShareOpen, isAddUsb and isChoose are not written, so they
        // come back as DEFAULT_STATUS, 0 and false.
        dest.writeParcelable(this.sourceBean, flags);
        dest.writeString(this.icon);
        dest.writeInt(this.isOnline);
        dest.writeByte(this.isBinded ? (byte) 1 : (byte) 0);
        dest.writeString(this.sn);
        dest.writeByte(addByHand ? (byte) 1 : (byte) 0);
        dest.writeString(vpnId);
    }

    public SambaNewPageFileShareBean(Parcel in) {
        this.sourceBean = in.readParcelable(SambaSourceBean.class.getClassLoader());
        this.icon = in.readString();
        this.isOnline = in.readInt();
        // Booleans travel as one byte each, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
        this.isBinded = in.readByte() != 0;
        this.sn = in.readString();
        this.addByHand = in.readByte() != 0;
        this.vpnId = in.readString();

    }

    public static final Parcelable.Creator<SambaNewPageFileShareBean> CREATOR = new Parcelable.Creator<SambaNewPageFileShareBean>() {
        @Override
        public SambaNewPageFileShareBean createFromParcel(Parcel source) {
            return new SambaNewPageFileShareBean(source);
        }

        @Override
        public SambaNewPageFileShareBean[] newArray(int size) {
            return new SambaNewPageFileShareBean[size];
        }
    };
}
