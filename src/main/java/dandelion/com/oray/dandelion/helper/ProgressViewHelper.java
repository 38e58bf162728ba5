/*
 * Static helpers that draw the SMB copy/move status bar for each stage and open a list of failed
 * files. They keep no state of their own. Each call reads SmbFileMoveManager's static fields and
 * its failure list at that moment, so the caller must call again to show fresh numbers.
 * IS_MOVE_DONE becomes true either two seconds after the success state or when the user opens the
 * failure list. The bar views and the handler belong to the caller; these methods only set their
 * look and listeners.
 */
package dandelion.com.oray.dandelion.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.common.utils.DisplayUtils;
import com.brivatia.smbj.SmbFileMoveManager;
import com.brivatia.smbj.bean.SmbMoveFile;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.common2.UiUtils;

/**
 * The copy/move status bar of the SMB pages (ll_file_move with its logo, message and right-hand
 * action) and the dialogs they share, driven by SmbFileMoveManager's counters and failure list.
 */
public class ProgressViewHelper {

    /**
     * Gives the caller's dialog the app icon, the title and a loading message, shows it as a
     * spinner and leaves dismissing to the caller.
     */
    public static void showProgressDialog(ProgressDialog progressDialog, Context context) {
        progressDialog.setIcon(R.drawable.ic_launcher);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(context.getString(R.string.loading_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Running state: "copying/moving current/total" with a cancel action that stops the queue.
     */
    public static void showMoving(Context context, View fileMove, ImageView logo, TextView message, TextView right) {
        fileMove.setVisibility(View.VISIBLE);
        logo.setVisibility(View.GONE);
        fileMove.setBackgroundColor(context.getResources().getColor(R.color.bg_32));
        // The format receives the verb and both counts as strings, e.g. copying 3 of 10 passes
        // copy, "3", "10"; FILE_TYPE reads as copy only when it equals FILE_COPY, and every other
        // value reads as move.
        message.setText(context.getString(R.string.file_moving,
                context.getString(SmbFileMoveManager.FILE_TYPE == SmbFileMoveManager.FILE_COPY ? R.string.copy : R.string.move),
                String.valueOf(SmbFileMoveManager.CURRENT_COUNT),
                String.valueOf(SmbFileMoveManager.TOTAL_COUNT)));
        message.setPadding(DisplayUtils.dp2px(context, 10), 0, 0, 0);
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.cancel);
        // Replaces any earlier listener on the action; the cancel event is posted before the task
        // is cancelled.
        right.setOnClickListener(v -> {
            EventBus.getDefault().post(SmbFileMoveManager.FILE_MOVE_CANCEL);
            SmbFileMoveManager.getmInstance().cancelFileMoveTask();
        });
    }

    /**
     * Success state, hidden again after two seconds.
     */
    public static void showMoveSuccess(Context context, View fileMove, ImageView logo, TextView message, TextView right, Handler handler) {
        // The bar's visibility is not changed here, so the success state shows only if the bar is
        // already visible, e.g. after showMoving.
        fileMove.setBackgroundColor(context.getResources().getColor(R.color.bg_73));
        logo.setVisibility(View.VISIBLE);
        logo.setImageResource(R.drawable.file_done);
        message.setText(context.getString(R.string.file_move_success,
                context.getString(SmbFileMoveManager.FILE_TYPE == SmbFileMoveManager.FILE_COPY ? R.string.copy : R.string.move)));
        // The action is hidden, so the earlier cancel listener can no longer be tapped.
        right.setVisibility(View.GONE);
        // Runs on the caller's handler after 2000 ms; until then IS_MOVE_DONE keeps its old value
        // and the bar stays up.
        handler.postDelayed(() -> {
            SmbFileMoveManager.IS_MOVE_DONE = true;
            fileMove.setVisibility(View.GONE);
        }, 2000);
    }

    /**
     * Failure state: the number of failed files, and a "show" action that opens their list over
     * rootView. Nothing changes when the failure list is empty.
     */
    public static void showMoveResult(Context context, View rootView, View fileMove, ImageView logo, TextView message, TextView right) {
        // Read once here; the popup reads the list again when it opens.
        List<SmbMoveFile> failures = SmbFileMoveManager.getmInstance().getmDatas();
        if (failures.isEmpty()) {
            return;
        }
        fileMove.setBackgroundColor(context.getResources().getColor(R.color.bg_8D));
        logo.setVisibility(View.VISIBLE);
        logo.setImageResource(R.drawable.file_move_fail);
        // The count is put in front of the formatted text, e.g. 2 failures gives "2" followed by
        // the fail string with copy or move.
        message.setText(failures.size() + context.getString(R.string.file_move_fail,
                context.getString(SmbFileMoveManager.FILE_TYPE == SmbFileMoveManager.FILE_COPY ? R.string.copy : R.string.move)));
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.show);
        // IS_MOVE_DONE is set and FILE_FAIL_CHECK is posted before the popup opens.
        right.setOnClickListener(v -> {
            SmbFileMoveManager.IS_MOVE_DONE = true;
            EventBus.getDefault().post(SmbFileMoveManager.FILE_FAIL_CHECK);
            showFailurePopup(context, rootView);
        });
    }

    /**
     * Builds a full-screen popup that lists each failed file with its name and reason, and shows
     * it from the bottom of rootView.
     */
    private static void showFailurePopup(Context context, View rootView) {
        List<SmbMoveFile> failures = SmbFileMoveManager.getmInstance().getmDatas();
        // The list may have emptied since the bar was drawn; in that case no popup is built.
        if (failures.isEmpty()) {
            return;
        }
        View content = View.inflate(context, R.layout.pop_file_move, null);
        LinearLayout listLayout = content.findViewById(R.id.ll_file_move);
        TextView title = content.findViewById(R.id.tv_title);
        // MATCH_PARENT on both sides makes the popup cover the whole window.
        PopupWindow popupWindow = new PopupWindow(content, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.mpopwindow);
        // The close icon is the only dismiss handler set here.
        content.findViewById(R.id.iv_cancel).setOnClickListener(v -> UiUtils.dismissPopups(popupWindow));
        title.setText(SmbFileMoveManager.FILE_TYPE == SmbFileMoveManager.FILE_COPY ? R.string.copy_fail : R.string.move_fail);
        RecyclerView recyclerView = content.findViewById(R.id.recycler);
        // From five entries on, the list is held at 300dp and scrolls.
        if (failures.size() >= 5) {
            ViewGroup.LayoutParams params = listLayout.getLayoutParams();
            params.height = DisplayUtils.dp2px(context, 300);
            listLayout.setLayoutParams(params);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives the list returned by getmDatas directly; each row fills
        // tv_file_name and tv_reason.
        recyclerView.setAdapter(new BaseQuickAdapter<SmbMoveFile, BaseViewHolder>(R.layout.item_samb_file_move, failures) {
            @Override
            public void convert(BaseViewHolder helper, SmbMoveFile item) {
                helper.setText(R.id.tv_file_name, item.getName());
                helper.setText(R.id.tv_reason, item.getReason());
            }
        });
        // Shown last, once the content, height and adapter are all set.
        UiUtils.showPopupAtBottom(rootView, popupWindow);
    }
}
