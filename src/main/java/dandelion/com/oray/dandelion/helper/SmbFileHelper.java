/*
 * Helpers for an SMB copy/move feature: opening a remote file, showing a spinner dialog, and
 * driving a status banner through progress, success and failure states. Banner text and flags come
 * from static fields on SmbFileManager. FILE_TYPE 0 selects "copy" wording and any other value
 * selects "move". In the failure state, a button opens a full-screen popup that lists the failed
 * entries from SmbFileManager's data list.
 */
package dandelion.com.oray.dandelion.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2CreateOptions;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.smb.SmbFileMoveAdapter;
import com.brivatia.smbj.bean.SmbMoveFile;
import dandelion.com.oray.dandelion.smbj.SmbFileManager;
import dandelion.com.oray.dandelion.utils.EmptyUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;

import java.util.EnumSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SmbFileHelper {
    /**
     * Opens with read and write access and creates the file if it is missing (FILE_OPEN_IF).
     * Sharing is read-only, so other opens for writing are refused while this handle is open. The
     * caller owns the returned File and must close it.
     */
    public static File getSmbFile(DiskShare diskShare, String path) {
        File file = diskShare.openFile(path,
                EnumSet.of(AccessMask.GENERIC_READ, AccessMask.GENERIC_WRITE),
                EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL),
                EnumSet.of(SMB2ShareAccess.FILE_SHARE_READ),
                SMB2CreateDisposition.FILE_OPEN_IF,
                EnumSet.of(SMB2CreateOptions.FILE_RANDOM_ACCESS)
        );
        return file;
    }


    /**
     * Shows the dialog at once; dismissing it is left to the caller.
     */
    public static void initCheckOnlineDialog(ProgressDialog progressDialog, Context context) {
        progressDialog.setIcon(R.drawable.ic_launcher);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(context.getString(R.string.loading_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * The progress counts are read only when this runs, so the banner text changes only when this
     * method is called again.
     */
    public static void initFileMoveView(Context context, View mFileMove, ImageView mFileMoveImage, TextView mFileMoveConent, TextView mFileMoveCancel) {
        mFileMove.setVisibility(View.VISIBLE);
        mFileMoveImage.setVisibility(View.GONE);
        mFileMove.setBackgroundColor(context.getResources().getColor(R.color.bg_32));
        mFileMoveConent.setText(context.getString(R.string.file_moving,
                SmbFileManager.FILE_TYPE==0?
                        context.getString(R.string.copy):context.getString(R.string.move)
                ,String.valueOf(SmbFileManager.CURRENT_COUNT)
                ,String.valueOf(SmbFileManager.TOTAL_COUNT)));
        mFileMoveConent.setPadding(UIUtils.dip2px(context,10),0,0,0);
        mFileMoveCancel.setVisibility(View.VISIBLE);
        mFileMoveCancel.setText(R.string.cancel);
        // Cancel first posts the "FILE_MOVE_CANCEL" event to subscribers and then asks the manager
        // to stop the running task.
        mFileMoveCancel.setOnClickListener(v -> {
                    EventBus.getDefault().post("FILE_MOVE_CANCEL");
                    SmbFileManager.getmInstance().cancelFileMoveTask();
                }
        );

    }

    /**
     * The success banner stays for 2000 ms. Then, on the handler's thread, IS_MOVE_DONE is set and
     * the banner is hidden.
     */
    public static void initFileMoveSuccessView(Context context, View mFileMove, ImageView mFileMoveImage, TextView mFileMoveConent, TextView mFileMoveCancel,Handler  mHandler) {
        mFileMove.setBackgroundColor(context.getResources().getColor(R.color.bg_73));
        mFileMoveImage.setVisibility(View.VISIBLE);
        mFileMoveImage.setImageDrawable(context.getResources().getDrawable(R.drawable.file_done));
        mFileMoveConent.setText(context.getString(R.string.file_move_success
                ,SmbFileManager.FILE_TYPE==0?
                        context.getString(R.string.copy):context.getString(R.string.move)));
        mFileMoveCancel.setVisibility(View.GONE);
        mHandler.postDelayed(()->{
            SmbFileManager.IS_MOVE_DONE = true;
            mFileMove.setVisibility(View.GONE);
        },2000);

    }
    /**
     * Leaves every view untouched when the failure list is empty.
     */
    public static void initFileMoveFailView(Context context, View mFileMove,View mFileMoveLinear, ImageView mFileMoveImage, TextView mFileMoveConent, TextView mFileMoveCancel) {
        List<SmbMoveFile> mDatas = SmbFileManager.getmInstance().getmDatas();
        if (EmptyUtils.isEmpty(mDatas)) { return ; }
        mFileMoveLinear.setBackgroundColor(context.getResources().getColor(R.color.bg_8D));
        mFileMoveImage.setVisibility(View.VISIBLE);
        mFileMoveImage.setImageDrawable(context.getResources().getDrawable(R.drawable.file_move_fail));
        // The failure count is prefixed to the formatted text; three failures give "3" followed by
        // the file_move_fail string.
        mFileMoveConent.setText(mDatas.size()+context.getString(R.string.file_move_fail
                ,SmbFileManager.FILE_TYPE==0
                ?context.getString(R.string.copy)
                :context.getString(R.string.move)));
        mFileMoveCancel.setVisibility(View.VISIBLE);
        mFileMoveCancel.setText(R.string.show);
        // Tapping "show" marks the operation done, posts "FILE_FAIL_CHECK" and opens the popup
        // with the failure list.
        mFileMoveCancel.setOnClickListener(v->{
            SmbFileManager.IS_MOVE_DONE = true;
            EventBus.getDefault().post("FILE_FAIL_CHECK");
            initFileMoveFailPop(context,mFileMove);
        });
    }
/**
 * Rereads the failure list and returns without showing anything if it is empty.
 */
private static void initFileMoveFailPop(Context context,View mFileMove){
    List<SmbMoveFile> mList = SmbFileManager.getmInstance().getmDatas();
    if (EmptyUtils.isEmpty(mList)) { return ; }
    View show = View.inflate(context, R.layout.pop_file_move, null);
    LinearLayout mLinear = show.findViewById(R.id.ll_file_move);
    TextView mTitle = show.findViewById(R.id.tv_title);
    PopupWindow mPopupWindow = new PopupWindow(show, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    mPopupWindow.setAnimationStyle(R.style.mpopwindow);
    ImageView mCancel = show.findViewById(R.id.iv_cancel);
    mCancel.setOnClickListener(v->{
        UIUtils.dismissPopWindow(mPopupWindow);
    });
    mTitle.setText(context.getString(SmbFileManager.FILE_TYPE==0
            ?R.string.copy_fail
            :R.string.move_fail));
    RecyclerView mMove = show.findViewById(R.id.recycler);
    // With 5 or more entries, the container height is fixed at 300 dp so the list scrolls; 4 or
    // fewer keep the layout's own height.
    if (mList.size()>=5){
        ViewGroup.LayoutParams para;
        para = mLinear.getLayoutParams();
        para.height = UIUtils.dp2px(300, context);// 高度
        mLinear.setLayoutParams(para);
    }
    mMove.setLayoutManager(new LinearLayoutManager(context));
    SmbFileMoveAdapter mAdapter = new SmbFileMoveAdapter(R.layout.item_samb_file_move,mList);
    mMove.setAdapter(mAdapter);
    UIUtils.initPopWindowParams(mFileMove,mPopupWindow);
}
}
