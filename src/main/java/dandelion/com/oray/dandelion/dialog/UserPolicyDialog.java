/*
 * Shows a non-cancelable consent dialog with links to policy documents and agree/reject buttons,
 * set up through chained setters that each return the dialog. The constructor finds the views and
 * attaches click handlers, so the setters work before show, and onCreate attaches the inflated
 * view on first show. A link click goes to the registered callback, or opens a fixed web address
 * when none is set. Agree and reject call their listener, if any, with the matching
 * DialogInterface button constant and then cancel the dialog.
 */
package dandelion.com.oray.dandelion.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.utils.UIUtils;

/**
 * @desc 用户协议
 */
public class UserPolicyDialog extends Dialog implements View.OnClickListener {
    private Button agree;
    private Button reject;
    private TextView private_policy;
    /**
     * Found only for dialog_user_policy. For other layouts it stays null, so hideUserPolicy does
     * nothing and this link never receives clicks.
     */
    private TextView user_policy;
    private TextView policyTitle;

    private View mView;
    private OnPolicyClickListener mOnPolicyClickListener;
    private OnPrivateClickListener mOnPrivateClickListener;
    private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;
    private Context mContext;


    /**
     * Inflating here rather than in onCreate lets the setters below find their views before the
     * dialog is first shown.
     */
    public UserPolicyDialog(@NonNull Context context, int layout) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        initView(layout);
    }

    private void initView(int layout) {
        mView = LayoutInflater.from(mContext).inflate(layout, null);
        policyTitle = mView.findViewById(R.id.policy_title);
        // This view is looked up for every layout and wired without a null check, so every layout
        // passed in must contain it and both buttons.
        private_policy = mView.findViewById(R.id.oray_policy);
        agree = mView.findViewById(R.id.agree);
        reject = mView.findViewById(R.id.reject);
        private_policy.setOnClickListener(this);

        if (layout == R.layout.dialog_user_policy) {
            user_policy = mView.findViewById(R.id.oray_user_policy);
            user_policy.setOnClickListener(this);
        }
        agree.setOnClickListener(this);
        reject.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Back presses and outside touches cannot close the dialog. Within this class, only agree
        // or reject close it, through cancel().
        setCancelable(false);
    }

    /**
     * 设置标题内容
     */
    public UserPolicyDialog setPolicyTitle(CharSequence title) {
        // The view is null only when the layout lacks the title id, and then the text is dropped
        // silently.
        if (policyTitle != null) {
            policyTitle.setText(title);
        }
        return this;
    }

    /**
     * 隐藏用户协议入口
     */
    public UserPolicyDialog hideUserPolicy() {
        if (user_policy != null) {
            user_policy.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 隐藏隐私政策入口
     */
    public UserPolicyDialog hideOrayPolicy() {
        if (private_policy != null) {
            private_policy.setVisibility(View.GONE);
        }
        return this;
    }


    /**
     * 同意按钮文案内容
     */
    public UserPolicyDialog setPositiveButton(CharSequence title, DialogInterface.OnClickListener listener) {
        // Text and listener are set independently, so the one-argument overload below keeps the
        // layout's own button text.
        if (agree != null) {
            agree.setText(title);
        }
        mPositiveListener = listener;
        return this;
    }
    /**
     * 同意按钮点击事件
     */
    public UserPolicyDialog setPositiveButton(DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;
        return this;
    }
    /**
     * 取消按钮点击事件
     */
    public UserPolicyDialog setNegativeButton(DialogInterface.OnClickListener listener) {
        // Replaces any earlier negative listener; null leaves reject only closing the dialog.
        mNegativeListener = listener;
        return this;
    }
    /**
     * 取消按钮文案内容
     */
    public UserPolicyDialog setNegativeButton(CharSequence title, DialogInterface.OnClickListener listener) {
        if (reject != null) {
            reject.setText(title);
        }
        mNegativeListener = listener;
        return this;
    }

    /**
     * 用户协议点击事件
     */
    public UserPolicyDialog setPolicyClickListener(OnPolicyClickListener listener) {
        mOnPolicyClickListener = listener;
        return this;
    }

    /**
     * 隐私政策点击事件
     */
    public UserPolicyDialog setPrivateClickListener(OnPrivateClickListener listener) {
        mOnPrivateClickListener = listener;
        return this;
    }


    @Override
    public void onClick(View v) {
        // Example: with no privacy callback set, tapping the privacy link opens its fixed address
        // through UIUtils.redirect and leaves the dialog open.
        switch (v.getId()) {
            case R.id.oray_user_policy:
                if (mOnPolicyClickListener != null) {
                    mOnPolicyClickListener.onOrayPolicyClick();
                } else {
                    UIUtils.redirect("http://links.example/user-agreement", mContext);
                }
                break;
            case R.id.oray_policy:
                if (mOnPrivateClickListener != null) {
                    mOnPrivateClickListener.onPrivatePolicyClick();
                } else {
                    UIUtils.redirect("http://links.example/privacy", mContext);
                }
                break;
            case R.id.agree:
                if (mPositiveListener != null) {
                    // The listener runs before cancel(), so it still sees the dialog showing.
                    // cancel() then also triggers any cancel listener set on the dialog.
                    mPositiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                cancel();
                break;
            case R.id.reject:
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                cancel();
                break;

        }
    }

    /**
     * When set, this callback replaces the default redirect for the user-agreement link.
     */
    public interface OnPolicyClickListener {

        void onOrayPolicyClick();
    }

    /**
     * When set, this callback replaces the default redirect for the privacy-policy link.
     */
    public interface OnPrivateClickListener {

        void onPrivatePolicyClick();
    }
}
