/*
 * Turns an Android layout resource id and an inflated root view into the generated binding object
 * for that layout, and answers the reverse and side lookups that the data binding library asks of
 * a mapper. Three static tables, filled when the class loads, drive everything. layoutIds narrows
 * a resource id to a local id for getDataBinder's switch. LayoutTagMap turns a root view tag back
 * into a resource id for getLayoutId. BrIdNameMap names binding variable ids for
 * convertBrIdToString. A tag must read the same in the switch and in LayoutTagMap for a lookup by
 * tag to lead to a binding. collectDependencies hands two further mappers to the library.
 */
package dandelion.com.oray.dandelion;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import dandelion.com.oray.dandelion.databinding.FragmentForAuthLoginBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForBindingOtpTokenBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForChangeLayoutBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForCheckPassStyleBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForCheckBandingTokenBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForChooseSceneBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForDiagnoseNetBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForDnsSettingsBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForEntBindAccountBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForEntCheckBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForFileTransferBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForFileTransferManagerBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForHardwareInfoBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForNetResourceBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForNewSambaBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForPcOnlineBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForSambaDetailBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForSambaDeviceRootBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForSambaLocalSourceChangeBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForSambaLocalSourceControlBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForSambaNewPageBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForSmbTargetCatalogueBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForVpnmemberInfoBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentForWifiConnectBindingImpl;
import dandelion.com.oray.dandelion.databinding.FragmentScanLoginBindingImpl;
import dandelion.com.oray.dandelion.databinding.MineModuleFragmentForBindMobileCheckSmsBindingImpl;
import dandelion.com.oray.dandelion.databinding.MineModuleFragmentForBindingMobileBindingImpl;
import dandelion.com.oray.dandelion.databinding.MineModuleFragmentForChangePwdBindingImpl;
import dandelion.com.oray.dandelion.databinding.MineModuleFragmentForDeviceManagerBindingImpl;
import dandelion.com.oray.dandelion.databinding.MineModuleFragmentForInputNewPwdBindingImpl;
import dandelion.com.oray.dandelion.databinding.MineModuleFragmentForSettingsBindingImpl;
import dandelion.com.oray.dandelion.databinding.MinePersonalServiceBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no instance fields, because every method reads only the static tables. Separate instances
 * therefore answer identically. No order of calls is needed beyond class loading, which fills the
 * tables before any method can run.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Each LAYOUT_ constant is a compile-time int, which lets it stand as a case label in
     * getDataBinder's switch. The resource id it pairs with is matched to it at runtime through
     * layoutIds.
     */
    private static final int LAYOUT_FRAGMENTFORAUTHLOGIN = 1;
    private static final int LAYOUT_FRAGMENTFORBINDINGOTPTOKEN = 2;
    private static final int LAYOUT_FRAGMENTFORCHANGELAYOUT = 3;
    private static final int LAYOUT_FRAGMENTFORCHECKBANDINGTOKEN = 4;
    private static final int LAYOUT_FRAGMENTFORCHOOSESCENE = 5;
    private static final int LAYOUT_FRAGMENTFORDIAGNOSENET = 6;
    private static final int LAYOUT_FRAGMENTFORDNSSETTINGS = 7;
    private static final int LAYOUT_FRAGMENTFORENTBINDACCOUNT = 8;
    private static final int LAYOUT_FRAGMENTFORENTCHECK = 9;
    private static final int LAYOUT_FRAGMENTFORFILETRANSFER = 10;
    private static final int LAYOUT_FRAGMENTFORFILETRANSFERMANAGER = 11;
    private static final int LAYOUT_FRAGMENTFORHARDWAREINFO = 12;
    private static final int LAYOUT_FRAGMENTFORNETRESOURCE = 13;
    private static final int LAYOUT_FRAGMENTFORNEWSAMBA = 14;
    private static final int LAYOUT_FRAGMENTFORPCONLINE = 15;
    private static final int LAYOUT_FRAGMENTFORSAMBADETAIL = 16;
    private static final int LAYOUT_FRAGMENTFORSAMBADEVICEROOT = 17;
    private static final int LAYOUT_FRAGMENTFORSAMBALOCALSOURCECHANGE = 18;
    private static final int LAYOUT_FRAGMENTFORSAMBALOCALSOURCECONTROL = 19;
    private static final int LAYOUT_FRAGMENTFORSAMBANEWPAGE = 20;
    private static final int LAYOUT_FRAGMENTFORSMBTARGETCATALOGUE = 21;
    private static final int LAYOUT_FRAGMENTFORVPNMEMBERINFO = 22;
    private static final int LAYOUT_FRAGMENTFORWIFICONNECT = 23;
    private static final int LAYOUT_FRAGMENTSCANLOGIN = 24;
    private static final int LAYOUT_MINEMODULEFRAGMENTFORBINDMOBILECHECKSMS = 25;
    private static final int LAYOUT_MINEMODULEFRAGMENTFORBINDINGMOBILE = 26;
    private static final int LAYOUT_MINEMODULEFRAGMENTFORCHANGEPWD = 27;
    private static final int LAYOUT_MINEMODULEFRAGMENTFORDEVICEMANAGER = 28;
    private static final int LAYOUT_MINEMODULEFRAGMENTFORINPUTNEWPWD = 29;
    private static final int LAYOUT_MINEMODULEFRAGMENTFORSETTINGS = 30;
    /**
     * The local ids run from 1 to 32 with no gaps, and 0 is kept free as the "not found" value
     * read by getDataBinder. A new layout needs its own positive id, a put in layoutIds, a case in
     * the switch and an entry in LayoutTagMap, all four kept in step.
     */
    private static final int LAYOUT_MINEPERSONALSERVICE = 31;
    /**
     * Ids must be unique but carry no order of their own: this layout takes 32 though its name
     * would sort among the early ones. Two constants with the same value would give
     * getDataBinder's switch two identical case labels, which Java rejects at compile time.
     */
    private static final int LAYOUT_FRAGMENTFORCHECKPASSSTYLE = 32;

    // 布局ID对应表
    public static final SparseIntArray layoutIds = new SparseIntArray(32);

    // 静态块：初始化所有布局ID的映射关系
    static {
        // Keys are R.layout resource ids and values are local ids. The capacity of 32 given to the
        // array matches the 32 puts. SparseIntArray.put replaces the value of a key already
        // present, so listing a layout twice would keep only its last local id.
        layoutIds.put(R.layout.fragment_for_auth_login, LAYOUT_FRAGMENTFORAUTHLOGIN);
        layoutIds.put(R.layout.fragment_for_binding_otp_token, LAYOUT_FRAGMENTFORBINDINGOTPTOKEN);
        layoutIds.put(R.layout.fragment_for_change_layout, LAYOUT_FRAGMENTFORCHANGELAYOUT);
        layoutIds.put(R.layout.fragment_for_check_banding_token, LAYOUT_FRAGMENTFORCHECKBANDINGTOKEN);
        layoutIds.put(R.layout.fragment_for_choose_scene, LAYOUT_FRAGMENTFORCHOOSESCENE);
        layoutIds.put(R.layout.fragment_for_diagnose_net, LAYOUT_FRAGMENTFORDIAGNOSENET);
        layoutIds.put(R.layout.fragment_for_dns_settings, LAYOUT_FRAGMENTFORDNSSETTINGS);
        layoutIds.put(R.layout.fragment_for_ent_bind_account, LAYOUT_FRAGMENTFORENTBINDACCOUNT);
        layoutIds.put(R.layout.fragment_for_ent_check, LAYOUT_FRAGMENTFORENTCHECK);
        layoutIds.put(R.layout.fragment_for_file_transfer, LAYOUT_FRAGMENTFORFILETRANSFER);
        layoutIds.put(R.layout.fragment_for_file_transfer_manager, LAYOUT_FRAGMENTFORFILETRANSFERMANAGER);
        layoutIds.put(R.layout.fragment_for_hardware_info, LAYOUT_FRAGMENTFORHARDWAREINFO);
        layoutIds.put(R.layout.fragment_for_net_resource, LAYOUT_FRAGMENTFORNETRESOURCE);
        layoutIds.put(R.layout.fragment_for_new_samba, LAYOUT_FRAGMENTFORNEWSAMBA);
        layoutIds.put(R.layout.fragment_for_pc_online, LAYOUT_FRAGMENTFORPCONLINE);
        layoutIds.put(R.layout.fragment_for_samba_detail, LAYOUT_FRAGMENTFORSAMBADETAIL);
        layoutIds.put(R.layout.fragment_for_samba_device_root, LAYOUT_FRAGMENTFORSAMBADEVICEROOT);
        layoutIds.put(R.layout.fragment_for_samba_local_source_change, LAYOUT_FRAGMENTFORSAMBALOCALSOURCECHANGE);
        layoutIds.put(R.layout.fragment_for_samba_local_source_control, LAYOUT_FRAGMENTFORSAMBALOCALSOURCECONTROL);
        layoutIds.put(R.layout.fragment_for_samba_new_page, LAYOUT_FRAGMENTFORSAMBANEWPAGE);
        layoutIds.put(R.layout.fragment_for_smb_target_catalogue, LAYOUT_FRAGMENTFORSMBTARGETCATALOGUE);
        layoutIds.put(R.layout.fragment_for_vpnmember_info, LAYOUT_FRAGMENTFORVPNMEMBERINFO);
        layoutIds.put(R.layout.fragment_for_wifi_connect, LAYOUT_FRAGMENTFORWIFICONNECT);
        layoutIds.put(R.layout.fragment_scan_login, LAYOUT_FRAGMENTSCANLOGIN);
        layoutIds.put(R.layout.mine_module_fragment_for_bind_mobile_check_sms, LAYOUT_MINEMODULEFRAGMENTFORBINDMOBILECHECKSMS);
        layoutIds.put(R.layout.mine_module_fragment_for_binding_mobile, LAYOUT_MINEMODULEFRAGMENTFORBINDINGMOBILE);
        layoutIds.put(R.layout.mine_module_fragment_for_change_pwd, LAYOUT_MINEMODULEFRAGMENTFORCHANGEPWD);
        layoutIds.put(R.layout.mine_module_fragment_for_device_manager, LAYOUT_MINEMODULEFRAGMENTFORDEVICEMANAGER);
        layoutIds.put(R.layout.mine_module_fragment_for_input_new_pwd, LAYOUT_MINEMODULEFRAGMENTFORINPUTNEWPWD);
        layoutIds.put(R.layout.mine_module_fragment_for_settings, LAYOUT_MINEMODULEFRAGMENTFORSETTINGS);
        layoutIds.put(R.layout.mine_personal_service, LAYOUT_MINEPERSONALSERVICE);
        // With this put all 32 local ids are present. A local id that has a case but no put here
        // could never be reached, because getDataBinder enters the switch only through this table.
        layoutIds.put(R.layout.fragment_for_check_pass_style, LAYOUT_FRAGMENTFORCHECKPASSSTYLE);
    }

    /**
     * Builds the binding for one root view after three checks: the resource id must be in
     * layoutIds, the view must have a tag, and the tag must equal the exact string for that
     * layout. For example, R.layout.fragment_for_dns_settings maps to 7, and case
     * LAYOUT_FRAGMENTFORDNSSETTINGS accepts only "layout/fragment_for_dns_settings_0" and returns
     * a new FragmentForDnsSettingsBindingImpl. Any other tag there raises IllegalArgumentException
     * naming the layout and the tag received.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a key it does not hold, and every local id here is 1 or
        // more. So 0 means the layout is not one of the 32 listed, and the call falls through to
        // return null instead of throwing.
        int localizedLayoutId = layoutIds.get(layoutId);
        // Every value that layoutIds holds has a case below, so entering this branch ends in a
        // return or a throw. Only an unknown resource id reaches the final return.
        if(localizedLayoutId > 0) {
            // Only the root view's own tag is read. A listed layout whose root has no tag stops at
            // the generic RuntimeException below, before any per-layout check runs, and no binding
            // is built.
            final Object tag = view.getTag();
            if(tag == null) {
                // Checked once, before the switch, so each per-layout message below only ever
                // reports a non-null tag.
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                // Each case sits in its own block and ends in return or throw, so no case falls
                // through to the next. The literal sits on the left of equals, so a tag that is
                // not a String compares false and is reported as invalid instead of being cast.
                case LAYOUT_FRAGMENTFORAUTHLOGIN: {
                    if ("layout/fragment_for_auth_login_0".equals(tag)) {
                        return new FragmentForAuthLoginBindingImpl(component, view);
                    }
                    // The message carries the tag's string form. When a view is bound against the
                    // wrong layout id, this shows which tag the view actually has.
                    throw new IllegalArgumentException("The tag for fragment_for_auth_login is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORBINDINGOTPTOKEN: {
                    if ("layout/fragment_for_binding_otp_token_0".equals(tag)) {
                        return new FragmentForBindingOtpTokenBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_binding_otp_token is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORCHANGELAYOUT: {
                    if ("layout/fragment_for_change_layout_0".equals(tag)) {
                        return new FragmentForChangeLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_change_layout is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORCHECKBANDINGTOKEN: {
                    if ("layout/fragment_for_check_banding_token_0".equals(tag)) {
                        return new FragmentForCheckBandingTokenBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_check_banding_token is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORCHOOSESCENE: {
                    if ("layout/fragment_for_choose_scene_0".equals(tag)) {
                        return new FragmentForChooseSceneBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_choose_scene is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORDIAGNOSENET: {
                    if ("layout/fragment_for_diagnose_net_0".equals(tag)) {
                        return new FragmentForDiagnoseNetBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_diagnose_net is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORDNSSETTINGS: {
                    if ("layout/fragment_for_dns_settings_0".equals(tag)) {
                        return new FragmentForDnsSettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_dns_settings is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORENTBINDACCOUNT: {
                    if ("layout/fragment_for_ent_bind_account_0".equals(tag)) {
                        return new FragmentForEntBindAccountBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_ent_bind_account is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORENTCHECK: {
                    if ("layout/fragment_for_ent_check_0".equals(tag)) {
                        return new FragmentForEntCheckBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_ent_check is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORFILETRANSFER: {
                    if ("layout/fragment_for_file_transfer_0".equals(tag)) {
                        return new FragmentForFileTransferBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_file_transfer is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORFILETRANSFERMANAGER: {
                    if ("layout/fragment_for_file_transfer_manager_0".equals(tag)) {
                        return new FragmentForFileTransferManagerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_file_transfer_manager is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORHARDWAREINFO: {
                    if ("layout/fragment_for_hardware_info_0".equals(tag)) {
                        return new FragmentForHardwareInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_hardware_info is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORNETRESOURCE: {
                    if ("layout/fragment_for_net_resource_0".equals(tag)) {
                        return new FragmentForNetResourceBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_net_resource is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORNEWSAMBA: {
                    if ("layout/fragment_for_new_samba_0".equals(tag)) {
                        return new FragmentForNewSambaBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_new_samba is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORPCONLINE: {
                    if ("layout/fragment_for_pc_online_0".equals(tag)) {
                        return new FragmentForPcOnlineBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_pc_online is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORSAMBADETAIL: {
                    if ("layout/fragment_for_samba_detail_0".equals(tag)) {
                        return new FragmentForSambaDetailBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_samba_detail is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORSAMBADEVICEROOT: {
                    if ("layout/fragment_for_samba_device_root_0".equals(tag)) {
                        return new FragmentForSambaDeviceRootBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_samba_device_root is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORSAMBALOCALSOURCECHANGE: {
                    if ("layout/fragment_for_samba_local_source_change_0".equals(tag)) {
                        return new FragmentForSambaLocalSourceChangeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_samba_local_source_change is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORSAMBALOCALSOURCECONTROL: {
                    if ("layout/fragment_for_samba_local_source_control_0".equals(tag)) {
                        return new FragmentForSambaLocalSourceControlBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_samba_local_source_control is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORSAMBANEWPAGE: {
                    if ("layout/fragment_for_samba_new_page_0".equals(tag)) {
                        return new FragmentForSambaNewPageBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_samba_new_page is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORSMBTARGETCATALOGUE: {
                    if ("layout/fragment_for_smb_target_catalogue_0".equals(tag)) {
                        return new FragmentForSmbTargetCatalogueBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_smb_target_catalogue is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORVPNMEMBERINFO: {
                    if ("layout/fragment_for_vpnmember_info_0".equals(tag)) {
                        return new FragmentForVpnmemberInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_vpnmember_info is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFORWIFICONNECT: {
                    if ("layout/fragment_for_wifi_connect_0".equals(tag)) {
                        return new FragmentForWifiConnectBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_wifi_connect is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTSCANLOGIN: {
                    if ("layout/fragment_scan_login_0".equals(tag)) {
                        return new FragmentScanLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_scan_login is invalid. Received: " + tag);
                }
                // Each case literal must equal, character for character, the LayoutTagMap key for
                // the same layout. Otherwise a tag that getLayoutId resolves would be rejected
                // here when fed back through getDataBinder.
                case LAYOUT_MINEMODULEFRAGMENTFORBINDMOBILECHECKSMS: {
                    if ("layout/mine_module_fragment_for_bind_mobile_check_sms_0".equals(tag)) {
                        return new MineModuleFragmentForBindMobileCheckSmsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mine_module_fragment_for_bind_mobile_check_sms is invalid. Received: " + tag);
                }
                case LAYOUT_MINEMODULEFRAGMENTFORBINDINGMOBILE: {
                    if ("layout/mine_module_fragment_for_binding_mobile_0".equals(tag)) {
                        return new MineModuleFragmentForBindingMobileBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mine_module_fragment_for_binding_mobile is invalid. Received: " + tag);
                }
                case LAYOUT_MINEMODULEFRAGMENTFORCHANGEPWD: {
                    if ("layout/mine_module_fragment_for_change_pwd_0".equals(tag)) {
                        return new MineModuleFragmentForChangePwdBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mine_module_fragment_for_change_pwd is invalid. Received: " + tag);
                }
                case LAYOUT_MINEMODULEFRAGMENTFORDEVICEMANAGER: {
                    if ("layout/mine_module_fragment_for_device_manager_0".equals(tag)) {
                        return new MineModuleFragmentForDeviceManagerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mine_module_fragment_for_device_manager is invalid. Received: " + tag);
                }
                case LAYOUT_MINEMODULEFRAGMENTFORINPUTNEWPWD: {
                    if ("layout/mine_module_fragment_for_input_new_pwd_0".equals(tag)) {
                        return new MineModuleFragmentForInputNewPwdBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mine_module_fragment_for_input_new_pwd is invalid. Received: " + tag);
                }
                case LAYOUT_MINEMODULEFRAGMENTFORSETTINGS: {
                    if ("layout/mine_module_fragment_for_settings_0".equals(tag)) {
                        return new MineModuleFragmentForSettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mine_module_fragment_for_settings is invalid. Received: " + tag);
                }
                case LAYOUT_MINEPERSONALSERVICE: {
                    if ("layout/mine_personal_service_0".equals(tag)) {
                        return new MinePersonalServiceBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mine_personal_service is invalid. Received: " + tag);
                }
                // This case comes last to match its id of 32. Position in the switch has no effect
                // on which case runs, since the match is by value.
                case LAYOUT_FRAGMENTFORCHECKPASSSTYLE: {
                    if ("layout/fragment_for_check_pass_style_0".equals(tag)) {
                        return new FragmentForCheckPassStyleBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_for_check_pass_style is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when layoutIds has no entry for layoutId. Returning null instead of
        // throwing lets the data binding library try other mappers, such as those from
        // collectDependencies, for layouts this mapper does not hold.
        return null;
    }

    /**
     * Takes several root views for one layout id and reads only the first view's tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
                                          int layoutId) {
        // Null or empty input returns here, before views[0] is read, so neither case raises an
        // exception.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        // The first view's tag is checked only for layouts listed in layoutIds. For an unlisted id
        // the views are not examined at all, and a missing tag on a listed layout throws the same
        // RuntimeException as the single-view overload.
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Reverse lookup from a root view tag to a resource id. For example,
     * "layout/fragment_scan_login_0" yields R.layout.fragment_scan_login, and getDataBinder then
     * maps that id to local id 24. An unknown tag or a null tag yields 0, which Android never uses
     * as a resource id, so callers test a single value for both cases.
     */
    @Override
    public int getLayoutId(String tag) {
        // Returns 0 before the map is read. A lookup for null would also miss, because no null key
        // is ever put.
        if (tag == null) {
            return 0;
        }
        // The map holds boxed Integers, and a miss gives null. The next line turns that null into
        // 0, so auto-unboxing never throws NullPointerException.
        Integer tmpVal = LayoutTagMap.tagToLayoutId.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Names a binding variable id by a direct table read: 1 gives "bindMobileCheckSMSViewModel"
     * and 3 gives "scanLoginViewModel". Ids outside 0 to 3 have no entry, so SparseArray.get
     * returns null, and that null goes straight back to the caller.
     */
    @Override
    public String convertBrIdToString(int localId) {
        String tmpVal = BrIdNameMap.brIdToName.get(localId);
        return tmpVal;
    }

    /**
     * Builds a new two-element list on each call, so a caller may change it without affecting
     * later calls. The list holds the base adapters mapper first, then the mapper from the
     * com.brivatia.basevpn package, each newly constructed on each call.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.brivatia.basevpn.DataBinderMapperImpl());
        return result;
    }

    /**
     * Static table from binding variable id to name, filled once when the class loads. Its
     * capacity of 4 matches its four entries.
     */
    public static class BrIdNameMap {
        public static final SparseArray<String> brIdToName = new SparseArray<String>(4);

        static {
            // Keys run from 0 to 3 with no gaps. A new variable id needs a put here before
            // convertBrIdToString can name it.
            brIdToName.put(0, "_all");
            brIdToName.put(1, "bindMobileCheckSMSViewModel");
            brIdToName.put(2, "bindMobileViewModel");
            brIdToName.put(3, "scanLoginViewModel");
        }
    }

    /**
     * Holds the direction opposite to layoutIds: tag string to resource id, for all 32 layouts. A
     * layout listed in layoutIds but missing here could still be bound when its resource id is
     * known, yet getLayoutId would return 0 for its tag.
     */
    public static class LayoutTagMap {
        public static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(32);

        static {
            // HashMap.put replaces the value of a repeated key, so a duplicated tag would keep
            // only the last resource id given for it. The default load factor lets the map grow as
            // needed past the initial size of 32.
            tagToLayoutId.put("layout/fragment_for_auth_login_0", R.layout.fragment_for_auth_login);
            tagToLayoutId.put("layout/fragment_for_binding_otp_token_0", R.layout.fragment_for_binding_otp_token);
            tagToLayoutId.put("layout/fragment_for_change_layout_0", R.layout.fragment_for_change_layout);
            tagToLayoutId.put("layout/fragment_for_check_banding_token_0", R.layout.fragment_for_check_banding_token);
            tagToLayoutId.put("layout/fragment_for_choose_scene_0", R.layout.fragment_for_choose_scene);
            tagToLayoutId.put("layout/fragment_for_diagnose_net_0", R.layout.fragment_for_diagnose_net);
            tagToLayoutId.put("layout/fragment_for_dns_settings_0", R.layout.fragment_for_dns_settings);
            tagToLayoutId.put("layout/fragment_for_ent_bind_account_0", R.layout.fragment_for_ent_bind_account);
            tagToLayoutId.put("layout/fragment_for_ent_check_0", R.layout.fragment_for_ent_check);
            tagToLayoutId.put("layout/fragment_for_file_transfer_0", R.layout.fragment_for_file_transfer);
            tagToLayoutId.put("layout/fragment_for_file_transfer_manager_0", R.layout.fragment_for_file_transfer_manager);
            tagToLayoutId.put("layout/fragment_for_hardware_info_0", R.layout.fragment_for_hardware_info);
            tagToLayoutId.put("layout/fragment_for_net_resource_0", R.layout.fragment_for_net_resource);
            tagToLayoutId.put("layout/fragment_for_new_samba_0", R.layout.fragment_for_new_samba);
            tagToLayoutId.put("layout/fragment_for_pc_online_0", R.layout.fragment_for_pc_online);
            tagToLayoutId.put("layout/fragment_for_samba_detail_0", R.layout.fragment_for_samba_detail);
            tagToLayoutId.put("layout/fragment_for_samba_device_root_0", R.layout.fragment_for_samba_device_root);
            tagToLayoutId.put("layout/fragment_for_samba_local_source_change_0", R.layout.fragment_for_samba_local_source_change);
            tagToLayoutId.put("layout/fragment_for_samba_local_source_control_0", R.layout.fragment_for_samba_local_source_control);
            tagToLayoutId.put("layout/fragment_for_samba_new_page_0", R.layout.fragment_for_samba_new_page);
            tagToLayoutId.put("layout/fragment_for_smb_target_catalogue_0", R.layout.fragment_for_smb_target_catalogue);
            tagToLayoutId.put("layout/fragment_for_vpnmember_info_0", R.layout.fragment_for_vpnmember_info);
            tagToLayoutId.put("layout/fragment_for_wifi_connect_0", R.layout.fragment_for_wifi_connect);
            tagToLayoutId.put("layout/fragment_scan_login_0", R.layout.fragment_scan_login);
            tagToLayoutId.put("layout/mine_module_fragment_for_bind_mobile_check_sms_0", R.layout.mine_module_fragment_for_bind_mobile_check_sms);
            tagToLayoutId.put("layout/mine_module_fragment_for_binding_mobile_0", R.layout.mine_module_fragment_for_binding_mobile);
            tagToLayoutId.put("layout/mine_module_fragment_for_change_pwd_0", R.layout.mine_module_fragment_for_change_pwd);
            tagToLayoutId.put("layout/mine_module_fragment_for_device_manager_0", R.layout.mine_module_fragment_for_device_manager);
            tagToLayoutId.put("layout/mine_module_fragment_for_input_new_pwd_0", R.layout.mine_module_fragment_for_input_new_pwd);
            tagToLayoutId.put("layout/mine_module_fragment_for_settings_0", R.layout.mine_module_fragment_for_settings);
            tagToLayoutId.put("layout/mine_personal_service_0", R.layout.mine_personal_service);
            // Last of the 32 entries. This matches the put order of layoutIds, where this layout
            // also comes last.
            tagToLayoutId.put("layout/fragment_for_check_pass_style_0", R.layout.fragment_for_check_pass_style);
        }
    }
}
