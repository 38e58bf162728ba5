/*
 * Displays scanned content in a full-screen, non-cancelable dialog with three actions: open as
 * URL, copy, or cancel. Views are inflated and bound in the constructor, so setContent and the
 * chainable listener setters can run before show(). Each action calls its optional DialogInterface
 * listener and then cancels the dialog, whether or not a listener is set. onCreate attaches the
 * pre-built view and stretches the window to match the parent in both directions, so the dialog
 * covers the screen.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;

public class QrScanDialog extends Dialog implements View.OnClickListener {



    /**
     * Read by LayoutInflater.from in initViews, which the constructor calls only after this field
     * is assigned.
     */
    public Context context;

    public TextView messageView;

    public View contentView;


    public DialogInterface.OnClickListener copyListener;

    public DialogInterface.OnClickListener cancelListener;

    public DialogInterface.OnClickListener openUrlListener;

    public QrScanDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_qr_scan, null);

        // Only the message view is kept as a field, because the three action views need nothing
        // beyond click wiring.
        messageView = contentView.findViewById(R.id.tv_content);
        TextView openUrlView = contentView.findViewById(R.id.tv_open_url);
        TextView copyView = contentView.findViewById(R.id.tv_copy);
        TextView cancelView = contentView.findViewById(R.id.tv_cancel);
        openUrlView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

    }

    /**
     * Returns this so the call can be chained with the listener setters.
     */
    public QrScanDialog setContent(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    public QrScanDialog setCopyListener(DialogInterface.OnClickListener copyListener) {
        this.copyListener = copyListener;
        return this;
    }

    public QrScanDialog setCancelListener(DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public QrScanDialog setOpenUrlListener(DialogInterface.OnClickListener listener) {
        this.openUrlListener = listener;
        return this;
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_open_url) {
            if (openUrlListener != null) {
                // Open and copy both pass BUTTON_POSITIVE, so which action happened is known only
                // from which listener was called.
                openUrlListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            cancel();
        } else if (id == R.id.tv_copy) {
            if (copyListener != null) {
                copyListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            cancel();
        } else if (id == R.id.tv_cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            // Each branch cancels the dialog, and cancel() also fires any OnCancelListener
            // attached to it. Ids outside these three only reach the tracking call.
            cancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(false);
        // Window attributes are set after setContentView, and the code checks that the window is
        // not null before changing them.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
    }
}
