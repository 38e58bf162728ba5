/*
 * Room entity for one album, keyed by the pair of folder name and media type, so a picture album
 * and a video album with the same name are separate rows. MediaAlbumLoader fills it from the media
 * store and keeps imageNum equal to the size of mediaItems.
 */
package media;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

import java.util.List;

/**
 * One album of pictures (type 1) or videos (type 2), stored in table "localmediafolder". Its
 * items are kept as one JSON text column through localmedia.ListConverters.
 */
@Entity(tableName = "localmediafolder", primaryKeys = {"name", "type"})
public class LocalMediaFolder {
    // Defaults to empty because it is part of the primary key, and Room requires primary-key
    // columns to be non-null.
    @NonNull
    @ColumnInfo(name = "name")
    private String folderName = "";
    private String path;
    private String firstImagePath;
    private int imageNum;
    private int type;
    // Stored under the column images; Room can persist this list only through a type converter.
    @ColumnInfo(name = "images")
    private List<MediaItem> mediaItems;

    public String getFirstImagePath() {
        return firstImagePath;
    }

    @NonNull
    public String getFolderName() {
        return folderName;
    }

    public int getImageNum() {
        return imageNum;
    }

    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public void setFolderName(@NonNull String folderName) {
        this.folderName = folderName;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public void setMediaItems(List<MediaItem> mediaItems) {
        this.mediaItems = mediaItems;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }
}
