/*
 * Shows a non-cancelable agreement dialog with agree and reject buttons and one or two links to
 * policy texts. Callers register listeners through the chained setters. For a link, onClick
 * prefers a registered listener and otherwise opens a URL from AgreementUrls. Agree and reject
 * notify their listener and then cancel the dialog. The user-policy link is wired only for the
 * dialog_user_policy layout.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;

import g9.AgreementUrls;

import app.common2.UiUtils;

/**
 * 协议同意
 */
public class PolicyDialog extends Dialog implements View.OnClickListener {
    public TextView titleView;
    public TextView policyLinkView;
    public TextView userPolicyView;
    public TextView agreeView;
    public TextView rejectView;
    public Context context;
    public DialogInterface.OnClickListener rejectListener;
    public DialogInterface.OnClickListener agreeListener;
    public UserPolicyListener userPolicyListener;
    public PolicyLinkListener policyListener;
    public View rootView;

    public interface PolicyLinkListener {
        void onPolicyClick();
    }

    public interface UserPolicyListener {
        void onUserPolicyClick();
    }

    /**
     * Inflates through LayoutInflater.from, so any Context works here, not only an Activity.
     */
    public PolicyDialog(@NonNull Context context, int layoutId) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        initViews(layoutId);
    }

    public final void initViews(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(layoutId, null);
        titleView = rootView.findViewById(R.id.policy_title);
        policyLinkView = rootView.findViewById(R.id.oray_policy);
        agreeView = rootView.findViewById(com.brivatia.basevpn.R.id.agree);
        rejectView = rootView.findViewById(R.id.reject);
        policyLinkView.setOnClickListener(this);
        // Other layouts leave userPolicyView null and attach no listener to it, so the user-policy
        // case in onClick is not reached for them.
        if (layoutId == R.layout.dialog_user_policy) {
            userPolicyView = rootView.findViewById(R.id.oray_user_policy);
            userPolicyView.setOnClickListener(this);
        }
        agreeView.setOnClickListener(this);
        rejectView.setOnClickListener(this);
    }

    /**
     * The listener fields are read at click time, so the setters may be called before or after
     * show().
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oray_policy:
                // The break sits inside the check, so a registered listener replaces the default
                // URL opening instead of running alongside it.
                if (policyListener != null) {
                    policyListener.onPolicyClick();
                    break;
                }
                UiUtils.openUrl(AgreementUrls.getUrl(""), context);
                break;
            case R.id.oray_user_policy:
                if (userPolicyListener != null) {
                    userPolicyListener.onUserPolicyClick();
                    break;
                }
                UiUtils.openUrl(AgreementUrls.getUrl(""), context);
                break;
            case com.brivatia.basevpn.R.id.agree:
                // The listener runs before cancel(), so it sees the dialog still showing. cancel()
                // also notifies any cancel listener before dismissing.
                if (agreeListener != null) {
                    agreeListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                cancel();
                break;
            case R.id.reject:
                if (rejectListener != null) {
                    rejectListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                cancel();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(rootView);
        // Blocks back-press and outside-touch dismissal, which leaves agree and reject as the only
        // ways out.
        setCancelable(false);

    }

    /**
     * All four setters return this so they can be chained before show().
     */
    public PolicyDialog setOnAgreeClick(DialogInterface.OnClickListener agreeListener) {
        this.agreeListener = agreeListener;
        return this;
    }

    public PolicyDialog setOnDisagreeClick(DialogInterface.OnClickListener rejectListener) {
        this.rejectListener = rejectListener;
        return this;
    }

    public PolicyDialog setOnUserProtocolClick(UserPolicyListener userPolicyListener) {
        this.userPolicyListener = userPolicyListener;
        return this;
    }

    public PolicyDialog setOnPrivacyPolicyClick(PolicyLinkListener policyListener) {
        this.policyListener = policyListener;
        return this;
    }
}
