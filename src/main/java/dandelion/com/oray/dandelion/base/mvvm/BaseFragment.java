/*
 * Base fragment that inflates a shared fragment_root layout once, fills its toolbar stub and
 * content frame, and adds navigation, status bar, loading and message helpers that act on the host
 * MainActivity. onCreate caches the host, onCreateView builds the root only on the first call so
 * later calls return the same view, and onViewCreated starts the first load. With lazy loading on,
 * onLazyLoad waits until both the view and activity callbacks have set their flags; otherwise it
 * runs on the first onViewCreated. The status bar helpers set the content frame's padding and
 * background to match the bar color.
 */
package dandelion.com.oray.dandelion.base.mvvm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.navigation.Navigation;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainActivity;
import dandelion.com.oray.dandelion.ui.fragment.smb_transfer.TransferUI;
import com.brivatia.basevpn.widget.LoadingInitView;

import app.common.dialog.LoadingDialog;
import app.common.core.lib.util.DeviceUtil;
import app.common.core.lib.util.EditTextUtil;
import app.common.core.lib.util.KeyboardUtil;
import com.brivatia.common.utils.LogUtils;
import app.common.core.lib.util.NetworkUtil;
import app.common.core.lib.util.ScreenUtil;
import app.common.core.lib.util.StatusBarUtil;
import app.common.core.lib.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 *  Fragment基类
 * **/
public abstract class BaseFragment extends Fragment {
    public static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * Host cast to MainActivity in onCreate; any other host type makes the cast throw.
     */
    public MainActivity activity;
    public ViewStub loadingStub;
    /**
     * Read by tryLazyLoad; both are reset to false once onLazyLoad has run.
     */
    public boolean viewCreated = false;
    public boolean activityCreated = false;

    /**
     * Kept after the view is destroyed, so onCreateView reuses it and setupRootViews and initView
     * run once per fragment instance.
     */
    public View rootView;
    public FrameLayout contentFrame;
    public LoadingInitView loadingView;
    /**
     * Not created here; the show and hide helpers do nothing while it is null.
     */
    public LoadingDialog progressDialog;
    public Toolbar toolbar;
    public TextView titleView;


    private void onNavigationClick(View view) {
        activity.onBackPressed();
    }

    public final void tryLazyLoad() {
        LogUtils.debug(getLogTag(), "lazyLoad start...");
        // Loads only when both flags are true; if onViewCreated has set viewCreated but
        // onActivityCreated has not yet run, nothing happens until that second call.
        if (viewCreated && activityCreated) {
            onLazyLoad();
            // Clearing both flags stops later calls from loading again until both are set anew.
            viewCreated = false;
            activityCreated = false;
        }
    }

    public void navigate(int actionId) {
        // The NavController is found from rootView, so navigation needs onCreateView to have run.
        navigateByView(rootView, actionId);
    }
    public void navigateWithArgs(int actionId, Bundle args) {
        navigateByViewWithArgs(rootView, actionId, args);
    }

    public void navigateByView(View view, int actionId) {
        try {
            // A missing controller or unknown action is logged instead of thrown.
            Navigation.findNavController(view).navigate(actionId);
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
        }
    }
    public void navigateByViewWithArgs(View view, int actionId, Bundle args) {
        try {
            Navigation.findNavController(view).navigate(actionId, args);
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
        }
    }

