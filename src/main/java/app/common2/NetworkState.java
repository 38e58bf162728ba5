package app.common2;

/**
 * 网络状态标志
 */
public class NetworkState {
    /**
     * Set by NetworkReceiver when a non-VPN network comes up.
     */
    public static boolean networkReconnected;
}
