/*
 * Single-method callback through which an implementer receives a NetworkInfo describing the
 * network.
 */
package dandelion.com.oray.dandelion.receiver;

import android.net.NetworkInfo;

public interface INetworkChanged {
    void onNetworkChanged(NetworkInfo info);
}
