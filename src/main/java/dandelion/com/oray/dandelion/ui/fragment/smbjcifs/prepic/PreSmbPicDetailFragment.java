/*
 * Shows one picture page inside the SMB preview pager. newInstance stores the URL under a fixed
 * argument key, and initView reads it back. initView then turns the host's loading indicator on
 * and calls loadPicture. The Glide listener in loadPicture turns the indicator off again and
 * switches between the image and the failure group. Tapping the image posts
 * PREVIEW_PICTURE_CLICK_SHOW_MENU_KEY, which PreSmbPicUI uses to toggle its title bar, and the
 * reload button runs the same load again.
 */
package dandelion.com.oray.dandelion.ui.fragment.smbjcifs.prepic;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseNewPerFragment;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import event.EventBus;

import app.common2.FileUtils2;

public class PreSmbPicDetailFragment extends BaseNewPerFragment {
    public ImageView picView;
    public Group failureGroup;

    public String pictureUrl;

    /**
     * The URL travels in the arguments Bundle, so it is restored when the fragment is re-created;
     * initView reads it back under the same key.
     */
    public static PreSmbPicDetailFragment newInstance(String url) {
        PreSmbPicDetailFragment preSmbPicDetailFragment = new PreSmbPicDetailFragment();

        Bundle arguments = new Bundle();
        arguments.putString("PICTURE_URL_KEY", url);
        preSmbPicDetailFragment.setArguments(arguments);

        return preSmbPicDetailFragment;
    }

    @Override
    public void initView(View view) {
        // Without arguments no views are looked up, so picView and failureGroup stay null and
        // loadPicture must not be called.
        if (getArguments() == null) {
            return;
        }
        picView = mView.findViewById(R.id.img_pic);
        failureGroup = mView.findViewById(R.id.group_failure);

        pictureUrl = getArguments().getString("PICTURE_URL_KEY");

        setLoading(true);
        loadPicture();
        picView.setOnClickListener(v -> {
            EventBus.post("PREVIEW_PICTURE_CLICK_SHOW_MENU_KEY");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mView.findViewById(R.id.tv_failure_reload).setOnClickListener(v -> {
            PreSmbPicDetailFragment.this.setLoading(true);
            loadPicture();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * This only has an effect when the host is MainPerActivity; under any other activity the call
     * is skipped silently.
     */
    public void setLoading(boolean isLoading) {
        if (activity instanceof MainPerActivity) {
            MainPerActivity mainPerActivity = (MainPerActivity) activity;
            mainPerActivity.showNewLoading(isLoading);
        }
    }

    public final void loadPicture() {
        // The failure group is hidden before each attempt so a reload starts from a clean state;
        // after a failure picView stays gone until onResourceReady shows it again.
        failureGroup.setVisibility(View.GONE);
        Glide.with(this)
                .load(FileUtils2.getImageSource(pictureUrl))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        PreSmbPicDetailFragment.this.setLoading(false);
                        failureGroup.setVisibility(View.VISIBLE);
                        picView.setVisibility(View.GONE);
                        // Returning false lets Glide go on with its normal handling of the result
                        // on the target, for both the failure and the ready case.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        PreSmbPicDetailFragment.this.setLoading(false);
                        picView.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(picView);
    }


    @Override
    public int onBindLayout() {
        return R.layout.item_for_preview_smb_pic;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the loading indicator so it is not left showing when the page is destroyed while
        // a load is still pending.
        setLoading(false);
    }
}
