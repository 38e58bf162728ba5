/*
 * Opens the networkControl destination when the given activity is a MainPerActivity; for any other
 * activity, null included, it does nothing.
 */
package helper;

import android.app.Activity;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

/**
 * An account with several networks picks the one in use on the network control page.
 */
public class NetworkSwitchHelper {

    public static void showNetworkList(Activity activity) {
        if (activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).navigateTo(R.id.networkControl, null);
        }
    }
}
