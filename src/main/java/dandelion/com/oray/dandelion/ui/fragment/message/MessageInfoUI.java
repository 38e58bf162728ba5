/*
 * Lists the current user's stored messages, queried from MessageDateBase by the vpnid in
 * UserInfoController's user info. initView sets up the header, clear button and list, and
 * registers refreshReceiver under the "activity" key until onDestroy. initData builds the adapter
 * around the messages list and does the first load; the receiver reloads on each event. Loading
 * and delete-all both run an Observable composed with RxUtils.observableTransformer(), and both
 * end by refilling the list. Tapping an item marks it read, saves that on a pool thread and opens
 * a detail dialog whose button can open the message URL.
 */
package dandelion.com.oray.dandelion.ui.fragment.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.MessageAdapter;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.bean.Message;
import dandelion.com.oray.dandelion.database.localmsg.MessageDateBase;

import io.reactivex.Observable;

import event.EventBus;
import event.EventReceiver;

import app.util.RxUtils;
import app.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import app.dialog.DialogHelper;

import messageinfo.MessageInfoPresenter;
import messageinfo.MessageInfoView;
import messageinfo.MessageInfoViewImpl;

import app.common2.WebViewUtils;

public class MessageInfoUI extends BaseUIView<MessageInfoPresenter, MessageInfoView> {

    /**
     * Used as the log tag and as the fragment tag returned by getFragmentTag.
     */
    public static final String TAG9 = MessageInfoUI.class.getSimpleName();
    /**
     * The list the adapter is built with in initData; onMessagesLoaded empties and refills this
     * same object rather than assigning a new one.
     */
    public List<Message> messages;
    public RecyclerView recyclerView;
    public MessageAdapter adapter;
    public TextView clearButton;
    /**
     * Last detail dialog from onItemClick, kept so onDestroy can dismiss it if it is still
     * showing.
     */
    public AlertDialog dialog;


    /**
     * Any event posted under the "activity" key triggers a full reload; the event's arguments are
     * ignored.
     */
    public EventReceiver refreshReceiver = new EventReceiver() {

        @Override
        public void onReceiver(Object... objects) {
            loadMessages();
        }
    };

    @Override
    public MessageInfoView getContract() {
        // Each call returns a new MessageInfoViewImpl wrapping this fragment.
        return new MessageInfoViewImpl(this);
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_message;
    }


    @Override
    public MessageInfoPresenter createPresenter() {
        return new MessageInfoPresenter();
    }

    @Override
    public void initView(View view) {
        RelativeLayout g_head_5 = mView.findViewById(R.id.g_head_5);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) g_head_5.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        g_head_5.setLayoutParams(layoutParams);
        g_head_5.requestLayout();
//      title
        clearButton = mView.findViewById(R.id.tv_right);
        clearButton.setText(R.string.mine_module_dialog_info_clear);
        // Hidden until a load returns at least one message.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener( v -> onClearClick(v));
        TextView title = mView.findViewById(R.id.tv_title);
        title.setText(R.string.my_message);
//      body
        recyclerView = mView.findViewById(R.id.message_recyleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mView.findViewById(R.id.fl_back).setOnClickListener( v -> onBackClick(v));
        EventBus.register("activity", refreshReceiver);
    }
    private void onDeleteAllClick(View view) {
        // Only a click on the view with id tv_ok deletes; clicks from any other view do nothing.
        if (view.getId() == R.id.tv_ok) {
            // The value 1 only seeds the chain: deleteAllMessages ignores it and does the delete
            // inside map, and success reloads the list.
            Observable.just(1).map(this::deleteAllMessages).compose(RxUtils.observableTransformer()
        ).subscribe(this::reloadAfterDelete, MessageInfoUI::onDeleteFailure);
        }
    }
    private Boolean deleteAllMessages(Integer s) throws Exception {
        // Deletes by the same vpnid that queryMessages filters on.
        MessageDateBase.getInstance(activity).getMessageDao().deleteByVpnId(UserInfoController.getInstance().getUserInfo().getVpnid());
        return true;
    }
    private void reloadAfterDelete(Boolean s) throws Exception {
        loadMessages();
    }
    /**
     * Failures are only logged; the shown list is left unchanged.
     */
    private static void onDeleteFailure(Throwable throwable) throws Exception {
        LogUtils.e(TAG9, "delete all message failure");
    }

