/*
 * Shows the current user's saved resource devices and lets the user connect to one, select
 * devices, edit one or delete several. The list comes from SambaCache, keyed by the user's vpn id,
 * plus whatever the presenter reports through handleResourceResponse. Tapping a device of type 4
 * or 0 opens an SmbConnect on an Rx pipeline; any other type opens an http or https URL instead.
 * After a successful SmbConnect, SMBManager also connects, and its "SMB_DATA_QUERY_BROADCAST"
 * event leads to the share page; failures are sorted by handleSmbException into timeout,
 * credential or permission dialogs. selectList, checkedCount and each device's check flag form one
 * selection state that showDeviceUI turns into the title bar and the bottom bar.
 */
package dandelion.com.oray.dandelion.ui.fragment.lan;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.smbj.SmbConnect;
import com.brivatia.smbj.SmbFileMoveManager;
import com.brivatia.smbj.bean.SmbDevice;
import com.brivatia.smbj.bean.SmbFile;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.bean.SambaFile;
import com.brivatia.smbj.interfaces.ISmbConnectFailListener;
import com.brivatia.vpnuserinfo.UserInfoController;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.SmabDeviceAdapter;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.bean.eventbus.EventBusMsg;
import dandelion.com.oray.dandelion.ui.fragment.smb_transfer.TransferUI;

import app.common.dialog.LoadingDialog;
import event.EventReceiver;
import event.EventBus;
import app.util.CollectionUtils;
import app.util.RxUtils;
import app.util.SpUtils;

import dandelion.com.oray.dandelion.dialog.BaseDialog;
import dandelion.com.oray.dandelion.helper.ProgressViewHelper;
import app.common2.EventTracker;
import dandelion.com.oray.dandelion.listener.AnimationListenerAdapter;
import app.util.JsonUtils;
import app.common2.SambaCache;
import app.common2.UiUtils;
import app.common2.WebViewUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import eventbus.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import app.codec.KeystoreCipher;

/**
 * 类说明 ：LAN - SMB 协议下设备列表
 */
public class LocalAreaNetworkUI extends BaseUIView<LanPresenter, LanContract.View> {

    public static boolean isEdit;

    private static final String LOG_TAG = LocalAreaNetworkUI.class.getSimpleName();

    /**
     * Kept as fields so onDestroy can dismiss every dialog this page may still have open.
     */
    private BaseDialog timeoutDialog, deleteDialog, shareDialog, noticeDialog, userPasswdDialog;

    /**
     * Passed to ProgressViewHelper.showMoveSuccess by updateMoveUi.
     */
    private Handler handler = new Handler();

    //SMB 连接管理类
    private SmbConnect mSmbConnect;

    //SMB 连接订阅
    private Disposable smbDisposable;

    /**
     * Disposed together with smbDisposable in onDestroy.
     */
    private Disposable mDisposable;

    //运营通知
    private PopupWindow popupWindow;

    /**
     * Stays hidden until handleNoticeResponse receives a notice with non-empty content.
     */
    private View noticeView;
    private TextView tvImprotantNotice;
    /**
     * Set by handleNoticeResponse and read by showNoticeDialog; null until a notice with content
     * has arrived.
     */
    private String content, subject, updateTime;
    /**
     * Created in loadDeviceList and holds the same list object as devices, so every method that
     * uses it needs initData to have run first.
     */
    private SmabDeviceAdapter adapter;

    //选择设备数量
    private int checkedCount = 0;
    /**
     * rlFunctionView is the bottom action bar; centerBottomView is its edit button and
     * titleTopView is the title shown while selecting.
     */
    private View rlFunctionView, centerBottomView, titleTopView, defaultTitle;
    private TextView tvCenterBottom;
    private ImageView ivCenterBottom;
    /**
     * The file-move status strip, shown and hidden by the event-bus messages in
     * onMainEventBbus(String).
     */
    private View statusLayout;
    private TextView tvRight;
    private TextView tvMsg;
    private ImageView animImg;
    private TextView tvTile;
    private ImageView transferBtn;
    //smb 设备列表
    private List<SmbDevice> devices;
    /**
     * Key for loading and saving the SMB device cache; set in loadDeviceList and reused by
     * refreshSmbList and deleteCheck.
     */
    private String vpnId;

    //选中设备
    private final LinkedList<SmbDevice> selectList = new LinkedList<>();
    //暂存正在连接的设备
    private SmbDevice remoteDevice;
    /**
     * emptyView is inflated once without a parent and attached through adapter.setEmptyView
     * whenever the list is empty.
     */
    private RecyclerView recyclerView;
    private View emptyView;

    //获取传递过来如果不为空，则直接连接传递过来的设备
    private SmbDevice passDevice;

