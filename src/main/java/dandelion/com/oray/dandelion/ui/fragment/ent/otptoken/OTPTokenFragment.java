/*
 * Loads OTP tokens from OtpManager, wraps each OtpInfo in an OTPTokenInfo for the list adapter,
 * and updates every row's progress bar from status events on the event bus. sourceList holds the
 * raw sorted tokens, and refreshInfos rebuilds infos, the adapter's data, from it. The countdown
 * is started once, guarded by dataLoaded, either after the first non-empty load or on a status 11
 * event. onDestroy unregisters both receivers and stops the countdown. dialogListener serves both
 * the add popup and the per-row operate dialog, and selectedInfo, set on a row click, ties the
 * top, tag and delete actions to one token.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.otptoken;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.pgy.dynamictoken.OtpManager;
import com.zhouyou.http.exception.ApiException;

import app.callback.ResultCallback;
import app.dialog.DialogHelper;
import app.popup.OtpFunctionPopupWindow;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.MyOtpAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntFragment;
import dandelion.com.oray.dandelion.bean.OTPTokenInfo;
import dandelion.com.oray.dandelion.databinding.FragmentForOtpTokenBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import event.EventBus;
import event.EventReceiver;

import otp.OtpInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common2.EventTracker;

public class OTPTokenFragment extends BaseEntFragment {

    private FragmentForOtpTokenBinding binding;
    private MyOtpAdapter adapter;
    /**
     * This same list instance is handed to the adapter; it is cleared and refilled, never
     * replaced, so edits to it change what the adapter shows.
     */
    private List<OTPTokenInfo> infos = new ArrayList<>();
    /**
     * Replaced by the load result's own list, so the sorting here reorders that list in place.
     */
    private List<OtpInfo> sourceList = new ArrayList<>();
    /**
     * Ensures startCountdown runs at most once per fragment, whichever of the two start paths
     * fires first.
     */
    private boolean dataLoaded = false;
    private OtpFunctionPopupWindow popup;
    /**
     * Set by a row child click and read by the top, tag and delete branches of dialogListener.
     */
    private OTPTokenInfo selectedInfo;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_otp_token;
    }

    @Override
    public void initView(View view) {
        binding = FragmentForOtpTokenBinding.bind(view);
        // Pushes the back button down by the status bar height so it is not drawn under the status
        // bar.
        ConstraintLayout.LayoutParams head = (ConstraintLayout.LayoutParams) binding.imgBack.getLayoutParams();
        head.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        binding.imgBack.setLayoutParams(head);
        binding.imgBack.requestLayout();
        String otpDesc = getString(R.string.resource_module_otp_page_desc);
        binding.tvDesc.setText(otpDesc);
        //设置recyclerview的样式
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        binding.rvContent.setLayoutManager(linearLayoutManager);
        adapter = new MyOtpAdapter(infos);
        binding.rvContent.setAdapter(adapter);
        // Shown by the adapter while infos is empty.
        adapter.setEmptyView(R.layout.resource_module_empty_view_for_otp_list, binding.rvContent);
        OtpManager.getInstance().loadTokens(new ResultCallback() {
            @Override
            public void onSuccess(List<OtpInfo> result) {
                sourceList = result;
                Collections.sort(sourceList);
                refreshInfos(sourceList);
                // An empty first load leaves the countdown unstarted; a later status 11 event can
                // still start it.
                if (!dataLoaded && result.size() > 0){
                    dataLoaded = true;
                    OtpManager.getInstance().startCountdown();
                }
            }

            @Override
            public void onError(ApiException exception) {
                LogUtils.e(TAG, "get otp data failure + msg = " + exception.getDisplayMessage());
            }
        });
        // The keys must match the unregister calls in onDestroy exactly, or the receivers stay
        // registered.
        EventBus.register("BORADCAST_OTP_STATUS_TAG", statusReceiver);
        EventBus.register("otp-operate", operateReceiver);
        binding.imgBack.setOnClickListener(this::onBackClick);
        binding.imgAdd.setOnClickListener(this::onMoreClick);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes infos, which is the adapter's data list.
                selectedInfo = infos.get(position);
                DialogHelper.showOtpOperateDialog(mActivity, selectedInfo.getInfo().isTop(), dialogListener);
            }
        });
    }

    private void onBackClick(View view) {
        EventTracker.track("OTP令牌", "OTP令牌_返回");
        onBackPressed();
    }

    private void onMoreClick(View view) {
        showPopup();
    }

    private void refreshInfos(List<OtpInfo> result){
        // Clears the list in place, so the adapter's reference stays valid.
        if (infos.size() > 0){
            infos.clear();
        }
        for (OtpInfo info: result){
            OTPTokenInfo token = new OTPTokenInfo();
            token.setInfo(info);
            // Each row starts at 30000 until the next status 10 event sets the shared value.
            token.setProgress(30000);
            infos.add(token);
        }
        adapter.setNewData(infos);
    }

    private void showPopup(){
        if (popup == null){
            popup = new OtpFunctionPopupWindow(mActivity, dialogListener);
        }
        if (popup.isShowing()){
            return;
        }
        popup.show(binding.imgAdd);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup; only a second press leaves the page.
        if (popup != null && popup.isShowing()){
            popup.dismiss();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister("BORADCAST_OTP_STATUS_TAG", statusReceiver);
        EventBus.unregister("otp-operate", operateReceiver);
        // Called after unregistering, so no status event refreshes rows once the countdown stops.
        OtpManager.getInstance().stopCountdown();
    }

    private EventReceiver operateReceiver = new EventReceiver(){
        @Override
        public void onReceiver(Object... objects) {
            LogUtils.e(TAG, "otptoken fragment delete top");
            // objects[0] is the user string to match; a null, empty or missing argument does
            // nothing.
            if (objects != null && objects.length > 0){
                String user = (String) objects[0];
                if (!TextUtils.isEmpty(user)){
                    if (adapter != null){
                        List<OTPTokenInfo> deleteList = new ArrayList<>();
                        List<OtpInfo> sources = new ArrayList<>();
                        for (OTPTokenInfo info: infos){
                            // This is a substring match, so "ab" matches both "ab" and "xab".
                            // Every matching row goes, not only one.
                            if (info.getInfo().getUser().contains(user)){
                                deleteList.add(info);
                                sources.add(info.getInfo());
                            }
                        }
                        if (deleteList.size() > 0){
                            // Also removed from sourceList so that a later status 11 rebuild does
                            // not bring the rows back.
                            sourceList.removeAll(sources);
                            infos.removeAll(deleteList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    private EventReceiver statusReceiver = new EventReceiver(){
        @Override
        public void onReceiver(Object... objects) {
            // objects[0] is the status code. Only status 10 carries a second argument, a long read
            // from objects[1].
            int status = (int) objects[0];
            if (status == 10) {
                long percent = (long) objects[1];
                for (int i = 0; i < infos.size(); i++) {
                    OTPTokenInfo info = infos.get(i);
                    // One progress value is applied to all tokens.
                    info.setProgress((int) percent);
                    // Rows that are not laid out return null, so only their stored progress
                    // changes.
                    RecyclerView.ViewHolder holder = binding.rvContent.findViewHolderForAdapterPosition(i);
                    if (holder != null && holder instanceof BaseViewHolder) {
                        ProgressBar bar = ((BaseViewHolder) holder).getView(R.id.pb_time);
                        // Values above 10000 fill the primary bar and clear the secondary one.
                        // Values at or below it go to the secondary bar. For example, 25000 sets
                        // primary 25000 and 8000 sets secondary 8000.
                        if (info.getProgress() > 10000) {
                            bar.setProgress(info.getProgress());
                            bar.setSecondaryProgress(0);
                        } else {
                            bar.setProgress(0);
                            bar.setSecondaryProgress(info.getProgress());
                        }
                    }
                }
            }else if (status == 11){
                if (adapter != null){
                    // Re-sorts and rebuilds the rows from sourceList, dropping any per-row
                    // progress until the next status 10 event.
                    Collections.sort(sourceList);
                    refreshInfos(sourceList);
                }
                // Unlike the load path, this starts the countdown even when the list is empty.
                if (!dataLoaded){
                    dataLoaded = true;
                    OtpManager.getInstance().startCountdown();
                }
            }
        }
    };

    /**
     * Dispatches on the clicked view's id. The first three ids come from the add popup, the rest
     * from the row operate dialog.
     */
    private DialogHelper.OnViewClickListener dialogListener = new DialogHelper.OnViewClickListener() {
        @Override
        public void onViewSelected(View view) {
            int id = view.getId();
            if (id == R.id.ll_scan_layout){
                EventTracker.track("OTP令牌", "OTP令牌_添加_扫码添加");
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_JUMP_SOURCE", 3);
                openPage(R.id.scan, bundle);
            }else if (id == R.id.ll_hand_layout){
                EventTracker.track("OTP令牌", "OTP令牌_添加_手动添加");
                openPage(R.id.addOtpUI, null);
            }else if (id == R.id.ll_check_layout){
                EventTracker.track("OTP令牌", "OTP令牌_添加_校准时间");
                openPage(R.id.otpCheckTimeUI, null);
            }else if (id == R.id.tv_setting_top){
                EventTracker.track("OTP令牌", "OTP令牌_置顶");
                // The prompt text depends on the current top flag, so it offers either to cancel
                // or to set the top.
                DialogHelper.showDoubleDialog(mActivity, getString(selectedInfo.getInfo().isTop() ? R.string.resource_module_otp_page_top_cancel : R.string.resource_module_otp_page_top_sure),
                        "", getString(R.string.cancel), getString(R.string.OK), false, (View v)->{
                            if (v.getId() == R.id.tv_ok){
                                // Flips the flag on the shared OtpInfo in place before passing it
                                // to updateToken.
                                selectedInfo.getInfo().setTop(!selectedInfo.getInfo().isTop());
                                OtpManager.getInstance().updateToken(selectedInfo.getInfo(), true);
                            }
                        });
            }else if (id == R.id.tv_setting_tag){
                EventTracker.track("OTP令牌", "OTP令牌_标签设置");
                DialogHelper.showOtpTagDialog(mActivity, selectedInfo.getInfo().getLabel(), (View v)->{
                    if (v.getId() == R.id.tv_ok){
                        // The new label travels as the tag of the OK view.
                        String tag = (String) v.getTag();
                        selectedInfo.getInfo().setLabel(tag);
                        OtpManager.getInstance().updateToken(selectedInfo.getInfo(), false);
                    }
                });
            }else if (id == R.id.tv_setting_delete){
                EventTracker.track("OTP令牌", "OTP令牌_删除");
                DialogHelper.showTwoColorDoubleDialog(mActivity, getString(R.string.resource_module_otp_page_delete_title), getString(R.string.resource_module_otp_page_delete_desc),
                        getString(R.string.cancel), getString(R.string.delete), false,
                        getResources().getColor(R.color.F03517),(View v)->{
                            if (v.getId() == R.id.tv_ok){
                                // Only calls deleteToken; infos and sourceList are not changed in
                                // this branch.
                                OtpManager.getInstance().deleteToken(selectedInfo.getInfo());
                            }
                        });
            }else if (id == R.id.tv_cancel){
                EventTracker.track("OTP令牌", "OTP令牌_取消");
            }
        }
    };

    private void openPage(int resourceId, Bundle bundle){
        // Navigation happens only when the host is MainPerActivity; otherwise the click does
        // nothing.
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).navigateWithAnim(resourceId, bundle);
        }
    }
}