    public void setNavState(int actionId, boolean enable) {
        try {
            // Pops back to the destination actionId; enable decides whether that destination is
            // popped as well.
            Navigation.findNavController(rootView).popBackStack(actionId, enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void navigateUp() {
        try {
            Navigation.findNavController(rootView).navigateUp();
        } catch (Exception e) {
           e.printStackTrace();
        }
    }


    public void goBack() {
        navigateUp();
    }

    public void updateStatusBarStyle() {
        // The mode is switched only on devices DeviceUtil reports as supporting it.
        if (DeviceUtil.supportsStatusBarMode()) {
            StatusBarUtil.setDefaultMode(activity);
        }
    }
    public void initStatusBar() {
        // Padding keeps the content below the status bar, and the frame background takes the same
        // primary color as the bar, so the strip under the bar matches it.
        setContentTopPadding();
        setContentBackground(R.color.bg_colorPrimary_default);
        StatusBarUtil.setColor(activity, getResources().getColor(R.color.bg_colorPrimary_default), 0);
    }

    public void setStatusBarColor(int colorId) {
        if (DeviceUtil.supportsStatusBarMode()) {
            StatusBarUtil.setColoredMode(activity);
        }
        // The frame background follows the bar color so that the padded strip above the content
        // matches the bar.
        setContentBackground(colorId);
        StatusBarUtil.setColor(activity, getResources().getColor(colorId), 0);
    }
    public void setContentBackground(int colorId) {
        if (contentFrame != null) {
            contentFrame.setBackgroundColor(getResources().getColor(colorId));
        }
    }

    public void resetContentBackground() {
        if (contentFrame != null) {
            // themeColor is used as a color value, not as a resource id.
            contentFrame.setBackgroundColor(MainActivity.themeColor);
        }
    }

    //Reset
    public void applyDefaultStatusBar() {
        // Subclasses return false from isStatusBarEnabled to keep their own status bar setup;
        // onCreateView calls this once when the root is built.
        if(!isStatusBarEnabled()) {
            return;
        }
        setContentTopPadding();
        resetContentBackground();
        StatusBarUtil.setColor(activity, MainActivity.themeColor, 0);
    }
    //底部padding
    public void setContentBottomPadding() {
        if (contentFrame != null) {
            // setPadding sets all four sides, so this clears any top padding, and
            // setContentTopPadding clears the bottom padding in the same way.
            contentFrame.setPadding(0, 0, 0, ScreenUtil.getNavigationBarHeight(activity));
        }
    }
    //顶部padding
    public void setContentTopPadding() {
        if (contentFrame != null) {
            contentFrame.setPadding(0, ScreenUtil.getStatusBarHeight(activity), 0, 0);
        }
    }

    public void showLoading(boolean show) {
        // loadingStub is set by setupRootViews, so this needs onCreateView to have run first.
        if (loadingView == null) {
            View rootView = loadingStub.inflate();
            loadingView = rootView.findViewById(R.id.view_init_loading);
        }

        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        loadingView.setLoading(show);

    }

    public void showProgressDialog() {
        // The dialog is shown only when it exists and is not already showing.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void showMessage(int messageId) {
        ToastUtil.show(getActivity(), messageId);
    }
    public void showErrorMessage(int messageId) {
        ToastUtil.showError(getActivity(), messageId);
    }

    public void showMessageText(String message) {
        ToastUtil.showText(getActivity(), message);
    }


    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void handleTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled, so the keyboard check and onUserTouch run once per touch
        // sequence.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = activity.getCurrentFocus();
            KeyboardUtil.hideKeyboardIfNeeded(event, view);
            onUserTouch(event);
        }
    }

    public void onUserTouch(MotionEvent event) {
    }


    @CallSuper
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        // activityCreated was just set, so the load still depends only on viewCreated inside
        // tryLazyLoad.
        if (useLazyLoad() && activityCreated) {
            tryLazyLoad();
        }
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built only while null, so a returning fragment keeps its views instead of inflating them
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_root, container, false);
            // Set up views, and apply default styles to the content view.
            setupRootViews(rootView);
            initView(rootView);
            applyDefaultStatusBar();
        }
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Set before the early return, so the host tracks this fragment even when its view is
        // reused.
        if (activity != null)
            activity.currentFragment = this;
        // Avoid lazy load repeatedly
        if (viewCreated) return;

        super.onViewCreated(view, savedInstanceState);

        viewCreated = true;
        // With lazy loading off, viewCreated stays true after onLazyLoad, so the early return
        // blocks a second load when the view is reused.
        if (useLazyLoad()) {
            tryLazyLoad();
        } else {
            onLazyLoad();
        }
    }


    /**
     * Override to enable Lazy Load
     */
    public boolean useLazyLoad() {
        return false;
    }

    public void setupRootViews(View rootView) {
        // The toolbar stub is needed only here, while contentFrame and loadingStub are kept for
        // the later helpers.
        ViewStub toolbarStub = rootView.findViewById(R.id.view_stub_toolbar);
        contentFrame = rootView.findViewById(R.id.view_stub_content);
        loadingStub = rootView.findViewById(R.id.view_stub_init_loading);


        if (hasToolbar()) {
            toolbarStub.setLayoutResource(getToolbarLayoutId());
            View toolbar = toolbarStub.inflate();
            initToolbar(toolbar);
        }
        // A hook that the data binding subclass overrides to inflate a binding instead.
        inflateContent(contentFrame);
    }

    public void inflateContent(ViewGroup rootContent) {
        // attachToRoot is true, so the content is added straight into the frame.
        LayoutInflater.from(activity).inflate(getContentLayoutId(), rootContent, true);
    }

    /**
     * Override to enable ToolBar
     */
    public boolean hasToolbar() {
        return false;
    }

    public int getToolbarLayoutId() {
        return R.layout.common_toolbar;
    }

    public void initToolbar(View rootView) {
        toolbar = rootView.findViewById(R.id.toolbar_root);
        titleView =  rootView.findViewById(R.id.toolbar_title);
        if(toolbar != null) {
            // The fragment's toolbar becomes the host's action bar, replacing any toolbar set
            // before it.
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
        }
        if(titleView != null) {
            // The title is set once here; subclasses override getDefaultTitle to change it.
            titleView.setText(getDefaultTitle());
        }
    }

    public String getDefaultTitle() {
        return getString(R.string.dandelion_vpn);
    }

    public void onLazyLoad() {

    }

    public void onPageReady() {

    }


    /**
     * Get content view layout resource
     */
    @LayoutRes
    public abstract int getContentLayoutId();

    /**
     * Initialize view
     */
    public abstract void initView(View rootView);

    /**
     * get logTag
     */
    public String getLogTag() {
        return TAG;
    }

    /**
     * Returns true when the field is empty, after showing the error, so callers read true as
     * failed input.
     */
    public boolean validateInput(EditText editText, int messageId) {
        boolean empty = EditTextUtil.isEmpty(editText);
        if (empty) {
            showErrorMessage(messageId);
            return true;
        }
        return false;
    }
    public boolean checkNetwork() {
        boolean connected = NetworkUtil.isConnected(getActivity());
        // When offline, the error message is shown and the loading overlay hidden before returning
        // false.
        if (connected) {
          return true;
        } else {
            showErrorMessage(R.string.neterror);
            showLoading(false);
            return false;
        }
    }


    public void backToHome() {
        // While TransferUI is open, the string event TRANSFER_BACK is posted on the event bus and
        // the home screen is not shown.
        if(TransferUI.isOpen) {
            EventBus.getDefault().post("TRANSFER_BACK");
            return;
        }
        // Starts the home screen in a new task, which moves the app to the background without
        // finishing the activity.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }


    public boolean isStatusBarEnabled() {
        return true;
    }


}
