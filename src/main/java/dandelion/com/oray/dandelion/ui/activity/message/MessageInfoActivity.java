/*
 * Shows the user's message list. onCreate sets the layout, then initView shows the loading
 * indicator and configures the RecyclerView. initData binds an adapter with an empty-state view
 * and asks the presenter for messages. The presenter later stops loading and calls this screen's
 * contract with the combined list. Only a non-empty list replaces the adapter's data.
 */
package dandelion.com.oray.dandelion.ui.activity.message;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.MessageAdapter;
import dandelion.com.oray.dandelion.base.BaseView;
import dandelion.com.oray.dandelion.bean.Message;
import dandelion.com.oray.dandelion.recyleview.SpacesItemDecoration;
import dandelion.com.oray.dandelion.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoActivity extends BaseView<MessagePresenter, MessageContract.View> {

    private static final String TAG = MessageInfoActivity.class.getSimpleName();
    /**
     * Holds the list currently shown. It starts empty and is replaced only by a non-empty result
     * from the presenter.
     */
    private List<Message> messageList;
    private MessageAdapter mMessageAdapter;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_message);
        // initView must run first because it assigns mRecyclerView, which initData attaches the
        // adapter to.
        initView();
        initData();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
    }

    private void initView() {
        // Loading starts before any request. The presenter stops it when the service step
        // finishes, whether that step succeeds or fails.
        showLoading();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.my_message);
        mRecyclerView = (RecyclerView) findViewById(R.id.message_recyleview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        SpacesItemDecoration decoration = new SpacesItemDecoration(30);
        // The decoration is added once, here, so later data changes do not add it again.
        mRecyclerView.addItemDecoration(decoration);

        findViewById(R.id.fl_back).setOnClickListener(view -> {
            onBackPressed();
        });
    }

    private void initData() {
        messageList = new ArrayList<>();
        mMessageAdapter = new MessageAdapter(R.layout.item_network_message, messageList);
        // The adapter shows this view while its list is empty, which stays true until a non-empty
        // result arrives.
        View view = View.inflate(context, R.layout.empty_view, null);
        TextView tvEmptyView = (TextView) view.findViewById(R.id.tv_empty_msg);
        tvEmptyView.setText(R.string.no_message);
        mMessageAdapter.setEmptyView(view);
        mRecyclerView.setAdapter(mMessageAdapter);
        // Starts the chain: the presenter loads messages, then service info, then calls back
        // through getContract().
        p.getContract().requestMessageInfo();
    }

    @Override
    public MessagePresenter getPresenter() {
        return new MessagePresenter();
    }

    @Override
    public MessageContract.View getContract() {
        // A null or empty list leaves the adapter untouched, so the empty view stays. A non-empty
        // list replaces the adapter's data with that same list object.
        return (messageList) -> {
            if(messageList != null && !messageList.isEmpty()){
                this.messageList = messageList;
                mMessageAdapter.setNewData(this.messageList);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
