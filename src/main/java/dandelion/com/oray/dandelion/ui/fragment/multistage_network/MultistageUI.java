/*
 * Fragment that shows a VPN network's nested groups as a drill-down list, with a breadcrumb trail
 * on top and a member search overlay. initView seeds crumbNames with the home-page label and an
 * optional starting group from the arguments, stores the passed member and group lists in the view
 * model and loads that group. The observed group results feed updateGroups, which fills three
 * stacked adapters: subgroups, a placeholder header and members. Tapping a group appends a crumb
 * and loads it, while tapping a crumb or pressing back trims crumbNames and resolves the remaining
 * last name to a group id through queryGroupId. Typed search text goes to the view model and comes
 * back through updateSearchResults, and EventBus messages can close the screen or replace the
 * member list.
 */
package dandelion.com.oray.dandelion.ui.fragment.multistage_network;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import dandelion.com.oray.dandelion.utils.KeyboardUtils;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.common.wrapper.TextWatcherWrapper;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import app.util.CollectionUtils;
import app.util.RxUtils;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.CrumbsAdapter;
import dandelion.com.oray.dandelion.adapter.vpn.VpnSearchMemberAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseMvvmPerFragment;
import com.brivatia.vpnmanager.bean.VpnGroup;
import com.brivatia.vpnmanager.bean.VpnMember;
import dandelion.com.oray.dandelion.bean.eventbus.EventBusMsg;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.network.NetWorkViewModel;
import dandelion.com.oray.dandelion.ui.fragment.network.NetworkUI;
import dandelion.com.oray.dandelion.widget.EditTextView;

