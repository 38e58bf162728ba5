/*
 * Keeps a short history of traffic records. Each record holds identity strings and per-channel
 * upload and download byte totals. Callers fetch the newest record with getLastData and add bytes
 * to it by channel code through setUploadSize and setDownloadSize. addData appends a new record
 * and drops the oldest ones. The list methods synchronize on the bean, but a returned record's
 * counters are then changed without that lock.
 */
package com.brivatia.vpnmanager.bean;

import java.util.ArrayList;

public class CollectNetBean {

    /**
     * addData trims only while the size is above this value, before it adds. The list therefore
     * holds at most 6 records: with 6 present, one is removed to leave 5, and the new record makes
     * 6 again.
     */
    private static final int MAX_COLLECT_NUM = 5;
    /**
     * Ordered oldest first, so index 0 is always the record to drop and the last index is the
     * current one.
     */
    private ArrayList<CollectNetData> collectData;

    public CollectNetBean() {
        this.collectData = new ArrayList<>();
    }

    public synchronized void addData(CollectNetData data) {
        // Removing from the front discards the oldest records and keeps the newest ones.
        while (collectData.size() > MAX_COLLECT_NUM) {
            collectData.remove(0);
        }
        // No duplicate check is made, so adding the same record twice stores it twice.
        collectData.add(data);
    }


    public synchronized CollectNetData getLastData() {
        // An empty list gets a blank record that is stored, not just returned. This method then
        // never returns null, and counts added to the result stay in the history.
        if (collectData.size() == 0) {
            collectData.add(new CollectNetData());
        }
        return collectData.get(collectData.size() - 1);
    }

    public static class CollectNetData {
        private String network_id;  //network_id
        private String userid;
        private String sn;  //sn
        private String memberId;  //memberId

        private long pgy_p2p_udp_upload; //p2p数据上行字节数 byte
        private long pgy_vpn_forward_upload;   //taigate转发数据上行字节数 byte
        private long starnet_p2p_upload;  //穿云p2p数据上行字节数 byte
        private long starnet_forward_upload; //穿云转发数据上行字节数 byte
        private long pgy_p2p_forward_udp_upload; //bay转发UDP数据上行字节数 byte
        private long pgy_p2p_forward_tcp_upload; //bay转发TCP数据上行字节数 byte

        private long pgy_p2p_udp_download; //p2p数据下行字节数 byte
        private long pgy_vpn_forward_download; //taigate转发数据下行字节数 byte
        private long starnet_p2p_download; //穿云p2p数据下行字节数 byte
        private long starnet_forward_download; //穿云转发数据下行字节数 byte
        private long pgy_p2p_forward_udp_download; //bay转发UDP数据下行字节数 byte
        private long pgy_p2p_forward_tcp_download; //bay转发TCP数据下行字节数 byte
        private String time; //数据收集时间，秒

        private boolean hasCollect = false; //数据收集是否完毕，避免重复收集

        /**
         * Sum of the six download counters. Identity fields, time and hasCollect take no part. For
         * example, 100 bytes p2p UDP plus 50 bytes starnet forward give 150.
         */
        public long getDownload() {
            return pgy_p2p_udp_download + pgy_p2p_forward_tcp_download + pgy_p2p_forward_udp_download
                    + pgy_vpn_forward_download + starnet_p2p_download + starnet_forward_download;
        }

        /**
         * Upload counterpart of getDownload, summing the six upload counters.
         */
        public long getUpload() {
            return pgy_p2p_udp_upload + pgy_p2p_forward_tcp_upload + pgy_p2p_forward_udp_upload
                    + pgy_vpn_forward_upload + starnet_p2p_upload + starnet_forward_upload;
        }

        public boolean isHasCollect() {
            return hasCollect;
        }

        public void setHasCollect(boolean hasCollect) {
            this.hasCollect = hasCollect;
        }

        public String getNetwork_id() {
            return network_id;
        }

