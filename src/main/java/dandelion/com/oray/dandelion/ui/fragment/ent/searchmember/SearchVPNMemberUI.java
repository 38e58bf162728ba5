/*
 * Searches a member list passed in through arguments as the user types and shows matches in a
 * list; tapping a match opens the member info screen. Each non-empty text change runs
 * filterMembers inside an RxJava chain, which picks matching members and fills in their group path
 * from the group list, then showResults swaps the adapter data. Clearing the text hides the result
 * group and empties the adapter.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.searchmember;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.DisplayUtils;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.common.wrapper.TextWatcherWrapper;
import com.brivatia.vpnmanager.bean.VpnGroup;
import com.brivatia.vpnmanager.bean.VpnMember;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.VPNItemSearchAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntFragment;
import dandelion.com.oray.dandelion.databinding.FragmentForSearchVpnItemBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import app.util.CollectionUtils;
import app.util.RxUtils;

import java.util.ArrayList;
import java.util.List;

import app.common2.AppUtils;

/**
 * vpnmember search ui
 */
public class SearchVPNMemberUI extends BaseEntFragment {

    public FragmentForSearchVpnItemBinding binding;
    /**
     * Set from arguments in initView; filterMembers searches it and may write group paths into its
     * items.
     */
    public ArrayList<VpnMember> members;
    /**
     * Used only to look up each matched member's group path; may be null.
     */
    public ArrayList<VpnGroup> groups;
    public VPNItemSearchAdapter adapter;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_search_vpn_item;
    }

    @Override
    public void initView(View view) {
        // Bound before the arguments check so binding is non-null even when initView returns
        // early.
        binding = FragmentForSearchVpnItemBinding.bind(view);

        if (getArguments() == null)
            return;

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.viewBarPosition.getLayoutParams();
        // Top margin is the status bar height plus 8dp converted to pixels for the current
        // display.
        layoutParams.topMargin = (StatusBarUtil.getStatusBarHeight(mActivity) +
                DisplayUtils.dp2px(8, mActivity));
        binding.viewBarPosition.setLayoutParams(layoutParams);
        binding.viewBarPosition.requestLayout();

        members = getArguments().getParcelableArrayList("VPNMEMBER_LIST");
        groups = getArguments().getParcelableArrayList("VPNMEMBER_GROUP");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.rvContent.setLayoutManager(linearLayoutManager);
        // Starts with an empty list so nothing is listed until the first search.
        adapter = new VPNItemSearchAdapter(new ArrayList<>());
        binding.rvContent.setAdapter(adapter);

        View emptyView = getLayoutInflater().inflate(R.layout.network_module_empty_view_for_search_vpnmember, null);
        adapter.setEmptyView(emptyView);

        binding.groupResult.setVisibility(View.GONE);
        binding.tvCancel.setOnClickListener(this::onBackClick);
        binding.etSearch.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Any non-empty text, even one character, triggers a full search; an empty field
                // hides the results instead of searching.
                if (s.length() > 0) {
                    searchMembers(s.toString());
                } else {
                    binding.groupResult.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.setNewData(new ArrayList<>());
                    }
                }
            }
        });

        adapter.setOnItemClickListener(this::onMemberItemClick);

        // Posted to the root view so focus is requested after the view is attached and laid out.
        mView.post(this::focusSearchInput);
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(mActivity, Color.WHITE, 0);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onMemberItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Guards against a click arriving while the adapter holds no data.
        if (CollectionUtils.isCollectionEmpty(adapter.getData()))
            return;

        Bundle bundle = new Bundle();
        bundle.putParcelable("vpn_member", (VpnMember) adapter.getData().get(position));
        // Navigation only happens inside MainPerActivity; from any other host activity the click
        // does nothing.
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).navigateWithAnim(R.id.entMemberInfoUI, bundle);
        }
    }

    public final void searchMembers(String queryContent) {
        // A new stream is built for each text change, and its disposable is kept in the fragment's
        // composite disposable.
        Disposable disposable = Observable.just(queryContent)
                .map(this::filterMembers)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::showResults, SearchVPNMemberUI::onSearchError);
        getCompositeDisposable().add(disposable);
    }

    public static void onSearchError(Throwable error) throws Exception {
        LogUtils.i(SearchVPNMemberUI.class.getSimpleName(), "search vpn member error msg = " + error.getMessage());
    }

    private void showResults(List<VpnMember> queryResult) throws Exception {
        // The result group becomes visible even when nothing matched; an empty result sets a fresh
        // empty list instead.
        binding.groupResult.setVisibility(View.VISIBLE);
        if (adapter != null && queryResult.size() > 0) {
            adapter.setNewData(queryResult);
        } else {
            adapter.setNewData(new ArrayList<>());
        }
    }

    private void focusSearchInput() {
        binding.etSearch.requestFocus();
        AppUtils.hideSoftKeyboard(getActivity());
    }

    private List filterMembers(String queryContent) throws Exception {
        List<VpnMember> provinceGroupMembers = new ArrayList<>();
        // With no members it returns null, which RxJava's map rejects, so the stream ends in
        // onSearchError and the list is not updated.
        if (CollectionUtils.isCollectionEmpty(members))
            return null;

        for (VpnMember member : members) {
            // getSn and getName are compared upper-cased, so query "ab" matches "XAB1"; getIp and
            // getLanIP use case-sensitive contains, and getLanIP is skipped when empty.
            if (member.getSn().toUpperCase().contains(queryContent.toUpperCase())
                    || member.getName().toUpperCase().contains(queryContent.toUpperCase())
                    || member.getIp().contains(queryContent)
                    || (!TextUtils.isEmpty(member.getLanIP()) && member.getLanIP().contains(queryContent))) {
                String groupPath = "";
                if (!CollectionUtils.isCollectionEmpty(groups)) {
                    // Takes the path of the first group whose id equals the member's group id;
                    // with no match groupPath stays empty.
                    for (VpnGroup group : groups) {
                        if (group.getId() == member.getGroupId()) {
                            groupPath = group.getPath();
                            break;
                        }
                    }
                }
                // Only a non-empty path is written, so otherwise the member keeps whatever it
                // held; this changes the member objects taken from the arguments list.
                if (!TextUtils.isEmpty(groupPath))
                    member.setGroupPath(groupPath);
                provinceGroupMembers.add(member);
            }
        }
        return provinceGroupMembers;
    }
}
