/*
 * Stores a service name and an expiry in preferences before building the activity, then opens the
 * close-payment page and checks that both are shown from them. Two clicks on closeView first show
 * the description with the arrow turned 90 degrees, then hide it again.
 */
package dandelion.com.oray.dandelion.ui.fragment.closeperiodpay;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;

/**
 * The side menu's "close the X1 period payment" page: the account's service and its expiry as the
 * service info stored them, and the details that open and close.
 */
@RunWith(RobolectricTestRunner.class)
public class CloseX1PeriodPayJobsTest {

    @Test
    public void serviceAndExpiryAreShownAndDetailsToggle() {
        SpUtils.putString2("servicename", "专业版");
        SpUtils.putString2("expiredtime", "2027-03-01");
        MainPerActivity activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
        CloseX1PeriodPayUI page = (CloseX1PeriodPayUI) OtpTokenJobsTest.open(activity, R.id.closePeriodPayUI, null);

        assertEquals("专业版", page.binding.serverNameText.getText().toString());
        // The expiry line is the title resource followed directly by the stored value, with no
        // separator.
        assertEquals(activity.getString(R.string.close_x1_period_pay_page_overtime_title) + "2027-03-01",
                page.binding.serverOvertimeText.getText().toString());
        page.binding.closeView.performClick();
        assertEquals(View.VISIBLE, page.binding.descLayout.getVisibility());
        // A delta of 0 requires the rotation to be exactly 90.
        assertEquals(90f, page.binding.moreImage.getRotation(), 0f);
        page.binding.closeView.performClick();
        assertEquals(View.GONE, page.binding.descLayout.getVisibility());
    }
}
