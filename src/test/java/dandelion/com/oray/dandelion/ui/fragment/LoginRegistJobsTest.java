/*
 * Opens the signed-out login-or-register page in a main activity and works its policy popup,
 * buttons and back handling. The REQUEST_POLICY_PERMISSION preference decides whether the popup
 * appears: false asks, and agreeing writes true. Rejecting shows a leave dialog and writes
 * nothing. Pressing back twice finishes the activity, with an exit tip on the first press.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.common2.LocalApi;
import app.common2.PrefsUtil;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import dandelion.com.oray.dandelion.ui.fragment.login.LoginUI;

/**
 * The signed-out start page: the user policy is asked once (refusing offers to leave), then login
 * and register open their pages; a double back press leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRegistJobsTest {
    private MainPerActivity activity;

    @Before
    public void setUp() {
        // The flag is cleared after setup, so the page opened later in each test sees the stored
        // value.
        activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
        PrefsUtil.putBoolean("REQUEST_POLICY_PERMISSION", false, activity);
    }

    @Test
    public void policyIsAskedThenLoginOpens() {
        LoginRegistUI page = (LoginRegistUI) OtpTokenJobsTest.open(activity, R.id.loginRegister, null);
        // The popup is created and shown asynchronously, so the test waits for both a non-null
        // field and isShowing.
        LocalApi.waitFor(() -> page.policyPopup != null && page.policyPopup.isShowing());
        View popup = page.policyPopup.getContentView();

        // Rejecting only offers to leave: the flag is still false afterwards.
        popup.findViewById(R.id.reject).performClick();
        assertTrue(page.cancelDialog.isShowing());
        assertFalse(PrefsUtil.getBoolean("REQUEST_POLICY_PERMISSION", false, activity));

        // The same popup view is reused, since reject left the popup on screen; agreeing stores
        // true and dismisses it.
        popup.findViewById(R.id.agree).performClick();
        assertTrue(PrefsUtil.getBoolean("REQUEST_POLICY_PERMISSION", false, activity));
        assertFalse(page.policyPopup.isShowing());

        page.getView().findViewById(R.id.btn_login).performClick();
        LocalApi.waitFor(() -> OtpTokenJobsTest.current(activity) instanceof LoginUI);
        assertTrue(OtpTokenJobsTest.current(activity) instanceof LoginUI);
    }

    @Test
    public void registerOpensTheGuideAndDoubleBackLeaves() {
        // With the policy already accepted, no popup comes between the test and the buttons.
        PrefsUtil.putBoolean("REQUEST_POLICY_PERMISSION", true, activity);
        LoginRegistUI page = (LoginRegistUI) OtpTokenJobsTest.open(activity, R.id.loginRegister, null);
        // The first back press only warns with the exit tip; the second press finishes the
        // activity.
        page.onBackPressed();
        assertEquals(activity.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        page.onBackPressed();
        assertTrue(activity.isFinishing());

        // Register navigates to the guide destination, checked by id rather than by fragment
        // class.
        page.getView().findViewById(R.id.btn_register).performClick();
        LocalApi.waitFor(() -> activity.getNavController().getCurrentDestination().getId() == R.id.registGuideUI);
        assertEquals(R.id.registGuideUI, activity.getNavController().getCurrentDestination().getId());
    }
}
