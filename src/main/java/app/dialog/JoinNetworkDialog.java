/*
 * Shows a non-cancelable dialog built from a caller-supplied layout, with an image, a title, a
 * message and one confirm button. The constructor inflates that layout through the hosting
 * Activity's inflater and binds the views at once, so the setters work before show(). onCreate
 * later installs the same view as the dialog content. Pressing confirm notifies the registered
 * listener, cancels the dialog and reports the click to analytics.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;

/**
 * Description: 用户申请加入网络弹窗
 */
public class JoinNetworkDialog extends Dialog implements View.OnClickListener {

    public Button okButton;

    public OnJoinNetworkClickListener listener;

    public ImageView imageView;

    public TextView titleView;

    public TextView messageView;

    public View contentView;

    /**
     * resId is the layout resource to inflate, not a style, and it must contain every id bound in
     * initViews.
     */
    public JoinNetworkDialog(@NonNull Context context, int resId) {
        this(context, R.style.CustomDialogTheme, resId);
    }

    /**
     * findViewById returns null for an id the layout lacks; a missing btn_ok makes the
     * setOnClickListener call throw.
     */
    public final void initViews(int resId) {
        imageView = contentView.findViewById(R.id.iv_join_image);
        titleView = contentView.findViewById(R.id.tv_title);
        messageView = contentView.findViewById(R.id.tv_message);
        okButton = contentView.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
    }

    public void setImage(int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setMessage(int stringId) {
        if (messageView != null) {
            messageView.setText(stringId);
        }
    }

    public void setTitleText(int strId) {
        if (titleView != null) {
            titleView.setText(strId);
        }
    }

    public JoinNetworkDialog(@NonNull Context context, @StyleRes int style, int resId) {
        super(context, R.style.CustomDialogTheme);
        // The cast requires an Activity context, and any other Context throws ClassCastException.
        // Inflating with a null parent drops the root view's layout params.
        contentView = ((Activity) context).getLayoutInflater().inflate(resId, null);
        initViews(resId);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public void setOnJoinNetworkDialogClickListener(OnJoinNetworkClickListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            if (listener != null) {
                listener.onConfirm();
            }
            // Cancel runs after the listener in every case, and it also fires any cancel listener
            // attached to the dialog.
            cancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Back presses and outside touches do not close it.
        setCancelable(false);
    }

    public interface OnJoinNetworkClickListener {
        void onConfirm();
    }
}
