/*
 * Lists local files and folders in a RecyclerView and keeps one check flag per row in a boolean
 * array that parallels the file list. The constructor and setFiles size that array to the list.
 * onBindViewHolder fills each row straight from its File: time and size for files, time and child
 * count for folders. Clicks on a row or its checkbox update the array and call the optional
 * OnItemClickListener, which receives only the position. selectAll rewrites every flag and
 * refreshes the list, and updateCheckState swaps the checkbox background to match a flag.
 */
package dandelion.com.oray.dandelion.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import dandelion.com.oray.dandelion.R;

import java.io.File;
import java.util.List;

import app.common2.FileUtils2;
import app.common2.UiUtils;

public class FilePathAdapter extends RecyclerView.Adapter<FilePathAdapter.FileViewHolder> {

    public List<File> files;
    public Context context;
    public int iconRes = R.drawable.smb_circle_light;
    /**
     * One check flag per entry of files, indexed by adapter position, so its length must match
     * files. Every flag starts false whenever the array is allocated.
     */
    public boolean[] checkedStates;

    public OnItemClickListener listener;
    public FilePathAdapter(List<File> files, Context context) {
        this.files = files;
        this.context = context;
        checkedStates = new boolean[files.size()];
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final FileViewHolder holder, final int position) {
        final File file = files.get(position);
        holder.nameView.setText(file.getName());
        // Holders are recycled, so the folder arrow is hidden first and shown again only in the
        // folder branch.
        holder.deepIcon.setVisibility(View.GONE);
        int iconRes;
        if (file.isFile()) {
            holder.nameView.setText(file.getName());
            holder.detailView.setText(String.format("%s    |    %s", FileUtils2.formatTime(file.lastModified())
                    , FileUtils2.formatFileSize(file.length())));
            holder.checkBox.setVisibility(View.VISIBLE);
            // The extension is everything after the last dot: "report.pdf" gives "pdf". With no
            // dot, lastIndexOf returns -1, so the whole name is passed, for example "README".
            iconRes = FileUtils2.getFileIconRes(file.getName().substring(file.getName().lastIndexOf(".") + 1));
        } else {
            // The folder is listed on every bind to count its children. A null listing is shown as
            // 0 items.
            List<File> list = FileUtils2.listFiles(file.getAbsolutePath());
            if (list != null) {
                holder.detailView.setText(FileUtils2.formatTime(file.lastModified()) + "    |    " + list.size() + " " + context.getString(R.string.file_item));
            } else {
                holder.detailView.setText(String.format("%s    |    0 %s", FileUtils2.formatTime(file.lastModified()), context.getString(R.string.file_item)));
            }
            holder.checkBox.setVisibility(View.GONE);
            holder.deepIcon.setVisibility(View.VISIBLE);
            iconRes = R.drawable.resource_module_folder;
        }
        holder.typeIcon.setImageResource(iconRes);
        // For a file, a row click flips the checkbox, which fires the check listener set below and
        // so updates checkedStates. The item listener is then called for files and folders alike.
        holder.itemRoot.setOnClickListener(v -> {
            if (file.isFile()) {
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
            }
            if (listener != null) {
                listener.onItemClick(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        updateCheckState(holder, checkedStates[position]);
        holder.checkBox.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The old listener is detached first because this recycled holder's previous listener
        // captured another position and would otherwise write the restored value into that row's
        // flag.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checkedStates[position]);
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkedStates[position] = isChecked;
            updateCheckState(holder, isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_path, parent, false);
        return new FileViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public final void updateCheckState(FileViewHolder holder, boolean isChecked) {
        if (isChecked) {
            holder.checkBox.setWidth(UiUtils.densityToPx(context, 20f));
            holder.checkBox.setHeight(UiUtils.densityToPx(context, 20f));
            holder.checkBox.setBackground(context.getResources().getDrawable(R.drawable.resource_module_smb_circle_selected));
        } else {
            holder.checkBox.setWidth(UiUtils.densityToPx(context, 20f));
            holder.checkBox.setHeight(UiUtils.densityToPx(context, 20f));
            holder.checkBox.setBackground(context.getResources().getDrawable(R.drawable.resource_module_smb_circle_unselected));
        }
    }

    /**
     * Replaces the list and clears all flags without notifying, so the caller must refresh the
     * RecyclerView itself.
     */
    public void setFiles(List<File> files) {
        this.files = files;
        checkedStates = new boolean[files.size()];
    }

    /**
     * Folder rows are flagged too, even though their checkbox stays hidden. notifyDataSetChanged
     * rebinds every row so the new flags reach the visible checkboxes.
     */
    public void selectAll(boolean isSelect) {
        for (int i = 0; i < checkedStates.length; i++) {
            checkedStates[i] = isSelect;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {

        public ImageView typeIcon;
        public RelativeLayout itemRoot;
        public TextView nameView;
        public TextView detailView;
        public CheckBox checkBox;
        public ImageView deepIcon;

        /**
         * Child views are looked up once here so that binding does not search the layout again.
         */
        public FileViewHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.iv_type);
            itemRoot = itemView.findViewById(R.id.layout_item_root);
            nameView = itemView.findViewById(R.id.tv_name);
            detailView = itemView.findViewById(R.id.tv_detail);
            checkBox = itemView.findViewById(R.id.cb_choose);
            deepIcon = itemView.findViewById(R.id.img_deep);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
