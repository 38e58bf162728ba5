/*
 * loadAlbums makes one pass. queryFolders reads the media store newest first and groups the rows
 * by bucket, loadAndSave writes the result to Room, and the list then goes to the listener. The
 * work runs in an RxJava chain composed with RxUtils.observableTransformer; a failure is only
 * logged, and the listener is not called.
 */
package medialoader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.room.Room;

import com.brivatia.common.utils.LogUtils;

import dandelion.com.oray.dandelion.database.localmedia.LocalMediaDateBase;

import app.util.RxUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import media.LocalMediaFolder;
import media.MediaItem;

/**
 * Reads the device's pictures (type 1) or videos (type 2), groups them by album, stores the albums
 * in "local-database" for the picture list to read back by name and type, and hands them to the
 * listener on the main thread.
 */
public class MediaAlbumLoader {
    public static final String TAG = "MediaAlbumLoader";

    public interface AlbumsListener {
        void onAlbumsLoaded(List<LocalMediaFolder> folders);
    }

    private final Context context;
    private final int type;

    public MediaAlbumLoader(Context context, int type) {
        // Uses the application context, so no activity is held for the length of the load.
        this.context = context.getApplicationContext();
        this.type = type;
    }

    public void loadAlbums(AlbumsListener listener) {
        Observable.just(type)
                .map(this::loadAndSave)
                .compose(RxUtils.observableTransformer())
                .subscribe(listener::onAlbumsLoaded,
                        throwable -> LogUtils.e(TAG, "load albums failure for " + throwable.getMessage()));
    }

    private List<LocalMediaFolder> loadAndSave(Integer mediaType) {
        List<LocalMediaFolder> folders = queryFolders(mediaType);
        // A new Room database is opened for each load and closed in finally, even when the insert
        // throws.
        LocalMediaDateBase db = Room.databaseBuilder(context, LocalMediaDateBase.class, "local-database").build();
        try {
            db.getLocalMediaFolderDao().insertAll(folders);
        } finally {
            db.close();
        }
        return folders;
    }

    private List<LocalMediaFolder> queryFolders(int mediaType) {
        boolean video = mediaType == 2;
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Map<String, LocalMediaFolder> folders = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucket = cursor.getString(1);
                if (path == null || bucket == null) {
                    continue;
                }
                // The media store gives video duration in milliseconds; dividing by 1000 gives
                // whole seconds, so 65400 becomes 65.
                long duration = video ? cursor.getLong(2) / 1000 : 0;
                // Albums are grouped by bucket display name, not by directory, so two directories
                // with the same name share one album, whose path is the directory of the first
                // file seen.
                LocalMediaFolder folder = folders.get(bucket);
                if (folder == null) {
                    folder = new LocalMediaFolder();
                    folder.setFolderName(bucket);
                    File parent = new File(path).getParentFile();
                    folder.setPath(parent == null ? null : parent.getAbsolutePath());
                    folder.setFirstImagePath(path);
                    folder.setType(mediaType);
                    folder.setMediaItems(new ArrayList<>());
                    folders.put(bucket, folder);
                }
                folder.getMediaItems().add(new MediaItem(path, mediaType, duration));
                folder.setImageNum(folder.getMediaItems().size());
            }
        } finally {
            cursor.close();
        }
        // LinkedHashMap keeps insertion order, so albums come out ordered by their newest file.
        return new ArrayList<>(folders.values());
    }
}