        public void setNetwork_id(String network_id) {
            this.network_id = network_id;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public long getPgy_p2p_udp_upload() {
            return pgy_p2p_udp_upload;
        }

        /**
         * The add methods accumulate rather than replace: adding 100 and then 50 leaves 150. No
         * method resets a counter, so a fresh record is the only way to start from zero.
         */
        public void addPgy_p2p_udp_upload(long pgy_p2p_udp_upload) {
            this.pgy_p2p_udp_upload += pgy_p2p_udp_upload;
        }

        public long getPgy_vpn_forward_upload() {
            return pgy_vpn_forward_upload;
        }

        public void addPgy_vpn_forward_upload(long pgy_vpn_forward_upload) {
            this.pgy_vpn_forward_upload += pgy_vpn_forward_upload;
        }

        public long getStarnet_p2p_upload() {
            return starnet_p2p_upload;
        }

        public void addStarnet_p2p_upload(long starnet_p2p_upload) {
            this.starnet_p2p_upload += starnet_p2p_upload;
        }

        public long getStarnet_forward_upload() {
            return starnet_forward_upload;
        }

        public void addStarnet_forward_upload(long starnet_forward_upload) {
            this.starnet_forward_upload += starnet_forward_upload;
        }

        public long getPgy_p2p_forward_udp_upload() {
            return pgy_p2p_forward_udp_upload;
        }

        public void addPgy_p2p_forward_udp_upload(long pgy_p2p_forward_udp_upload) {
            this.pgy_p2p_forward_udp_upload += pgy_p2p_forward_udp_upload;
        }

        public long getPgy_p2p_forward_tcp_upload() {
            return pgy_p2p_forward_tcp_upload;
        }

        public void addPgy_p2p_forward_tcp_upload(long pgy_p2p_forward_tcp_upload) {
            this.pgy_p2p_forward_tcp_upload += pgy_p2p_forward_tcp_upload;
        }

        public long getPgy_p2p_udp_download() {
            return pgy_p2p_udp_download;
        }

        public void addPgy_p2p_udp_download(long pgy_p2p_udp_download) {
            this.pgy_p2p_udp_download += pgy_p2p_udp_download;
        }

        public long getPgy_vpn_forward_download() {
            return pgy_vpn_forward_download;
        }

        public void addPgy_vpn_forward_download(long pgy_vpn_forward_download) {
            this.pgy_vpn_forward_download += pgy_vpn_forward_download;
        }

        public long getStarnet_p2p_download() {
            return starnet_p2p_download;
        }

        public void addStarnet_p2p_download(long starnet_p2p_download) {
            this.starnet_p2p_download += starnet_p2p_download;
        }

        public long getStarnet_forward_download() {
            return starnet_forward_download;
        }

        public void addStarnet_forward_download(long starnet_forward_download) {
            this.starnet_forward_download += starnet_forward_download;
        }

        public long getPgy_p2p_forward_udp_download() {
            return pgy_p2p_forward_udp_download;
        }

        public void addPgy_p2p_forward_udp_download(long pgy_p2p_forward_udp_download) {
            this.pgy_p2p_forward_udp_download += pgy_p2p_forward_udp_download;
        }

        public long getPgy_p2p_forward_tcp_download() {
            return pgy_p2p_forward_tcp_download;
        }

        public void addPgy_p2p_forward_tcp_download(long pgy_p2p_forward_tcp_download) {
            this.pgy_p2p_forward_tcp_download += pgy_p2p_forward_tcp_download;
        }

        // type is the traffic channel code
        public void setDownloadSize(int type, long size) {
            switch (type) {
                case 0:
                    addPgy_p2p_udp_download(size);
                    break;
                case 1:
                    addPgy_p2p_forward_udp_download(size);
                    break;
                case 3:
                    addPgy_p2p_forward_tcp_download(size);
                    break;
                case 4:
                    addPgy_vpn_forward_download(size);
                    break;
                case 5:
                    addStarnet_forward_download(size);
                    break;
                case 6:
                    addStarnet_p2p_download(size);
                    break;
            }
        }

        /**
         * Uses the same code table as setDownloadSize but for the upload counters. Adding a
         * channel means changing both switches in the same way.
         */
        public void setUploadSize(int type, long size) {
            switch (type) {
                case 0:
                    addPgy_p2p_udp_upload(size);
                    break;
                case 1:
                    addPgy_p2p_forward_udp_upload(size);
                    break;
                case 3:
                    addPgy_p2p_forward_tcp_upload(size);
                    break;
                case 4:
                    addPgy_vpn_forward_upload(size);
                    break;
                case 5:
                    addStarnet_forward_upload(size);
                    break;
                case 6:
                    addStarnet_p2p_upload(size);
                    break;
            }
        }
    }

}
