/*
 * Static helpers that show the bind-refused dialog on the activity of a BasePerFragment.
 */
package terminaladd;

import android.view.View;

import app.common2.UiUtils;
import app.dialog.DialogHelper;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

/**
 * Shared TerminalAddView answers for pages that have no handling of their own.
 */
public class ContractHelper {

    /**
     * Binding is not allowed: hides the host's loading and offers the device manager, whose
     * button (tv_ok) opens it.
     */
    public static void showConfirmDialog(BasePerFragment page, String content) {
        // Both the page's own loading view and, on MainPerActivity, the activity's loading are
        // turned off before the dialog appears, so no spinner is left behind it.
        page.showInitLoadView(false);
        if (page.activity instanceof MainPerActivity) {
            ((MainPerActivity) page.activity).showLoading(false);
        }
        DialogHelper.showDoubleDialog(page.activity, page.getString(R.string.g_dialog_title), content,
                page.getString(R.string.cancel), page.getString(R.string.home_has_more_positive_desc), false,
                view -> onConfirmClick(page, view));
    }

    private static void onConfirmClick(BasePerFragment page, View view) {
        // Any other view id, such as the cancel button, does nothing here.
        if (view.getId() == R.id.tv_ok) {
            UiUtils.openPgyManager(page.activity);
        }
    }
}
