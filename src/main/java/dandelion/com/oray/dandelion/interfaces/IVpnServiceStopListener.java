/*
 * Single no-argument callback signalling that the VPN service stops itself.
 */
package dandelion.com.oray.dandelion.interfaces;

/**
 * <p>描述：服务销毁接口</p>
 */
public interface IVpnServiceStopListener {

    void onStopSelf();
}
