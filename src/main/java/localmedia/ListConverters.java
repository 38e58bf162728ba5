/*
 * Room type converters that store a MediaItem list as JSON text in one column using Gson.
 */
package localmedia;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import media.MediaItem;

public class ListConverters {
    @TypeConverter
    public static List<MediaItem> fromJsonString(String jsonString) {
        // The TypeToken keeps the element type; a raw List would come back holding maps.
        Type listType = new TypeToken<List<MediaItem>>() {}.getType();
        return new Gson().fromJson(jsonString, listType);
    }

    @TypeConverter
    public static String toJsonString(List<MediaItem> list) {
        // A null list is written as the text null, which reads back as null.
        return new Gson().toJson(list);
    }
}
