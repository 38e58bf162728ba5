/*
 * A single-button notice dialog, inflated through the owning Activity, that shows an image, a
 * title and a message and closes after OK. Setters only touch views the layout actually has. The
 * optional listener is told about OK before the dialog is cancelled.
 */
package dandelion.com.oray.dandelion.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import dandelion.com.oray.dandelion.R;

/**
 * 加入网络Dialog
 */

public class JoinNetworkDialog extends Dialog implements View.OnClickListener{

    private Button btnOK;

    private ImageView ivTag;

    private TextView tvTitle;

    private TextView tvMessage;
    private OnJoinNetworkDialogClickListener mListener;

    private View mView;

    public JoinNetworkDialog(@NonNull Context context, int layoutResID) {
        this(context, R.style.CustomDialogTheme,layoutResID);
    }

    /**
     * The context must be an Activity because of the cast; the view tree is built here so that
     * setters work before show().
     */
    public JoinNetworkDialog(@NonNull Context context,@StyleRes int themeResID,int layoutResID){
        super(context, R.style.CustomDialogTheme);
        this.mView = ((Activity)context).getLayoutInflater().inflate(layoutResID,null);
        initView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);
    }

    /**
     * Every layout needs btn_ok, whose listener is set without a guard; the image, title and
     * message views may be absent, since their setters check for null.
     */
    private void  initView(int layoutResID){

        ivTag = (ImageView) mView.findViewById(R.id.iv_join_image);
        tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        tvMessage = (TextView) mView.findViewById(R.id.tv_message);
        btnOK = (Button) mView.findViewById(R.id.btn_ok);

        btnOK.setOnClickListener(this);
    }

    public void setJoinNetworkImage(int resId){
        if(ivTag != null) {
            ivTag.setImageResource(resId);
        }
    }

    public void setJoinNetworkTitle(int resId){
        if(tvTitle != null) {
            tvTitle.setText(resId);
        }
    }
    public void setJoinNetworkMessage(int resId){
        if(tvMessage != null) {
            tvMessage.setText(resId);
        }
    }

    public void setJoinNetworkTitle(String title){
        if(tvTitle != null) {
            tvTitle.setText(title);
        }
    }
    public void setJoinNetworkMessage(String msg){
        if(tvMessage != null) {
            tvMessage.setText(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // OK always cancels after the listener returns, so the listener does not have to
            // dismiss the dialog.
            case R.id.btn_ok:
                if(mListener != null){
                    mListener.onOkClick();
                }
                cancel();
                break;
        }
    }

    /**
     * Only relabels the button; what a click does stays the same.
     */
    public void setButtonPositionText(int resId){
        if(btnOK != null) {
            btnOK.setText(resId);
        }
    }

    public void setOnJoinNetworkDialogClickListener(OnJoinNetworkDialogClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Notified once per OK click, just before the dialog is cancelled.
     */
    public interface OnJoinNetworkDialogClickListener{
        void onOkClick();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
