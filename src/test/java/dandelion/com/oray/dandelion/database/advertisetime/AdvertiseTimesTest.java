/*
 * Checks that AdvertiseUI.fetchAdvertise stops picking an ad once it has been seen. One campaign
 * with one valid ad is fed in, and the view is recorded through AdManager. The seen-ad records
 * from JsonUtils.queryAdvertiseTimes then keep the same campaign from yielding that ad again
 * within its one-day interval.
 */
package dandelion.com.oray.dandelion.database.advertisetime;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.io;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.waitFor;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common2.AdManager;
import app.common2.JsonUtils;
import dandelion.com.oray.dandelion.bean.NewAdvertiseBean;
import dandelion.com.oray.dandelion.ui.fragment.AdvertiseUI;

/**
 * The start-up advert page keeps when each ad was seen: an ad seen once waits out its campaign's
 * interval (here one day) before it is chosen again.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseTimesTest {

    @Test
    public void seenAdWaitsOutItsInterval() throws Exception {
        signIn("76001");
        // Expiry time in seconds, seven days ahead (86400 × 7 = 604800 s), so the ad is still
        // valid for both fetches.
        long expires = System.currentTimeMillis() / 1000 + 86400 * 7;
        String campaigns = "{\"campaigns\":[{\"is_valid\":true,\"campaign_id\":9,\"interval_value\":1,"
                + "\"interval_unit\":\"d\",\"advertisements\":[{\"advertisement_id\":501,\"is_valid\":true,"
                + "\"expire_time_ts\":" + expires + ",\"timings\":{},\"medias\":[{\"media_id\":1,"
                + "\"width\":10,\"height\":10,\"media_url\":\"file:///ad.png\"}]}]}]}";

        NewAdvertiseBean shown = io(() -> AdvertiseUI.fetchAdvertise(campaigns));
        assertEquals(501, shown.getAdvertisement_id());
        // its picture was shown; leaving the page records the view and drops expired records
        shown.setCouldAddViewNum(true);
        AdManager.recordAdView(shown);
        AdManager.clearExpiredRecords();
        // The view is recorded asynchronously, so the test waits until ad 501 has a stored record.
        waitFor(() -> io(JsonUtils::queryAdvertiseTimes).containsKey(501));
        assertEquals(1, io(JsonUtils::queryAdvertiseTimes).get(501).getViewNum());

        // Within the one-day interval no ad is chosen, which shows as advertisement id 0.
        assertEquals(0, io(() -> AdvertiseUI.fetchAdvertise(campaigns)).getAdvertisement_id());
    }
}
