/*
 * Shows local media folders in a RecyclerView, one row per folder with a cover image, a name and
 * an item count, and reports a tap as the folder's name. The caller creates the adapter with a
 * Context, passes in the folder list through setAlbums and registers an OnAlbumClickListener. Each
 * bind loads the folder's first image with Glide and rounds its corners before showing it, then
 * wires a click that reaches the listener and the analytics tracker.
 */
package dandelion.com.oray.dandelion.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;

import java.util.ArrayList;
import java.util.List;

import media.LocalMediaFolder;

public class PictureAlbumAdapter extends RecyclerView.Adapter<PictureAlbumAdapter.AlbumViewHolder> {

    public Context context;
    /**
     * Starts empty so getItemCount returns 0 before setAlbums is called; setAlbums keeps the
     * caller's list itself, which must not be null because getItemCount calls size on it.
     */
    public List<LocalMediaFolder> albums;
    public OnAlbumClickListener clickListener;

    public interface OnAlbumClickListener {
        void onAlbumSelected(String folderName);
    }

    public PictureAlbumAdapter(Context context) {
        this.context = context;
        this.albums = new ArrayList<>();
    }

    public void setAlbums(List<LocalMediaFolder> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_media_album, parent, false);
        return new AlbumViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        LocalMediaFolder album = albums.get(position);
        // A null entry is skipped and nothing in the row is set.
        if (album == null) return;
        
        // sizeMultiplier(0.5F) scales the 160 by 160 override, so the cover is decoded at about 80
        // by 80 pixels; the placeholder shows until then, and DiskCacheStrategy.ALL keeps the
        // result on disk for later binds.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.icon_default_loading).centerInside().sizeMultiplier(0.5F).diskCacheStrategy(DiskCacheStrategy.ALL).override(160, 160);
        Glide.with(holder.itemView.getContext())
                .asBitmap()
                .load(album.getFirstImagePath())
                .apply(options)
                .into(new BitmapImageViewTarget(holder.getCover()) {
                @Override
                public void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCornerRadius(8f);
                    holder.getCover().setImageDrawable(circularBitmapDrawable);
                }
            });
        holder.getCountView().setText(String.valueOf(album.getImageNum()));
        holder.getNameView().setText(album.getFolderName());
        // The lambda captures this bind's folder, so a recycled row reports the folder it was last
        // bound to.
        holder.itemView.setOnClickListener(v -> onAlbumClick(album, v));
    }

    @SensorsDataInstrumented
    private void onAlbumClick(LocalMediaFolder album, View v) {
        if (clickListener != null) {
            clickListener.onAlbumSelected(album.getFolderName());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView nameView;
        public TextView countView;
        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_folder);
            nameView = itemView.findViewById(R.id.tv_folder_name);
            countView = itemView.findViewById(R.id.tv_img_num);
        }

        public ImageView getCover() {
            return cover;
        }

        public TextView getCountView() {
            return countView;
        }

        public TextView getNameView() {
            return nameView;
        }
    }
}
