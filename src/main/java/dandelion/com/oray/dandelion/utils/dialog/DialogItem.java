/*
 * Wraps one AlertDialog built from a layout resource, together with its callback, gravity,
 * full-screen flag and priority. The constructor inflates the layout and passes it to onBindView
 * before anything is shown. When the dialog closes, the dismiss listener asks DialogManager to
 * show the next queued dialog for the same activity and fires onDismiss once. compareTo puts
 * higher priorities first for DialogManager's sort.
 */
package dandelion.com.oray.dandelion.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public class DialogItem implements Comparable<DialogItem> {
    public DialogCallback callback;
    public AlertDialog dialog;
    public int gravity;
    public boolean fullScreen;

    public int priority;

    public DialogItem(Activity activity, int theme, int layoutRes, int gravity, boolean fullScreen, boolean cancelable, DialogCallback callback) {
        this.callback = callback;
        this.gravity = gravity;
        this.fullScreen = fullScreen;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme);
        View dialog = LayoutInflater.from(activity).inflate(layoutRes, null);
        builder.setView(dialog);
        builder.setCancelable(cancelable);
        this.dialog = builder.create();
        // Capturing the activity lets any dismissal, by the user or by code, advance that
        // activity's queue.
        this.dialog.setOnDismissListener(dialogInterface -> onDismissed(activity, dialogInterface));
        // 绑定dialog
        callback.onBindView(dialog, this);
    }

    private void onDismissed(Activity activity, DialogInterface dialogInterface) {
        DialogManager.getInstance().showNext(activity);
        if (callback != null) {
            callback.onDismiss();
            callback = null;
        }
    }

    public void dismiss() {
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            // Clearing the callback before dialog.dismiss() matters: the dismiss listener then
            // finds it null and skips a second onDismiss, while still calling showNext.
            callback.onDismiss();
            callback = null;
            this.dialog.dismiss();
        }
    }

    public void show() {
        if (callback != null) {
            callback.onShow();
        }

        dialog.show();

        // Full screen here means full width: the window spans the screen width, wraps its content
        // height and sits at the given gravity.
        if (fullScreen) {
            Window win = dialog.getWindow();
            win.setGravity(gravity);
            WindowManager.LayoutParams param = win.getAttributes();
            param.height = WindowManager.LayoutParams.WRAP_CONTENT;
            param.width = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(param);
        }
    }

    @Override
    public int compareTo(DialogItem o) {
        // Descending order: comparing an item of priority 5 with one of priority 1 gives 1 - 5 =
        // -4, so the 5 sorts first.
        return o.priority - this.priority;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