    private void openMessageUrl(Message m, View view) {
        // A message without a URL makes the dialog button do nothing.
        if (TextUtils.isEmpty(m.getUrl())) {return;}
        // msgType 1 uses the inside-with-loading redirect; every other type uses
        // redirectRealUrlOnly.
        if (m.getMsgType() ==1){
            WebViewUtils.redirectRealUrlInsideWithLoading(m.getUrl(),mView,true);
        }else {
            WebViewUtils.redirectRealUrlOnly(m.getUrl(),mView);
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the field adapter, not from the listener parameter that shadows it.
        Message m = this.adapter.getData().get(position);
        // Only unread messages are written back: the flag is set in memory at once and the DAO
        // update runs on the pool, so a second tap does not write again.
        if (!m.isRead()) {
            m.setRead(true);
            ThreadPoolManager.getInstance().execute2(() -> markMessageRead(m));
        }
        dialog = DialogHelper.showMessageInfoDialog(activity, m.getTitle(), m.getContent(), m.getBtnDesc(), v -> openMessageUrl(m, v));
    }

    private void markMessageRead(Message m) {
        MessageDateBase.getInstance(activity).getMessageDao().update(m);
    }

    @Override
    public void initData() {
        messages = new ArrayList<>();
        adapter = new MessageAdapter(R.layout.item_network_message, messages);
        // The adapter shows this view, with the no_message text, while the list is empty.
        View notDataView = View.inflate(activity, R.layout.mine_module_empty_view, null);
        TextView tvEmpty = notDataView.findViewById(R.id.tv_empty_msg);
        tvEmpty.setText(R.string.no_message);
        adapter.setEmptyView(notDataView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener( ( adapter,  view,  position) -> onItemClick(adapter, view, position));
        // First load; later loads come from refreshReceiver or a finished delete-all.
        loadMessages();
    }

    public final void showClearDialog() {
        DialogHelper.showDoubleDialog(activity, getString(R.string.mine_module_dialog_info_clear_title), getString(R.string.mine_module_dialog_info_clear_content), getString(R.string.cancel), getString(R.string.mine_module_dialog_info_clear), false, v -> onDeleteAllClick(v));
    }

    /**
     * Uses messages, adapter and clearButton, which exist only after initView and initData have
     * run.
     */
    public final void loadMessages() {
        // Same pattern as the delete: the seed 1 is ignored, the DAO query runs inside map, the
        // result replaces the list and failures are only logged.
        Observable.just(1).map(this::queryMessages).compose(RxUtils.observableTransformer()).subscribe(this::onMessagesLoaded, MessageInfoUI::onQueryFailure);
    }

    private List queryMessages(Integer s) throws Exception {
        return MessageDateBase.getInstance(activity).getMessageDao().queryByVpnId(UserInfoController.getInstance().getUserInfo().getVpnid());
    }
    private static void onQueryFailure(Throwable throwable) throws Exception {
        LogUtils.e(TAG9, "query message failure");
    }
    private void onMessagesLoaded(List s) throws Exception {
        // Either way the list ends up holding exactly the query result.
        if (messages.size() > 0) {
            messages.clear();
        }

        LogUtils.e(TAG9, "s size = " + s.size());
        messages.addAll(s);
        // E.g. a result of 3 messages shows the clear button; a result of 0 after a delete-all
        // hides it again.
        clearButton.setVisibility(messages.size() == 0 ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister("activity", refreshReceiver);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean enableLazyData() {
        return true;
    }

    @Override
    public String getFragmentTag() {
        return TAG9;
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(activity, 0);
        // Light status bar mode is applied only when BuildConfig.hasM() is true.
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
    }

    @SensorsDataInstrumented
    private void onClearClick(View v) {
        showClearDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
