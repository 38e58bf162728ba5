/*
 * Plain holder of one media file, created by MediaAlbumLoader; path, type and duration are fixed
 * at construction, and only checked can change.
 */
package media;

/**
 * One picture (type 1) or video (type 2) on the device. duration is in seconds, 0 for pictures.
 */
public class MediaItem {
    private String path;
    private int type;
    private long duration;
    /**
     * Selection state, false when created; it is the one mutable field.
     */
    private boolean checked;

    public MediaItem(String path, int type, long duration) {
        this.path = path;
        this.type = type;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
