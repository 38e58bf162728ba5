/*
 * Collects a router password and MAC address, shows the router's avatar, and starts a forced bind
 * through BindUtils for the serial number passed in the fragment arguments. initView reads the
 * source, serial, avatar and optional prefilled MAC from the argument bundle and wires the
 * buttons. checkInputAndBind validates both fields before bindRouter runs. The bind callback
 * reports errors as toasts or dialogs, and its onFailure path and force-bind dialog both lead to
 * navigateNext, which picks the destination by addSource. One bindDisposable is replaced on each
 * new bind and disposed when the view is destroyed.
 */
package dandelion.com.oray.dandelion.ui.fragment.terminal.checkrouter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bind.BindCallback;
import app.bind.BindUtils;

import com.bumptech.glide.Glide;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.widget.EditTextView;

import app.popup.MacDescPopupWindow;
import app.dialog.DialogHelper;

import eventbus.EventBusHelper;
import io.reactivex.disposables.Disposable;
import event.EventBus;

import model.StringHolder;

import app.common2.LoginUtils;
import app.common2.ScreenUtils;
import app.common2.UiUtils;

/**
 * 路由器注册密码输入
 */
public class TerminalAddCheckUI extends BasePerFragment {
    /**
     * Both fields are looked up in initView, so they are null until it has run; they are read only
     * when the sure button is tapped.
     */
    public EditTextView passInput, macInput;

    /**
     * Handle of the current bind request, kept so that a repeated bind or view teardown can
     * dispose it.
     */
    public Disposable bindDisposable;

    /**
     * 新增路由器操作来源 扫码:0 手动：1 连接WiFi：2
     */
    public int addSource;

    /**
     * 路由器SN
     */
    public String routerSn;

    /**
     * 路由器头像
     */
    public String avatarUrl;

    public ImageView routerImage;

    /**
     * mac 获取说明
     */
    public TextView macDescView;
    /**
     * Created on first show and reused afterwards; null means the popup has never been shown.
     */
    public MacDescPopupWindow macDescPopup;

    /**
     * Attaches the caller's bundle as arguments; initView later reads the KEY_ADD_CHECK_* entries
     * from it.
     */
    public static TerminalAddCheckUI newInstance(Bundle ps) {
        TerminalAddCheckUI ui = new TerminalAddCheckUI();
        ui.setArguments(ps);
        return ui;
    }

    @Override
    public void setStatusBar() {
        setTranslucentTop();
        setLightMode(R.color.bg_normal_color);
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_terminal_add_check;
    }

    @Override
    public void initView(View view) {
        // The empty default leaves the MAC field blank when there are no arguments or no prefilled
        // MAC.
        String autoMac = "";
        if (getArguments() != null) {
            // getInt yields 0 when the key is absent, which navigateNext handles the same as
            // source 0.
            addSource = getArguments().getInt("KEY_ADD_CHECK_SOURCE_ISHAND");
            routerSn = getArguments().getString("KEY_ADD_CHECK_SN");
            avatarUrl = getArguments().getString("KEY_ADD_CHECK_AVATAR");
            autoMac = getArguments().getString("KEY_ADD_CHECK_MAC");
        }
        // Hides any loading indicator left by the previous screen, but only when hosted by
        // MainPerActivity.
        if (activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).showLoading(false);
        }
        passInput = mView.findViewById(R.id.et_input_pass);
        routerImage = mView.findViewById(R.id.img_router);
        macInput = mView.findViewById(R.id.et_input_mac);
        macDescView = mView.findViewById(R.id.tv_mac_desc);
        if (!TextUtils.isEmpty(autoMac)) {
            macInput.setText(autoMac);
        }

        Glide.with(mView).load(avatarUrl).into(routerImage);

