/*
 * Models a router or device entry as read from a device list, together with nested location assets
 * and labels. Most fields are boxed types or Object, so each one stays null when its value was not
 * supplied. The separate int type field, set by the caller, is what getItemType reports, letting
 * the same bean appear as single or non-single rows in a multi-type adapter.
 */
package dandelion.com.oray.dandelion.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class RouterBean implements MultiItemEntity {

    /**
     * Row type codes for the adapter; they live in the type field, not in any of the device fields
     * below.
     */
    public final static int TYPE_SINGLE_ITEM = 0;
    public final static int TYPE_UN_SINGLE_ITEM = 1;
    /**
     * Defaults to 0, which is TYPE_SINGLE_ITEM, until setType is called.
     */
    private int type;

    private AssetsDTO assets;
    private String avatar;
    private String bindtime;
    /**
     * Typed as Object, so callers must check the runtime type before using the value.
     */
    private Object clientid;
    private String createtime;
    private Integer devicetype;
    private String ip;
    /**
     * The Boolean fields are boxed and may be null when the value is absent.
     */
    private Boolean isbypasser;
    private Boolean isdiyip;
    private Boolean isnetworked;
    private String mask;
    private String memo;
    private String model;
    private Integer modeltype;
    private Integer nebulaid;
    /**
     * networkid and networkname are also plain Object with no type imposed here.
     */
    private Object networkid;
    private Object networkname;
    private String originmodel;
    private String publicip;
    private String series;
    private String sn;
    private Integer state;
    private String version;
    private String versiontype;
    private Boolean wifieap;
    /**
     * Labels list is stored by reference and may be null when no labels were given.
     */
    private List<LabelsDTO> labels;

    public AssetsDTO getAssets() {
        return assets;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBindtime() {
        return bindtime;
    }

    public Object getClientid() {
        return clientid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public Integer getDevicetype() {
        return devicetype;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Returns a Boolean that may be null; using it directly in a condition unboxes it and throws
     * NullPointerException when unset.
     */
    public Boolean isIsbypasser() {
        return isbypasser;
    }

    public Boolean isIsdiyip() {
        return isdiyip;
    }

    public Boolean isIsnetworked() {
        return isnetworked;
    }

    public List<LabelsDTO> getLabels() {
        return labels;
    }

    public String getMask() {
        return mask;
    }

    public String getMemo() {
        return memo;
    }

    public String getModel() {
        return model;
    }

    public Integer getModeltype() {
        return modeltype;
    }

    /**
     * Boxed Integer, so it reads null rather than 0 when absent.
     */
    public Integer getNebulaid() {
        return nebulaid;
    }

    public Object getNetworkid() {
        return networkid;
    }

    public Object getNetworkname() {
        return networkname;
    }

    public String getOriginmodel() {
        return originmodel;
    }

    public String getPublicip() {
        return publicip;
    }

    public String getSeries() {
        return series;
    }

    public String getSn() {
        return sn;
    }

    /**
     * Boxed Integer device state, separate from the int type used for list rows.
     */
    public Integer getState() {
        return state;
    }

    public String getVersion() {
        return version;
    }

    public String getVersiontype() {
        return versiontype;
    }

    /**
     * Same null caveat as the other Boolean getters.
     */
    public Boolean isWifieap() {
        return wifieap;
    }

    public void setAssets(AssetsDTO assets) {
        this.assets = assets;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBindtime(String bindtime) {
        this.bindtime = bindtime;
    }

    public void setClientid(Object clientid) {
        this.clientid = clientid;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDevicetype(Integer devicetype) {
        this.devicetype = devicetype;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsbypasser(Boolean isbypasser) {
        this.isbypasser = isbypasser;
    }

    public void setIsdiyip(Boolean isdiyip) {
        this.isdiyip = isdiyip;
    }

    public void setIsnetworked(Boolean isnetworked) {
        this.isnetworked = isnetworked;
    }

    public void setLabels(List<LabelsDTO> labels) {
        this.labels = labels;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModeltype(Integer modeltype) {
        this.modeltype = modeltype;
    }

    public void setNebulaid(Integer nebulaid) {
        this.nebulaid = nebulaid;
    }

    public void setNetworkid(Object networkid) {
        this.networkid = networkid;
    }

    public void setNetworkname(Object networkname) {
        this.networkname = networkname;
    }

    public void setOriginmodel(String originmodel) {
        this.originmodel = originmodel;
    }

    public void setPublicip(String publicip) {
        this.publicip = publicip;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersiontype(String versiontype) {
        this.versiontype = versiontype;
    }

    public void setWifieap(Boolean wifieap) {
        this.wifieap = wifieap;
    }


    /**
     * Returns the same value as getItemType.
     */
    public int getType() {
        return type;
    }

     public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }


    /**
     * Location of the device; latitude and longitude are kept as strings, so numeric use needs
     * parsing.
     */
    public static class AssetsDTO {

        private String city;
        private String country;
        private String latitude;
        private String longitude;
        private String province;

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getProvince() {
            return province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }

    /**
     * One label attached to the device, with an id, a display name and a style string.
     */
    public static class LabelsDTO {

        private Integer labelid;
        private String name;
        private String style;

        public Integer getLabelid() {
            return labelid;
        }

        public String getName() {
            return name;
        }

        public String getStyle() {
            return style;
        }

        public void setLabelid(Integer labelid) {
            this.labelid = labelid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStyle(String style) {
            this.style = style;
        }
    }


}
