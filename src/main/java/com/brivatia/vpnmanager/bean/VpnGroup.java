/*
 * Represents a group record that Room stores under the integer key id, and that can be sent
 * through an Android Parcel and sorted by id. The Parcel constructor reads id, parent, type, name,
 * op and path in exactly the order writeToParcel writes them, so the two must change together.
 * isShow and childItem are never written to the Parcel, so an unparceled copy has them as false
 * and 0.
 */
package com.brivatia.vpnmanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class VpnGroup implements Parcelable, Comparable<VpnGroup> {
    @PrimaryKey
    private int id;
    private String name;
    private int parent;
    private String op;
    private String path;
    private int type;
    private boolean isShow;
    private int childItem;

    public void setChildItem(int childItem) {
        this.childItem = childItem;
    }

    public int getChildItem() {
        return childItem;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public VpnGroup() {
    }

    @Ignore
    public VpnGroup(Parcel in) {
        id = in.readInt();
        parent = in.readInt();
        type = in.readInt();
        name = in.readString();
        op = in.readString();
        path = in.readString();
    }

    public static final Creator<VpnGroup> CREATOR = new Creator<VpnGroup>() {
        @Override
        public VpnGroup createFromParcel(Parcel in) {
            return new VpnGroup(in);
        }

        @Override
        public VpnGroup[] newArray(int size) {
            return new VpnGroup[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public int getType() {
        return type;
    }

    /**
     * Sets only type; id and parent stay 0 and name, op and path stay null until their setters are
     * called.
     */
    @Ignore
    public VpnGroup(int type) {
        this.type = type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Writes six values; toString prints a different subset, leaving out op and type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(parent);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(op);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "VpnGroup{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", parent=" + parent +
                ", path=" + path +
                '}';
    }

    @Override
    public int compareTo(VpnGroup o) {
        // Reduces the id difference to its sign: ids 5 and 3 give 2, so 1; ids 3 and 5 give -2, so
        // -1; equal ids give 0.
        int i = this.getId() - o.getId();
        if (i > 0) {
            return 1;
        } else if (i == 0) {
            return 0;
        } else {
            return -1;
        }
    }
}