import app.client.vpn.main.adapter.group.VpnGroupAdapter;
import app.client.vpn.main.adapter.group.VpnGroupHeaderAdapter;
import app.client.vpn.main.adapter.group.VpnMemberAdapter;
import app.client.vpn.main.databinding.FragmentVpnMultistageBinding;
import app.client.vpn.main.network.NetworkUtils;
import app.client.vpn.main.recycler.delegate.DelegateAdapter;
import app.client.vpn.main.ui.base.factory.ViewModelFactory;
import app.client.vpn.main.utils.IconResolver;
import app.client.vpn.main.utils.ScreenUtils;
import app.client.vpn.main.utils.StatisticsUtils;
import app.client.vpn.main.utils.StringUtils;
import app.client.vpn.main.listener.AnimationEndListener;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultistageUI extends BaseMvvmPerFragment<FragmentVpnMultistageBinding, MultistageViewModel>
        implements View.OnClickListener {

    public static final String TAG = MultistageUI.class.getSimpleName();
    /**
     * Message code sent when the crumb list stops scrolling; handleMessage reads it to reset the
     * crumb list's left padding.
     */
    private static final int MSG_BAR_PADDING = 0x65;

    public EditTextView searchEditText;

    public View bgEmptyView;
    public View emptyView;
    public View contentView;
    public View searchView;
    public View searchResultView;
    public Handler handler; //判断是否需要添加padding属性
    public RecyclerView searchRecyclerView;//显示搜索结果Member

    /**
     * Index 0 is the home-page label added in initView, and the last entry names the group on
     * screen; queryGroupId looks groups up by that name.
     */
    public List<String> crumbNames;//组面包屑
    public RecyclerView crumbsRecyclerView;

    /**
     * List shared with groupAdapter and created in initRecyclerViews; setPlaceholderGroup swaps
     * its content in place for one VpnGroup built from a result code.
     */
    public List<VpnGroup> groups;

    public VpnGroupAdapter listAdapter;//组

    public VpnGroupHeaderAdapter groupAdapter;//组头

    public VpnMemberAdapter memberAdapter;//成员

    /**
     * Holds the subscription from the most recent queryGroupId call, which onDestroy disposes.
     */
    public Disposable disposable;

    /**
     * Set up in initData: showAnimator slides contentView in from the right when drilling into a
     * group, and hideAnimator slides it in from the left when moving back up.
     */
    public ObjectAnimator showAnimator;
    public ObjectAnimator hideAnimator;

    public VpnSearchMemberAdapter searchAdapter;

    public CrumbsAdapter crumbsAdapter;

    /**
     * Updated by the crumb scroll listener from findFirstCompletelyVisibleItemPosition; 0 means
     * the home crumb is fully on screen, so the 15dp left padding is kept.
     */
    public int firstVisiblePosition = 0;

    /**
     * Only MSG_BAR_PADDING does anything. With firstVisiblePosition 0 the crumb list gets 15dp of
     * left padding; after a scroll that leaves crumb 2 as the first fully visible one, the value
     * is 2 and the padding drops to 0. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_BAR_PADDING:
                if (crumbsRecyclerView == null) return false;
                if (firstVisiblePosition == 0) {
                    IconResolver.setPadding(crumbsRecyclerView, IconResolver.dpToPx(15, mActivity), 0, 0, 0);
                } else {
                    IconResolver.setPadding(crumbsRecyclerView, 0, 0, 0, 0);
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void onGroupClick(int position) {
        // Position indexes the view model's group results, the same list updateGroups gave
        // listAdapter. The click is ignored unless both the group results and the full member list
        // are non-empty.
        List<VpnGroup> groups = mViewModel.getGroupResults().getValue();
        if(CollectionUtils.isEmpty(groups)) return;
        List<VpnMember> members = mViewModel.getAllMembers().getValue();
        if(CollectionUtils.isEmpty(members)) return;
        VpnGroup group = groups.get(position);
        if (group != null) {
            String name = group.getName();
            // After initView the trail holds at least the home label, so the clicked group's name
            // is appended as the new last crumb.
            if(!CollectionUtils.isEmpty(crumbNames)) {
                crumbNames.add(name);//添加组面包屑
                crumbsAdapter.setNewData(crumbNames);
            }
            // Shows bgEmptyView as the loading state; the new group's content comes back through
            // the group results observer into updateGroups.
            loadGroup(group.getId());
            if(!TextUtils.isEmpty(name)) {
                mViewModel.titleEvent.set(name);
                mViewModel.subtitleEvent.set(name);
            }
        }
        if (showAnimator != null) {
            showAnimator.start();
        }
    }

    private void onMemberClick(int position) {
        openDeviceInfo(position, false);
    }

    private void onSearchMemberClick(BaseQuickAdapter adapter, View view, int position) {
        openDeviceInfo(position, true);
    }

    /**
     * Position 0 is the home crumb and leaves the screen, and tapping the last crumb is ignored
     * because that group is already shown. Otherwise the trail is cut after the tapped crumb: with
     * [Home, A, B, C], tapping position 1 keeps subList(0, 2) = [Home, A] and then looks up group
     * "A" by name.
     */
    private void onCrumbClick(BaseQuickAdapter adapter, View view, int position) {
        if(position == 0) {
            navigationBack();
        } else {
            if(CollectionUtils.isEmpty(crumbNames)) return;
            if(position == crumbNames.size()-1) return;
            List<String> data = crumbNames.subList(0, position + 1);//移除
            if(crumbsAdapter != null){
                crumbsAdapter.setNewData(data);
            }
            crumbNames = data;
            // Hides the ellipsis right away; the scroll listener shows it again if the last crumb
            // ends up only partly visible.
            mBinding.ellipsisView.setVisibility(View.GONE);
            queryGroupId(crumbNames.get(crumbNames.size()-1));
            if (hideAnimator != null) {
                hideAnimator.start();
            }
        }
    }

    /**
     * The Void parameter fits the LiveData observer; the view model's back event takes the same
     * search and crumb path as the system back button.
     */
    private void onBackPressedEvent(Void v) {
        onBackPressed();
    }

    /**
     * The result list is revealed on every update because showSearch hides it. A null or empty
     * list clears the adapter, shows emptyView and hides searchResultView.
     */
    private void updateSearchResults(ArrayList<VpnMember> members) {
        searchRecyclerView.setVisibility(View.VISIBLE);
        if(CollectionUtils.isEmpty(members)){
            searchResultView.setVisibility(View.GONE);
            searchAdapter.setNewData(null);
            searchAdapter.setEmptyView(emptyView);
        }else{
            searchResultView.setVisibility(View.VISIBLE);
            searchAdapter.setNewData(members);
        }
    }

    /**
     * Placeholder code 1 is used when there are subgroups or members, and code 2 when both are
     * empty, which also hides bgEmptyView. Members are read from the view model's current member
     * results rather than passed in.
     */
    private void updateGroups(List<VpnGroup> groups) {
        List<VpnMember> members = mViewModel.getMemberResults().getValue();
        if(!CollectionUtils.isEmpty(groups)) {
            setPlaceholderGroup(1);
        } else {
            if (CollectionUtils.isEmpty(members)) {
                bgEmptyView.setVisibility(View.GONE);
                setPlaceholderGroup(2);
            } else {
                setPlaceholderGroup(1);
            }
        }
        if(listAdapter != null) {
            listAdapter.setData(groups);
        }
        if(groupAdapter != null) {
            // Gets the field this.groups, the placeholder list just rewritten, not the group
            // results parameter.
            groupAdapter.setData(this.groups);
        }
        if(memberAdapter != null){
            memberAdapter.setData(members);
        }
    }

    /**
     * A value of -1 from queryGroupId means no group matched the crumb name, so nothing is loaded.
     * The throws clause fits the RxJava Consumer signature.
     */
    private void onGroupIdResolved(Integer groupId) throws Exception {
        if (groupId >= 0) {
            loadGroup(groupId);
        }
    }

    /**
     * 隐藏搜索视图
     */
    public final void hideSearch() {
        searchView.setVisibility(View.GONE);
        // Clearing the text fires the text watcher with length 0, which hides the result views as
        // well.
        searchEditText.setText(null);
        searchEditText.clearFocus();
        KeyboardUtils.hideSoftInput(contentView);
        // Moves focus to focusView so the search field does not keep it after the overlay closes.
        mBinding.focusView.requestFocus();
    }

    /**
     * Does nothing before initRecyclerViews creates groups. Because the list is shared with
     * groupAdapter, its contents change in place.
     */
    public final void setPlaceholderGroup(int result) {
        if (groups != null) {
            groups.clear();
            groups.add(new VpnGroup(result));
        }
    }

    public final void loadGroup(int id) {
        //展示加载Loading
        bgEmptyView.setVisibility(View.VISIBLE);
        mViewModel.loadGroupMembers(id);
    }

    /**
     * One RecyclerView with a DelegateAdapter stacks three sections in order: subgroups, the
     * placeholder header and members. This has to run after initView creates crumbNames, because
     * crumbsAdapter is built on that list.
     */
    public final void initRecyclerViews() {
        groups = new ArrayList<>();
        RecyclerView view = mView.findViewById(R.id.rv_multistage);
        List<DelegateAdapter.Delegate> adapters = new LinkedList<>();
        VirtualLayoutManager manager=new VirtualLayoutManager(mActivity);
        DelegateAdapter delegateAdapter = new DelegateAdapter(manager, false);
        // Each adapter starts with an empty list, which updateGroups fills.
        memberAdapter = new VpnMemberAdapter(mActivity, new ArrayList<>(), new LinearLayoutHelper());
        listAdapter = new VpnGroupAdapter(mActivity, new ArrayList<>(), new LinearLayoutHelper());
        groupAdapter = new VpnGroupHeaderAdapter(mActivity, groups, new LinearLayoutHelper());

        adapters.add(listAdapter);
        adapters.add(groupAdapter);
        adapters.add(memberAdapter);

        delegateAdapter.setAdapters(adapters);
        view.setLayoutManager(manager);
        view.setAdapter(delegateAdapter);

        listAdapter.setOnItemClickListener(this::onGroupClick);
        memberAdapter.setOnItemClickListener(this::onMemberClick);

        searchRecyclerView = mView.findViewById(R.id.rv_search);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        searchAdapter = new VpnSearchMemberAdapter(R.layout.item_group_list, null);
        searchRecyclerView.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(this::onSearchMemberClick);

        crumbsRecyclerView = mView.findViewById(R.id.rv_crumbs);
        crumbsAdapter = new CrumbsAdapter(R.layout.item_crumbs, crumbNames);
        LinearLayoutManager crumbManager = new LinearLayoutManager(mActivity);
        crumbManager.setOrientation(RecyclerView.HORIZONTAL);
        // The initial 15dp left padding matches firstVisiblePosition starting at 0.
        IconResolver.setPadding(crumbsRecyclerView, IconResolver.dpToPx(15, mActivity), 0, 0, 0);
        crumbsRecyclerView.setEnabled(false);
        crumbsRecyclerView.setLayoutManager(crumbManager);
        crumbsRecyclerView.setAdapter(crumbsAdapter);
        crumbsAdapter.setOnItemClickListener(this::onCrumbClick);

        // If the last visible and the last fully visible crumb positions are equal, the trail's
        // end is fully on screen and the ellipsis is hidden. For example, last visible 4 with last
        // fully visible 3 means crumb 4 is cut off, so the ellipsis is shown. Both changes are
        // posted to the handler, and an idle state sends MSG_BAR_PADDING to fix the padding.
        crumbsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (mLayoutManager == null)
                    return;
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();//获取最后一个可见的ItemPosition
                int lastCompletelyVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                firstVisiblePosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (lastVisibleItemPosition == lastCompletelyVisibleItemPosition) {
                    handler.post(this::hideBar);
                } else {
                    handler.post(this::showBar);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handler.sendEmptyMessage(MSG_BAR_PADDING);
                }
            }

            // Only restores the padding when the first crumb is fully visible; removing it is left
            // to handleMessage once scrolling goes idle.
            private void hideBar() {
                mBinding.ellipsisView.setVisibility(View.GONE);
                if(firstVisiblePosition == 0) {
                    IconResolver.setPadding(crumbsRecyclerView, IconResolver.dpToPx(15, mActivity), 0, 0, 0);
                }
            }

            private void showBar() {
                mBinding.ellipsisView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Resolves a crumb name to a group id by a linear search over all groups. The first match
     * wins, so duplicate names resolve to the earliest group, and no match gives -1. An empty
     * group list returns before subscribing, and errors are only logged.
     */
    public final void queryGroupId(String crumb) {
        List<VpnGroup> groups = mViewModel.getAllGroups().getValue();
        if (CollectionUtils.isEmpty(groups)) return;
        disposable = Flowable.just(groups).map(vpnGroups -> {
            int groupId = -1;
            for (VpnGroup vpnGroup : vpnGroups) {
                if (vpnGroup.getName().equals(crumb)) {
                    groupId = vpnGroup.getId();
                    break;
                }
            }
            return groupId;
        }).compose(RxUtils.flowableTransformer()).subscribe(this::onGroupIdResolved, throwable -> LogUtils.e(TAG, throwable.getMessage()));
    }

    /**
     * 展示搜索结果视图
     */
    public final void showSearch() {
        // The result list stays hidden until the first results arrive. The overlay slides up from
        // one full height of itself to its resting place over 200 ms, and when that ends it takes
        // focus, puts the cursor after the existing text and opens the keyboard.
        searchRecyclerView.setVisibility(View.GONE);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                searchView.clearAnimation();
                searchEditText.requestFocus();
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                String text = StringUtils.getText(searchEditText);
                searchEditText.setSelection(text.length());
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEditText, 0);
            }
        });
        searchView.setAnimation(animation);
        searchView.setVisibility(View.VISIBLE);
    }

    /**
     * 打开设备信息页面
     */
    public final void openDeviceInfo(int position, boolean isSearch) {
        // Position indexes the search results or the member results, whichever list the tapped
        // adapter shows. The member travels under the key "vpn_member" to the deviceInfo
        // destination, and a statistics event is recorded.
        ArrayList<VpnMember> members = isSearch ? mViewModel.getSearchResults().getValue() :
                mViewModel.getMemberResults().getValue();
        if (CollectionUtils.isEmpty(members)) return;
        Bundle bundle = new Bundle();
        bundle.putParcelable("vpn_member", members.get(position));
        navigation(R.id.deviceInfo, bundle);
        StatisticsUtils.onEvent("VPN网络", "VPN网络_设备信息");
    }

    @Override
    public void initData() {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The no-argument Handler binds to the calling thread's looper. The crumb scroll listener
        // posts through this handler, so it must exist before the crumb list is scrolled.
        handler = new Handler(this::handleMessage);
        // The offsets come from the screen width: at 1080 px, show animates translationX from 1080
        // to 0 and hide from -1080 to 0, each over 300 ms.
        showAnimator = ObjectAnimator.ofFloat(contentView, "translationX",
                        ScreenUtils.getWidth(mActivity), 0)
                .setDuration(300);
        hideAnimator = ObjectAnimator.ofFloat(contentView, "translationX",
                        -ScreenUtils.getWidth(mActivity), 0)
                .setDuration(300);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                IconResolver.clearAnimation(contentView);
            }
        });
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                IconResolver.clearAnimation(contentView);
            }
        });
    }

    @Override
    public void initListener() {
        mView.findViewById(R.id.ll_search).setOnClickListener(this);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Every edit with non-empty text starts a new view model search, and an empty field hides
        // both result views.
        searchEditText.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String searchText = s.toString();
                //如果输入内容为空的时候
                if (s.length() == 0) {
                    //隐藏搜索结果
                    searchResultView.setVisibility(View.GONE);
                    searchRecyclerView.setVisibility(View.GONE);
                } else {
                    mViewModel.search(searchText);
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        // Order matters here: views are looked up first, crumbNames is seeded before
        // initRecyclerViews hands it to crumbsAdapter, and contentView is set before initData
        // builds animators on it. With a group argument the trail starts as [home label, group
        // name].
        contentView = mBinding.getRoot();
        ViewStub viewStub = mView.findViewById(R.id.stub_search_view);
        view = viewStub.inflate();
        searchView = view.findViewById(R.id.search_view);
        searchResultView = view.findViewById(R.id.ll_search_result);
        searchEditText = mView.findViewById(R.id.et_search);
        bgEmptyView = mView.findViewById(R.id.bg_empty_view);
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_vpn_search ,null);
        crumbNames = new ArrayList<>();
        String crumb = getString(R.string.home_page);
        crumbNames.add(crumb);
        mViewModel.messageEvent.set(getString(R.string.ellipsis));
        Bundle bundle = getArguments();
        if (bundle != null) {
            VpnGroup group = bundle.getParcelable("VPN_GROUP");
            if(group != null) {
                crumb = group.getName();
                crumbNames.add(crumb);
                if(!TextUtils.isEmpty(crumb)) {
                    mViewModel.titleEvent.set(crumb);
                    mViewModel.subtitleEvent.set(crumb);
                }
            }
            // The argument lists become the view model's full member and group lists, which
            // onGroupClick and queryGroupId read later.
            mViewModel.getAllMembers().setValue(bundle.getParcelableArrayList("VPNMEMBER_LIST"));
            mViewModel.getAllGroups().setValue(bundle.getParcelableArrayList("VPNMEMBER_GROUP"));
            if(group != null) {
                loadGroup(group.getId());
            }
        }
        initRecyclerViews();
        initListener();
        mBinding.focusView.requestFocus();
        initData();
    }

    @Override
    public void initViewObservable() {
        mViewModel.getUC().getOnBackPressedEvent().observe(this, this::onBackPressedEvent);
        //搜索结果
        mViewModel.getSearchResults().observe(this, this::updateSearchResults);
        //组
        mViewModel.getGroupResults().observe(this, this::updateGroups);
    }

    @Override
    public void onBackPressed() {
        // An open search overlay is closed first. A size of 2 means only home and the starting
        // group remain, so back leaves the screen. Otherwise the last crumb is dropped, for
        // example [Home, A, B] becomes [Home, A], and the titles switch to "A" before that group
        // is looked up and loaded.
        if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
            hideSearch();
            return;
        }
        if(CollectionUtils.isEmpty(crumbNames)) return;
        if (crumbNames.size() == 2) {
            navigationBack();
            return;
        }
        crumbNames.remove(crumbNames.size()-1);
        if(crumbsAdapter != null){
            crumbsAdapter.setNewData(crumbNames);
        }
        String crumb = crumbNames.get(crumbNames.size()-1);
        mViewModel.titleEvent.set(crumb);
        mViewModel.subtitleEvent.set(crumb);
        queryGroupId(crumb);
        if (hideAnimator != null) {
            hideAnimator.start();
        }
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_vpn_multistage;
    }

    @Override
    public Class<MultistageViewModel> onBindViewModel() {
        return MultistageViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return ViewModelFactory.create(mActivity.getApplication());
    }

    @Override
    public int onBindVariableId() {
        return 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                hideSearch();
                break;

            case R.id.ll_search:
                showSearch();
                StatisticsUtils.onEvent("VPN网络", "VPN网络_搜索");
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.disposeAll(disposable);
        IconResolver.clearAnimation(contentView);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsg msg) {
        // Three event keys are handled. A VPN disconnect from NetworkUI closes the screen. A
        // member-list update replaces all members and reloads the current crumb's group, but it is
        // ignored if the new list is empty or no members are held yet. A group change shows the
        // event value as a toast when the network is available, then closes the screen.
        if (NetworkUI.class.getSimpleName().equals(msg.getEventKey())
                && "DISCONNECT_VPN".equals(msg.getEventValue())) {
            navigationBack();
        } else if ((NetWorkViewModel.class.getSimpleName() + "VPNMEMBER_LIST").equals(msg.getEventKey())) {
            ArrayList<VpnMember> members = (ArrayList<VpnMember>) msg.getEventObject();
            if (CollectionUtils.isEmpty(members)) return;
            List<VpnMember> allMembers = mViewModel.getAllMembers().getValue();
            if(CollectionUtils.isEmpty(allMembers)) return;
            mViewModel.getAllMembers().setValue(members);
            if (!CollectionUtils.isEmpty(crumbNames)) {
                queryGroupId(crumbNames.get(crumbNames.size() - 1));
            }
        } else if ("VPN_GROUP_CHANGE".equals(msg.getEventKey())) {
            LogUtils.i(TAG, "pingReqData : vpn网络组发生变化");
            if (NetworkUtils.isNetworkAvailable(mActivity)) {
                showToast(msg.getEventValue());
            }
            navigationBack();
        }
    }

    @Override
    public void setStatusBar() {
        setTranslucentTop();
        StatusBarUtil.setColor(mActivity, MainPerActivity.backgroundColor, 0);
    }
}
