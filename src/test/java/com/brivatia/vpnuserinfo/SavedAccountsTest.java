/*
 * Follows one account end to end: SavedAccountsTest.login feeds a vpn-info answer to
 * JsonUtils.handleVpnInfo, waits until UserInfoController reports that vpn id, then opens a fresh
 * LoginUI whose checkReady saves the typed account. The test then reads the account back from both
 * stores, opens the account page, and deletes the account through its dialog. Page contents change
 * on other threads, so every check on the page or the stores goes through waitFor. The bean and
 * login helpers are static so SavedAccountsRulesTest can reuse them.
 */
package com.brivatia.vpnuserinfo;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.idle;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.io;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.waitFor;
import static dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import com.brivatia.vpnuserinfo.database.UserInfoDataDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import java.util.ArrayList;

import app.common2.JsonUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.AccountManagerBean;
import dandelion.com.oray.dandelion.database.local.LocalDateBase;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.AccountManageUI;
import dandelion.com.oray.dandelion.ui.fragment.login.LoginUI;
import user.db.UserInfoDao;

/**
 * Saved accounts: the login saves the signed-in account, it is found again by its token and by its
 * vpn id, and the account page lists it and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest {

    @Test
    public void loginAccountIsSavedFoundListedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainPerActivity activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
        // Lets the activity's start-up work settle before the login steps begin.
        idle();

        // login: the server's vpn info becomes the current user, then the login page saves the account
        SpUtils.putString2("access_token", "uid-token-1");
        // The mobile and network name in this answer are what the later assertions expect to find
        // on the saved account and on the account page.
        login(activity, "alice", "{\"vpnid\":\"90001\",\"mobile\":\"13800000001\",\"networkname\":\"net-a\"}");

        UserInfoDao accounts = LocalDateBase.getInstance(app).getUserInfoDao();
        // The token lookup matches the access_token stored just before the login.
        assertEquals("alice", io(() -> accounts.findByToken("uid-token-1")).getAccount());
        dandelion.com.oray.dandelion.bean.UserInfo byVpnId = io(() -> accounts.findByVpnId("90001", 2));
        assertEquals("alice", byVpnId.getAccount());
        assertEquals("net-a", byVpnId.getNetworkName());
        // The mobile is read from the second store (UserInfoDataDao), keyed by vpn id, so both
        // stores must hold the account.
        assertEquals("13800000001", io(() -> UserInfoDataDao.getInstance(null).getUserDao().queryUserByVpnid("90001")).getMobile());

        // the account page lists it with the bound mobile, marked as the one in use
        activity.navigateWithAnim(R.id.accountManage, null);
        // Runs the navigation so the account page becomes the current fragment.
        idle();
        AccountManageUI page = (AccountManageUI) current(activity);
        // Waits for the bound mobile as well as the row, because the row can appear before its
        // mobile is filled in.
        waitFor(() -> bean(page, "alice") != null && bean(page, "alice").getBindMobile() != null);
        AccountManagerBean bean = bean(page, "alice");
        assertEquals("13800000001", bean.getBindMobile());
        assertTrue(bean.getUserInfo().isChecked());

        // and deletes it from both stores
        page.showDeleteDialog(bean);
        // Confirms the delete by clicking OK on the dialog showDeleteDialog just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> bean(page, "alice") == null);
        // Deletion must reach both stores; the waitFor keeps polling until neither lookup finds
        // the account.
        waitFor(() -> io(() -> accounts.findByAccount("alice")) == null
                && io(() -> UserInfoDataDao.getInstance(null).getUserDao().queryUserByVpnid("90001")) == null);
    }

    /**
     * Finds the row for an account by name, or returns null, which the delete check relies on. It
     * walks a copy because the page's list may be replaced while the test reads it.
     */
    static AccountManagerBean bean(AccountManageUI page, String account) {
        for (AccountManagerBean bean : new ArrayList<>(page.accountBeans)) {
            if (account.equals(bean.getUserInfo().getAccount())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The login's last steps: the vpn info answer sets the current user, then a fresh login page
     * saves the typed account (LoginUI runs checkReady once the login succeeded).
     */
    static void login(MainPerActivity activity, String account, String vpnInfo) throws Exception {
        // The vpn id is parsed from the same JSON so the wait below matches exactly what was
        // handed in.
        String vpnId = new org.json.JSONObject(vpnInfo).getString("vpnid");
        JsonUtils.handleVpnInfo(vpnInfo);
        // handleVpnInfo sets the current user asynchronously; opening the login page before it
        // finishes would save the account against the previous user.
        waitFor(() -> UserInfoController.getInstance().getUserInfo() != null
                && vpnId.equals(UserInfoController.getInstance().getUserInfo().getVpnid()));
        activity.navigateWithAnim(R.id.login, null);
        idle();
        // A new LoginUI per call, so repeated logins in one test each save their own account.
        LoginUI login = (LoginUI) current(activity);
        login.loginHelper.binding.accountLoginBinding.etAccount.setText(account);
        // A one-element array lets the subscriber lambda record the result.
        boolean[] saved = {false};
        login.loginHelper.checkReady().subscribe(done -> saved[0] = done);
        waitFor(() -> saved[0]);
    }
}
