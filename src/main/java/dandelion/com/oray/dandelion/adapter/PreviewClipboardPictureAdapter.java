/*
 * Feeds a ViewPager2 with one PreClipboardPicDetailFragment per string in the given list, built on
 * demand for each page position. The constructor's list replaces the empty default and must be
 * non-null, since getItemCount calls size on it.
 */
package dandelion.com.oray.dandelion.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import dandelion.com.oray.dandelion.ui.fragment.home.prepic.PreClipboardPicDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class PreviewClipboardPictureAdapter extends FragmentStateAdapter {
    public List<String> pictures = new ArrayList<>();

    public PreviewClipboardPictureAdapter(@NonNull Fragment fragment, List<String> pictureList) {
        super(fragment);
        this.pictures = pictureList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return PreClipboardPicDetailFragment.newInstance(pictures.get(position));
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }
}
