/*
 * Carries one page of login device records together with the account's dynamic password status.
 * The outer object holds the paging values and otpstatus, and its list holds one DeviceListInfo
 * per device. Every accessor reads or writes a field directly, so nothing here checks the paging
 * numbers against the list size or otpstatus against its three constants.
 */
package dandelion.com.oray.dandelion.bean;

import java.util.List;

public class LoginDeviceInfo {

    /**
     * The rowcount, page and pagesize values are stored as given; this class neither computes them
     * nor pages the list.
     */
    private int rowcount;
    private int page;
    private int otpstatus;//otp_status 状态字段，1 代表已开启动态口令，但是未绑定设备，2 代表已开启绑定设备 0 代表未开启动态口令
    private int pagesize;
    /**
     * Stored and returned as the same list reference, so it stays null until setList is called and
     * edits made through getList change this object.
     */
    private List<DeviceListInfo> list;
    /**
     * Names for the otpstatus values 0, 1 and 2 described above, in that order, so callers can
     * compare getOtpstatus against a constant instead of a raw number.
     */
    public final static int UPOPEN_OTP_TOKEN = 0;
    public final static int OPEN_UNBANDING_OTP_TOKEN = 1;
    public final static int OPEN_BANDING_OTP_TOKEN = 2;

    public int getRowcount() {
        return rowcount;
    }

    public void setRowcount(int rowcount) {
        this.rowcount = rowcount;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getOtpstatus() {
        return otpstatus;
    }

    public void setOtpstatus(int otpstatus) {
        this.otpstatus = otpstatus;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public List<DeviceListInfo> getList() {
        return list;
    }

    public void setList(List<DeviceListInfo> list) {
        this.list = list;
    }

    /**
     * Describes one device record from the list. Every field is a String except istrust, so times
     * such as lastlogintime and createtime arrive and stay as text and are never parsed here.
     */
    public static class DeviceListInfo {

        /**
         * The logintype, platform and clienttype fields are free strings; no constant in this file
         * constrains their values.
         */
        private String logintype;
        private String platform;
        private String clientip;
        private String lastlogintime;
        private String devicetoken;
        /**
         * The only boolean field; it defaults to false when not set, and its accessor keeps the
         * name isIstrust.
         */
        private boolean istrust;
        private String clientversion;
        private String location;
        private String clienttype;
        private String deviceid;
        private String devicename;
        private String serverip;
        private String createtime;
        private String member;
        public String getLogintype() {
            return logintype;
        }

        public void setLogintype(String logintype) {
            this.logintype = logintype;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getClientip() {
            return clientip;
        }

        public void setClientip(String clientip) {
            this.clientip = clientip;
        }

        public String getLastlogintime() {
            return lastlogintime;
        }

        public void setLastlogintime(String lastlogintime) {
            this.lastlogintime = lastlogintime;
        }

        public String getDevicetoken() {
            return devicetoken;
        }

        public void setDevicetoken(String devicetoken) {
            this.devicetoken = devicetoken;
        }

        public boolean isIstrust() {
            return istrust;
        }

        public void setIstrust(boolean istrust) {
            this.istrust = istrust;
        }

        public String getClientversion() {
            return clientversion;
        }

        public void setClientversion(String clientversion) {
            this.clientversion = clientversion;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getClienttype() {
            return clienttype;
        }

        public void setClienttype(String clienttype) {
            this.clienttype = clienttype;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public String getDevicename() {
            return devicename;
        }

        public void setDevicename(String devicename) {
            this.devicename = devicename;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getServerip() {
            return serverip;
        }

        public void setServerip(String serverip) {
            this.serverip = serverip;
        }

        public String getMember() {
            return member;
        }

        public void setMember(String member) {
            this.member = member;
        }
    }


}
