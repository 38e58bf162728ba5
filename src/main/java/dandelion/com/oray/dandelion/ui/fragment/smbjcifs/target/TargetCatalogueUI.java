/*
 * Lets the user browse folders on an SMB device and pick the destination for a move or copy. Every
 * listing request goes through SMBManager.queryData, and its result comes back later through
 * broadcastReceiver. The mode field records which kind of request is pending, so the receiver
 * knows whether to keep, push or pop the last entry of pathSegments. Once a result is handled,
 * mode becomes 10 and further broadcasts are ignored until the next request sets it again.
 * Confirming sets SambaDetailUI.boolPaste (after a write-permission check below the share root)
 * and navigates back.
 */
package dandelion.com.oray.dandelion.ui.fragment.smbjcifs.target;

import samba.file.SambaFileSorter;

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
import com.brivatia.smbj.bean.SmbDevice;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.bean.SambaFile;
import com.brivatia.smblib.inter.ISMBOperateCallback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.SmbFileAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseNewPerFragment;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.SambaFileItemBean;
import dandelion.com.oray.dandelion.databinding.FragmentForSmbTargetCatalogueBinding;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.detail.SambaDetailUI;

import event.EventReceiver;
import event.EventBus;

import app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import app.dialog.DialogHelper;

import app.common2.EventTracker;

/**
 * 复制或移动的目录选择页面
 */
public class TargetCatalogueUI extends BaseNewPerFragment {
    public SmbDevice mSmbDevice;
    public SmbFileAdapter adapter;
    public int operateType = 0; // 0 - 移动， 1 - 复制, 用来区分是复制还是移动操作
    public int mode; // 0 -  当前目录， 1 - 下一级， -1 - 返回上一级， 10 - 已处理
    public String mFolderName; // 当前访问的文件夹名称
    /**
     * Index of the first segment that belongs to the SMB path. The first result sets it to 2,
     * because pathSegments then holds only a display label and the device name.
     */
    public int rootpostion = 0; // 根目录层级位置
    /**
     * Guards startConnection, so each fragment instance connects only once even though onResume
     * runs on every return to the screen.
     */
    public boolean isConnect = false;
    /**
     * Breadcrumb segments in display order. Entries before rootpostion are only for display; the
     * entries from rootpostion onward are joined into the URL.
     */
    public List<String> pathSegments = new ArrayList<>();
    public FragmentForSmbTargetCatalogueBinding binding;
    /**
     * Static, so it is shared by all instances; initView resets it. It gets the same pushes and
     * pops as the folder part of pathSegments.
     */
    public static List<String> pathHistory = new ArrayList<>();

