/*
 * Wraps one BaseDialog created in the constructor. Every setter forwards to it and returns this,
 * so calls chain. show also returns this, so the same object can later be asked isShowing or be
 * dismissed.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import dandelion.com.oray.dandelion.dialog.BaseDialog;

/**
 * Builds a BaseDialog on one of the dialog_base_* layouts: title, message and buttons are set in
 * a chain, then {@link #show()}. A button press runs its listener and closes the dialog.
 */
public class DialogBuilder {

    /**
     * The same dialog for the builder's whole life, so setters called after show still forward to
     * it.
     */
    private final BaseDialog dialog;

    public DialogBuilder(Context context, int layoutResId) {
        dialog = new BaseDialog(context, layoutResId);
    }

    public DialogBuilder setTitle(int titleRes) {
        dialog.setCommonTitle(titleRes);
        return this;
    }

    public DialogBuilder setTitle(String title) {
        dialog.setCommonTitle(title);
        return this;
    }

    public DialogBuilder setMessage(int messageRes) {
        dialog.setCommonMessage(messageRes);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        dialog.setCommonMessage(message);
        return this;
    }

    public DialogBuilder setSubMessage(int messageRes) {
        dialog.setCommonMessage2(messageRes);
        return this;
    }

    /**
     * Sets only the label; unlike the two-argument overload, it passes no listener.
     */
    public DialogBuilder setPositiveButton(int textRes) {
        dialog.setPositiveBtnText(textRes);
        return this;
    }

    public DialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        dialog.setPositiveButton(textRes, listener);
        return this;
    }

    public DialogBuilder setNegativeButton(int textRes) {
        dialog.setNegativeBtnText(textRes);
        return this;
    }

    public DialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        dialog.setNegativeButton(textRes, listener);
        return this;
    }

    /**
     * The single button of a notice dialog; pressing it only closes the dialog.
     */
    public DialogBuilder setDismissButton(int textRes) {
        dialog.setPositiveButton(textRes, null);
        return this;
    }

    public DialogBuilder show() {
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
