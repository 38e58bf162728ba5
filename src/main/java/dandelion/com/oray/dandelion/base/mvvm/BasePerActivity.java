/*
 * Activity base on BaseContentView whose onDestroy only defers to the parent; the data-binding
 * activity base extends it.
 */
package dandelion.com.oray.dandelion.base.mvvm;

import com.brivatia.basevpn.mvvm.BaseContentView;

public abstract class BasePerActivity extends BaseContentView {

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
