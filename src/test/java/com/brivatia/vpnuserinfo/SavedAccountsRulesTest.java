/*
 * Checks the rules the saved-account store keeps, driving each case through the shared
 * SavedAccountsTest.login helper on one MainPerActivity built before every test. Results are read
 * back through io so database calls run off the main thread. The second argument of findByVpnId is
 * the account type: with ORAY_AUTH_TOKEN set the login is found under 1 and not under 2, and the
 * plain logins here are looked up under 2. currentVpnIds reads the auto-login users from the
 * UserInfoDataDao store to show which account is current.
 */
package com.brivatia.vpnuserinfo;

import static com.brivatia.vpnuserinfo.SavedAccountsTest.login;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.idle;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.io;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivatia.vpnuserinfo.database.UserInfoDataDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.util.SpUtils;
import dandelion.com.oray.dandelion.bean.UserInfo;
import dandelion.com.oray.dandelion.database.local.LocalDateBase;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import user.db.UserInfoDao;

/**
 * The rules the saved accounts rest on: one saved account per vpn id and account type, Oray and
 * uid logins kept apart, and one current user.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsRulesTest {
    MainPerActivity activity;
    UserInfoDao accounts;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, and idle() then runs its
        // queued start-up work before the DAO is fetched.
        activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
        idle();
        accounts = LocalDateBase.getInstance(RuntimeEnvironment.getApplication()).getUserInfoDao();
    }

    @Test
    public void newerAccountReplacesOneWithSameVpnIdAndType() throws Exception {
        login(activity, "first-name", "{\"vpnid\":\"90002\"}");
        // Same vpn id and same type as the first login, so the second save must replace the first
        // rather than sit beside it.
        login(activity, "second-name", "{\"vpnid\":\"90002\"}");
        assertEquals("second-name", io(() -> accounts.findByVpnId("90002", 2)).getAccount());
        // The older account name must be gone entirely, not merely shadowed by the newer row.
        assertNull(io(() -> accounts.findByAccount("first-name")));
    }

    @Test
    public void orayLoginIsKeptApartFromUidLogin() throws Exception {
        // Setting the Oray token before the login is what puts the saved account under type 1
        // instead of type 2.
        SpUtils.putString2("ORAY_AUTH_TOKEN", "oray-token-1");
        login(activity, "oray-name", "{\"vpnid\":\"90003\"}");
        UserInfo saved = io(() -> accounts.findByVpnId("90003", 1));
        assertEquals("oray-name", saved.getAccount());
        assertEquals("oray-token-1", saved.getOrayLoginToken());
        assertNull(io(() -> accounts.findByVpnId("90003", 2)));
    }

    @Test
    public void nextLoginTakesOverTheCurrentUser() throws Exception {
        login(activity, "before-name", "{\"vpnid\":\"90004\"}");
        login(activity, "after-name", "{\"vpnid\":\"90005\"}");
        // The switch of current user completes later, so the test polls; "[90005]" proves there is
        // exactly one auto-login user and that 90004 lost the flag.
        waitFor(() -> "[90005]".equals(currentVpnIds().toString()));
        assertEquals("90005", UserInfoController.getInstance().getUserInfo().getVpnid());
    }

    /**
     * Snapshots the vpn ids of every user the UserInfoDataDao store marks for auto-login, in query
     * order; an empty store gives "[]".
     */
    static List<String> currentVpnIds() {
        List<String> ids = new ArrayList<>();
        // The fully qualified UserInfo here is the vpnuserinfo type, distinct from the bean
        // UserInfo imported above.
        for (com.brivatia.vpnuserinfo.UserInfo user : io(() -> UserInfoDataDao.getInstance(null).getUserDao().queryAutoLoginUser())) {
            ids.add(user.getVpnid());
        }
        return ids;
    }
}
