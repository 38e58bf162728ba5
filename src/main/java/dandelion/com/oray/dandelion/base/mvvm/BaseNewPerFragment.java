/*
 * Fragment base that sets the status bar to color 0 and switches to light mode only when
 * BuildConfig.hasM() is true.
 */
package dandelion.com.oray.dandelion.base.mvvm;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.StatusBarUtil;

public abstract class BaseNewPerFragment extends BasePerFragment {

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(activity, 0);
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
    }
}
