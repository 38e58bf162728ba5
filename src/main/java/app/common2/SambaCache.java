/*
 * Persists Samba share lists and SMB device lists as JSON in SharedPreferences through Gson. Share
 * lists are stored per user, under a fixed prefix plus the current VPN id, and go through SpUtils.
 * Device lists live in the "config" preferences file under a key the caller supplies. Both update
 * methods load the current user's shares, edit the first match in place and write the whole list
 * back, so they depend on load and save building the same key.
 */
package app.common2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivatia.smbj.bean.SmbDevice;
import com.brivatia.vpnuserinfo.UserInfoController;

import dandelion.com.oray.dandelion.bean.SambaNewPageFileShareBean;
import dandelion.com.oray.dandelion.bean.SambaSourceBean;

import app.util.CollectionUtils;
import app.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import app.common.AppInitializer;

/**
 * SharedPreferences 缓存工具类
 */
public class SambaCache {

    /**
     * 读取当前用户的 Samba 缓存
     */
    public static List<SambaNewPageFileShareBean> loadSambaShares() {
        String vpnId = UserInfoController.getInstance().getUserInfo().getVpnid();
        // The key includes the logged-in user's VPN id, so a different user reads and writes a
        // separate entry.
        String key = "SAMBA_SAVE_KEY" + vpnId;
        String json = SpUtils.getString2(key, "");
        // A missing or empty value makes Gson return null. The next line replaces that with an
        // empty list, so callers never receive null.
        List<SambaNewPageFileShareBean> list = new Gson().fromJson(json, new TypeToken<List<SambaNewPageFileShareBean>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 保存当前用户的 Samba 缓存
     */
    public static void saveSambaShares(List<SambaNewPageFileShareBean> list) {
        String vpnId = UserInfoController.getInstance().getUserInfo().getVpnid();
        String key = "SAMBA_SAVE_KEY" + vpnId;
        String json = new Gson().toJson(list);
        SpUtils.putString2(key, json);
    }

    /**
     * 根据 SMB Host 更新缓存中的用户名和密码
     */
    public static void updateSmbCredentialsByHost(SmbDevice smbDevice) {
        List<SambaNewPageFileShareBean> shareBeans = loadSambaShares();
        // When no shares are cached, nothing is written.
        if (!CollectionUtils.isCollectionEmpty(shareBeans)) {
            for (SambaNewPageFileShareBean share : shareBeans) {
                SambaSourceBean sourceBean = share.getSourceBean();
                // Only the first share with the same host is changed. Besides the credentials, the
                // device's remark replaces the share name.
                if (sourceBean.getHost() != null && smbDevice.getHost().equals(sourceBean.getHost())) {
                    sourceBean.setUserName(smbDevice.getUserName());
                    sourceBean.setPass(smbDevice.getPassword());
                    sourceBean.setName(smbDevice.getRemark());
                    break;
                }
            }
            // 保存更新
            saveSambaShares(shareBeans);
        }
    }

    /**
     * 根据 SN 更新缓存中的用户名和密码
     */
    public static void updateSambaCredentialsBySn(String userName, String pass, String sn) {
        List<SambaNewPageFileShareBean> sambaNewPageFileShareBeans = loadSambaShares();
        if (!CollectionUtils.isCollectionEmpty(sambaNewPageFileShareBeans)) {
            for (SambaNewPageFileShareBean shareBean : sambaNewPageFileShareBeans) {
                // Matches on serial number and skips shares with an empty sn. Only the first match
                // gets a new user name and password; its name is left alone.
                if (!TextUtils.isEmpty(shareBean.getSn()) && sn.equals(shareBean.getSn())) {
                    SambaSourceBean sourceBean = shareBean.getSourceBean();
                    sourceBean.setUserName(userName);
                    sourceBean.setPass(pass);
                    break;
                }
            }
            // 保存更新
            saveSambaShares(sambaNewPageFileShareBeans);
        }
    }

    public static List<SmbDevice> loadSmbDevices(String strKey) {
        // Device lists read the "config" file directly rather than going through SpUtils, so they
        // are kept apart from the share cache.
        SharedPreferences pref = AppInitializer.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        String jsonStr = pref.getString(strKey, null);
        List<SmbDevice> devicesList = new Gson().fromJson(jsonStr,
                new TypeToken<List<SmbDevice>>() {
                }.getType());
        return null != devicesList ? devicesList : new ArrayList<>();
    }

    public static void saveSmbDevices(String strKey, List<SmbDevice> saveDevicesList) {
        SharedPreferences pref = AppInitializer.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String value = new Gson().toJson(saveDevicesList);
        editor.putString(strKey, value);
        // apply() writes to disk asynchronously, but later reads through these preferences already
        // see the new value.
        editor.apply();
    }
}
