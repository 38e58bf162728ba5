/*
 * Serves fragments from a public list, set after construction, as ViewPager pages.
 */
package com.brivatia.pgycommon.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> fragments;

    @Override
    public int getCount() {
        List<Fragment> fragments = this.fragments;
        // A null list yields zero pages, so the pager shows nothing until fragments is assigned.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    protected ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
