/*
 * Turns file transfer error codes into string resource ids: getMessageRes serves the receiving
 * side and getSendErrorRes the sending side. Each method maps null and any unknown code to its own
 * generic failure text. Codes shared by both sides mostly map to the same file_transfer_error
 * strings. However, peer_offline and peer_cancelled use different texts for receiving and sending,
 * and only the send side handles local_vpn_abnormal and peer_vpn_abnormal.
 */
package app.common2;

import androidx.annotation.StringRes;

import dandelion.com.oray.dandelion.R;

/**
 * 文件传输错误码映射到 Android 字符串资源。
 */
public class TransferErrorMapper {

    /**
     * The string switch matches codes exactly and case-sensitively; null is handled first because
     * switching on a null String throws a NullPointerException.
     */
    @StringRes
    public static int getMessageRes(String errorCode) {
        if (errorCode == null) {
            return R.string.home_file_receive_error_default_tip;
        }
        switch (errorCode) {
            case "service_not_ready":
                return R.string.file_transfer_error_service_not_ready;
            case "vpn_disconnected":
                return R.string.file_transfer_error_vpn_disconnected;
            case "transfer_cancelled":
                return R.string.file_transfer_error_transfer_cancelled;
            case "connection_timeout":
                return R.string.file_transfer_error_connection_timeout;
            case "no_route":
                return R.string.file_transfer_error_no_route;
            case "connection_refused":
                return R.string.file_transfer_error_connection_refused;
            case "peer_transfer_off":
                return R.string.file_transfer_error_peer_transfer_off;
            // For peer_offline and peer_cancelled, receive-side texts come from the
            // home_file_receive strings, not the shared file_transfer_error ones.
            case "peer_offline":
                return R.string.home_file_receive_error_peer_offline;
            case "peer_cancelled":
                return R.string.home_file_receive_error_peer_cancelled;
            case "transfer_closed":
                return R.string.file_transfer_error_transfer_closed;
            default:
                return R.string.home_file_receive_error_default_tip;
        }
    }

    /**
     * Send-side counterpart: for example, peer_offline gives send_file_error_peer_offline here,
     * and any code not listed, such as "Connection_Timeout" with different case, falls to
     * send_file_failed.
     */
    @StringRes
    public static int getSendErrorRes(String errorCode) {
        if (errorCode == null) {
            return R.string.send_file_failed;
        }
        switch (errorCode) {
            case "service_not_ready":
                return R.string.file_transfer_error_service_not_ready;
            case "local_vpn_abnormal":
                return R.string.file_transfer_error_local_vpn_abnormal;
            case "peer_vpn_abnormal":
                return R.string.file_transfer_error_peer_vpn_abnormal;
            case "connection_timeout":
                return R.string.file_transfer_error_connection_timeout;
            case "no_route":
                return R.string.file_transfer_error_no_route;
            case "connection_refused":
                return R.string.file_transfer_error_connection_refused;
            case "peer_transfer_off":
                return R.string.file_transfer_error_peer_transfer_off;
            case "peer_offline":
                return R.string.send_file_error_peer_offline;
            case "vpn_disconnected":
                return R.string.file_transfer_error_vpn_disconnected;
            case "transfer_cancelled":
                return R.string.file_transfer_error_transfer_cancelled;
            case "peer_cancelled":
                return R.string.send_file_error_peer_cancelled;
            case "transfer_closed":
                return R.string.file_transfer_error_transfer_closed;
            default:
                return R.string.send_file_failed;
        }
    }
}