        mView.findViewById(R.id.tv_sure).setOnClickListener(this::onSureClick);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
        mView.findViewById(R.id.img_back).setOnClickListener(this::onBackClick);
        macDescView.setOnClickListener(this::onMacDescClick);
    }

    @Override
    public void handleActionDownEvent(MotionEvent ev) {
        super.handleActionDownEvent(ev);
        // Any touch-down outside the MAC description view closes the popup.
        ScreenUtils.checkOutsideTouch(ev, macDescView, () -> {
            dismissMacPopup();
        });
    }

    @Override
    public void onBackPressed() {
        // While the popup is open, a back press only closes it and the page stays.
        if (dismissMacPopup()) {
            return;
        }
        showLoading2(false);
        // Source 4 returns to the hosting function page by posting a result with both flags false
        // instead of popping this fragment.
        if (addSource == 4) {
            EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK",
                new FunctionPageResult(false, false, getArguments()));
        } else {
            super.onBackPressed();
        }
    }

    private void onSureClick(View view) {
        checkInputAndBind();
    }

    /**
     * 检查输入并绑定
     */
    public final void checkInputAndBind() {
        String password = passInput.getText().toString();
        // The password is checked first, so with both fields empty only the password prompt is
        // shown.
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.please_input_password);
            return;
        }

        String mac = macInput.getText().toString();
        if (TextUtils.isEmpty(mac)) {
            showToast(R.string.terminal_add_check_input_mac_hint);
            return;
        }

        bindRouter(password, mac);
    }

    private void onCancelClick(View view) {
        onBackPressed();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onMacDescClick(View view) {
        // Tapping the description toggles the popup: an open popup closes, otherwise it is shown.
        if (!dismissMacPopup()) {
            showMacPopup();
        }
    }

    public final void showMacPopup() {
        if (macDescPopup == null) {
            macDescPopup = new MacDescPopupWindow(activity, mView);
        }
        // Places the popup 5 dp below the description view, converted to pixels for the device
        // density.
        macDescPopup.showAsDropDown(macDescView, 0, UiUtils.densityToPx(activity, 5.0F));
    }

    public final boolean dismissMacPopup() {
        // Returns true only when a visible popup was closed, which lets back press and the toggle
        // know whether the event was consumed.
        if (macDescPopup != null && macDescPopup.isShowing()) {
            macDescPopup.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 绑定
     */
    public final void bindRouter(String password, String mac) {
        showLoading2(true);
        // Cancels a still-running earlier bind so that only the latest request is kept.
        if (bindDisposable != null && !bindDisposable.isDisposed()) {
            bindDisposable.dispose();
        }
        bindDisposable = BindUtils.startForceBind(routerSn, password, mac, new BindCallback() {
            @Override
            public void onSuccess() {
                // This path neither hides the loading indicator nor navigates; it only shows a
                // toast when LoginUtils.wechatBound is false.
                if (!LoginUtils.wechatBound) {
                    showToast(R.string.terminal_bind_success_desc);
                }
            }

            @Override
            public void onError(int errcode, String msg, int resId) {
                showLoading2(false);
                // Code 403027 gets a two-button dialog whose confirm button calls
                // UiUtils.openPgyManager; every other code is shown as a toast.
                if (errcode == 403027) {
                    // The returned message is preferred, and the resource string resId is used
                    // when msg is empty.
                    String message = TextUtils.isEmpty(msg) ? getString(resId) : msg;
                    DialogHelper.showDoubleDialog(activity, getString(R.string.g_dialog_title),
                        message, getString(R.string.cancel),
                        getString(R.string.home_has_more_positive_desc), false,
                        this::onConfirmClick);
                } else {
                    if (TextUtils.isEmpty(msg)) {
                        showToast(resId);
                    } else {
                        showToast(msg);
                    }
                }

            }

            private void onConfirmClick(View view) {
                // The listener receives clicks from the dialog's buttons, so only the tv_ok id
                // triggers the action.
                if (view.getId() == R.id.tv_ok) {
                    UiUtils.openPgyManager(activity);
                }
            }

            @Override
            public void onForceBind() {
                showLoading2(false);
                // Pressing this dialog's button runs returnToMain, which continues with
                // navigateNext.
                DialogHelper.showCancelableSingleDialog(activity,
                    getString(R.string.network_control_join_net_failure_title),
                    getString(R.string.network_control_join_net_failure_desc_for_x1),
                    getString(R.string.OK), false, this::returnToMain);
            }

            @Override
            public void onFailure() {
                showLoading2(false);
                navigateNext();
            }

            private void returnToMain(View view) {
                navigateNext();
            }
        });
    }

    public final void showLoading2(boolean show) {
        if (activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).showLoading(show);
        }
    }

    public final void navigateNext() {
        // Source 4 posts a result with the first flag true and the argument bundle. Every other
        // source first posts the router serial wrapped in a StringHolder on the default bus, so
        // listeners receive it whichever route follows.
        if (addSource == 4) {
            EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK",
                new FunctionPageResult(true, false, getArguments()));
        } else {
            StringHolder holder = new StringHolder();
            holder.setValue(routerSn);
            EventBusHelper.getDefault().post(holder);
            // Sources 1, 0 and 2 each use their own navigation action to main. Source 3 goes back.
            // Any other value posts the serial and stays on this page.
            if (addSource == 1) {
                navigation(R.id.action_to_main_for_hand);
            } else if (addSource == 0) {
                navigation(R.id.action_to_main_for_scan);
            } else if (addSource == 2) {
                navigation(R.id.action_to_main_for_connectwifi);
            } else if (addSource == 3) {
                // This goes through onBackPressed, so it hides the loading indicator and pops the
                // fragment, unless the MAC popup is open, in which case only the popup closes.
                onBackPressed();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // On re-creation the already built view is reused. It is first detached from its old
        // parent, because a view with a parent cannot be added to another one.
        if (mView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            return mView;
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the running bind request together with the view. The field is reset to null so
        // that a later bindRouter finds nothing to dispose.
        if (bindDisposable != null && !bindDisposable.isDisposed()) {
            bindDisposable.dispose();
        }
        bindDisposable = null;
        super.onDestroyView();
    }
}