    // 确定按钮点击回调
    @SensorsDataInstrumented
    private void onConfirmPasteClick(View v) {
        confirmPaste();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Checks where the user currently is: at the device root it accepts the target directly,
     * otherwise it asks the server whether the folder is writable first.
     */
    public final void confirmPaste() {
        if (operateType == 0) {
            EventTracker.trackEvent("samba", "Samba传输_访问_移动_移动确认");
        } else if (operateType == 1) {
            EventTracker.trackEvent("samba", "Samba传输_访问_复制_复制确认");
        }

        // Before the first result and at the device root this is true, so no write check is made.
        if (pathSegments.size() == rootpostion) {
            SambaDetailUI.boolPaste = true;
            navigationBack();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("smb://");
            builder.append(mSmbDevice.getHost());
            builder.append("/");
            for (int i = rootpostion; i < pathSegments.size(); i++) {
                builder.append(pathSegments.get(i));
                builder.append("/");
            }

            // The result arrives asynchronously; navigation happens only on success, and a failure
            // keeps the user on this screen.
            SMBManager.getInstance().checkSmbFileWritable(builder.toString(), new ISMBOperateCallback() {
                @Override
                public void onOperateSuccess() {
                    SambaDetailUI.boolPaste = true;
                    TargetCatalogueUI.this.navigationBack();
                }

                @Override
                public void onOperateFailure(String error) {
                    showNoPermissionDialog();
                }
            });
        }
    }

    // 新建文件夹按钮点击回调
    @SensorsDataInstrumented
    private void onCreateFolderClick(View v) {
        showCreateFolderDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 取消按钮点击回调
    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        if (operateType == 0) {
            EventTracker.trackEvent("samba", "Samba传输_访问_移动_取消");
        } else if (operateType == 1) {
            EventTracker.trackEvent("samba", "Samba传输_访问_复制_取消");
        }
        // Cancel clears this flag, while initView sets it to true, so the detail screen can tell a
        // cancelled selection from other returns.
        SambaDetailUI.isReturnDetailFragment = false;
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 返回按钮点击回调
    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 新建文件夹对话框按钮点击回调
    private void onCreateFolderConfirmClick(View v) {
        // The same callback handles both dialog buttons; only tv_ok creates a folder, and the
        // typed name is read from the view's tag.
        if (v.getId() == R.id.tv_ok) {
            String text = (String) v.getTag();
            if (operateType == 0) {
                EventTracker.trackEvent("samba", "Samba传输_访问_移动_新建文件夹_确定");
            } else if (operateType == 1) {
                EventTracker.trackEvent("samba", "Samba传输_访问_复制_新建文件夹_确定");
            }

            // Names ending in a dot are refused before any request is sent.
            if (text.endsWith(".")) {
                showToast(R.string.samba_detail_smbfile_create_failure_for_special_char);
                return;
            }

            // The new folder URL is the current directory URL, another slash and the typed name.
            StringBuilder builder = new StringBuilder();
            builder.append("smb://");
            builder.append(mSmbDevice.getHost());
            builder.append("/");
            for (int i = rootpostion; i < pathSegments.size(); i++) {
                builder.append(pathSegments.get(i));
                builder.append("/");
            }

            builder.append("/");
            builder.append(text);
            String path = builder.toString();

            // On success the current directory is queried again (mode 0), so the new folder shows
            // up without changing pathSegments.
            SMBManager.getInstance().mkNewDir(path, new ISMBOperateCallback() {
                @Override
                public void onOperateSuccess() {
                    reloadCurrentPath();
                }

                @Override
                public void onOperateFailure(String error) {
                    // Only these three error strings give feedback; any other error string shows
                    // nothing.
                    if (error.equals("jcifs.smb.SmbAuthException: Access is denied.")) {
                        showNoPermissionDialog();
                    } else if (error.equals("SMB_FILE_EXISTS_ERROR")) {
                        showToast(R.string.samba_detail_smbfile_folder_exist);
                    } else if (error.equals("jcifs.smb.SmbException: Failed to connect")) {
                        showToast(R.string.samba_detail_smbfile_visit_timeout);
                    }
                }
            });
        } else {
            if (operateType == 0) {
                EventTracker.trackEvent("samba", "Samba传输_访问_移动_新建文件夹_取消");
            } else if (operateType == 1) {
                EventTracker.trackEvent("samba", "Samba传输_访问_复制_新建文件夹_取消");
            }
        }
    }

    // 文件夹项点击回调
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter's own field is used rather than the listener parameter; both refer to the
        // list bound in initView.
        SambaFileItemBean bean = this.adapter.getData().get(position);
        // Only entries whose type is 0 are opened as folders; any other entry shows a toast,
        // because a file cannot be a target.
        if (bean.getSambaFile().getType() == 0) {
            enterFolder(bean);
        } else {
            showToast(R.string.samba_target_no_file);
        }
    }

    @Override
    public void initConentView(ViewGroup group) {
        // Inflates with attachToRoot true, so the binding's root is added straight into the
        // container.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), onBindLayout(), group, true);
    }

    @Override
    public void initListener() {
        binding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
            }
        });

        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });

        binding.tvCreateFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateFolderClick(v);
            }
        });

        binding.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmPasteClick(v);
            }
        });

        // Needs the adapter, so this must run after initView has created it; initView calls
        // initListener as its last step.
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TargetCatalogueUI.this.onItemClick(adapter, view, position);
            }
        });
    }

    /**
     * Shows the loading state before connecting; the later broadcast clears it.
     */
    public final void startConnection() {
        if (!isConnect) {
            isConnect = true;
            showLoading(true);
            SMBManager.getInstance().startConnect(mSmbDevice.getHost(), mSmbDevice.getUserName(), mSmbDevice.getPassword());
        }
    }

    public final void showNoPermissionDialog() {
        DialogHelper.showSingleDialog(activity, 
            getString(R.string.samba_root_no_samba_file_permission), 
            null, 
            getString(R.string.ok), null);
    }

    @Override
    public void initView(View contentView) {
        // A new list on each view creation, so history from an earlier visit is not carried over.
        pathHistory = new ArrayList<>();
        SambaDetailUI.isReturnDetailFragment = true;
        
        // 设置状态栏高度
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.ivBack.getLayoutParams();
        // Pushes the back button below the status bar by the bar's measured height.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        binding.ivBack.setLayoutParams(layoutParams);
        binding.ivBack.requestLayout();

        int item_num = 0;
        if (getArguments() != null) {
            mSmbDevice = getArguments().getParcelable(SambaDetailUI.deviceKeyName);
            operateType = getArguments().getInt(SambaDetailUI.operateTypeKey);
            item_num = getArguments().getInt(SambaDetailUI.operateNumKey);
        }
        
        // Without a device nothing else is set up: no adapter, no empty view, no listeners.
        if (mSmbDevice == null) {
            return;
        }

        // For example, copying 3 items gives the copy label followed by "(3)".
        String title = (operateType == 0 ? getString(R.string.samba_detail_move) : getString(R.string.samba_detail_copy)) + "(" + item_num + ")";

        binding.tvConfirm.setText(title);
        binding.rvFileList.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SmbFileAdapter(new ArrayList<SambaFileItemBean>());
        binding.rvFileList.setAdapter(adapter);
        
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_view_lan, null);
        TextView tvEmpty1 = emptyView.findViewById(R.id.tv_empty_line1);
        View tvEmpty2 = emptyView.findViewById(R.id.tv_empty_line2);
        ImageView imgEmpty = emptyView.findViewById(R.id.img_empty);
        tvEmpty1.setText(R.string.samba_root_empty_dir);
        tvEmpty2.setVisibility(View.GONE);
        imgEmpty.setImageResource(R.drawable.samba_root_empty_icon);
        adapter.setEmptyView(emptyView);
        // Runs last because the item listener is set on the adapter created just above.
        initListener();
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_smb_target_catalogue;
    }

    @Override
    public void onBackPressed() {
        // Below the share root, back means going up one folder instead of leaving the screen.
        if (pathSegments.size() > rootpostion) {
            mode = -1;
            StringBuilder builder = new StringBuilder();
            builder.append("smb://");
            builder.append(mSmbDevice.getHost());
            builder.append("/");

            for (int i = rootpostion; i < pathSegments.size() - 1; i++) {
                builder.append(pathSegments.get(i));
                builder.append("/");
            }
            showLoading(true);
            SMBManager.getInstance().queryData(builder.toString());
        } else {
            // At the root the normal back handling runs and the fragment is left.
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onStop, so results are only received while the
        // screen is in use; the connection starts after registering.
        EventBus.register("SMB_DATA_QUERY_BROADCAST", broadcastReceiver);
        startConnection();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.unregister("SMB_DATA_QUERY_BROADCAST", broadcastReceiver);
    }

    public final void showCreateFolderDialog() {
        if (operateType == 0) {
            EventTracker.trackEvent("samba", "Samba传输_访问_移动_新建文件夹");
        } else if (operateType == 1) {
            EventTracker.trackEvent("samba", "Samba传输_访问_复制_新建文件夹");
        }
        // The dialog's button views are passed to onCreateFolderConfirmClick, which tells them
        // apart by id.
        DialogHelper.showInputDoubleDialog(activity, 
            getString(R.string.samba_detail_smbfile_operate_create_file), 
            null,
            getString(R.string.cancel), 
            getString(R.string.OK), 
            false, new DialogHelper.OnViewClickListener() {
            @Override
            public void onViewSelected(View v) {
                onCreateFolderConfirmClick(v);
            }
        });
    }

    /**
     * Mode 0 leaves pathSegments unchanged when the result arrives; only the list is refreshed.
     */
    public final void reloadCurrentPath() {
        mode = 0;
        StringBuilder builder = new StringBuilder();
        builder.append("smb://");
        builder.append(mSmbDevice.getHost());
        builder.append("/");
        for (int i = rootpostion; i < pathSegments.size(); i++) {
            builder.append(pathSegments.get(i));
            builder.append("/");
        }
        showLoading(true);
        SMBManager.getInstance().queryData(builder.toString());
    }

    /**
     * Queries the entry's own path; the segment is added only when the result arrives, so a failed
     * query leaves the breadcrumb unchanged.
     */
    public final void enterFolder(SambaFileItemBean bean) {
        mode = 1;
        String name = bean.getSambaFile().getName();
        // Drops the last character of the entry name before it is stored as the next segment; an
        // empty name would throw here.
        mFolderName = name.substring(0, name.length() - 1);
        showLoading(true);
        SMBManager.getInstance().queryData(bean.getSambaFile().getPath());
    }

    /**
     * Joins all segments, including the label and device name, with the separator string, e.g.
     * [label, NAS, share] gives "label<sep>NAS<sep>share".
     */
    public final String buildPathText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pathSegments.size(); i++) {
            builder.append(pathSegments.get(i));
            if (i != pathSegments.size() - 1) {
                builder.append(getString(R.string.samba_detail_path_separator));
            }
        }
        return builder.toString();
    }

    // 数据加载结果广播监听
    public EventReceiver broadcastReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... datas) {
            // Handles only one broadcast per request; mode is set to 10 at the end, and each
            // request sets it to 0, 1 or -1 again.
            if (mode == 10) {
                return;
            }
            // Loading is hidden for success and failure alike.
            showLoading(false);
            String action = (String) datas[0];
            
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("SMB_DATA_QUERY_REFRESH")) {
                    // The second element carries the listing when the action is a refresh.
                    List<SambaFile> sambaFiles = (List<SambaFile>) datas[1];
                    if (!CollectionUtils.isCollectionEmpty(sambaFiles)) {
                        List<SambaFileItemBean> list = new ArrayList<>();
                        for (int i = 0; i < sambaFiles.size(); i++) {
                            SambaFileItemBean sambaFileItemBean = new SambaFileItemBean();
                            // Each file is wrapped in an item bean marked as root, then the list
                            // is sorted before it is shown.
                            sambaFileItemBean.setRoot(true);
                            sambaFileItemBean.setSambaFile(sambaFiles.get(i));
                            list.add(sambaFileItemBean);
                        }
                        if (adapter != null) {
                            List<SambaFileItemBean> sortedList = SambaFileSorter.sortFileItems(list);
                            adapter.setNewData(sortedList);
                        }
                    } else {
                        // An empty list makes the adapter show the empty view set up in initView.
                        adapter.setNewData(new ArrayList<SambaFileItemBean>());
                    }

                    // The first successful result only seeds the label and the device name (its
                    // remark, or the host if the remark is empty); mode is not checked here.
                    if (pathSegments.size() == 0) {
                        String name = TextUtils.isEmpty(mSmbDevice.getRemark()) ? mSmbDevice.getHost() : mSmbDevice.getRemark();
                        pathSegments.add(getString(R.string.samba_detail_path_begin));
                        pathSegments.add(name);
                        // After the seed this is 2, the boundary used by every URL builder and
                        // back check.
                        rootpostion = pathSegments.size();
                    } else {
                        // Mode 0 keeps the breadcrumb, mode 1 pushes the entered folder and shows
                        // the back button.
                        if (mode != -1) {
                            if (mode == 1) {
                                pathSegments.add(mFolderName);
                                pathHistory.add(mFolderName);
                                if (binding.ivBack.getVisibility() != View.VISIBLE) {
                                    binding.ivBack.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // Mode -1 pops the last folder from both lists; the back button hides
                            // again once the root is reached.
                            pathSegments.remove(pathSegments.size() - 1);
                            pathHistory.remove(pathHistory.size() - 1);
                            if (pathSegments.size() == rootpostion) {
                                binding.ivBack.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The title shows the last segment, which is the device name at the root.
                    binding.tvCurrentFolder.setText(pathSegments.get(pathSegments.size() - 1));
                    binding.tvPath.setText(buildPathText());
                } else {
                    // A failure broadcast with no message is treated as a timeout.
                    if (datas.length == 1) {
                        showToast(R.string.samba_detail_smbfile_visit_timeout);
                    } else {
                        String errorMessage = (String) datas[1];
                        LogUtils.e(BasePerFragment.TAG, "queryfileList error msg = " + errorMessage);
                        // Only the exact access-denied message opens the permission dialog; any
                        // other message is reported as a timeout.
                        if (!TextUtils.isEmpty(errorMessage) && errorMessage.equals("jcifs.smb.SmbAuthException: Access is denied.")) {
                            showNoPermissionDialog();
                        } else {
                            showToast(R.string.samba_detail_smbfile_visit_timeout);
                        }
                    }
                }
            }
            // Set even after a failure, so a late or repeated broadcast for the same request is
            // ignored.
            mode = 10;
        }
    };
}
