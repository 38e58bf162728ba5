/*
 * Shows one level of a VPN network's group tree: the sub-groups whose parent is the current group,
 * then the members filed under it, with a horizontal breadcrumb row above. Every level is filtered
 * out of the full member and group lists passed in the arguments. refreshData refills
 * displayGroups and displayMembers in place, and the adapters are bound to those same objects, so
 * a notify is enough to update them. groupStack holds the path from a root entry to the level
 * shown: tapping a group pushes it, back pops it, and tapping a crumb cuts the path short. Two
 * event-bus receivers, registered in initView and removed in onDestroy, react to outside changes
 * by leaving the screen or by replacing the member list and redrawing.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.multigroup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.DisplayUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.vpnmanager.bean.VpnGroup;
import com.brivatia.vpnmanager.bean.VpnMember;
import com.brivatia.vpnmanager.utils.Xml2Member;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.CrumbsAdapter;
import dandelion.com.oray.dandelion.adapter.VpnGroupAdapter;
import dandelion.com.oray.dandelion.adapter.VpnMemberAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntFragment;
import dandelion.com.oray.dandelion.databinding.FragmentForMultiGroupBinding;
import com.alibaba.android.vlayout.DelegateAdapter;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import event.EventReceiver;
import event.EventBus;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import app.util.CollectionUtils;
import app.util.SystemUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.common2.InputValidator;

public class EntMultiGroupUI extends BaseEntFragment {

    private static final String GROUP_CHANGE_KEY = "VPN_GROUP_CHANGE";
    private static final String MULTI_GROUP_UI_CHANGE_KEY = "MULTIGROUP_UI_CHANGE_KEY";

    /**
     * Group passed in under "VPN_GROUP"; it becomes the second stack entry and picks the first
     * level shown.
     */
    public VpnGroup currentGroup;

    /**
     * Full lists from the arguments; every level is filtered out of these, and the search screen
     * receives them unfiltered.
     */
    public ArrayList<VpnMember> argMembers;
    public ArrayList<VpnGroup> argGroups;
    /**
     * Lists for the level on screen; the adapters hold these exact objects, so putting new lists
     * in these fields would leave the adapters showing the old ones.
     */
    public ArrayList<VpnMember> displayMembers;
    public ArrayList<VpnGroup> displayGroups;
    /**
     * Breadcrumb path: index 0 is a root entry with id 0, and the last entry is the level on
     * screen.
     */
    public List<VpnGroup> groupStack;

    public VpnMemberAdapter memberAdapter;

    public VpnGroupAdapter groupAdapter;
    public CrumbsAdapter crumbsAdapter;

    /**
     * Item count for the level shown, in full-width brackets, used as the crumbs suffix; written
     * by refreshData.
     */
    public String groupCountText;

    public FragmentForMultiGroupBinding binding;

    /**
     * Both slide the whole view by one screen height to translationX 0: show comes in from the
     * right when going deeper, hide comes in from the left when going back up.
     */
    public ObjectAnimator showAnimator;
    public ObjectAnimator hideAnimator;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_multi_group;

    }

    @Override
    public void initView(View view) {

        binding = FragmentForMultiGroupBinding.bind(view);

        // Pushes the back button down by the status bar height so it sits below the status bar.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.titleLayout.imgBack.getLayoutParams();

        params.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);

        binding.titleLayout.imgBack.setLayoutParams(params);

        binding.titleLayout.imgBack.requestLayout();

        binding.titleLayout.imgBack.setOnClickListener(this::onBackClick);

        groupStack = new ArrayList<>();

        // The root entry carries the network name from the user info and id 0.
        VpnGroup vpnGroup = new VpnGroup();

        vpnGroup.setName(UserInfoController.getInstance().getUserInfo().getNetworkname());

        vpnGroup.setId(0);

        groupStack.add(vpnGroup);

        Bundle arguments = getArguments();

        // Without arguments the method stops here, so the lists, adapters, listeners, animators
        // and event receivers are not set up.
        if (arguments == null) {
            return;
        }

        // Stays -1 when no group was passed, so refreshData then shows groups whose parent id is
        // -1 and members whose group id is -1.
        int groupId = -1;

        currentGroup = arguments.getParcelable("VPN_GROUP");

        if (currentGroup != null) {

            String groupName = currentGroup.getName();

            groupStack.add(currentGroup);

            if (!TextUtils.isEmpty(groupName)) {
                binding.titleLayout.tvTitle.setText(groupName);
            }

            groupId = currentGroup.getId();
        }

        argMembers = arguments.getParcelableArrayList("VPNMEMBER_LIST");
        argGroups = arguments.getParcelableArrayList("VPNMEMBER_GROUP");

        // Must run before initAnnotationLinkedList, because it creates the display lists the
        // adapters are built on; the adapters are still null here, so no notify happens.
        refreshData(groupId);

        initAnnotationLinkedList();


        crumbsAdapter = new CrumbsAdapter(R.layout.network_module_item_crumbs, groupStack);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        binding.rvCrumbs.setEnabled(false);

        // Set by hand because crumbsAdapter did not exist yet when refreshData first produced the
        // count.
        crumbsAdapter.setSuffix(groupCountText);

        binding.rvCrumbs.setLayoutManager(linearLayoutManager);
        binding.rvCrumbs.setAdapter(crumbsAdapter);

        // initListener uses all three adapters, so it has to come after they are built.
        initListener();

        float screenHeight = DisplayUtils.getScreenHeight(mActivity);

        showAnimator = ObjectAnimator.ofFloat(mView, "translationX", screenHeight, 0).setDuration(300);
        hideAnimator = ObjectAnimator.ofFloat(mView, "translationX", -screenHeight, 0).setDuration(300);

        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                SystemUtils.clearAnimations(mView);
            }
        });

        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                SystemUtils.clearAnimations(mView);
            }
        });

        EventBus.register(GROUP_CHANGE_KEY, groupChangeReceiver);

        EventBus.register(MULTI_GROUP_UI_CHANGE_KEY, multiGroupChangeReceiver);
    }

    // Sets up the mixed list of sub-groups followed by members
    protected void initAnnotationLinkedList() {
        List<DelegateAdapter.Adapter> delegateAdapters = new LinkedList<>();
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(mActivity);
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager,false);

        memberAdapter = new VpnMemberAdapter(mActivity, displayMembers, new LinearLayoutHelper());

        groupAdapter = new VpnGroupAdapter(mActivity, displayGroups, new LinearLayoutHelper());

        // The order of adding sets the order on screen: sub-groups first, members after.
        delegateAdapters.add(groupAdapter);

        delegateAdapters.add(memberAdapter);

        delegateAdapter.setAdapters(delegateAdapters);

        binding.rvMultistage.setLayoutManager(virtualLayoutManager);
        binding.rvMultistage.setAdapter(delegateAdapter);
    }

    @Override
    public void onBackPressed() {

        if (CollectionUtils.isCollectionEmpty(groupStack)) {
            return;
        }

        // A size of 2 means the root plus the group this screen was opened with, and 1 only the
        // root (no group passed). Popping further would leave the root alone or nothing, so the
        // screen is left instead.
        if (groupStack.size() <= 2) {
            navigationBack();
        } else {
            // Drops the current level; the new last entry becomes the level shown and its name
            // becomes the title.
            groupStack.remove(groupStack.size() - 1);

            if (crumbsAdapter != null) {
                crumbsAdapter.setNewData(groupStack);
                binding.rvCrumbs.scrollToPosition(groupStack.size() - 1);
            }

            VpnGroup currentGroup = groupStack.get(groupStack.size() - 1);
            String currentGroupName = currentGroup.getName();
            binding.titleLayout.tvTitle.setText(currentGroupName);


            // refreshForGroup skips ids of 0 or below, so popping onto such an entry leaves the
            // lists as they were.
            refreshForGroup(currentGroup);

            if (hideAnimator != null) {
                hideAnimator.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same receivers initView registered, so the bus stops calling into this
        // fragment after it is destroyed.
        EventBus.unregister(GROUP_CHANGE_KEY, groupChangeReceiver);
        EventBus.unregister(MULTI_GROUP_UI_CHANGE_KEY, multiGroupChangeReceiver);
        SystemUtils.clearAnimations(mView);
    }


    @Override
    public void initListener() {

        groupAdapter.setOnItemClickListener(position -> {
            onGroupClick(position);
        });

        crumbsAdapter.setOnItemClickListener((adapter, view, position) -> {
            onCrumbClick(adapter, view, position);
        });

        memberAdapter.setOnItemClickListener(position -> {
                    openMemberInfo(position);
                }
        );

        binding.viewSearchBg.setOnClickListener(v -> {
            openMemberSearch(v);
        });
    }

    private void onCrumbClick(BaseQuickAdapter adapter, View view, int position) {
        // The first crumb is the root; tapping it leaves the screen instead of showing the root
        // level.
        if (position == 0) {
            navigationBack();
        } else {
            if (CollectionUtils.isCollectionEmpty(groupStack)) {
                return;
            }
            // Tapping the crumb of the level already shown does nothing.
            if (position == groupStack.size() - 1) {
                return;
            }
            // Keeps entries 0 through position; for example, with four entries and position 1, the
            // stack becomes the first two. subList returns a view backed by the previous list, not
            // a copy.
            groupStack = groupStack.subList(0, position + 1);

            if (crumbsAdapter != null) {
                crumbsAdapter.setNewData(groupStack);
                binding.rvCrumbs.scrollToPosition(groupStack.size() - 1);
            }

            refreshForGroup(groupStack.get(groupStack.size() - 1));

            if (hideAnimator != null) {
                hideAnimator.start();
            }
        }
    }

    private void onGroupClick(int position) {

        // The position indexes displayGroups, the list that groupAdapter shows.
        if (CollectionUtils.isCollectionEmpty(displayGroups)) {
            return;
        }
        VpnGroup vpnGroup = displayGroups.get(position);

        if (vpnGroup != null) {

            String groupName = vpnGroup.getName();

            // The group is pushed only when the stack holds its root, but the lists are refreshed
            // either way.
            if (!CollectionUtils.isCollectionEmpty(groupStack)) {
                groupStack.add(vpnGroup);

                crumbsAdapter.setNewData(groupStack);
                binding.rvCrumbs.scrollToPosition(groupStack.size() - 1);
            }

            // For example, tapping a group with id 7 lists the groups whose parent is 7 and the
            // members whose group id is 7.
            refreshData(vpnGroup.getId());

            if (!TextUtils.isEmpty(groupName)) {
                binding.titleLayout.tvTitle.setText(groupName);
            }
        }

        if (showAnimator != null) {
            showAnimator.start();
        }
    }

    /**
     * Redraws the given level from the full lists. It does nothing when argGroups is empty, even
     * if members exist, and it skips ids of 0 or below, which includes the root entry's id 0.
     */
    public final void refreshForGroup(VpnGroup currentGroup) {

        if (CollectionUtils.isCollectionEmpty(argGroups)) {
            return;
        }

        int groupId = currentGroup.getId();

        if (groupId > 0) {
            refreshData(groupId);
        }
    }

    @SensorsDataInstrumented
    private void openMemberSearch(View view) {

        // Search needs both full lists; if either is empty, only the click is tracked.
        if (CollectionUtils.isCollectionEmpty(argMembers) || CollectionUtils.isCollectionEmpty(argGroups)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        Bundle bundle = new Bundle();
        // Passes the full lists rather than the level shown, so search covers the whole network.
        bundle.putParcelableArrayList("VPNMEMBER_LIST", argMembers);
        bundle.putParcelableArrayList("VPNMEMBER_GROUP", argGroups);
        navigateTo(R.id.entSearchVPNMemberUI, bundle);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Description：跳转详情界面
     */
    private void openMemberInfo(int position) {

        // The position indexes displayMembers after filtering, which is the list memberAdapter
        // shows.
        if (CollectionUtils.isCollectionEmpty(displayMembers)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("vpn_member", displayMembers.get(position));
        navigateTo(R.id.entMemberInfoUI, bundle);
    }

    public final void navigateTo(int destinationId, Bundle bundle) {
        // Navigation goes through the host activity; under any other activity the call does
        // nothing.
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).navigateTo(destinationId, bundle);
        }
    }

    /**
     * Any change of the VPN group shows a toast and then leaves this screen.
     */
    public EventReceiver groupChangeReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            showToast(R.string.multi_vpn_group_net_group_change);
            navigationBack();
        }
    };

    public EventReceiver multiGroupChangeReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {

            // An event without arguments means leave the screen; otherwise args[0] is taken as the
            // new full member list.
            if (args == null || args.length <= 0) {
                navigationBack();
                return;
            }

            ArrayList<VpnMember> members = (ArrayList<VpnMember>) args[0];

            if (CollectionUtils.isCollectionEmpty(members)) {
                return;
            }

            // Only a screen that already holds a member list takes the update.
            if (CollectionUtils.isCollectionEmpty(argMembers)) {
                return;
            }

            // Copying first keeps the data when args[0] is argMembers itself; otherwise clearing
            // argMembers would empty the source before addAll.
            ArrayList<VpnMember> tmpMembers = new ArrayList<>();

            tmpMembers.addAll(members);

            argMembers.clear();

            argMembers.addAll(tmpMembers);

            if (CollectionUtils.isCollectionEmpty(groupStack)) {
                return;
            }

            // Redraws the level on screen from the updated member list.
            refreshForGroup(groupStack.get(groupStack.size() - 1));
        }
    };

    /**
     * 根据给定的分组id重新生成展示用的分组列表和设备列表：
     * 分组列表为父分组id等于该id的分组，设备列表为所属分组id等于该id的设备
     */
    public final void refreshData(int groupId) {

        // The lists are created once and then reused, because the adapters keep references to
        // them.
        if (displayGroups == null) {
            displayGroups = new ArrayList<>();
        }

        if (displayGroups.size() > 0) {
            displayGroups.clear();
        }

        if (displayMembers == null) {
            displayMembers = new ArrayList<>();
        }

        if (displayMembers.size() > 0) {
            displayMembers.clear();
        }

        //分组信息
        if (!CollectionUtils.isCollectionEmpty(argGroups)) {
            for (VpnGroup group : argGroups) {
                // Only direct children are kept: a group counts when its parent id equals groupId.
                if (group.getParent() == groupId) {
                    displayGroups.add(group);
                }
            }
        }

        //设备信息
        if (!CollectionUtils.isCollectionEmpty(argMembers)) {
            for (VpnMember member : argMembers) {
                if (member.getGroupId() == groupId) {
                    displayMembers.add(member);
                }
            }
        }

        // Filtered in place: memberAdapter was built on this same list.
        ArrayList<VpnMember> filtered = InputValidator.filterMembers(Xml2Member.filterVPNMembers(displayMembers));
        displayMembers.clear();
        displayMembers.addAll(filtered);

        // Counts what is left after filtering; for example, 2 sub-groups and 3 members give "（5）".
        groupCountText = "（" + (displayGroups.size() + displayMembers.size()) + "）";

        // These are null on the first call from initView, before the adapters exist.
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }

        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }

        if (crumbsAdapter != null) {
            crumbsAdapter.setSuffix(groupCountText);
        }
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();

        // Paints the status bar white with alpha 0.
        StatusBarUtil.setColor(mActivity, Color.WHITE, 0);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        // The title back arrow behaves like system back: it pops one level or leaves the screen.
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
