/*
 * Shows a dialog, built on the logout layout, that gives a member-limit tip. Cancel only dismisses
 * it. OK dismisses it and then opens the "contact_manager" page through WebViewUtils.
 */
package dandelion.com.oray.dandelion.helper;

import android.content.Context;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.dialog.CommonDialog;

import app.common2.WebViewUtils;

public class LoginUIHelper {
    public static void showLoginErrorDialog(Context context) {
        CommonDialog dialog = new CommonDialog(context, R.layout.dialog_logout);
        dialog.setCommonTitleText(R.string.cosy_tip);
        dialog.setCommonMessageText(R.string.enough_member);
        dialog.setCommonCancelText(R.string.no_thanks);
        dialog.setCommonOkText(R.string.connect_manager);
        dialog.setOnCommonDialogClickListener(new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancelClick() {
                if (dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void onOkClick() {
                if (dialog.isShowing())
                    dialog.dismiss();
                // The dialog is dismissed before the redirect, so it is not left showing behind
                // the opened page.
                WebViewUtils.redirectUrl("contact_manager", context);
            }
        });
        if (!dialog.isShowing())
            dialog.show();
    }
}
