package dandelion.com.oray.dandelion.ui.fragment;

import static dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common2.LocalApi;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

/** Pinging a member: the page named for it runs ten pings to its host and rates the link. */
@RunWith(RobolectricTestRunner.class)
public class PingUITest {

    @Test
    public void pingShowsRatedResult() {
        MainPerActivity activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
        // the arguments DeviceInfoUI.navigateToPing hands over
        Bundle args = new Bundle();
        args.putString("deviceName", "office-pc");
        args.putString("host", "127.0.0.1");
        // open returns a Fragment; the cast fails if the ping id leads to another page.
        PingUI page = (PingUI) open(activity, R.id.ping, args);

        assertEquals("office-pc", text(page, R.id.tv_title));
        assertEquals(activity.getString(R.string.checking), text(page, R.id.g_button));
        // The button reads checking while pings run and recheck once they end, so its text marks
        // the end of the run.
        LocalApi.waitFor(() -> activity.getString(R.string.recheck).equals(text(page, R.id.g_button)));
        LocalApi.waitFor(() -> activity.getString(R.string.recheck).equals(text(page, R.id.g_button)));

        assertEquals(activity.getString(R.string.recheck), text(page, R.id.g_button));
        assertEquals("10", text(page, R.id.tv_package_count));
        // ten pings to this machine: all answer where `ping` is installed, none where it is not
        String lost = text(page, R.id.lack_present);
        String status = text(page, R.id.tv_network_test);
        // The loss is passed as the message, so a failure shows the value that was read.
        assertTrue(lost, lost.equals("0") || lost.equals("100"));
        assertEquals(activity.getString(lost.equals("0") ? R.string.network_status_well : R.string.network_status_bad), status);
    }

    private static String text(PingUI page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }
}
