/*
 * Shows a full-screen popup with agree, decline and two document links, and forwards each click to
 * a UserPolicyListener set by the caller. Only agreeing dismisses the popup, and it does so before
 * onAgreePolicy runs. Declining and the two links leave the popup shown. Without a listener, every
 * click is ignored.
 */
package com.brivatia.commonui.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import dandelion.com.oray.dandelion.R;

/**
 * The first-start privacy popup: the user agrees, declines, or opens the user agreement or the
 * privacy policy. It stays up until the caller dismisses it.
 */
public class UserPolicyPermissionPopup extends Popup implements View.OnClickListener {

    public interface UserPolicyListener {
        void onAgreePolicy();

        void onCancelPolicy();

        /**
         * @param isRegist true for the user (registration) agreement, false for the privacy policy
         */
        void openPolicyUrl(boolean isRegist);
    }

    public UserPolicyListener listener;

    public UserPolicyPermissionPopup(Context context) {
        // MATCH_PARENT on both sides makes the popup cover the whole window.
        super(context, R.layout.user_policy_permission_popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup takes focus from the window below it.
        setFocusable(true);
    }

    @Override
    public void onInitView(View contentView) {
        // onInitView runs from Popup's constructor, so these listeners are set before the
        // setFocusable call in this class's constructor.
        contentView.findViewById(R.id.agree).setOnClickListener(this);
        contentView.findViewById(R.id.reject).setOnClickListener(this);
        contentView.findViewById(R.id.oray_user_policy).setOnClickListener(this);
        contentView.findViewById(R.id.oray_policy).setOnClickListener(this);
    }

    public void setOnUserPolicyListener(UserPolicyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.agree) {
            // Dismissing first means the listener runs with the popup already gone.
            dismiss();
            listener.onAgreePolicy();
        } else if (id == R.id.reject) {
            listener.onCancelPolicy();
        } else if (id == R.id.oray_user_policy) {
            listener.openPolicyUrl(true);
        } else if (id == R.id.oray_policy) {
            listener.openPolicyUrl(false);
        }
    }
}