    //进入编辑页面
    private final static String SMB_EDIT = "smb_edit";
    //资源库连接类型
    private int connectType = 4;

    /**
     * 功能栏动画监听
     */
    private final AnimationListenerAdapter animationListener = new AnimationListenerAdapter() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Removes the finished slide-in animation from the bar, so the next showSmbUI call
            // starts from a view with no animation attached.
            if (rlFunctionView != null) {
                rlFunctionView.clearAnimation();
            }
        }
    };



    @Override
    public int onBindLayout() {
        return R.layout.fragment_lan;
    }

    @Override
    public void initView(View view) {
        // A device passed under "key_smab" is either connected at once or opened on the config
        // page, depending on whether loadDeviceList finds its host in the cache.
        if (getArguments() != null) {
            passDevice = (SmbDevice) getArguments().get("key_smab");
        }
        noticeView = mView.findViewById(R.id.ll_notice);
        tvImprotantNotice = (TextView) mView.findViewById(R.id.tv_improtant_notice);
        recyclerView = (RecyclerView) mView.findViewById(R.id.device_recyclerview);
        rlFunctionView = mView.findViewById(R.id.rl_function_view);
        centerBottomView = mView.findViewById(R.id.ll_center_bottom);
        tvCenterBottom = (TextView) mView.findViewById(R.id.tv_center_bottom);
        ivCenterBottom = (ImageView) mView.findViewById(R.id.iv_center_bottom);
        //右底部
        TextView tvRightBottom = (TextView) mView.findViewById(R.id.tv_right_botoom);
        tvRightBottom.setText(R.string.delete);
        ImageView ivRightBottom = (ImageView) mView.findViewById(R.id.iv_right_bottom);
        ivRightBottom.setImageResource(R.drawable.samba_file_delete_icon);
        //设置底部点击事件
        mView.findViewById(R.id.ll_left_bottom).setOnClickListener(v -> onCancelClick(v));
        centerBottomView.setOnClickListener(v -> onEditClick(v));
        mView.findViewById(R.id.ll_right_bottom).setOnClickListener(v -> onDeleteClick(v));
        //顶部
        titleTopView = mView.findViewById(R.id.rl_title_top);
        defaultTitle = mView.findViewById(R.id.g_head_4);
        tvTile = (TextView) mView.findViewById(R.id.tv_title_top);
        // The left top button is hidden; the right top button selects all devices.
        mView.findViewById(R.id.tv_left_top).setVisibility(View.GONE);
        TextView tvRightTop = (TextView) mView.findViewById(R.id.tv_right_top);
        tvRightTop.setText(R.string.select_all);
        tvRightTop.setOnClickListener(v -> onSelectAllClick(v));
        //文件传输
        statusLayout = mView.findViewById(R.id.ll_file_move);
        tvRight = (TextView) mView.findViewById(R.id.tv_file_right);
        tvMsg = (TextView) mView.findViewById(R.id.tv_file_msg);
        animImg = (ImageView) mView.findViewById(R.id.iv_logo);
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_view_lan, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Shown while a connection attempt is running, until the result, an error or the share
        // broadcast dismisses it.
        loadingDialog = new LoadingDialog(mActivity,
                getString(R.string.connecting) + getString(R.string.ellipsis));
        // Opens the notice popup filled from the last notice response and records the tap.
        mView.findViewById(R.id.ll_notice).setOnClickListener(new EventTracker.ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                showNoticeDialog();
                EventTracker.trackEvent("资源库", "资源库_公告");
            }
        });
        mView.findViewById(R.id.fl_back).setOnClickListener(v -> onBackClick(v));
        transferBtn = (ImageView) mView.findViewById(R.id.iv_transfer);
        transferBtn.setOnClickListener(v -> onTransferClick(v));
        mView.findViewById(R.id.iv_add_smb).setOnClickListener(v -> onAddSambaClick(v));
        // Each "change-notice" event asks the presenter for the notice again; onDestroy
        // unregisters this receiver.
        EventBus.register("change-notice", noticeReceiver);
    }

    /**
     * 消息接收监听
     */
    private EventReceiver noticeReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            // Guards against an event that arrives before the presenter exists.
            if (presenter != null) {
                presenter.getContract().requestNoticeInfo();
            }
        }
    };

    /**
     * Shows the move strip with a success view when SmbFileMoveManager has no pending data left,
     * and a result view otherwise.
     */
    private void updateMoveUi() {
        statusLayout.setVisibility(View.VISIBLE);
        if (CollectionUtils.isEmpty(SmbFileMoveManager.getmInstance().getmDatas())) {
            ProgressViewHelper.showMoveSuccess(mActivity, statusLayout, animImg, tvMsg, tvRight, handler);
        } else {
            ProgressViewHelper.showMoveResult(mActivity, mView, statusLayout, animImg, tvMsg, tvRight);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialogs, disposes both subscriptions and unregisters from both event
        // systems. Unregistering shareManagerReceiver here also covers a connect that succeeded
        // but whose broadcast never came.
        UiUtils.dismissDialogs(loadingDialog, timeoutDialog, deleteDialog, shareDialog, noticeDialog, userPasswdDialog);
        RxUtils.disposeAll(smbDisposable, mDisposable);
        if (EventBusHelper.getDefault().isRegistered(this))
            EventBusHelper.getDefault().unregister(this);
        EventBus.unregister("change-notice", noticeReceiver);
        EventBus.unregister("SMB_DATA_QUERY_BROADCAST", shareManagerReceiver);
    }

    private void onAuthDialogOk(DialogInterface dialog, int which) {
        // Type 4 devices go to the config page in edit mode to fix their credentials; other types
        // get the username and password dialog.
        if (connectType == 4) {
            prepareSambaEdit();
        } else {
            showUserPasswordConfigDialog();  //弹出输入用户名、密码对话框
        }
    }

    private void onCheckSolutionClick(DialogInterface dialog, int which) {
        WebViewUtils.redirectUrlInside("smb_issue", mView);
    }

    private void onTimeoutSolutionClick(DialogInterface dialog, int which) {
        WebViewUtils.redirectUrlInside("smb_issue", mView);
    }

    private void onDeleteConfirm(DialogInterface dialog, int which) {
        deleteCheck();
    }

    private void onDeviceItemClick(BaseQuickAdapter adapter, View view, int i) {
        // Looks up the device by adapter position, which works because the adapter and devices
        // share one list.
        SmbDevice smbDevice = devices.get(i);
        //连接设备
        connectDevice(smbDevice);
    }


    private void onDeviceItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        setCheckDevice(i);
    }

    private void onCancelClick(View v) {
        cancel();
    }

    private void onEditClick(View v) {
        edit();
    }

    private void onDeleteClick(View v) {
        showDeleteDialog();
    }

    /**
     * Replaces the selection with every device the adapter's getSmbDevices returns. For example,
     * three such devices set checkedCount to 3, the title shows 3 and the edit button is hidden
     * because the count is not 1.
     */
    private void onSelectAllClick(View v) {
        EventTracker.track(mActivity, "_device_list_check_all");
        EventTracker.trackEventWithValue("资源库", "资源库_SMB_选择", "全选");
        // 全部选中
        adapter.selectAll();
        selectList.clear();
        selectList.addAll(adapter.getSmbDevices());
        checkedCount = selectList.size();
        showDeviceUI();
    }

    private void onBackClick(View v) {
        navigationBack();
    }


    private void onTransferClick(View v) {
        navigation(R.id.action_to_transfer);
    }

    private void onAddSambaClick(View v) {
        navigation(R.id.action_to_add_samba_config);
    }

    /**
     * Removes the selected devices, clears the selection and writes what the adapter's
     * getSmbDevices returns back to SambaCache under vpnId, so the deletion persists.
     */
    private void deleteCheck() {
        devices.removeAll(selectList);
        // When nothing is left, the adapter's data is cleared and the empty view is attached
        // before the list is set again.
        if (devices.size() == 0) {
            adapter.setNewData(null);
            adapter.setEmptyView(emptyView);
        }
        adapter.setNewData(devices);
        selectList.clear();
        checkedCount = 0;
        showDeviceUI();
        //提取Samba设备，更新本地数据
        List<SmbDevice> smbDevices = adapter.getSmbDevices();
        //删除更新本地纯Smb设备
        SambaCache.saveSmbDevices(vpnId, smbDevices);
    }

    /**
     * Needs at least one selected device, because selectList.get(0) throws on an empty list. The
     * edit button is only visible when exactly one device is selected.
     */
    private void edit() {
        EventTracker.track(mActivity, "_device_list_edit");
        EventTracker.trackEventWithValue("资源库", "资源库_SMB_操作", "编辑");
        SmbDevice smbDevice = selectList.get(0);
        Bundle bundle = new Bundle();
        if (smbDevice != null) {
            bundle.putParcelable("key_smab", smbDevice);
            bundle.putBoolean(SMB_EDIT, true);
            navigation(R.id.action_to_add_samba_config, bundle);
            // Resets the selection after navigating, so the list returns to normal mode when the
            // user comes back.
            cancel();
        }
    }

    /**
     * 加载设备列表
     */
    private void loadDeviceList() {
        // Receives the host of the first cached device that matches passDevice; it stays null when
        // nothing matches.
        String alreadyLogin = null;
        vpnId = UserInfoController.getInstance().getUserInfo().getVpnid();
        //获取所有的设备列表
        devices = SambaCache.loadSmbDevices(vpnId);
        // Every cached device is forced to type 4, so connectDevice treats it as SMB and
        // setCheckDevice lets it be selected.
        if (!CollectionUtils.isEmpty(devices)) {
            for (SmbDevice dev : devices) {
                //设置连接类型
                if (dev.getType() != 4) {
                    dev.setType(4);
                }
                //匹配传递过来的设备
                if (passDevice != null && alreadyLogin == null && passDevice.getHost().equals(dev.getHost())) {
                    alreadyLogin = dev.getHost();
                    passDevice = dev;
                }
            }
        }
        //传递过来的设备已在列表中
        if (alreadyLogin != null) {
            //直接连接该设备
            connectDevice(passDevice);
        } else if (passDevice != null) {
            //进入新建Samba配置页面
            Bundle bundle = new Bundle();
            // A passed device that is not in the cache opens the config page so it can be added.
            bundle.putParcelable("key_smab", passDevice);
            navigation(R.id.action_to_add_samba_config, bundle);
        }
        // The reply reaches handleResourceResponse, which appends those resources to devices.
        presenter.getContract().requestResourceInfo();

        // The adapter gets the devices list itself, so later edits to devices show once the
        // adapter is given the list again or notified.
        adapter = new SmabDeviceAdapter(mActivity, R.layout.item_samb_device, devices);
        recyclerView.setAdapter(adapter);
        // Item clicks hand over the device itself; picture clicks hand over the position, which
        // setCheckDevice indexes into devices.
        adapter.setOnItemClickListener(device -> connectDevice(device));
        adapter.setOnPictureClickListener(position -> setCheckDevice(position));
        if (devices.isEmpty())
            adapter.setEmptyView(emptyView);
    }

    /**
     * 刷新Smb设备列表
     */
    private void refreshSmbList() {
        //获取所有的设备列表，并更新本地设备列表
        List<SmbDevice> smbDevices = SambaCache.loadSmbDevices(vpnId);
        // Drops every type-4 entry and puts the fresh cached SMB list at the front, so resource
        // entries keep their order behind it. For example, [A(4), B(4), R(1)] with cache [A, C]
        // becomes [A, C, R].
        List<SmbDevice> temporaryList = new ArrayList<>();
        for (SmbDevice smbDevice : devices) {
            if (smbDevice.getType() == 4) {
                temporaryList.add(smbDevice);
            }
        }
        devices.removeAll(temporaryList);
        devices.addAll(0, smbDevices);

        //更新UI
        if (devices.isEmpty()) {
            // An empty list clears the adapter; otherwise the list is set again and the selection
            // list is emptied.
            adapter.setNewData(null);
        } else {
            adapter.setNewData(devices);
            selectList.clear();
        }
    }

    /**
     * Only type-4 devices can be selected. A tap flips the device's check flag and then keeps
     * checkedCount and selectList in step with it.
     */
    private void setCheckDevice(int position) {
        SmbDevice smbDevice = devices.get(position);
        if (smbDevice.getType() != 4) {
            return;
        }
        boolean check = smbDevice.isCheck();
        String behavior = check ? "_device_list_check_cancel" : "_device_list_check_check";
        EventTracker.track(mActivity, behavior);
        EventTracker.trackEventWithValue("资源库", "资源库_SMB_选择", check ? "取消" : "选中");
        //反向操作
        smbDevice.setCheck(!check);
        adapter.notifyDataSetChanged();
        if (smbDevice.isCheck()) {
            checkedCount++;
            // The contains check keeps a device from being added to selectList twice.
            if (!selectList.contains(devices.get(position))) {
                selectList.add(devices.get(position));
            }
        } else {
            // The count never drops below zero, even if flags and count have drifted apart.
            if (checkedCount > 0) {
                checkedCount--;
            }
            selectList.remove(devices.get(position));
        }
        showDeviceUI();
    }


    private void showDeviceUI() {
        // Any selection shows the count title and the bottom bar; no selection restores the
        // default title and hides the bar.
        if (checkedCount > 0) {
            showSmbMnagerUI();
            showEditUI();
        } else {
            showDeviceListUI();
            hideSmbUI();
        }
    }

    /**
     * 隐藏SMB UI
     */
    private void hideSmbUI() {
        rlFunctionView.setVisibility(View.GONE);
    }

    /**
     * 显示SMB UI
     */
    private void showSmbUI() {
        //显示动画
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, (float) 1.0,
                Animation.RELATIVE_TO_SELF, 0.0f);
        // The bar slides from one of its own heights below its place up to its place, over 200 ms.
        translateAnimation.setDuration(200);
        translateAnimation.setAnimationListener(animationListener);
        // Runs only when the bar is not visible yet, so selecting more devices does not replay the
        // slide.
        if (rlFunctionView.getVisibility() != View.VISIBLE) {
            rlFunctionView.setAnimation(translateAnimation);
            rlFunctionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示默认头部
     */
    private void showDeviceListUI() {
        titleTopView.setVisibility(View.GONE);
        defaultTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 选择管理模式UI
     */
    private void showSmbMnagerUI() {
        titleTopView.setVisibility(View.VISIBLE);
        defaultTitle.setVisibility(View.GONE);
        // Puts checkedCount into the title string, for example 2 for two selected devices.
        tvTile.setText(getString(R.string.check_smb_count, String.valueOf(checkedCount)));
    }

    /**
     * 显示底部功能栏，仅选中一个设备时可编辑
     */
    private void showEditUI() {
        showSmbUI();
        tvCenterBottom.setText(R.string.edit);
        ivCenterBottom.setImageResource(R.drawable.rename);
        // Hidden with INVISIBLE rather than GONE, so the button keeps its space in the layout when
        // more than one device is selected.
        centerBottomView.setVisibility(checkedCount == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private void connectDevice(SmbDevice smbDevice) {
        // Types 4 and 0 connect over SMB. connectType is saved for the error handlers, and
        // remoteDevice and mSmbConnect are kept for the later steps and for onPause. SmbConnect is
        // built when just is called; startConnect runs inside map on whatever threads
        // RxUtils.observableTransformer sets.
        if (smbDevice.getType() == 4 || smbDevice.getType() == 0) {
            connectType = smbDevice.getType();
            showLoadingDialog();
            remoteDevice = smbDevice;
            smbDisposable = Flowable.just(mSmbConnect = new SmbConnect(smbDevice, true))
                    .map(c -> c.startConnect())
                    .compose(RxUtils.observableTransformer())
                    .subscribe(value -> onConnectResult(value), value -> onConnectError(value));
        } else {
            String localDns = smbDevice.getScheme();
            String scheme;
            if (!TextUtils.isEmpty(localDns) && localDns.equals("http")) {
                scheme = "http://";
            } else {
                scheme = "https://";
            }
            String url = scheme + smbDevice.getHost() + ":" + smbDevice.getPort();
            UiUtils.openUrl(url, getActivity());
        }
        //统计资源类型
        reportResourceType(smbDevice);
    }

    /**
     * 连接结果处理
     */
    private void onConnectResult(Boolean connect) throws Exception {
        // The receiver is registered before SMBManager starts, so its broadcast cannot be missed.
        // The loading dialog stays open until that broadcast dismisses it.
        if (connect) {
            // 连接成功则跳转, once SMBManager, which opens the shares on the next page, has
            // connected to the device too
            EventBus.register("SMB_DATA_QUERY_BROADCAST", shareManagerReceiver);
            SMBManager.getInstance().startConnect(remoteDevice.getHost(), remoteDevice.getUserName(), remoteDevice.getPassword());
        } else {
            // A false result from startConnect is treated as a timeout.
            dismissLoadingDialog();
            // 连接失败，提示访问超时
            showTimeoutDialog();
        }
    }

    private EventReceiver shareManagerReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            // Unregisters itself first, so each successful connect leads to at most one
            // navigation.
            EventBus.unregister("SMB_DATA_QUERY_BROADCAST", this);
            dismissLoadingDialog();
            navigateShareDevice();
        }
    };

    /**
     * 报错情况
     */
    private void onConnectError(Throwable value) throws Exception {
        // The exception message is passed to SmbConnect, which decides which failure callback to
        // call.
        dismissLoadingDialog();
        String message = value.getMessage();
        handleSmbErrorDialog(message);
    }

    /**
     * Opens the config page in edit mode for the device from the last connection attempt.
     */
    private void prepareSambaEdit() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_smab", remoteDevice);
        bundle.putBoolean(SMB_EDIT, true);
        navigation(R.id.action_to_add_samba_config, bundle);
    }

    private void reportResourceType(SmbDevice smbDevice) {
        // Types 1, 2 and 3 get their own labels; any other type, including 0 and 4, keeps the
        // default label.
        int resourceType = smbDevice.getType();
        String type = "文件共享";
        switch (resourceType) {
            case 1:
                type = "视频监控";
                break;
            case 2:
                type = "办公系统";
                break;
            case 3:
                type = "远程桌面";
                break;
            default:
                break;
        }
        EventTracker.trackEventWithValue("资源库", "文件传输_资源信息", type);
    }

    private void navigateShareDevice() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_smab", remoteDevice);
        // The shares the connection listed, in the form the share page reads.
        ArrayList<SambaFile> shares = new ArrayList<>();
        for (SmbFile share : mSmbConnect.getSmbRootFileList()) {
            SambaFile file = new SambaFile();
            file.setName(share.getName() + "/");
            file.setPath("smb://" + remoteDevice.getHost() + "/" + file.getName());
            shares.add(file);
        }
        bundle.putParcelableArrayList("SAMBA_PARCELABLE_LIST_KEY", shares);
        navigation(R.id.action_vpnMain_to_shareDevice, bundle);
        // Clears any selection left on this page before the user returns.
        cancel();
    }

    /**
     * 恢复布局及状态
     */
    private void cancel() {
        EventTracker.track(mActivity, "_device_list_cancel");
        EventTracker.trackEventWithValue("资源库", "资源库_SMB_操作", "取消");
        adapter.cancleSelect();
        selectList.clear();
        checkedCount = 0;
        showDeviceUI();
    }

    private void handleSmbErrorDialog(String message) {
        // Shows nothing when no connection has been created. The failure type picks the dialog:
        // timeout, wrong credentials or missing credentials.
        if (mSmbConnect != null) {
            mSmbConnect.handleSmbException(message, new ISmbConnectFailListener() {
                @Override
                public void onSmbConnectFail() {
                    showTimeoutDialog();
                }

                @Override
                public void onSmbAuthFail() {
                    showAuthFailDialog();
                }

                @Override
                public void onSmbAuthNullFail() {
                    // For missing credentials, type 4 asks for a share permission, while type 0
                    // asks for a username and password directly.
                    if (connectType == 4) {
                        showNeedPermissionDialog();  //提示需要共享权限
                    } else {
                        showUserPasswordConfigDialog();  //弹出输入用户名、密码对话框
                    }
                }
            });
        }
    }

    /**
     * Used for retries from the credential dialog: credential problems are shown as toasts instead
     * of opening more dialogs, and a timeout still gets its dialog.
     */
    private void handleSmbErrorToast(String message) {
        if (mSmbConnect != null) {
            mSmbConnect.handleSmbException(message, new ISmbConnectFailListener() {
                @Override
                public void onSmbConnectFail() {
                    showTimeoutDialog();
                }

                @Override
                public void onSmbAuthFail() {
                    showToast(R.string.input_correct_username_or_password);
                }

                @Override
                public void onSmbAuthNullFail() {
                    showToast(R.string.need_share_permission_two);
                }
            });

        }
    }

    private void showNoticeDialog() {
        // A new popup is built each time and filled from the fields set by the last notice
        // response.
        View popContentView = View.inflate(mActivity, R.layout.pop_notice, null);
        TextView tvTitle = (TextView) popContentView.findViewById(R.id.tv_title);
        TextView tvTime = (TextView) popContentView.findViewById(R.id.tv_update_time);
        TextView tvContent = (TextView) popContentView.findViewById(R.id.tv_notice_content);
        popContentView.findViewById(R.id.iv_cancel).setOnClickListener(v -> onNoticeCloseClick(v));
        tvTitle.setText(subject);
        tvTime.setText(updateTime);
        tvContent.setText(content);
        // The popup fills the whole screen and is shown from the bottom.
        popupWindow = new PopupWindow(popContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置动画
        popupWindow.setAnimationStyle(R.style.mpopwindow);
        UiUtils.showPopupAtBottom(mView, popupWindow);
    }

    private void onNoticeCloseClick(View v) {
        UiUtils.dismissPopups(popupWindow);
    }

    private void showNeedPermissionDialog() {
        // Customizable builds show only an OK button; others also offer a link to the solution
        // page. Either OK button opens the device in edit mode.
        if (Customization.getInstance().isCustomizable()) {
            shareDialog = new BaseDialog(mActivity, R.layout.dialog_base_msg);
            BaseDialog dialog = shareDialog;
            dialog.setCommonTitle(R.string.need_share_permission);
            dialog.setCommonMessage(R.string.need_share_permission_two);
            dialog.setPositiveButton(R.string.OK, (dialog1, which) -> onShareDialogOk(dialog1, which));
            dialog.show();
            return;
        }
        shareDialog = new BaseDialog(mActivity, R.layout.dialog_base_msg);
        BaseDialog dialog = shareDialog;
        dialog.setCommonTitle(R.string.need_share_permission);
        dialog.setCommonMessage(R.string.need_share_permission_two);
        dialog.setNegativeButton(R.string.OK, (dialog1, which) -> onShareDialogRetry(dialog1, which));
        dialog.setPositiveButton(R.string.check_solution, (dialog1, which) -> onShareDialogSolution(dialog1, which));
        dialog.show();
    }

    private void onShareDialogOk(DialogInterface dialog, int which) {
        prepareSambaEdit();
    }

    private void onShareDialogRetry(DialogInterface dialog, int which) {
        prepareSambaEdit();
    }

    private void onShareDialogSolution(DialogInterface dialog, int which) {
        WebViewUtils.redirectUrlInside("smb_issue", mView);
    }

    private void showUserPasswordConfigDialog() {
        // Its buttons do not read the layout's fields here; onUserPasswdOk reads the credentials
        // from preferences.
        userPasswdDialog = new BaseDialog(mActivity, R.layout.dialog_username_passwd);
        BaseDialog dialog = userPasswdDialog;
        dialog.setCommonTitle(R.string.need_share_permission_two);
        dialog.setNegativeButton(R.string.cancel, (dialog1, which) -> onUserPasswdCancel(dialog1, which));
        dialog.setPositiveButton(R.string.OK, (dialog1, which) -> onUserPasswdOk(dialog1, which));
        dialog.show();
    }

    private void onUserPasswdCancel(DialogInterface dialog, int which) {
        // Cancelling sets the device's username and password to empty strings, so the next attempt
        // does not reuse them.
        if (remoteDevice != null) {
            remoteDevice.setUserName("");
            remoteDevice.setPassword("");
        }
    }

    private void onUserPasswdOk(DialogInterface dialog, int which) {
        // The username comes straight from preferences, while the password is stored encrypted and
        // is decrypted with KeystoreCipher before use.
        String username = SpUtils.getString("SHARE_USERNAME", "", mActivity);
        String passwd = KeystoreCipher.decrypt(SpUtils.getString("SHARE_PASSWD", "", mActivity));
        if (remoteDevice != null) {
            remoteDevice.setUserName(username);
            remoteDevice.setPassword(passwd);

            // Retries with the new credentials. mSmbConnect and smbDisposable are replaced, so
            // onPause and navigateShareDevice use this new connection.
            smbDisposable = Flowable.just(mSmbConnect = new SmbConnect(remoteDevice, true))
                    .map(c -> c.startConnect())
                    .compose(RxUtils.observableTransformer())
                    .subscribe(value -> onUserPasswdConnectResult(value), value -> onUserPasswdConnectError(value));
        }
    }

    private void onUserPasswdConnectResult(Boolean ok) throws Exception {
        // On success this goes straight to the share page without the SMBManager step; a false
        // result does nothing here.
        if (ok) {
            if (userPasswdDialog != null && userPasswdDialog.isShowing()) {
                userPasswdDialog.dismiss();
            }
            navigateShareDevice();
        }
    }

    private void onUserPasswdConnectError(Throwable value) throws Exception {
        String message = value.getMessage();
        handleSmbErrorToast(message);
    }

    private void showAuthFailDialog() {
        // Customizable builds give one OK button that goes to the edit or credential flow; others
        // offer OK, which does the same, and a link to the solution page.
        if (Customization.getInstance().isCustomizable()) {
            noticeDialog = new BaseDialog(mActivity, R.layout.dialog_base_positive_title);
            BaseDialog dialog = noticeDialog;
            dialog.setCommonTitle(R.string.input_correct_username_or_password);
            dialog.setPositiveButton(R.string.OK, (dialog1, which) -> onAuthNullOk(dialog1, which));
            dialog.show();
            return;
        }
        noticeDialog = new BaseDialog(mActivity, R.layout.dialog_base_title);
        BaseDialog dialog = noticeDialog;
        dialog.setCommonTitle(R.string.input_correct_username_or_password);
        dialog.setNegativeButton(R.string.OK, (dialog1, which) -> onAuthDialogOk(dialog1, which));
        dialog.setPositiveButton(R.string.check_solution, (dialog1, which) -> onCheckSolutionClick(dialog1, which));
        dialog.show();
    }

    private void onAuthNullOk(DialogInterface dialog, int which) {
        // Same choice as onAuthDialogOk: type 4 opens edit mode, other types ask for credentials
        // again.
        if (connectType == 4) {
            prepareSambaEdit();
        } else {
            showUserPasswordConfigDialog();  //弹出输入用户名、密码对话框
        }
    }

    private void showTimeoutDialog() {
        // Customizable builds show only an OK button; others show cancel and a link to the
        // solution page.
        if (Customization.getInstance().isCustomizable()) {
            timeoutDialog = new BaseDialog(mActivity, R.layout.dialog_base_positive_title);
            BaseDialog dialog = timeoutDialog;
            dialog.setCommonTitle(R.string.visit_timeout_issue);
            dialog.setPositiveBtnText(R.string.OK);
            dialog.show();
            return;
        }
        timeoutDialog = new BaseDialog(mActivity, R.layout.dialog_base_title);
        BaseDialog dialog = timeoutDialog;
        dialog.setCommonTitle(R.string.visit_timeout_issue);
        dialog.setNegativeBtnText(R.string.cancel);
        dialog.setPositiveButton(R.string.check_solution, (dialog1, which) -> onTimeoutSolutionClick(dialog1, which));
        dialog.show();
    }

    private void showDeleteDialog() {
        EventTracker.track(mActivity, "_device_list_delete");
        EventTracker.trackEventWithValue("资源库", "资源库_SMB_操作", "删除");
        // The delete dialog is built once and reused; the isShowing check keeps repeated taps from
        // showing it twice.
        if (deleteDialog == null) {
            deleteDialog = new BaseDialog(mActivity, R.layout.dialog_base_title);
            BaseDialog dialog = deleteDialog;
            dialog.setCommonTitle(R.string.is_delete_checked_device);
            dialog.setPositiveButton(R.string.OK, (dialog1, which) -> onDeleteConfirm(dialog1, which));
            dialog.setNegativeBtnText(R.string.cancel);
        }

        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBbus(String msg) {
        // Plain string events from other pages: "add_smab" reloads SMB entries from the cache,
        // transfer events update the transfer icon and file-move events drive the status strip.
        switch (msg) {
            case "add_smab":
                //刷新Smb设备列表
                refreshSmbList();
                break;
            case "LOGOUT":
                onDestroyView();
                break;
            case "smb_transfer_start":  //刷新传输按钮图标
                // The transfer icon turns red while TransferUI.isRefreshPending is set.
                if (TransferUI.isRefreshPending) {
                    transferBtn.setImageDrawable(UiUtils.getDrawableCompat(mActivity, R.drawable.transfer_red));
                } else {
                    transferBtn.setImageDrawable(UiUtils.getDrawableCompat(mActivity, R.drawable.transfer));
                }
                onDestroyView();
                break;
            case "FILE_MOVE_START":
                ProgressViewHelper.showMoving(mActivity, statusLayout, animImg, tvMsg, tvRight);
                break;
            case "FILE_MOVE_END":
                // The global moving flag is cleared before the strip shows the final state.
                SmbFileMoveManager.IS_MOVE_EXECUTING = false;
                updateMoveUi();
                break;
            case "FILE_FAIL_CHECK":
            // A failed check and a cancelled move both simply hide the strip.
            case "FILE_MOVE_CANCEL":
                statusLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * SMB 连接成功后进入共享设备页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBbus(EventBusMsg msg) {
        // Acts only on the key LOG_TAG, which is this class's simple name, or "RESOURCE", and only
        // on the value "smb_connect_ok".
        if (msg == null) return;
        String value = msg.getEventValue();
        String key = msg.getEventKey();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (LOG_TAG.equals(key) || "RESOURCE".equals(key)) {
            switch (value) {
                case "smb_connect_ok":
                    //smb连接成功，进入共享设备页面
                    dismissLoadingDialog();
                    if (userPasswdDialog != null && userPasswdDialog.isShowing()) {
                        userPasswdDialog.dismiss();
                    }
                    navigateShareDevice();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the current SMB connection whenever the page pauses.
        if (mSmbConnect != null) {
            mSmbConnect.close();
        }
    }

    @Override
    public void initData() {

        // The guard keeps this page from being registered twice when initData runs again.
        if (!EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().register(this);
        }
        //判断是否已经配置私有化IP
        String view = SpUtils.getString("PRIVATIZATION_API", "", mActivity);
        //获取设备列表
        loadDeviceList();
        // The notice is requested only when no "PRIVATIZATION_API" value is stored.
        if (TextUtils.isEmpty(view)) {
            //获取通告信息
            presenter.getContract().requestNoticeInfo();
        }
    }

    @Override
    public LanContract.View getContract() {
        // Returns a new callback object on each call; both callbacks write into this fragment's
        // fields and views.
        return new LanContract.View() {
            @Override
            public void handleNoticeResponse(String result) {
                // An empty JSON object is ignored. A missing "content" or "subject" makes
                // getString throw a JSONException, which is only logged. The time falls back from
                // "updatetime" to "createtime", so {"updatetime":"","createtime":"x"} shows x
                // after the update-time label.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.length() > 0) {
                        content = jsonObject.getString("content");
                        if (!TextUtils.isEmpty(content)) {
                            noticeView.setVisibility(View.VISIBLE);
                            subject = jsonObject.getString("subject");
                            tvImprotantNotice.setText(subject);
                            String time = JsonUtils.optString(jsonObject, "updatetime", "");
                            if (TextUtils.isEmpty(time))
                                time = JsonUtils.optString(jsonObject, "createtime", "");
                            updateTime = getString(R.string.update_time) + "：" + time;
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.e(LOG_TAG + "requestNotice:" + e.getLocalizedMessage());
                }
            }

            @Override
            public void handleResourceResponse(List<SmbDevice> list) {
                // Resources are appended after any entries already in devices, and the adapter is
                // given the same list again.
                devices.addAll(list);
                adapter.setNewData(devices);
            }
        };

    }

    @Override
    public LanPresenter createPresenter() {
        return new LanPresenter();
    }
}
