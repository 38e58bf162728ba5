/*
 * Supplies the three pages of a ViewPager: file transfer, network resources and cloud apps. The
 * titles are resolved from string resources once, in the constructor, and their count sets the
 * page count.
 */
package dandelion.com.oray.dandelion.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.fragment.lanfilereource.FileTransferUI;
import dandelion.com.oray.dandelion.ui.fragment.networkresource.CloudAppUI;
import dandelion.com.oray.dandelion.ui.fragment.networkresource.ResourceUI;

public class NetworkResourcePagerAdapter extends FragmentPagerAdapter {
    private String[] mTitles;

    public NetworkResourcePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mTitles = new String[]{context.getString(R.string.file_transfer), context.getString(R.string.network_resource), context.getString(R.string.cloud_app)};
    }

    @Override
    public Fragment getItem(int position) {
        // Each call creates a new fragment. FragmentPagerAdapter asks for one only when no
        // fragment for that position is already attached. A position outside 0 to 2 falls back to
        // the file transfer page.
        if (position == 0) {
            return new FileTransferUI();

        } else if (position == 1) {
            return new ResourceUI();

        } else if (position == 2) {
            return new CloudAppUI();
        }

        return new FileTransferUI();
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
