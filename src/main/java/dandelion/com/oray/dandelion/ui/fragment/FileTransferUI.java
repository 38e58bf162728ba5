/*
 * Hosts a two-page resource library screen, with a LAN device list and a transfer list held as
 * child fragments and switched by showing one and hiding the other. Header clicks and EventBus
 * string events call changeCurrentPager, which swaps the header, tells the children which page is
 * active and cancels any selection in both of them. Children report selection counts through
 * events, and the header becomes a count bar while items are checked. The select-all button sends
 * its message back to whichever child last reported. File-move events drive a progress banner, and
 * EventBus registration starts in onCreate and is renewed each time the view is created.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivatia.smbj.SmbFileMoveManager;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.eventbus.EventBusMsg;
import dandelion.com.oray.dandelion.bean.eventbus.EventTransfer;
import dandelion.com.oray.dandelion.ui.fragment.lan.LocalAreaNetworkUI;
import dandelion.com.oray.dandelion.ui.fragment.smb_transfer.TransferUI;

import app.common2.EventTracker;
import dandelion.com.oray.dandelion.helper.ProgressViewHelper;
import app.common2.UiUtils;

import app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件传输
 */
public class FileTransferUI extends BasePerFragment {

    /**
     * Index 0 is the LAN page and index 1 is the transfer page; currentPager and
     * showTransitionAnimator rely on this order.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    public ImageView addSmab, transfer, logo;
    public View fileBackIcon;
    public TextView tvTitle;
    public PopupWindow popupWindow;
    /**
     * Index of the visible page, 0 or 1; it starts at 0, which matches the page initView shows.
     */
    public int currentPager;
    public View back;
    public View head;
    public View fileMove;
    public TextView titleTitle, fileMsg, fileRight;
    /**
     * Tag of the child that last reported a selection count, used as the target of the select-all
     * message; it is null until the first count event arrives.
     */
    public String key;
    /**
     * Created in initFragments and passed to the move-success helper, so refreshMoveFile needs
     * onCreate to have run first.
     */
    public Handler mHandler;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_file_transfer;
    }

    @Override
    public void initListener() {
        // The add button only opens the popup and records tracking events.
        addSmab.setOnClickListener(v -> {
            showPopWindow();
            EventTracker.track(mActivity, "_file_transfer_add");
            EventTracker.track("资源库", "资源库_SMB_添加");
        });
        transfer.setOnClickListener(v -> {
            changeCurrentPager(1);
        });
        fileBackIcon.setOnClickListener(
                v -> changeCurrentPager(0));
    }

    @Override
    public void initView(View view) {
        fileMove = mView.findViewById(R.id.ll_file_move);
        fileRight = mView.findViewById(R.id.tv_file_right);
        fileMsg = mView.findViewById(R.id.tv_file_msg);
        logo = mView.findViewById(R.id.iv_logo);

        head = mView.findViewById(R.id.g_head_4);
        back = mView.findViewById(R.id.rl_title_top);
        titleTitle = mView.findViewById(R.id.tv_title_top);
        TextView rightButton = mView.findViewById(R.id.tv_right_top);
        // The shared top bar is reused as a selection bar: its right button becomes select all and
        // its left button is hidden.
        rightButton.setText(R.string.select_all);
        mView.findViewById(R.id.tv_left_top).setVisibility(View.GONE);

        tvTitle = mView.findViewById(R.id.tv_title);
        addSmab = mView.findViewById(R.id.iv_add_smb);
        fileBackIcon = mView.findViewById(R.id.fl_back);
        transfer = mView.findViewById(R.id.iv_transfer);
        initListener();

        // Select all is addressed by key, so only the child that last reported a count reacts to
        // it.
        rightButton.setOnClickListener(v -> {
            EventBus.getDefault().post(new EventBusMsg(key, "key_check_all"));
        });

        // Starts on the LAN page by hiding the transfer page.
        showTransitionAnimator(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragments();
    }

    /**
     * Runs each time the view is created, so a view rebuilt after onDestroyView registers again.
     */
    @Override
    public void onViewCreate() {
        super.onViewCreate();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Registers for events before any view exists, then builds the two pages in a fixed order and
     * attaches them. It is called from onCreate, so it runs once per fragment instance and
     * fragments ends up with two entries.
     */
    public final void initFragments() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        fragments.add(new LocalAreaNetworkUI());
        fragments.add(new TransferUI());
        mHandler = new Handler();
        showFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once unregistered, events posted while the view is gone are not delivered; onViewCreate
        // registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public final void showFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Removes children already in the container, such as ones the child FragmentManager
        // restored from saved state, so the container holds only this instance's two pages.
        for (Fragment restored : getChildFragmentManager().getFragments()) {
            if (restored != null && restored.getId() == R.id.fragment_container) {
                transaction.remove(restored);
            }
        }
        for (int i = 0; i < fragments.size(); i++) {
            transaction.add(R.id.fragment_container, fragments.get(i));
        }
        // This commit is asynchronous, unlike the commitNowAllowingStateLoss used for page
        // switching.
        transaction.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventTransfer(EventTransfer eventTransfer) {
        // Any transfer event switches to the transfer page; changeCurrentPager ignores it when
        // that page is already shown.
        changeCurrentPager(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBbus(String key) {
        switch (key) {
            // add_smab is posted by SambaDeviceUI after it saves a device, so saving returns this
            // screen to the LAN page.
            case "add_smab":
            case "TRANSFER_BACK":
                changeCurrentPager(0);
                break;
            case "key_smab_count":
                // While a child has checked items, the normal header is replaced by a bar showing
                // the count; a count of zero restores the header.
                this.key = LocalAreaNetworkUI.LOG_TAG;
                if (LocalAreaNetworkUI.checkedCount > 0) {
                    showRightButton();
                } else {
                    hideRightButton();
                }
                break;
            case "key_smab_download_count":
            case "key_smab_transfer_count":
                this.key = TransferUI.TAG;
                if (TransferUI.checkedCount > 0) {
                    showTransferRight();
                } else {
                    hideRightButton();
                }
                break;
            case "key_cancle":
                hideRightButton();
                break;
            case "smb_transfer_start":
                // Marks the transfer icon red; changeCurrentPager resets it when the transfer page
                // is opened.
                transfer.setImageDrawable(UiUtils.getDrawableCompat(mActivity, R.drawable.transfer_red));
                break;
            case "FILE_MOVE_START":
                ProgressViewHelper.showMoving(mActivity, fileMove, logo, fileMsg, fileRight);
                break;
            case "FILE_MOVE_END":
                // Clears the move manager's running flag before showing the result.
                SmbFileMoveManager.IS_MOVE_EXECUTING = false;
                refreshMoveFile();
                break;
            case "FILE_FAIL_CHECK":
            case "FILE_MOVE_CANCEL":
                fileMove.setVisibility(View.GONE);
                break;
            case "IS_VISIBLE":
                markPageVisible();
                break;
            case "LOGOUT":
                // Calls onDestroyView directly, which also unregisters this instance from
                // EventBus.
                onDestroyView();
                break;
            default:
                break;
        }
    }

    /**
     * Sets a static flag on the class of the page currently shown: page 0 sets
     * LocalAreaNetworkUI.isSmbEnabled and page 1 sets TransferUI.isTransferEnding. Any other value
     * sets nothing.
     */
    public final void markPageVisible() {
        int currentPager = this.currentPager;
        if (currentPager == 0) {
            LocalAreaNetworkUI.isSmbEnabled = true;
        } else if (currentPager == 1) {
            TransferUI.isTransferEnding = true;
        }
    }

    public final void refreshMoveFile() {
        fileMove.setVisibility(View.VISIBLE);
        // When CollectionUtils.hasSingleItem is true for the move manager's data, the success view
        // is shown with mHandler. Otherwise the result view is shown, and it also receives the
        // root view.
        if (CollectionUtils.hasSingleItem(SmbFileMoveManager.getmInstance().getmDatas())) {
            ProgressViewHelper.showMoveSuccess(mActivity, fileMove, logo, fileMsg, fileRight, mHandler);
        } else {
            ProgressViewHelper.showMoveResult(mActivity, mView, fileMove, logo, fileMsg, fileRight);
        }
    }

    /**
     * Swaps the header for the back bar and puts TransferUI's static checked count into the title.
     */
    public final void showTransferRight() {
        back.setVisibility(View.VISIBLE);
        head.setVisibility(View.GONE);
        titleTitle.setText(getString(R.string.check_file_count, String.valueOf(TransferUI.checkedCount)));
    }

    /**
     * Same swap as showTransferRight, but it uses the SMB count string and reads
     * LocalAreaNetworkUI's static count.
     */
    public final void showRightButton() {
        back.setVisibility(View.VISIBLE);
        head.setVisibility(View.GONE);
        titleTitle.setText(getString(R.string.check_smb_count, String.valueOf(LocalAreaNetworkUI.checkedCount)));
    }

    public final void hideRightButton() {
        back.setVisibility(View.GONE);
        head.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early when the page is already shown, so repeated taps post no events.
     */
    public final void changeCurrentPager(int position) {
        if (position == currentPager) {
            return;
        }
        showTransitionAnimator(position);
        if (position == 0) {
            fileBackIcon.setVisibility(View.GONE);
            addSmab.setVisibility(View.VISIBLE);
            transfer.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.resource_library);
            // Tells the children which page is now active.
            EventBus.getDefault().post("key_local");
            EventTracker.track(mActivity, "_file_transfer_lan");
            EventTracker.track("资源库", "文件传输_局域网");
        } else if (position == 1) {
            // Resets the red indicator set by smb_transfer_start.
            transfer.setImageDrawable(UiUtils.getDrawableCompat(mActivity, R.drawable.transfer));
            fileBackIcon.setVisibility(View.VISIBLE);
            addSmab.setVisibility(View.GONE);
            transfer.setVisibility(View.GONE);
            tvTitle.setText(R.string.transfer);
            EventBus.getDefault().post("key_transfer");
            EventTracker.track(mActivity, "_file_transfer_transfer");
            EventTracker.track("资源库", "资源库_传输");
        }
        // currentPager is updated before the cancel events go out.
        currentPager = position;
        // The plain key_cancle string reaches this class's own subscriber and restores the header.
        // The two tagged messages ask each child to drop its selection.
        EventBus.getDefault().post("key_cancle");
        EventBus.getDefault().post(new EventBusMsg(TransferUI.TAG, "key_cancle"));
        EventBus.getDefault().post(new EventBusMsg(LocalAreaNetworkUI.LOG_TAG, "key_cancle"));
    }

    /**
     * Shows fragments[position] and hides fragments[1 - position]. For example, position 1 hides
     * index 0 (LAN) and shows index 1, so only 0 and 1 are meaningful. The commit runs
     * synchronously and is allowed after state is saved.
     */
    public final void showTransitionAnimator(int position) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (fragments.size() > 2) {
            return;
        }
        transaction.hide(fragments.get(1 - position));
        transaction.show(fragments.get(position));
        transaction.commitNowAllowingStateLoss();
    }

    public final void showPopWindow() {
        // Builds a new PopupWindow on each call and keeps it in popupWindow so the row's listener
        // can dismiss it; clicking the row only dismisses the popup and tracks the event.
        View smabChoose = LayoutInflater.from(mActivity).inflate(R.layout.pop_smaba, null);
        smabChoose.findViewById(R.id.rl_smaba).setOnClickListener(v -> {
            UiUtils.dismissPopups(popupWindow);
            EventTracker.track(mActivity, "_file_transfer_samba");
        });
        popupWindow = new PopupWindow(smabChoose, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        UiUtils.setPopupStyle(popupWindow, Gravity.BOTTOM);
        // The popup is anchored below the add button.
        popupWindow.showAsDropDown(addSmab);
    }
}
