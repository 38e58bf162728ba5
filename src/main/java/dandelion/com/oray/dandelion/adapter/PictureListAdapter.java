/*
 * Shows media items as rows with a thumbnail, a checked or unchecked mark and, for items other
 * than type 1, a formatted duration. A tap first checks that the item's file still exists on disk.
 * If it does, the registered OnPictureClickListener receives the row position. If not, a toast
 * built from the item's type reports the missing file. The adapter works on the list passed to its
 * constructor, so the caller's changes to that list appear after a notify call.
 */
package dandelion.com.oray.dandelion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;

import java.io.File;
import java.util.List;

import media.MediaItem;

import tips.MediaTipUtils;

import app.common2.InputValidator;

public class PictureListAdapter extends RecyclerView.Adapter<PictureListAdapter.PictureViewHolder> {
    public Context context;
    /**
     * Kept as given, not copied; it must be non-null because getItemCount calls size on it.
     */
    public List<MediaItem> pictures;
    public Animation enterAnimation;
    public OnPictureClickListener clickListener;

    public interface OnPictureClickListener {
        void onClick(int position);
    }

    public PictureListAdapter(Context context, List<MediaItem> pictures) {
        this.context = context;
        this.pictures = pictures;
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_modal_in);
    }

    public void setOnItemClickListener(OnPictureClickListener onItemClickListener) {
        clickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_list, parent, false);
        return new PictureViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull PictureViewHolder holder, int position) {
        MediaItem picture = pictures.get(position);
        if (picture == null) return;
        // Type 1 items hide the duration label; every other type shows getDuration passed through
        // InputValidator.formatDuration.
        if (1 == picture.getType()) {
            holder.getDurationView().setVisibility(View.GONE);
        } else {
            holder.getDurationView().setVisibility(View.VISIBLE);
            holder.getDurationView().setText(InputValidator.formatDuration(picture.getDuration()));
        }
        // Thumbnails are requested at 230 by 230 pixels and centered inside the view. A loading
        // placeholder shows until the image arrives, and DiskCacheStrategy.ALL caches the result.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerInside().placeholder(R.drawable.icon_default_loading).override(230, 230);

        Glide.with(context)
            .asBitmap()
            .load(picture.getPath())
            .apply(options)
            .into(holder.getPictureView());

        // The mark only mirrors isChecked; this adapter never changes that flag, so the caller
        // must update the item and notify before the mark changes.
        if (picture.isChecked()) {
            holder.getCheckView().setImageResource(R.drawable.resource_module_cb_chek_bg);
        } else {
            holder.getCheckView().setImageResource(R.drawable.resource_module_cb_unchek_bg);
        }
        // The position is captured at bind time, so the listener gets the index this row had when
        // it was last bound.
        holder.getPicLayout().setOnClickListener(v -> onPictureClick(picture, position, v));
    }

    @SensorsDataInstrumented
    private void onPictureClick(MediaItem media, int position, View v) {
        selectPicture(media, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Public, so callers can run the same selection logic without a tap. Existence is checked with
     * java.io.File on getPath. A missing file gives a toast and no listener call, and an existing
     * file with no listener set does nothing.
     */
    public final void selectPicture(MediaItem media, int position) {
        File file = new File(media.getPath());
        if (!file.exists()){
            ToastUtils.showToastMessage(context, MediaTipUtils.getMissingFileMessage(context, media.getType()));
        } else {
            if (this.clickListener != null) {
                this.clickListener.onClick(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    /**
     * Holds the four child views, found once per inflated row; picLayout is the view that receives
     * taps.
     */
    public class PictureViewHolder extends RecyclerView.ViewHolder {

        public ImageView picture;
        public TextView duration;
        public ImageView check;
        public RelativeLayout picLayout;

        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.iv_picture);
            duration = itemView.findViewById(R.id.tv_duration);
            check = itemView.findViewById(R.id.iv_check);
            picLayout = itemView.findViewById(R.id.rl_pic);
        }

        public TextView getDurationView() {
            return duration;
        }

        public ImageView getPictureView() {
            return picture;
        }

        public ImageView getCheckView() {
            return check;
        }

        public RelativeLayout getPicLayout() {
            return picLayout;
        }
    }
}
