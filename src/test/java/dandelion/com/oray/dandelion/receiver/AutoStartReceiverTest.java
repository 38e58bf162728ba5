/*
 * Drives the boot path from start to end. The settings dialog's switch writes the auto-start
 * setting, then a boot broadcast reaches the receiver. The test itself builds MiddleService from
 * the intent it was started with, then the VPN service that MiddleService asks for, and waits for
 * the connected status post. One case takes the network away during the start command and gives it
 * back afterwards; the off case checks that no service start is recorded and that the stored value
 * is false.
 */
package dandelion.com.oray.dandelion.receiver;

import static com.brivatia.vpnmanager.VpnTestNetwork.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivatia.vpnmanager.VpnTestNetwork;
import com.brivatia.vpnmanager.corevpn.CoreVpnService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.dialog.AdviceSwitchDialog;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.service.MiddleService;

/** At boot, AutoStartReceiver → MiddleService → the VPN connects, only with the auto-start setting on. */
@RunWith(RobolectricTestRunner.class)
public class AutoStartReceiverTest {

    /**
     * Shared by every case; setUp serves it as the signed-in account before each test.
     */
    private static final String TOKEN = VpnTestNetwork.token(1000, 4600);

    private Application app;
    /**
     * Set only in the cases that reach the VPN service, so tearDown disconnects just those.
     */
    private ServiceController<CoreVpnService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VpnTestNetwork.reset();
        VpnTestNetwork.serveSignedIn(TOKEN);
    }

    @After
    public void tearDown() {
        if (service != null) {
            VpnTestNetwork.disconnect(app, service);
        }
    }

    /** The switch of the settings page's auto-start dialog, clicked the given number of times. */
    private void clickAutoStartSwitch(int times) {
        // A bare activity is enough to host the dialog: it is never shown, only its switch is
        // clicked.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        AdviceSwitchDialog dialog = new AdviceSwitchDialog(settings, R.layout.dialog_auto_start);
        // Each click flips the setting, so one click leaves auto-start on and two leave it off, as
        // the third case's stored false shows.
        for (int i = 0; i < times; i++) {
            dialog.toggleButton.performClick();
        }
    }

    @Test
    public void bootWithAutoStartOnConnectsVpn() {
        clickAutoStartSwitch(1);
        // Recording starts before the broadcast so an early status post is not missed.
        VpnTestNetwork.Posts statuses = new VpnTestNetwork.Posts("VPN_SERVICE_STATUS_CHANGE");

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent middle = VpnTestNetwork.awaitStartedService(app, MiddleService.class.getName());
        assertNotNull(middle);
        // Robolectric only records a started service, so the test creates MiddleService from the
        // recorded intent and runs its start command by hand.
        Robolectric.buildService(MiddleService.class, middle).create().startCommand(0, 1);

        // Kept in the field so tearDown disconnects it even when an assertion below fails.
        service = VpnTestNetwork.startRequested(app);
        assertNotNull(service);
        assertTrue(await(() -> statuses.has("broadcast_vpnservice_onconnect")));
        statuses.stop();
    }

    @Test
    public void bootWithAutoStartOnWithoutNetworkReturnsPromptlyThenConnects() {
        clickAutoStartSwitch(1);
        VpnTestNetwork.Posts statuses = new VpnTestNetwork.Posts("VPN_SERVICE_STATUS_CHANGE");
        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The active network is marked unavailable so the start command runs without one.
        shadowOf(network).setAvailableStatus(false);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent middle = VpnTestNetwork.awaitStartedService(app, MiddleService.class.getName());
        long start = System.currentTimeMillis();
        Robolectric.buildService(MiddleService.class, middle).create().startCommand(0, 1);
        // The start command has to return within three seconds rather than wait for the network.
        assertTrue(System.currentTimeMillis() - start < 3_000);

        // The network comes back only after the start command, and the VPN still reaches the
        // connected status.
        shadowOf(network).setAvailableStatus(true);
        service = VpnTestNetwork.startRequested(app);
        assertNotNull(service);
        assertTrue(await(() -> statuses.has("broadcast_vpnservice_onconnect")));
        statuses.stop();
    }

    @Test
    public void bootWithAutoStartOffStartsNothing() {
        clickAutoStartSwitch(2);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Lets the receiver's pending work run before checking that no service start was recorded.
        VpnTestNetwork.idle();
        assertNull(shadowOf(app).getNextStartedService());
        // the switch wrote the setting off, so the receiver read a stored false, not a missing key
        assertFalse(app.getSharedPreferences("config", 0).getBoolean("auto_start", true));
    }
}
