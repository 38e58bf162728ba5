/*
 * Supplies ViewPager2 pages, creating one PreSmbPicDetailFragment from each string in the list
 * passed in when that page is needed. The constructor argument replaces the empty default list and
 * must be non-null, because getItemCount reads its size.
 */
package dandelion.com.oray.dandelion.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.prepic.PreSmbPicDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class PreviewSmbPictureAdapter extends FragmentStateAdapter {

    public List<String> pictureUrls = new ArrayList<>();
    public PreviewSmbPictureAdapter(@NonNull Fragment fragment, List<String> smbFiles) {
        super(fragment);
        this.pictureUrls = smbFiles;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return PreSmbPicDetailFragment.newInstance(pictureUrls.get(position));
    }

    @Override
    public int getItemCount() {
        return pictureUrls.size();
    }
}
