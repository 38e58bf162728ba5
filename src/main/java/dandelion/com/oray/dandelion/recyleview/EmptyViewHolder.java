/*
 * A ViewHolder subclass that adds nothing, only exposing the base constructors under another type.
 */
package dandelion.com.oray.dandelion.recyleview;

import android.content.Context;
import android.view.View;

public class EmptyViewHolder extends ViewHolder {
    protected EmptyViewHolder() {
        super(null, null);
    }

    public EmptyViewHolder(Context context, View itemView) {
        super(context, itemView);
    }
}
