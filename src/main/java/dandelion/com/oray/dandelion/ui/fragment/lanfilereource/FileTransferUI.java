/*
 * Hosts a three-row menu (LAN, in transfer, completed) next to a container that holds two child
 * fragments, LocalAreaNetworkUI and TransferUI, and switches between them by hiding every child
 * and showing one. Rows 1 and 2 both show TransferUI; the static IS_DOWN_LOAD_FINISH flag and a
 * "TRANS_STATUS_CHANGE" event carry which of the two rows was chosen. Row changes and SMB transfer
 * start and end are exchanged with the children as plain strings over the default EventBus, to
 * which this fragment subscribes from view creation until release.
 */
package dandelion.com.oray.dandelion.ui.fragment.lanfilereource;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.FileTransferAdapter;
import dandelion.com.oray.dandelion.base.FragmentUI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileTransferUI extends FragmentUI implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private int clickLocalCount = 0;
    private int clickTransferCount = 0;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FileTransferAdapter transferAdapter;
    private View mView;
    private FrameLayout mFrameLayout;
    private String []strList;
    /**
     * Index of the selected menu row (0 to 2), not of the child fragment; starting at 0 makes the
     * LAN child the first one shown.
     */
    private int fragmentState = 0;
    /**
     * Shared across classes: false goes with row 1 (in transfer), true with row 2 (completed).
     */
    public static boolean IS_DOWN_LOAD_FINISH = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and initialised once per instance, and later calls return the
        // cached view, so children are not added again and the bus registration is not repeated.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_file_transfer, null);
            initData();
            initView();
        }
        return mView;
    }

    private void initData() {
        strList = new String[]{context.getString(R.string.lan),context.getString(R.string.transfer),context.getString(R.string.completed)};
        // Only two children exist: index 0 is the LAN list, and index 1 serves both transfer rows.
        mFragmentList.add(new LocalAreaNetworkUI());
        mFragmentList.add(new TransferUI());
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mListView = mView.findViewById(R.id.listview);
        mFrameLayout = mView.findViewById(R.id.fragment_container);
        transferAdapter = new FileTransferAdapter(context, strList);
        mListView.setAdapter(transferAdapter);
        mListView.setOnItemClickListener(this);
        addFragment();
        replaceFragment(fragmentState);
    }

    private void addFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < mFragmentList.size(); i++) {
            // After the host is recreated, the child manager may already hold a child under this
            // tag; reusing it instead of adding the fresh instance keeps two copies out of the
            // container.
            Fragment restored = getChildFragmentManager().findFragmentByTag("child_" + i);
            if (restored != null) {
                mFragmentList.set(i, restored);
            } else {
                transaction.add(R.id.fragment_container, mFragmentList.get(i), "child_" + i);
            }
        }
        transaction.commit();
    }

    private void replaceFragment(int i) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int j = 0; j < mFragmentList.size(); j++) {
            transaction.hide(mFragmentList.get(j));
        }
        transaction.show(mFragmentList.get(i)).commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //防止多次点击
        if (position == fragmentState)
            return;
        if (position == 0) {
            EventBus.getDefault().post("key_local");
        } else if (position == 1) {
            // The flag is set before TRANS_STATUS_CHANGE is posted, so main-thread subscribers,
            // which EventBus calls during the post, read the new row's value.
            IS_DOWN_LOAD_FINISH = false;
            EventBus.getDefault().post("TRANS_STATUS_CHANGE");
            EventBus.getDefault().post("key_transfer");
        } else if(position == 2){
            IS_DOWN_LOAD_FINISH = true;
            EventBus.getDefault().post("TRANS_STATUS_CHANGE");
            EventBus.getDefault().post("key_transfer");
        }
        fragmentState = position;
        transferAdapter.clickPosition(position);
        // Posted after key_local or key_transfer, so LocalAreaNetworkUI has already updated
        // isCurrentFragment and clears its selection only when row 0 was chosen.
        EventBus.getDefault().post("key_cancle");
        transferAdapter.notifyDataSetChanged();
        // Maps menu row to child index: row 0 to child 0, rows 1 and 2 to child 1; for example,
        // tapping "completed" (2) shows TransferUI with IS_DOWN_LOAD_FINISH true.
        if(position < 1){
            replaceFragment(position);
        }else{
            replaceFragment(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBbus(String cmd) {
        switch (cmd) {

            case "smb_transfer_start":
                transferAdapter.setTransferStatus(true);
                transferAdapter.notifyDataSetChanged();
                break;
            case "smb_transfer_end":
                transferAdapter.setTransferStatus(false);
                transferAdapter.notifyDataSetChanged();
                break;
            // Unregisters early on app exit; release checks isRegistered, so the later call from
            // onDestroy does nothing.
            case "app_exist":
                release();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the host returns to the foreground, the static visibility flag of the child that
        // matches the selected row is set again; LocalAreaNetworkUI clears its own flag in
        // onPause.
        if(fragmentState == 0){
            LocalAreaNetworkUI.isCurrentFragment = true;
        }else if(fragmentState == 1){
            TransferUI.isTransferFragment = true;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    private void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
