/*
 * Holds the three option labels and their icons in the order time, name, size. On any tap it
 * passes all six, plus the tapped view, to SmbFileDialogs.sortByTime, which does the reporting and
 * redrawing.
 */
package app.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The "by time" option of the Samba file sort dialog: reports the tap and redraws the options.
 */
public class SortOptionClickListener implements View.OnClickListener {
    public final DialogHelper.OnViewClickListener listener;
    public final TextView tvTime;
    public final TextView tvName;
    public final TextView tvSize;
    public final ImageView imgTime;
    public final ImageView imgName;
    public final ImageView imgSize;

    public SortOptionClickListener(DialogHelper.OnViewClickListener listener, TextView tvTime, TextView tvName, TextView tvSize,
                                   ImageView imgTime, ImageView imgName, ImageView imgSize) {
        this.listener = listener;
        this.tvTime = tvTime;
        this.tvName = tvName;
        this.tvSize = tvSize;
        this.imgTime = imgTime;
        this.imgName = imgName;
        this.imgSize = imgSize;
    }

    @Override
    public void onClick(View view) {
        // The argument order must match sortByTime's parameters; swapping two views of the same
        // type would still compile.
        SmbFileDialogs.sortByTime(listener, tvTime, tvName, tvSize, imgTime, imgName, imgSize, view);
    }
}
