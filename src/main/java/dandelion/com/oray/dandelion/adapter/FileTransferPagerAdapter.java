/*
 * Supplies a two-page fragment pager: position 0 returns the download fragment and any other
 * position returns the upload fragment. Both fragments are created once with the adapter and
 * handed back on every getItem call rather than built per request.
 */
package dandelion.com.oray.dandelion.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.filetransfer.download.FileDownloadUI;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.filetransfer.upload.FileUploadUI;

public class FileTransferPagerAdapter extends FragmentStatePagerAdapter {

    public FileDownloadUI downloadFragment = FileDownloadUI.newInstance();
    public FileUploadUI uploadFragment = FileUploadUI.newInstance();

    public FileTransferPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0){
            return downloadFragment;
        }else {
            return uploadFragment;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

}
