/*
 * Supplies the pages and tab titles of a two-tab password-recovery pager. The titles array, filled
 * from string resources in the constructor, fixes both the page count and each tab's label.
 */
package dandelion.com.oray.dandelion.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.fragment.find_password.AccountFindPasswordUI;
import dandelion.com.oray.dandelion.ui.fragment.find_password.VpnFindPasswordUI;

public class FindPwdPagerAdapter extends FragmentStatePagerAdapter {
    public String[] titles;
    public String account;

    @Override
    public Fragment getItem(int position) {
        // Position 1 matches the second title and gets the VPN page. Any other position, including
        // 0, gets the account page built from account as it stands when the pager asks, so set
        // account first.
        if (position == 1) {
            return new VpnFindPasswordUI();
        } else {
            return AccountFindPasswordUI.newInstance(account);
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public FindPwdPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        titles = new String[]{context.getString(R.string.layout_account), context.getString(R.string.find_pwd_tab_vpn_id)};
    }
}
