/*
 * Lists the SMB devices saved under the current stored id, lets the user select devices for
 * editing or deletion, and opens a connection to a tapped device. The selection lives in checkList
 * with a static count beside it, and every change to it is announced by posting "key_smab_count".
 * Toolbar commands and connection results arrive as strings on the default EventBus; most commands
 * act only while the static isCurrentFragment marks this tab as visible, and results act only for
 * an attempt this instance started. Success opens ShareDeviceActivity, and each failure opens its
 * own prompt dialog.
 */
package dandelion.com.oray.dandelion.ui.fragment.lanfilereource;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.SmabDeviceAdapter;
import dandelion.com.oray.dandelion.base.FragmentUI;
import com.brivatia.smbj.bean.SmbDevice;
import app.common.dialog.LoadingDialog;
import dandelion.com.oray.dandelion.dialog.SmbTransferDialog;
import dandelion.com.oray.dandelion.smbj.SmbConnectTask;
import dandelion.com.oray.dandelion.ui.activity.AddSambaDeviceActivity;
import dandelion.com.oray.dandelion.ui.ShareDeviceActivity;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalAreaNetworkUI extends FragmentUI {
    private View mView;
    /**
     * Selected devices in the order they were selected; handleEditSamb takes the first one.
     */
    private LinkedList<SmbDevice> checkList = new LinkedList<>();
    private static final String REGISTER = "register";
    private boolean isRegister;
    /**
     * Device of the latest connection attempt, handed to ShareDeviceActivity on success.
     */
    private SmbDevice mSmbDevice;
    private SmbConnectTask mSmbTask;
    /**
     * True from a tap until the first connect result arrives, so one attempt leads to at most one
     * screen or dialog.
     */
    private boolean isCurrentSmbConnect;
    private SmbTransferDialog mSmbConnectFailDialog;
    private SmbTransferDialog mSmbDeleteDialog;
    private SmbTransferDialog mSmbAuthenFailDialog;
    private SmbTransferDialog mSmbPermissionDialog;
    private View llNoSambDeivce;
    /**
     * Shared visibility flag: key_local and FileTransferUI.onResume set it, while key_transfer and
     * onPause clear it.
     */
    public static boolean isCurrentFragment = true;
    private RecyclerView mRecyclerView;
    /**
     * Static count of selected devices: set to checkList's size by key_check_all, zeroed by
     * cancel, add and delete, and stepped by onPictureClick.
     */
    public static int SAMB_DEIVICE_COUNT = 0;
    private SmabDeviceAdapter mSmbAdapter;
    //SMB 列表
    private List<SmbDevice> mDatas;
    /**
     * Holds the value stored under "sp_vpn_id" (empty if none); the device list is loaded from and
     * saved under this key.
     */
    private String key_json;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restored value is only kept so it can be saved again; initView registers this
        // instance whenever it is not yet registered.
        if (savedInstanceState != null) {
            isRegister = savedInstanceState.getBoolean(REGISTER);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_lan, null);
            initView();
        }
        return mView;
    }


    @SuppressLint("HandlerLeak")
    private void initView() {
        llNoSambDeivce = mView.findViewById(R.id.ll_no_device);
        mRecyclerView = mView.findViewById(R.id.device_recyclerview);
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(context));
        key_json = SpUtils.getString("sp_vpn_id", "", context);
        mDatas = SpUtils.getSambDeviceList(key_json, context);
        // A missing list becomes an empty one, so the adapter, removeAll and the size checks never
        // see null.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mSmbAdapter = new SmabDeviceAdapter(context, R.layout.item_samb_device, mDatas);
        mRecyclerView.setAdapter(mSmbAdapter);
        mSmbAdapter.setOnItemClickListener(device -> {
            onItemClick(device);
        });
        mSmbAdapter.setOnPictureClickListener(position ->
                onPictureClick(position)
        );
        if (mDatas != null && !mDatas.isEmpty()) {
            showRecycleView();
        }
        mLoadingDialog = new LoadingDialog(context, getString(R.string.connecting) + getString(R.string.ellipsis), R.drawable.ic_dialog_loading);
        // Registers only once; isRegister records this for onSaveInstanceState.
        if (!EventBus.getDefault().isRegistered(this)) {
            isRegister = true;
            EventBus.getDefault().register(this);
        }
    }

    private void onPictureClick(int position) {
        // Toggles the device's check mark. Checking raises the count and adds the device once;
        // unchecking lowers the count but not below zero. Example: check A, then B gives count 2
        // and [A, B]; uncheck A gives count 1 and [B].
        SmbDevice smbDevice = mDatas.get(position);
        LogUtils.e(smbDevice.getHost());
        smbDevice.setCheck(!smbDevice.isCheck());
        mSmbAdapter.notifyDataSetChanged();
        if (smbDevice.isCheck()) {
            SAMB_DEIVICE_COUNT++;
            if (!checkList.contains(mDatas.get(position))) {
                checkList.add(mDatas.get(position));
            }
        } else {
            if (SAMB_DEIVICE_COUNT > 0) {
                SAMB_DEIVICE_COUNT--;
            }
            checkList.remove(mDatas.get(position));
        }
        EventBus.getDefault().post("key_smab_count");
    }

    private void onItemClick(SmbDevice smbDevice) {
        // A null device is ignored; otherwise the loading dialog shows while the connect task
        // runs, and the flag set last marks this attempt as the one the result cases respond to.
        if (smbDevice != null) {
            showLoadingDialog();
            mSmbDevice = smbDevice;
            TransferUI.isTransferFragment = false;
            mSmbTask = new SmbConnectTask(context, smbDevice, true);
            mSmbTask.execute();
            isCurrentSmbConnect = true;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBbus(String cmd) {
        switch (cmd) {
            case "add_smab":
                handleAddSamb();
                break;
            case "key_check_all":
                // Selects every device, so the list and the count become the whole data set.
                if (isCurrentFragment) {
                    mSmbAdapter.selectAll();
                    checkList.clear();
                    checkList.addAll(mDatas);
                    SAMB_DEIVICE_COUNT = checkList.size();
                    EventBus.getDefault().post("key_smab_count");
                }
                break;
            case "key_delete":
                if (isCurrentFragment) {
                    // Deletion waits for confirmation in the dialog.
                    showSmbDeleteDialog();
                }
                break;
            case "key_cancle":
                if (isCurrentFragment) {
                    mSmbAdapter.cancleSelect();
                    mSmbAdapter.notifyDataSetChanged();
                    checkList.clear();
                    SAMB_DEIVICE_COUNT = 0;
                }
                break;
            case "key_transfer":
                isCurrentFragment = false;
                break;
            case "key_local":
                isCurrentFragment = true;
                break;
            case "smb_connect_ok":
                // The loading dialog is dismissed for every result, but navigation or a prompt
                // follows only when this tab is visible and started the attempt; clearing the flag
                // first makes a repeated result do nothing.
                dismissLoadingDialog();
                if (isCurrentFragment && isCurrentSmbConnect) {
                    isCurrentSmbConnect = false;
                    startShareDeviceActivity();
                }
                break;
            case "smb_connect_fail":
                dismissLoadingDialog();
                if (isCurrentFragment && isCurrentSmbConnect) {
                    isCurrentSmbConnect = false;
                    showSmbConnectFailDialog();
                }
                break;
            case "smb_auth_fail":
                dismissLoadingDialog();
                if (isCurrentFragment && isCurrentSmbConnect) {
                    isCurrentSmbConnect = false;
                    showSmbAuthFailDialog();
                }
                break;
            case "smb_auth_null_fail":
                dismissLoadingDialog();
                if (isCurrentFragment && isCurrentSmbConnect) {
                    isCurrentSmbConnect = false;
                    showPermissionErrorDialog();
                }
                break;
            // Like add_smab, editing is not gated on visibility.
            case "key_edit":
                handleEditSamb();
                break;
            case "app_exist":
                release();
                break;
        }
    }

    private void startShareDeviceActivity() {
        Bundle bundle = new Bundle();
        // The device travels as a Parcelable under "key_smab" inside a bundle stored as
        // "key_bundle", the same layout handleEditSamb uses.
        bundle.putParcelable("key_smab", mSmbDevice);
        Intent intent = new Intent();
        intent.setClass(context, ShareDeviceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_bundle", bundle);
        startActivity(intent);
    }

    private void handleEditSamb() {
        Intent intent = new Intent();
        intent.setClass(context, AddSambaDeviceActivity.class);
        // Edits the earliest-selected device in checkList.
        SmbDevice smbDevice = checkList.get(0);
        Bundle bundle = new Bundle();
        if (smbDevice != null) {
            bundle.putParcelable("key_smab", smbDevice);
            intent.putExtra("key_bundle", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void handleAddSamb() {
        // Reloads the whole list from storage instead of appending to it, then drops the
        // selection, since the reloaded objects replace the old ones, and broadcasts the count of
        // zero.
        mDatas = SpUtils.getSambDeviceList(key_json, context);
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mSmbAdapter.setDataAndRefresh(mDatas);
        checkList.clear();
        SAMB_DEIVICE_COUNT = 0;
        EventBus.getDefault().post("key_smab_count");
        for (int i = 0; i < mDatas.size(); i++) {
            LogUtils.i(mDatas.get(i).toString());
        }
        showRecycleView();
    }

    private void handleDeleteSamb() {
        // removeAll matches by SmbDevice equality, and an empty result shows the no-device view;
        // the adapter is refreshed before its data is saved back under key_json, so storage
        // matches the list on screen.
        mDatas.removeAll(checkList);
        if (mDatas.size() == 0) {
            hideRecyleView();
        }
        mSmbAdapter.setDataAndRefresh(mDatas);
        checkList.clear();
        SAMB_DEIVICE_COUNT = 0;
        EventBus.getDefault().post("key_smab_count");
        SpUtils.putSmabDeivceList(key_json, context, mSmbAdapter.getmDatas());
    }

    private void showSmbConnectFailDialog() {
        // Each prompt is built anew and kept in a field so release can dismiss it.
        mSmbConnectFailDialog = new SmbTransferDialog(context, R.layout.dialog_smb_prompt_title);
        mSmbConnectFailDialog.setCommonTitle(R.string.connect_fail)
                .setPositiveBtnText(R.string.OK)
                .show();
    }

    private void showSmbDeleteDialog() {
        mSmbDeleteDialog = new SmbTransferDialog(context, R.layout.dialog_smbfile_title);
        // Only the positive button deletes; cancel just closes the dialog.
        mSmbDeleteDialog.setCommonTitle(R.string.is_delete_checked_device).setPositiveButton(R.string.OK, (dialog, which) ->
                handleDeleteSamb()
        ).setNegativeBtnText(R.string.cancel).show();
    }

    private void showPermissionErrorDialog() {
        mSmbPermissionDialog = new SmbTransferDialog(context, R.layout.dialog_smb_prompt_msg);
        mSmbPermissionDialog.setCommonTitle(R.string.need_share_permission)
                .setCommonMessage(R.string.need_share_permission_two)
                .setPositiveBtnText(R.string.OK).show();
    }

    private void showSmbAuthFailDialog() {
        mSmbAuthenFailDialog = new SmbTransferDialog(context, R.layout.dialog_smb_prompt_title);
        mSmbAuthenFailDialog.setCommonTitle(R.string.input_correct_username_or_password)
                .setPositiveBtnText(R.string.OK)
                .show();
    }

    private void showRecycleView() {
        llNoSambDeivce.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    private void hideRecyleView() {
        llNoSambDeivce.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void release() {
        // Dismisses every dialog this fragment may have open, then leaves the bus; reached from
        // app_exist and from onDestroy.
        UIUtils.dismissDialog(mLoadingDialog, mSmbConnectFailDialog, mSmbDeleteDialog, mSmbPermissionDialog, mSmbAuthenFailDialog);
        isRegister = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the registration flag across recreation; onCreate reads it back.
        outState.putBoolean(REGISTER, isRegister);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground marks the tab as not visible, so commands and connect results
        // stop acting here.
        isCurrentFragment = false;
        if (mSmbTask != null) {
            // A running connect task is cancelled with interruption, and close is called on any
            // existing task whether or not it was running.
            if (mSmbTask.getStatus() == AsyncTask.Status.RUNNING) {
                mSmbTask.cancel(true);
            }
            mSmbTask.close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }
}
