/*
 * Headless fragment that walks the user through a device-limit prompt during login. newInstance
 * packs the limit, device key, token and message into arguments. onCreate reads them back and
 * shows a confirm dialog straight away, building the message from the stored "typeid" when none
 * was given. One dialog button removes the fragment and opens the upgrade page. The other fetches
 * the member list, first getting a token when none was given and keeping it, then parses the JSON
 * into HomeMemberBean items. It then shows the move-device dialog. A fetch failure is reported to
 * the login callback and the fragment is removed. A click in the move dialog either reports login
 * success or opens the upgrade page, and the fragment is removed in every case. The lifecycle
 * overrides only forward to the analytics fragment tracker.
 */
package dandelion.com.oray.dandelion.utils.movedevice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivatia.common.utils.LogUtils;
import app.util.RxUtils;
import app.util.SpUtils;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.ContextHolder;
import dandelion.com.oray.dandelion.bean.HomeMemberBean;
import dandelion.com.oray.dandelion.dialog.DialogUtils;
import dandelion.com.oray.dandelion.utils.LoginCallbackManager;
import dandelion.com.oray.dandelion.utils.MemberRequest;
import dandelion.com.oray.dandelion.utils.NumberUtils;
import dandelion.com.oray.dandelion.utils.PageJumpUtils;
import dandelion.com.oray.dandelion.utils.TokenHelper;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.List;

public class MoveDeviceFragment extends Fragment {

    public String deviceLimit;
    public String showMsg;
    public String deviceKey;
    public String orayToken;
    public static final String TAG = MoveDeviceFragment.class.getSimpleName();

    /**
     * The fetched token is stored in the field so the move dialog and later requests reuse it
     * instead of fetching again.
     */
    private Observable<String> onTokenReceived(String s) throws Exception {
        orayToken = s;
        return MemberRequest.requestMembers(orayToken);
    }

    private List<HomeMemberBean> parseMemberList(String s) throws Exception {
        // The anonymous TypeToken subclass captures the full generic type List<HomeMemberBean>,
        // which Gson needs to build typed elements.
        Type type = new TypeToken<List<HomeMemberBean>>() {
        }.getType();
        return new Gson().fromJson(s, type);
    }

    private void onMemberListReceived(List<HomeMemberBean> homeMemberBeans) throws Exception {
        showMemberDialog(homeMemberBeans);
    }

    /**
     * A failed fetch ends the flow: the login callback receives the error, and the fragment
     * removes itself so no dialog stays open.
     */
    private void onMemberListFailure(Throwable throwable) throws Exception {
        LogUtils.e(TAG,"request memberList failure for "+throwable.getMessage());
        LoginCallbackManager.getInstance().getCallback().callbackFialure(throwable);
        removeFragment();
    }


    private void onDialogButtonClick(View v) {
        // Only tv_ok leaves for the upgrade page; every other button id in this dialog starts the
        // member fetch.
        if (v.getId() == R.id.tv_ok) {
            removeFragment();
            PageJumpUtils.jumpTo("UPGRADE_USER_SERVICE_LEVEL", getActivity());
        } else {
            requestMemberList();
        }
    }

    public static MoveDeviceFragment newInstance(String deviceLimit, String deviceKey, String orayToken, String showMsg) {
        MoveDeviceFragment moveDeviceFragment = new MoveDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_LIMIT", deviceLimit);
        bundle.putString("DEVICE_KEY", deviceKey);
        bundle.putString("DEVICE_ORAY_TOKEN", orayToken);
        bundle.putString("DEVICE_SHOW_MSG", showMsg);
        moveDeviceFragment.setArguments(bundle);
        return moveDeviceFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null here, so the fragment must be created through
        // newInstance.
        deviceLimit = getArguments().getString("DEVICE_LIMIT");
        deviceKey = getArguments().getString("DEVICE_KEY");
        orayToken = getArguments().getString("DEVICE_ORAY_TOKEN");
        showMsg = getArguments().getString("DEVICE_SHOW_MSG");
        // The dialog is shown from onCreate, so it does not wait for any fragment view; this
        // fragment never inflates one.
        showRemoveDialog();
    }

    public final void showRemoveDialog() {
        // A caller-supplied message is kept as is. Otherwise typeid 7 selects the family text and
        // typeid 1 the vip text, both formatted with the limit; any other type, such as 3, joins a
        // prefix, the limit and a suffix.
        if (TextUtils.isEmpty(showMsg)) {
            String typeId = SpUtils.getString("typeid", "", ContextHolder.getContext());
            int type = NumberUtils.parseInt(typeId);
            if (type == 7) {
                showMsg = getString(R.string.login_page_remove_device_family_desc, String.valueOf(deviceLimit));
            } else if (type == 1) {
                showMsg = getString(R.string.login_page_remove_device_vip_desc, String.valueOf(deviceLimit));
            } else {
                showMsg = getString(R.string.login_page_remove_device_desc) + deviceLimit + getString(R.string.login_page_remove_device_desc_later);
            }
        }
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.g_dialog_title), showMsg, getString(R.string.login_page_remove_device),
                getString(R.string.login_page_update_service), false, view -> onDialogButtonClick(view));
    }

    public final void removeFragment() {
        // getActivity must be non-null, so this only works while the fragment is attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commit();
    }

    public final void requestMemberList() {
        // An empty token triggers a token fetch whose result is saved by onTokenReceived. A
        // present token goes straight to getMembers.
        Observable<String> task = TextUtils.isEmpty(orayToken) ? TokenHelper.getToken().flatMap(s -> onTokenReceived(s))
                : MemberRequest.getMembers(orayToken);
        task.map(s -> parseMemberList(s))
                .compose(RxUtils.observableTransformer())
                .subscribe(list -> onMemberListReceived(list), throwable -> onMemberListFailure(throwable));
    }

    public final void showMemberDialog(List<HomeMemberBean> list) {
        // deviceLimit must hold a decimal integer such as "5"; anything else, including null,
        // makes Integer.parseInt throw before the dialog appears.
        int maxLimit = Integer.parseInt(deviceLimit);
        DialogUtils.showMoveDeviceDialog(getActivity(),
                list, showMsg, deviceKey, orayToken, maxLimit,
                view -> onMoveDialogClick(view));
    }

    private void onMoveDialogClick(View view) {
        if (view.getId() == R.id.tv_next_login) {
            // Continuing the login is signalled with TRUE. Buttons other than the two ids checked
            // here fall through and only remove the fragment.
            LoginCallbackManager.getInstance().getCallback().callbackSuccess(Boolean.TRUE);
        } else if (view.getId() == R.id.tv_update_service) {
            PageJumpUtils.jumpTo("UPGRADE_USER_SERVICE_LEVEL", getActivity());
        }
        removeFragment();
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @SensorsDataInstrumented
    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
