/*
 * Stores the DeviceInfoUI passed at construction in a final field and defines no methods.
 */
package deviceinfo;

import dandelion.com.oray.dandelion.ui.fragment.device_info.DeviceInfoUI;

public final class DeviceInfoViewImpl implements DeviceInfoContract {

    public final DeviceInfoUI ui;

    public DeviceInfoViewImpl(DeviceInfoUI deviceInfoUI) {
        this.ui = deviceInfoUI;
    }

}
