/*
 * Asks the user to accept an updated user agreement, privacy policy or both, showing the relevant
 * update times and links. Views are inflated and bound in the constructor. showPolicy fills them
 * from a UserPolicy and shows the dialog itself, choosing one of three arrangements from the two
 * update flags. Agree and reject notify their listeners and cancel the dialog. The two policy
 * links keep it open and either call their listener or open a page through UiUtils. Back presses
 * and outside touches do not dismiss it.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.UserPolicy;

import g9.AgreementUrls;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.common2.UiUtils;

/**
 * Description: 用户协议与隐私政策协议弹窗
 */
public class UserPolicyDialog extends Dialog implements View.OnClickListener{

    /**
     * Used for inflation in initViews, string lookups in updatePolicyContent and opening links in
     * onClick.
     */
    public Context context;

    public TextView titleView;

    public TextView privacyUpdateView;

    public TextView agreementUpdateView;

    public TextView userPolicyView;

    public TextView oraryPolicyView;


    public Button agreeButton;

    public Button rejectButton;

    public View contentView;

    /**
     * OnClickListener here resolves to DialogInterface.OnClickListener, because Dialog implements
     * DialogInterface; it is not View.OnClickListener.
     */
    public OnClickListener rejectListener;

    public OnUserPolicyClickListener userPolicyListener;

    public OnPrivacyPolicyClickListener privacyPolicyListener;

    public OnClickListener agreeListener;

    public UserPolicyDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.user_policy_dialog, null);

        titleView = contentView.findViewById(R.id.policy_title);
        privacyUpdateView = contentView.findViewById(R.id.privacy_update);
        agreementUpdateView = contentView.findViewById(R.id.agreement_update);
        userPolicyView = contentView.findViewById(R.id.oray_user_policy);
        oraryPolicyView = contentView.findViewById(R.id.oray_policy);
        // The agree button id comes from a different R class than the other views, and onClick
        // matches against that same id.
        agreeButton = contentView.findViewById(com.brivatia.basevpn.R.id.agree);
        rejectButton = contentView.findViewById(R.id.reject);
        oraryPolicyView.setOnClickListener(this);
        userPolicyView.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
    }


    @SuppressLint("")
    public final void updatePolicyContent(UserPolicy policy) {
        // A null policy, or one with neither flag set, leaves the dialog unshown.
        if (policy != null) {
            // With both flags set, every view stays visible and both update times are shown.
            // Example: isUpdatePrivate true and isUpdateAgreement false skips this branch and the
            // next one and lands in the privacy-only branch.
            if (policy.isUpdatePrivate() && policy.isUpdateAgreement()) {
                titleView.setText(context.getString(R.string.user_policy_title));
                agreementUpdateView.setText(context.getString(R.string.oray_user_policy)
                        + context.getString(R.string.oray_private_update_time, formatTimestamp(policy.getAgreeUpdateTime())));
                privacyUpdateView.setText(context.getString(R.string.oray_policy)
                        + context.getString(R.string.oray_private_update_time, formatTimestamp(policy.getPrivateUpdateTime())));
                show();
            } else if (policy.isUpdateAgreement()) {
                titleView.setText(context.getString(R.string.oray_register_policy));
                agreementUpdateView.setText(context.getString(R.string.oray_user_policy)
                        + context.getString(R.string.oray_private_update_time, formatTimestamp(policy.getAgreeUpdateTime())));
                // Views hidden here are never made visible again by this class, so a later call on
                // the same instance keeps them hidden.
                oraryPolicyView.setVisibility(View.GONE);
                privacyUpdateView.setVisibility(View.GONE);
                show();
            } else if (policy.isUpdatePrivate()) {
                titleView.setText(context.getString(R.string.oray_private_policy));
                privacyUpdateView.setText(context.getString(R.string.oray_policy)
                        + context.getString(R.string.oray_private_update_time, formatTimestamp(policy.getPrivateUpdateTime())));
                // Mirrors the agreement-only branch: the agreement line and its link are hidden
                // and only the privacy time is filled.
                agreementUpdateView.setVisibility(View.GONE);
                userPolicyView.setVisibility(View.GONE);
                show();
            }

        }
    }

    /**
     * Takes seconds, and zero or a negative value falls back to the current time. Example: 5
     * becomes 5000 ms before formatting, and 0 becomes the current second times 1000.
     */
    public final String formatTimestamp(long second) {
        if (second <= 0) {
            second = System.currentTimeMillis() / 1000;
        }
        return formatDate(second * 1000L);
    }

    public static String formatDate(long timeStamp) {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe and
        // this method is static.
        SimpleDateFormat sdf = new SimpleDateFormat("", Locale.getDefault());
        return sdf.format(timeStamp);
    }

    public UserPolicyDialog setRejectListener(OnClickListener rejectListener) {
        this.rejectListener = rejectListener;
        return this;
    }

    public UserPolicyDialog setUserPolicyListener(OnUserPolicyClickListener userPolicyListener) {
        this.userPolicyListener = userPolicyListener;
        return this;
    }

    public UserPolicyDialog setAgreeListener(OnClickListener agreeListener) {
        this.agreeListener = agreeListener;
        return this;
    }

    public UserPolicyDialog setPrivacyPolicyListener(OnPrivacyPolicyClickListener privacyPolicyListener) {
        this.privacyPolicyListener = privacyPolicyListener;
        return this;
    }

    /**
     * Whether anything appears depends on the flags, because updatePolicyContent calls show() only
     * when at least one flag is set.
     */
    public void showPolicy(UserPolicy policy) {
        updatePolicyContent(policy);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reject) {
            if (rejectListener != null) {
                rejectListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }

            // Cancel follows the listener for both buttons, so listener code runs while the dialog
            // is still showing.
            cancel();
        } else if (id == com.brivatia.basevpn.R.id.agree) {
            if (agreeListener != null) {
                agreeListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            cancel();
        } else if (id == R.id.oray_policy) {
            if (privacyPolicyListener != null) {
                privacyPolicyListener.onPrivacyPolicyClick();
            } else {
                // Without a listener the page is opened through UiUtils, and the user-agreement
                // link below uses the same fallback.
                UiUtils.openUrl(AgreementUrls.getUrl(""), context);
            }
        } else if (id == R.id.oray_user_policy) {
            if (userPolicyListener != null) {
                userPolicyListener.onUserPolicyClick();
            } else {
                UiUtils.openUrl(AgreementUrls.getUrl(""), context);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view built in the constructor is attached only here, when the dialog is
        // first created.
        setContentView(contentView);
        setCancelable(false);
    }

    public interface OnUserPolicyClickListener {
        void onUserPolicyClick();
    }

    public interface OnPrivacyPolicyClickListener {
        void onPrivacyPolicyClick();
    }
}
