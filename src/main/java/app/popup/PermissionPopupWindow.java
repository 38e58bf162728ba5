/*
 * Shows a full-width popup with a permission name and description taken from string resources,
 * pinned to the top of the activity's decor view or of a given anchor's window. Both show methods
 * return early while the popup is visible, so a visible popup keeps its current text.
 * dismissIfShowing lets callers close it without checking its state first.
 */
package app.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import dandelion.com.oray.dandelion.R;

public class PermissionPopupWindow extends PopupWindow {

    public Activity activity;
    public TextView descView;
    public TextView nameView;

    public PermissionPopupWindow(Activity context) {
        super(context);
        this.activity = context;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_for_permission_pop, null);
        descView = contentView.findViewById(R.id.tv_permission_desc);
        nameView = contentView.findViewById(R.id.tv_permission_name);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches do not dismiss it; callers close it through dismiss or dismissIfShowing.
        setOutsideTouchable(false);
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void showAtDecorView(@StringRes int nameResId, @StringRes int descResId) {
        // An early return keeps a second request from replacing the text or re-showing the popup
        // already on screen.
        if (isShowing()) {
            return;
        }
        descView.setText(descResId);
        nameView.setText(nameResId);
        // Gravity.TOP with zero offsets pins the popup to the top of the activity's own window.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    public void showAtView(View anchorView, @StringRes int nameResId, @StringRes int descResId) {
        if (isShowing()) {
            return;
        }
        descView.setText(descResId);
        nameView.setText(nameResId);
        // Places the popup at the top of the window that holds the anchor, rather than next to the
        // anchor.
        showAtLocation(anchorView, Gravity.TOP, 0, 0);
    }

}
