/*
 * A confirm-style dialog that serves several layouts. The constructor inflates the given layout at
 * once and binds only the views that layout is known to have, so the chainable setters can run
 * before show() and skip views that were not bound. Button clicks call the stored DialogInterface
 * listeners and then usually cancel the dialog. For the username/password layout, OK first saves
 * the entered name and the encrypted password through SpUtils.
 */
package dandelion.com.oray.dandelion.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.utils.DataUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.widget.EditTextView;
import com.brivatia.common.wrapper.TextWatcherWrapper;
import app.codec.KeystoreCipher;

public class BaseDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional callbacks; each click handler checks for null before calling them.
     */
    private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;

    private Button btnOK, btnCancel;

    private TextView tvTitle;

    private TextView tvMsg;

    private TextView tvMsgAppend;

    private TextView tvMsg2;

    /**
     * Root view, inflated in the constructor but attached only in onCreate, so every findViewById
     * runs against it before the dialog is shown.
     */
    private View mView;

    private EditTextView etNewFolder;

    /**
     * Last text reported by the new-folder watcher; it stays null until the field's text changes.
     */
    private String folderName;

    private Context mContext;

    // Set for the username/password layout; the dialog then stays open after OK
    private boolean isEditView;

    /**
     * Bound only for the username/password layout; onClick uses their non-null state to decide
     * whether to save credentials.
     */
    private EditTextView mEtUserName, mEtPassWd;

    /**
     * The theme is fixed to CustomDialogTheme, and the whole view tree exists as soon as this
     * constructor returns.
     */
    public BaseDialog(@NonNull Context context, int layoutResID) {
        super(context, R.style.CustomDialogTheme);
        this.mContext = context;
        initView(layoutResID);
    }

    private void initView(int layoutResID) {
        mView = LayoutInflater.from(mContext).inflate(layoutResID, null);
        // Every layout passed in must contain btn_ok, because its click listener is set here
        // without a null check.
        btnOK = (Button) mView.findViewById(R.id.btn_ok);
        tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        btnOK.setOnClickListener(this);
        // Each case binds the message views and Cancel button its layout contains; for an unlisted
        // layout only OK and the title are bound, so the message setters do nothing and btnCancel
        // stays null.
        switch (layoutResID) {
            case R.layout.dialog_base_positive_msg:
            case R.layout.dialog_vpn_mac_error:
                tvMsg = (TextView) mView.findViewById(R.id.tv_message);
                tvMsgAppend = (TextView) mView.findViewById(R.id.tv_message_append);
                break;
            case R.layout.dialog_base_positive_2msg:
                tvMsg = (TextView) mView.findViewById(R.id.tv_message);
                tvMsg2 = (TextView) mView.findViewById(R.id.tv_message2);
                break;
            case R.layout.dialog_base_title:
                initBtnCancel();
                break;
            case R.layout.dialog_base_msg:
                tvMsg = (TextView) mView.findViewById(R.id.tv_message);
                initBtnCancel();
                break;
            case R.layout.dialog_base_2msg:
                tvMsg = (TextView) mView.findViewById(R.id.tv_message);
                tvMsg2 = (TextView) mView.findViewById(R.id.tv_message2);
                initBtnCancel();
                break;
            case R.layout.dialog_new_folder:
                initBtnCancel();
                etNewFolder = (EditTextView) mView.findViewById(R.id.et_new_folder);
                // Caches the typed name on every edit so that getFolderName does not have to read
                // the field.
                etNewFolder.addTextChangedListener(new TextWatcherWrapper() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        folderName = s.toString();
                    }
                });
                break;
            case R.layout.dialog_username_passwd:
                isEditView = true;
                initBtnCancel();
                mEtUserName = (EditTextView) mView.findViewById(R.id.et_username);
                mEtPassWd = (EditTextView) mView.findViewById(R.id.et_password);
                break;
            default:
                break;
        }
    }

    /**
     * Called only for layouts that include btn_cancel; for the others btnCancel stays null, which
     * the negative-button setters check.
     */
    private void initBtnCancel() {
        btnCancel = (Button) mView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // The back key and touches outside no longer dismiss the dialog, so it closes only through
        // the button handlers or the caller.
        setCancelable(false);
    }

    /**
     * Forces the title to be visible as well as setting its text; a layout without tv_title
     * ignores the call.
     */
    public BaseDialog setCommonTitle(int resId) {
        if (tvTitle != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(resId);
        }
        return this;
    }

    public BaseDialog setCommonTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        return this;
    }

    public BaseDialog setCommonMessage(int resId) {
        if (tvMsg != null) {
            tvMsg.setText(resId);
        }
        return this;
    }

    public BaseDialog setCommonMessage(String msg) {
        if (tvMsg != null) {
            tvMsg.setText(msg);
        }
        return this;
    }

    public BaseDialog setCommonMessage2(int resId) {
        if (tvMsg2 != null) {
            tvMsg2.setText(resId);
        }
        return this;
    }

    public BaseDialog setCommonMessage2(String msg) {
        if (tvMsg2 != null) {
            tvMsg2.setText(msg);
        }
        return this;
    }

    public BaseDialog setCommonMsgAppend(int resId) {
        if (tvMsgAppend != null) {
            tvMsgAppend.setText(resId);
        }
        return this;
    }

    /**
     * Sets the label only when the button exists, but stores the listener either way.
     */
    public BaseDialog setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        if (btnOK != null) {
            btnOK.setText(resId);
        }
        this.mPositiveListener = listener;
        return this;
    }

    public BaseDialog setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        if (btnCancel != null) {
            btnCancel.setText(resId);
        }
        this.mNegativeListener = listener;
        return this;
    }

    public BaseDialog setPositiveBtnText(int resId) {
        if (btnOK != null) {
            btnOK.setText(resId);
        }
        return this;
    }

    public BaseDialog setNegativeBtnText(int resId) {
        if (btnCancel != null) {
            btnCancel.setText(resId);
        }
        return this;
    }

    /**
     * Falls back to reading the field directly when the watcher has not captured any non-empty
     * text.
     */
    public String getFolderName() {
        return TextUtils.isEmpty(folderName) ? DataUtils.getEditText(etNewFolder) : folderName;
    }

    /**
     * Does nothing unless the new-folder layout is in use. Otherwise it focuses the field, puts
     * the cursor after the existing text (a 5-character name gives selection 5) and asks the input
     * method to show the keyboard.
     */
    public void showKeyboard() {
        if (etNewFolder != null) {
            etNewFolder.setFocusable(true);
            etNewFolder.setFocusableInTouchMode(true);
            etNewFolder.requestFocus();
            String name = DataUtils.getEditText(etNewFolder);
            etNewFolder.setSelection(name.length());
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etNewFolder, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The negative listener runs first and cancel() follows, so the listener still sees
            // the dialog showing.
            case R.id.btn_cancel:
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                cancel();
                break;
            case R.id.btn_ok:
                // Credentials are written before the positive listener runs; the password is
                // passed through KeystoreCipher.encrypt and only its output is stored.
                if (mEtUserName != null) {
                    SpUtils.putString("SHARE_USERNAME", DataUtils.getEditText(mEtUserName), mContext);
                }
                if (mEtPassWd != null) {
                    SpUtils.putString("SHARE_PASSWD", KeystoreCipher.encrypt(DataUtils.getEditText(mEtPassWd)), mContext);
                }

                if (mPositiveListener != null) {
                    mPositiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                // Every layout other than username/password closes right after the listener
                // returns.
                if (!isEditView) {
                    cancel();
                }
                break;

        }
    }
}
