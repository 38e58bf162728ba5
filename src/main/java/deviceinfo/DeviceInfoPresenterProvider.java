/*
 * Presenter for DeviceInfoUI whose createModel builds a new DeviceInfoPresenter bound back to this
 * instance on every call.
 */
package deviceinfo;

import app.mvp.BaseMvpPresenter;

import dandelion.com.oray.dandelion.ui.fragment.device_info.DeviceInfoUI;

public class DeviceInfoPresenterProvider extends BaseMvpPresenter<DeviceInfoUI, DeviceInfoPresenter, Object> {

    @Override
    public DeviceInfoPresenter createModel() {
        return new DeviceInfoPresenter(this);
    }
}
