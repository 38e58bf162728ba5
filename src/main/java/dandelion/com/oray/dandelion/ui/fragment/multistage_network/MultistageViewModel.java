/*
 * Holds the group tree and member list of a multistage network and derives two views from them:
 * the direct children of one group, and members matching a search keyword. Callers must fill
 * allGroups and allMembers first, because the constructor seeds only the three result events with
 * empty lists and both queries read nothing else. Each query builds its result inside a Flowable
 * started with a dummy true value, then sets the result event from the subscriber. The result
 * lists are reused and cleared in place, so any observer still holding an earlier list sees it
 * emptied and refilled.
 */
package dandelion.com.oray.dandelion.ui.fragment.multistage_network;

import android.app.Application;

import androidx.databinding.ObservableField;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.brivatia.common.utils.LogUtils;

import app.util.CollectionUtils;
import app.util.RxUtils;

import com.brivatia.vpnmanager.bean.VpnGroup;
import com.brivatia.vpnmanager.bean.VpnMember;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MultistageViewModel extends BaseViewModel<MultistageModel> {

    public static final String TAG = "MultistageViewModel";
    /**
     * Result events are filled by the queries below; allGroups and allMembers are the full source
     * data they read from.
     */
    public SingleLiveEvent<ArrayList<VpnGroup>> groupResults;
    public SingleLiveEvent<ArrayList<VpnMember>> memberResults;
    public SingleLiveEvent<ArrayList<VpnMember>> searchResults;
    public SingleLiveEvent<ArrayList<VpnGroup>> allGroups;
    public SingleLiveEvent<ArrayList<VpnMember>> allMembers;

    public ObservableField<String> titleEvent = new ObservableField<>();

    public ObservableField<String> subtitleEvent = new ObservableField<>();

    public ObservableField<String> messageEvent = new ObservableField<>();

    /**
     * Only the three result events get an initial empty list, so the in-place clearing in the
     * queries has a list to work on from the first call.
     */
    public MultistageViewModel(Application application, MultistageModel model) {
        super(application, model);
        getSearchResults().setValue(new ArrayList<>());
        getGroupResults().setValue(new ArrayList<>());
        getMemberResults().setValue(new ArrayList<>());
    }

    public SingleLiveEvent<ArrayList<VpnGroup>> getGroupResults() {
        groupResults = createLiveData(groupResults);
        return groupResults;
    }

    public SingleLiveEvent<ArrayList<VpnMember>> getMemberResults() {
        memberResults = createLiveData(memberResults);
        return memberResults;
    }

    public SingleLiveEvent<ArrayList<VpnMember>> getSearchResults() {
        searchResults = createLiveData(searchResults);
        return searchResults;
    }

    public SingleLiveEvent<ArrayList<VpnGroup>> getAllGroups() {
        allGroups = createLiveData(allGroups);
        return allGroups;
    }

    public SingleLiveEvent<ArrayList<VpnMember>> getAllMembers() {
        allMembers = createLiveData(allMembers);
        return allMembers;
    }

    /**
     * Empties the current result lists and refills them with the direct children of parentId. A
     * load failure is logged at info level and leaves the lists cleared.
     */
    public void loadGroupMembers(int parentId) {
        final ArrayList<VpnMember> members = getMemberResults().getValue();
        final ArrayList<VpnGroup> groups = getGroupResults().getValue();
        if (!CollectionUtils.isEmpty(groups)) {
            groups.clear();
        }
        if (!CollectionUtils.isEmpty(members)) {
            members.clear();
        }
        accept(Flowable.just(true)
                .map(b -> collectByParent(parentId, groups, members, b))
                .compose(RxUtils.flowableTransformer())
                .subscribe(data -> postResults(data), throwable -> LogUtils.i(TAG, throwable.getMessage())));
    }

    public void goBack() {
        getUC().getOnBackPressedEvent().postValue(null);
    }

    public void search(String keyword) {
        accept(Flowable.just(true)
                .map(b -> searchMembers(keyword, b))
                .compose(RxUtils.flowableTransformer())
                .subscribe(members -> postSearchResults(members), throwable -> LogUtils.e(TAG, throwable.getMessage())));
    }

    /**
     * Matches on one level only: with parentId 5, a group whose parent is 5 and a member whose
     * groupId is 5 are kept, but grandchildren are not. The lists are filled in place and passed
     * back in a map whose keys postResults must match.
     */
    private Map collectByParent(int parentId, ArrayList<VpnGroup> groups, ArrayList<VpnMember> members, Boolean b) throws Exception {
        ArrayList<VpnGroup> allGroups = getAllGroups().getValue();
        ArrayList<VpnMember> allMembers = getAllMembers().getValue();

        if (!CollectionUtils.isEmpty(allGroups)) {
            for (VpnGroup group : allGroups) {
                if (group.getParent() == parentId) {
                    groups.add(group);
                }
            }
        }

        if (!CollectionUtils.isEmpty(allMembers)) {
            for (VpnMember member : allMembers) {
                if (member.getGroupId() == parentId) {
                    members.add(member);
                }
            }
        }

        Map map = new HashMap();
        map.put("VPNMEMBER_LIST", members);
        map.put("VPNMEMBER_GROUP", groups);
        return map;
    }

    private void postResults(Map map) throws Exception {
        getMemberResults().setValue((ArrayList<VpnMember>) map.get("VPNMEMBER_LIST"));
        getGroupResults().setValue((ArrayList<VpnGroup>) map.get("VPNMEMBER_GROUP"));
    }

    /**
     * Sn and name match without regard to case, so "ab" finds "Lab-PC"; IP and LAN IP are plain
     * substring matches. The cleared searchResults list is refilled and returned.
     */
    private ArrayList searchMembers(String keyword, Boolean b) throws Exception {
        ArrayList<VpnMember> results = getSearchResults().getValue();
        if (results == null) {
            results = new ArrayList<>();
        } else {
            results.clear();
        }
        final ArrayList<VpnMember> members = getAllMembers().getValue();
        final ArrayList<VpnGroup> groups = getAllGroups().getValue();
        if (!CollectionUtils.isEmpty(members)) {
            for (VpnMember member : members) {
                if (member.getSn().toUpperCase().contains(keyword.toUpperCase()) || member.getName().toUpperCase().contains(keyword.toUpperCase()) || member.getIp().contains(keyword) || member.getLanIP().contains(keyword)) {
                    // The path stays empty when no group has the member's group id; the null check
                    // only covers a group whose getPath returns null.
                    String path = "";
                    if (!CollectionUtils.isEmpty(groups)) {
                        for (VpnGroup groupsBean : groups) {
                            if (groupsBean.getId() == member.getGroupId()) {
                                path = groupsBean.getPath();
                                break;
                            }
                        }
                    }
                    if (path != null) {
                        // This writes to the shared member object, so the path also shows on the
                        // same member in allMembers.
                        member.setGroupPath(path);
                    }
                    results.add(member);
                }
            }
        }
        return results;
    }

    private void postSearchResults(ArrayList members) throws Exception {
        getSearchResults().setValue(members);
    }

}
