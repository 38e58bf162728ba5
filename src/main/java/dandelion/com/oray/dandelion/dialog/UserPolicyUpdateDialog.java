/*
 * Announces updated user-agreement and/or privacy-policy terms, showing each document's update
 * date with agree/reject buttons. Callers set text and callbacks through chained setters, then
 * call show(UserPolicy). That call fills the title and date lines from the policy's two flags and
 * shows the dialog only when at least one flag is set. Dates come from timestamps in seconds,
 * formatted as year/month/day in the default locale and time zone, with the current time used when
 * a value is missing. A link click goes to its callback or opens a fixed address, and a button
 * calls its listener and then cancels.
 */
package dandelion.com.oray.dandelion.dialog;

import android.annotation.SuppressLint;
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
import dandelion.com.oray.dandelion.bean.UserPolicy;
import dandelion.com.oray.dandelion.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * @desc 用户协议弹窗
 */
public class UserPolicyUpdateDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Button agree;
    private Button reject;
    private TextView user_policy;
    private TextView private_policy;
    private TextView agreement_update;
    private TextView privacy_update;
    private TextView policyTitle;
    private View mView;
    private OnPolicyClickListener mOnPolicyClickListener;
    private OnPrivateClickListener mOnPrivateClickListener;
    private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;


    /**
     * The layout is fixed, and every view is found and wired here so the setters work before
     * show(UserPolicy). The layout must hold all these ids, because they are used without null
     * checks.
     */
    public UserPolicyUpdateDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        initView();
    }

    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.user_policy_dialog, null);
        policyTitle = mView.findViewById(R.id.policy_title);
        privacy_update = mView.findViewById(R.id.privacy_update);
        agreement_update = mView.findViewById(R.id.agreement_update);
        user_policy = mView.findViewById(R.id.oray_user_policy);
        private_policy = mView.findViewById(R.id.oray_policy);
        agree = mView.findViewById(R.id.agree);
        reject = mView.findViewById(R.id.reject);
        private_policy.setOnClickListener(this);
        user_policy.setOnClickListener(this);
        agree.setOnClickListener(this);
        reject.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);
    }

    /**
     * Picks one of three presentations from the two flags. Both set shows both date lines under
     * the combined title; only the agreement flag hides the privacy link and line; only the
     * privacy flag hides the agreement link and line. A null policy, or neither flag set, changes
     * nothing and never calls show(), so the dialog stays hidden.
     */
    @SuppressLint("SetTextI18n")
    private void updateUserPolicyInfo(UserPolicy userPolicy) {
        if (userPolicy != null) {
            if ((userPolicy.isUpdatePrivate() && userPolicy.isUpdateAgreement())) {
                policyTitle.setText(mContext.getString(R.string.user_policy_title));
                // Each date line joins the document name with a formatted update-time string. This
                // concatenation passed to setText is what the SetTextI18n suppression covers.
                agreement_update.setText(mContext.getString(R.string.oray_user_policy) +
                        mContext.getString(R.string.oray_private_update_time, formatData(userPolicy.getAgreeUpdateTime())));
                privacy_update.setText(mContext.getString(R.string.oray_policy) +
                        mContext.getString(R.string.oray_private_update_time, formatData(userPolicy.getPrivateUpdateTime())));
                show();

            } else if (userPolicy.isUpdateAgreement()) {
                policyTitle.setText(mContext.getString(R.string.oray_register_policy));
                agreement_update.setText(mContext.getString(R.string.oray_user_policy) +
                        mContext.getString(R.string.oray_private_update_time, formatData(userPolicy.getAgreeUpdateTime())));
                private_policy.setVisibility(View.GONE);
                privacy_update.setVisibility(View.GONE);
                show();

            } else if (userPolicy.isUpdatePrivate()) {
                policyTitle.setText(mContext.getString(R.string.oray_private_policy));
                privacy_update.setText(mContext.getString(R.string.oray_policy) +
                        mContext.getString(R.string.oray_private_update_time, formatData(userPolicy.getPrivateUpdateTime())));
                agreement_update.setVisibility(View.GONE);
                user_policy.setVisibility(View.GONE);
                show();
            }
        }
    }

    /**
     * 格式化秒级时间戳，无效时使用当前时间
     */
    private String formatData(long timeStamp) {
        // Zero or negative means no timestamp was given. Example: -1 becomes the current time in
        // seconds, and 1500 is kept and then sent on as 1,500,000 ms.
        if (timeStamp <= 0) {
            timeStamp = System.currentTimeMillis() / 1000L;
        }
        // The multiplication is done in long arithmetic, so second values up to about 9.2e15
        // convert without overflow.
        return getFormatData(timeStamp * 1000L);
    }

    /**
     * 时间格式化
     */
    private static String getFormatData(long mItemTime) {
        String format = "yyyy/MM/dd";
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared. It uses
        // the default locale and time zone, so the same timestamp can show different days on
        // devices in different zones.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        // format(Object) takes the boxed long as milliseconds since the epoch.
        String strTime = dateFormat.format(mItemTime);
        return strTime;

    }


    /**
     * This is the only public path that fills the title and date lines. The inherited show()
     * displays the dialog with those views as the layout defines them.
     */
    public void show(UserPolicy userPolicy) {
        updateUserPolicyInfo(userPolicy);
    }

    /**
     * 同意按钮文案内容
     */
    public UserPolicyUpdateDialog setPositiveButton(CharSequence title, DialogInterface.OnClickListener listener) {
        // The one-argument overload below sets only the listener and keeps the layout's button
        // text.
        if (agree != null) {
            agree.setText(title);
        }
        mPositiveListener = listener;
        return this;
    }

    /**
     * 同意按钮点击事件
     */
    public UserPolicyUpdateDialog setPositiveButton(DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;
        return this;
    }

    /**
     * 取消按钮点击事件
     */
    public UserPolicyUpdateDialog setNegativeButton(DialogInterface.OnClickListener listener) {
        mNegativeListener = listener;
        return this;
    }

    /**
     * 取消按钮文案内容
     */
    public UserPolicyUpdateDialog setNegativeButton(CharSequence title, DialogInterface.OnClickListener listener) {
        if (reject != null) {
            reject.setText(title);
        }
        mNegativeListener = listener;
        return this;
    }

    /**
     * 用户协议点击事件
     */
    public UserPolicyUpdateDialog setPolicyClickListener(UserPolicyUpdateDialog.OnPolicyClickListener listener) {
        mOnPolicyClickListener = listener;
        return this;
    }

    /**
     * 隐私政策点击事件
     */
    public UserPolicyUpdateDialog setPrivateClickListener(UserPolicyUpdateDialog.OnPrivateClickListener listener) {
        mOnPrivateClickListener = listener;
        return this;
    }


    @Override
    public void onClick(View v) {
        // A link with no callback set opens its fixed address and leaves the dialog open. A button
        // calls its listener, if any, with the matching DialogInterface constant and then calls
        // cancel().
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
                    // The listener runs while the dialog is still showing, and cancel() afterwards
                    // also fires any cancel listener on the dialog.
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

    public interface OnPolicyClickListener {

        void onOrayPolicyClick();
    }

    public interface OnPrivateClickListener {

        void onPrivatePolicyClick();
    }

}
