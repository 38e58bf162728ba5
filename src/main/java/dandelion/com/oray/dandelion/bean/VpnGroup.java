/*
 * Holds one group's id, parent id, type, name, op string, path and a show flag, orders groups by
 * id, and can be passed between components through a Parcel. The parcel carries six fields in a
 * fixed order and leaves out isShow, so a group read back from a parcel always has isShow false.
 */
package dandelion.com.oray.dandelion.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VpnGroup implements Parcelable, Comparable<VpnGroup> {
    private int id;
    private int parent;
    private int type;
    private String name;
    private String op;
    private String path;
    private boolean isShow;

    /**
     * Sets only the type field. The other ints stay 0, the strings stay null and isShow stays
     * false.
     */
    public VpnGroup(int type) {
        this.type = type;
    }

    public VpnGroup() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOp() {
        return op;
    }

    public int getParent() {
        return parent;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int compareTo(VpnGroup o) {
        // Returns -1, 0 or 1 from the sign of the id difference. For example, ids 7 and 3 give 4,
        // so the result is 1.
        int v1 = getId();
        int v2 = o.getId();
        int v = v1 - v2;
        if (v > 0)
            return 1;
        else if (v == 0)
            return 0;
        else
            return -1;
    }

    @Override
    public String toString() {
        // The output leaves out type, op and isShow.
        return "VpnGroup{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", parent=" + parent +
                ", path=" + path +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor, or the fields are
        // read into the wrong places.
        dest.writeInt(this.id);
        dest.writeInt(this.parent);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.op);
        dest.writeString(this.path);
    }

    /**
     * Reads the fields in the same order that writeToParcel wrote them. isShow is not read, so it
     * stays false.
     */
    public VpnGroup(Parcel in) {
        this.id = in.readInt();
        this.parent = in.readInt();
        this.type = in.readInt();
        this.name = in.readString();
        this.op = in.readString();
        this.path = in.readString();
    }

    /**
     * Parcelable looks up this static field by name to rebuild instances and typed arrays.
     */
    public static final Parcelable.Creator<VpnGroup> CREATOR = new Parcelable.Creator<VpnGroup>() {
        @Override
        public VpnGroup createFromParcel(Parcel source) {
            return new VpnGroup(source);
        }

        @Override
        public VpnGroup[] newArray(int size) {
            return new VpnGroup[size];
        }
    };

}
