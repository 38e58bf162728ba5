/*
 * Model for the device info screen that keeps a reference to the provider that created it; it adds
 * nothing to PresenterHolder.
 */
package deviceinfo;

import app.mvp.PresenterHolder;

public class DeviceInfoPresenter extends PresenterHolder<DeviceInfoPresenterProvider, Object> {

    public DeviceInfoPresenter(DeviceInfoPresenterProvider provider) {
        super(provider);
    }
}
