/*
 * Wraps one row view and caches its child views by id, so repeated getView calls skip
 * findViewById; the set methods return this for chaining. create either inflates a new row and
 * tags it with its holder, or recovers the holder from a tagged view and updates its position.
 */
package dandelion.com.oray.dandelion.recyleview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dandelion.com.oray.dandelion.R;

public class ViewHolder extends RecyclerView.ViewHolder {

    public int position;
    public SparseArray<View> views;
    public View convertView;
    public int layoutId;
    public Context context;

    /**
     * Tags the view with this holder, which is how create later finds it again from the same view.
     */
    public ViewHolder(Context context, View itemView, ViewGroup parent, int position) {
        super(itemView);
        this.context = context;
        this.convertView = itemView;
        this.position = position;
        this.views = new SparseArray<View>();
        //只被调用一次
        convertView.setTag(this);
    }

    /**
     * Unlike the four-argument constructor it leaves the view untagged, so create cannot recover
     * this holder from its view.
     */
    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.convertView = itemView;
        this.views = new SparseArray<View>();
    }

    public static ViewHolder create(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {  //第一次创建,地址为空,就自己创建;不为空,之前创建过,存储地址了.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            ViewHolder viewHolder = new ViewHolder(context, convertView, parent, position);
            viewHolder.layoutId = layoutId;
            return viewHolder;
        } else {
            // The cast holds only for views tagged by the four-argument constructor.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.position = position;
            return viewHolder;
        }
    }

    public View getConvertView() {
        return convertView;
    }

    // 根据viewId,获取对应控件.
    public <T extends View> T getView(int viewId) {
        // A miss searches the row once and caches the result; a null result is cached as null, so
        // the next call searches again.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's target type must match the real view, or the assignment
        // fails with ClassCastException.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Shows progress of max as a percentage, so sizes beyond the int range still fit.
     */
    public ViewHolder setRoundProgress(int viewId, long progress, long max) {
        ProgressBar view = getView(viewId);
        // The scale is fixed at 0 to 100. For example, progress 3,000,000,000 of max 6,000,000,000
        // gives 3e11 / 6e9 = 50, and 1 of 3 truncates to 33. A max of 0 or below gives 0 instead
        // of dividing by zero.
        view.setMax(100);
        view.setProgress(max > 0 ? (int) (progress * 100 / max) : 0);
        return this;
    }

    /**
     * A running transfer: the ring shows only its progress.
     */
    public ViewHolder setProgressStartBg(int viewId) {
        getView(viewId).setBackground(null);
        return this;
    }

    /**
     * A download that is not running: the ring shows the download icon.
     */
    public ViewHolder setDownloadProgressEndBg(int viewId) {
        getView(viewId).setBackgroundResource(R.drawable.resource_module_file_download_icon);
        return this;
    }

    /**
     * An upload that is not running: the ring shows the upload icon.
     */
    public ViewHolder setUploadProgressEndBg(int viewId) {
        getView(viewId).setBackgroundResource(R.drawable.resource_module_file_upload_icon);
        return this;
    }

    /**
     * CommonAdapter calls this on every bind, so position follows the row's current bound
     * position.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
