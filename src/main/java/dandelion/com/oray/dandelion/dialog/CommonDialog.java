/*
 * A two-button message dialog whose layout is inflated through the owning Activity. Plain setters
 * fill in the title, message and button labels, and each button click is forwarded to one
 * OnCommonDialogClickListener. Neither button closes the dialog by itself, so the listener or the
 * caller must dismiss it.
 */
package dandelion.com.oray.dandelion.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import dandelion.com.oray.dandelion.R;

/**
 * 通用Dialog
 */

public class CommonDialog extends Dialog implements View.OnClickListener{


    private Context mContext;
    private View mView;
    private TextView tvTitle,tvMessage,tvCancel,tvOk;

    private OnCommonDialogClickListener mListener;

    public CommonDialog(@NonNull Context context, int layoutResID) {
        this(context, R.style.CustomDialogTheme,layoutResID);

    }

    /**
     * The context must be an Activity, because it is cast to get the layout inflater; any other
     * Context throws ClassCastException here.
     */
    public CommonDialog(@NonNull Context context,@StyleRes int themeResID,int layoutResID){
        super(context, R.style.CustomDialogTheme);
        this.mContext = context;
        mView = ((Activity)context).getLayoutInflater().inflate(layoutResID,null);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);
    }
    /**
     * The layout must contain all four ids. A missing tv_cancel or tv_logout fails when its click
     * listener is set, and a missing title or message fails later in its setter, since those
     * setters have no null checks.
     */
    private void initView(){
        tvTitle = (TextView) mView.findViewById(R.id.tv_dialog_title);
        tvMessage = (TextView) mView.findViewById(R.id.tv_dialot_messsage);
        tvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
        tvOk = (TextView) mView.findViewById(R.id.tv_logout);

        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    public void setCommonTitleText(int resId){
        tvTitle.setText(resId);
    }

    public void setCommonMessageText(int resId){
        tvMessage.setText(resId);
    }

    public void setCommonTitleText(String commonTitleText){
        tvTitle.setText(commonTitleText);
    }

    public void setCommonMessageText(String commonMessageText){
        tvMessage.setText(commonMessageText);
    }

    public void setCommonCancelText(int resId){
        tvCancel.setText(resId);
    }

    public void setCommonOkText(int resId){
        tvOk.setText(resId);
    }

    @Override
    public void onClick(View v) {

        // Only forwards the click; with no listener set, both buttons do nothing visible.
        switch (v.getId()){
            case R.id.tv_cancel:
                if(mListener != null){
                    mListener.onCancelClick();
                }

                break;
            case R.id.tv_logout:
                if(mListener!= null){
                    mListener.onOkClick();
                }
                break;
        }
    }

    public void setOnCommonDialogClickListener(OnCommonDialogClickListener listener){
        this.mListener = listener;
    }

    /**
     * Callback for the two buttons, in which the tv_logout view acts as the OK button.
     */
    public interface OnCommonDialogClickListener{

        void onCancelClick();

        void onOkClick();
    }
}
