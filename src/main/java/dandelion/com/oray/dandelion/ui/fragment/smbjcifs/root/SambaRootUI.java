/*
 * Lists the root shares of one SMB device and opens a share when it is tapped, or automatically
 * when it matches a target name. initView fills device, targetName and rootFiles from the
 * arguments, and initData depends on them to build the adapter and to auto-enter a matching share.
 * Entering a share starts SMBManager.queryData, and the answer comes back as an
 * SMB_DATA_QUERY_BROADCAST event to queryReceiver. That receiver is registered only between
 * onResume and onPause; it navigates to the detail screen or shows a timeout or login dialog.
 * Submitting the login dialog updates the device credentials and posts REFRESH_SMB_SOURCE.
 */
package dandelion.com.oray.dandelion.ui.fragment.smbjcifs.root;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.common.wrapper.TextWatcherWrapper;
import com.brivatia.smbj.bean.SmbDevice;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.bean.SambaFile;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.SmbFileAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseNewPerFragment;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.SambaFileItemBean;
import dandelion.com.oray.dandelion.bean.SambaSourceBean;
import dandelion.com.oray.dandelion.databinding.FragmentForSambaDeviceRootBinding;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.detail.SambaDetailUI;

import event.EventReceiver;
import event.EventBus;

import app.util.SpUtils;

import config.UserKeys;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.dialog.DialogHelper;

import org.json.JSONObject;

import app.common2.WebViewUtils;
import app.common2.SambaCache;

public class SambaRootUI extends BaseNewPerFragment {
    public FragmentForSambaDeviceRootBinding binding;
    public SmbFileAdapter fileAdapter;
    /**
     * Full list of root shares. The adapter is built on this same list; searching swaps in a
     * filtered copy, and clearing the search swaps this list back in.
     */
    public ArrayList<SambaFileItemBean> rootFiles = new ArrayList<>();
    public SmbDevice device;
    /**
     * Optional name from the "device" argument. The first share whose name contains it, ignoring
     * case, is entered automatically in initData.
     */
    public String targetName;
    /**
     * The share name of the last entered folder, without its last character; it is passed to the
     * detail screen under SambaDetailUI.rootFileNameKey.
     */
    public String folderName;
    public View emptyView;

    @Override
    public void initConentView(ViewGroup parent) {
        // attachToParent is true, so the inflated layout is added to parent directly.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), onBindLayout(), parent, true);
    }

    @Override
    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.contentRecyclerView.setLayoutManager(layoutManager);

        fileAdapter = new SmbFileAdapter(rootFiles);
        binding.contentRecyclerView.setAdapter(fileAdapter);

        emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_view_lan, null);
        // Sets the non-search empty texts before the view is handed to the adapter.
        updateEmptyView(false);
        fileAdapter.setEmptyView(emptyView);

        fileAdapter.setOnItemClickListener(this::onItemClick);

        // Example: a targetName of "Pho" matches a share named "photos/" because both sides are
        // lower-cased. Only the first match is entered, and break stops the loop there.
        if (!TextUtils.isEmpty(targetName)) {
            Iterator<SambaFileItemBean> it = rootFiles.iterator();
            while (it.hasNext()) {
                SambaFileItemBean fileItemBean = it.next();
                if (fileItemBean.getSambaFile().getName().toLowerCase().contains(targetName.toLowerCase())) {
                    enterFolder(fileItemBean);
                    break;
                }
            }
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from getData() rather than rootFiles because during a search the adapter holds the
        // filtered list, and position refers to that list.
        final SambaFileItemBean fileItemBean = fileAdapter.getData().get(position);
        enterFolder(fileItemBean);
    }


    public EventReceiver queryReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... objects) {
            // Payload layout: objects[0] is the mode. On success objects[1] is the ArrayList of
            // SambaFile for the folder; on failure objects[1], when present, is the error message.
            String mode = (String) (objects[0]);
            if (TextUtils.isEmpty(mode)) {
                return;
            }

            if (mode.equals("SMB_DATA_QUERY_REFRESH")) {//query success
                ArrayList<SambaFile> files = (ArrayList<SambaFile>) objects[1];
                Bundle args = new Bundle();
                args.putParcelableArrayList("SAMBA_PARCELABLE_LIST_KEY", files);
                args.putParcelable("key_smab", device);
                args.putString(SambaDetailUI.rootFileNameKey, folderName);
                // device and folderName travel with the files so the detail screen knows which
                // device and share it is showing.
                navigation(R.id.action_to_samba_detail, args);
            } else {//query failure
                // queryFolder set the flag to true. A failure resets it here, while the success
                // branch leaves it unchanged.
                setMainActivityFlag(false);
                // A failure event that carries only the mode has no message and is treated as a
                // timeout.
                if (objects.length == 1) {
                    showTimeoutDialog();
                } else {
                    String errorMsg = (String) objects[1];
                    LogUtils.e(BasePerFragment.TAG, "queryfileList error msg = " + errorMsg);
                    // Only these two exact authentication messages open the credentials dialog;
                    // any other message, including an empty one, shows the timeout dialog.
                    if (!TextUtils.isEmpty(errorMsg) && (errorMsg.equals("jcifs.smb.SmbAuthException: Access is denied.")
                            || errorMsg.equals("jcifs.smb.SmbAuthException: Logon failure: unknown user name or bad password."))) {
                        showLoginError();
                    } else {
                        showTimeoutDialog();
                    }
                }
            }

        }
    };

    public final void enterFolder(SambaFileItemBean fileItemBean) {
        String name = fileItemBean.getSambaFile().getName();
        // Drops the last character of the share name, so "photos/" becomes "photos"; the name
        // therefore has to be non-empty.
        folderName = name.substring(0, name.length() - 1);
        queryFolder(fileItemBean);
    }

    public final void queryFolder(SambaFileItemBean fileItemBean) {
        // The result arrives later through queryReceiver, which receives only while this fragment
        // is resumed.
        setMainActivityFlag(true);
        SambaFile sambaFile = fileItemBean.getSambaFile();
        SMBManager.getInstance().queryData(sambaFile.getPath());
    }

    public final void showLoginError() {
        showToast(R.string.input_correct_username_or_password);
        showEditDialog();
    }


    /**
     * 提交新的登录信息后，更新设备信息并刷新SMB用户信息
     */
    private void onRefreshClick(View view) {
        // The dialog passes the entered values as a JSONObject in the view tag. optString returns
        // an empty string for a missing key, and that empty value still overwrites the matching
        // device field.
        JSONObject data = (JSONObject) view.getTag();
        String password = data.optString("samba_passwork_key");
        String username = data.optString("samba_username_key");
        String ip = data.optString("samba_ip_key");
        String remark = data.optString("samba_remark_key");
        device.setRemark(remark);
        device.setUserName(username);
        device.setPassword(password);
        device.setHost(ip);
        // The new values are stored in the cache by host first, then replace the live SMB
        // session's credentials, then go out on REFRESH_SMB_SOURCE to any registered receivers.
        SambaCache.updateSmbCredentialsByHost(device);
        SMBManager.getInstance().refreshUserInfo(username, password);

        EventBus.post("REFRESH_SMB_SOURCE", new SambaSourceBean(remark, ip, username, password));
    }

    @Override
    public void initView(View view) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.backImage.getLayoutParams();
        // Moves the back button below the status bar by its height.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        binding.backImage.setLayoutParams(layoutParams);
        binding.backImage.requestLayout();

        setMainActivityFlag(false);

        if (getArguments() != null) {
            device = getArguments().getParcelable("key_smab");
            targetName = getArguments().getString("device");
            ArrayList<SambaFile> sambaFiles = getArguments().getParcelableArrayList("SAMBA_PARCELABLE_LIST_KEY");
            if (sambaFiles != null && sambaFiles.size() > 0) {
                for (SambaFile file : sambaFiles) {
                    SambaFileItemBean fileItemBean = new SambaFileItemBean();
                    fileItemBean.setRoot(true);
                    fileItemBean.setSambaFile(file);
                    rootFiles.add(fileItemBean);
                }
            }
            // The title falls back to the host when the remark is empty. device is used without a
            // null check, so "key_smab" is required whenever arguments exist.
            String name = TextUtils.isEmpty(device.getRemark()) ? device.getHost() : device.getRemark();
            binding.titleText.setText(name);
        }

        initListener();


    }

    /**
     * isSearch chooses between the "no search results" text and the "empty folder" text; the
     * second text line is always hidden.
     */
    public final void updateEmptyView(boolean isSearch) {
        if (emptyView != null) {
            TextView textLine_1 = emptyView.findViewById(R.id.tv_empty_line1);
            TextView textLine_2 = emptyView.findViewById(R.id.tv_empty_line2);
            ImageView emptyImage = emptyView.findViewById(R.id.img_empty);
            textLine_1.setText(isSearch ? R.string.samba_root_search_no_content : R.string.samba_root_empty_dir);
            textLine_2.setVisibility(View.GONE);
            emptyImage.setImageResource(R.drawable.samba_root_empty_icon);
        }
    }

    @Override
    public void initListener() {
        binding.backImage.setOnClickListener(this::onBackClick);
        binding.uploadImage.setOnClickListener(this::onTransferClick);
        binding.searchEditText.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Filtering is a case-insensitive substring match over rootFiles, so "doc" keeps
                // "Documents/". Empty text restores the full list together with the non-search
                // empty text.
                if (s.length() > 0) {
                    //search
                    final List<SambaFileItemBean> filteredData = new ArrayList<>();
                    for (SambaFileItemBean item : rootFiles) {
                        if (item.getSambaFile().getName().toLowerCase().contains(s.toString().toLowerCase())) {
                            filteredData.add(item);
                        }
                    }
                    updateEmptyView(true);
                    fileAdapter.setNewData(filteredData);
                } else {
                    updateEmptyView(false);
                    fileAdapter.setNewData(rootFiles);
                }


            }
        });
        binding.cancelText.setOnClickListener(this::onClearClick);
        binding.searchEditText.setOnFocusChangeListener(this::onFocusChanged);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onTransferClick(View v) {
        navigation(R.id.action_to_samba_file_transfer);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        binding.cancelText.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }

    @SensorsDataInstrumented
    private void onClearClick(View v) {
        // Setting empty text triggers afterTextChanged with length 0, which restores the full
        // list.
        binding.searchEditText.setText("");
        binding.searchEditText.clearFocus();
        binding.cancelText.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_samba_device_root;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base back handling, on every back action from this screen, including the
        // back button.
        SMBManager.getInstance().clearQueryConnections();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setMainActivityFlag(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so query results that arrive while paused are
        // not handled here.
        EventBus.unregister("SMB_DATA_QUERY_BROADCAST", queryReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.register("SMB_DATA_QUERY_BROADCAST", queryReceiver);

        binding.searchEditText.clearFocus();
        binding.contentRecyclerView.requestFocus();

        //红点
        boolean unRead = SpUtils.getBoolean(UserKeys.getTransferProcessKey(), false);
        binding.uploadPointText.setVisibility(unRead ? View.VISIBLE : View.GONE);
    }

    public final void showTimeoutDialog() {
        DialogHelper.showColoredDoubleDialog(activity,
                getString(R.string.g_dialog_title),
                getString(R.string.visit_timeout_issue),
                getString(R.string.cancel),
                getString(R.string.check_solution),
                false,
                getResources().getColor(R.color.N235FDB),
                getResources().getColor(R.color.N235FDB),
                this::onIssueClick);
    }

    private void onIssueClick(View v) {
        // Only the positive button, tv_ok, opens the SMB help page; any other button does nothing
        // here.
        if (v.getId() == R.id.tv_ok) {
            //打开查看帮助页面
            WebViewUtils.redirectUrlInside("smb_issue", mView);
        }
    }

    public final void showEditDialog() {
        // onRefreshClick receives the edited values when the dialog is submitted, and it updates
        // this same device object.
        DialogHelper.showEditSambaDeviceDialog(activity, mView, device, this::onRefreshClick);
    }
}
