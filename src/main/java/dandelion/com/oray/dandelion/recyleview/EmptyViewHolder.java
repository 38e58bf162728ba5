package dandelion.com.oray.dandelion.recyleview;

public class EmptyViewHolder extends ViewHolder {
    /**
     * Has no context or item view; only the views map is created.
     */
    protected EmptyViewHolder() {
        super(null, null);
    }
}
