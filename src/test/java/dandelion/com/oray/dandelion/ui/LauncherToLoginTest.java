/*
 * Starts the program the way the system launcher does, checks the consent and permission popups on
 * the splash page in turn, then waits until navigation lands on the login page. The vendor API is
 * a mock server with no paths, so every splash request fails quickly and the flow cannot stall on
 * the network. Robolectric's shadow of the application supplies the latest popup window at each
 * step.
 */
package dandelion.com.oray.dandelion.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.brivatia.commonui.popup.UserPolicyPermissionPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;

import java.time.Duration;
import java.util.Collections;

import app.common.AppInitializer;
import app.common2.LocalApi;
import app.popup.RequestPermissionPopup;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.ui.fragment.login.LoginUI;

/**
 * The program starts from its launcher: the consent shows over the splash page, and once the user
 * agrees the login page comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherToLoginTest {

    @Test
    public void launcherShowsConsentThenLogin() throws Exception {
        // the vendor API is this machine: it knows no path, so the splash's requests fail at once
        MockWebServer api = LocalApi.start(Collections.emptyMap());
        // Robolectric builds the application class named in the manifest, and AppInitializer must
        // already hold that same instance.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DandelionApplication);
        assertSame(app, AppInitializer.getContext());

        // The launcher intent is resolved from the manifest, so this also checks that
        // MainPerActivity is the declared launcher activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        assertEquals(MainPerActivity.class.getName(), launcher.getComponent().getClassName());
        MainPerActivity activity = Robolectric.buildActivity(MainPerActivity.class, launcher).setup().get();
        idle();

        // Only the most recent popup is inspected, so the consent must be the last one shown once
        // the splash page has settled.
        PopupWindow consent = shadowOf(app).getLatestPopupWindow();
        assertTrue(consent instanceof UserPolicyPermissionPopup);
        assertTrue(consent.isShowing());
        consent.getContentView().findViewById(R.id.agree).performClick();
        idle();

        // Agreeing to the consent leads to the permission popup, and its settings button is
        // clicked to move past it.
        PopupWindow permissions = shadowOf(app).getLatestPopupWindow();
        assertTrue(permissions instanceof RequestPermissionPopup);
        permissions.getContentView().findViewById(R.id.to_Setting).performClick();

        // the splash page moves on to login whatever the privacy request answers
        NavController navController = activity.getNavController();
        // Navigation to login happens after asynchronous work, so the loop keeps calling idle()
        // until the login destination is reached or 30 seconds pass. The assertion that follows
        // reports the failure if the deadline wins.
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (navController.getCurrentDestination().getId() != R.id.login && System.nanoTime() < deadline) {
            idle();
        }
        assertEquals(R.id.login, navController.getCurrentDestination().getId());
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The host's primary navigation fragment is the page currently shown.
        Fragment page = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(page instanceof LoginUI);
        assertTrue(page.getView().isShown());
        // Boolean.getBoolean reads a system property, so the text is printed only when the JVM
        // runs with -Dshow.screen=true.
        if (Boolean.getBoolean("show.screen")) {
            printShownText(activity.getWindow().getDecorView());
        }
        api.shutdown();
    }

    /** The README's start command: prints the text the login page shows. */
    private static void printShownText(View view) {
        // Walks the view tree depth-first and prints only visible TextViews with text. Buttons and
        // EditTexts are TextView subclasses, so their text is printed as well.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("[screen] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printShownText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
