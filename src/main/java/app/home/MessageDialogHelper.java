/*
 * Turns an event carrying a Message into a two-button dialog whose confirm button opens the
 * message's URL in an in-app web view. The owner supplies the view passed along through
 * setDialogView and calls release when done.
 */
package app.home;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.Message;

import app.dialog.DialogHelper;
import app.common2.WebViewUtils;
import event.EventReceiver;

public class MessageDialogHelper implements EventReceiver {
    public View dialogView;
    public Activity activity;

    public MessageDialogHelper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiver(Object... object) {
        // The first event argument must be a Message. When the message has no button text, the
        // confirm label falls back to a string resource.
        Message message = (Message) object[0];
        String desc = message.getBtnDesc();
        String description = TextUtils.isEmpty(desc) ? activity.getString(R.string.home_dialog_show_go_to_pay) : desc;

        DialogHelper.showTwoColorDoubleDialog(activity, message.getTitle(), message.getContent(), activity.getString(com.brivatia.basevpn.R.string.cancel), description,
                false, activity.getResources().getColor(R.color.F03517), view -> onButtonClick(message, view));
    }

    private void onButtonClick(Message message, View view) {
        // Only the confirm button acts, and only when the message has a URL.
        if (view.getId() == R.id.tv_ok) {
            if (TextUtils.isEmpty(message.getUrl())) {
                return;
            }
            WebViewUtils.redirectRealUrlInsideWithLoading(message.getUrl(), dialogView, true);
        }
    }

    public void release() {
        if (activity != null) {
            activity = null;
        }
        if (dialogView != null) {
            dialogView = null;
        }
    }

    public void setDialogView(View view) {
        this.dialogView = view;
    }
}
