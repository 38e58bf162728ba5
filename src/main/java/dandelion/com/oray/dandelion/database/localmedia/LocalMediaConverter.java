/*
 * Room type converters that let a folder's List<LocalMedia> live in one text column. converter
 * writes the list as Gson JSON, and revert parses it back using a TypeToken so that Gson rebuilds
 * LocalMedia elements rather than untyped maps.
 */
package dandelion.com.oray.dandelion.database.localmedia;

import androidx.room.TypeConverter;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import dandelion.com.oray.dandelion.pictureselector.entity.LocalMedia;

import java.lang.reflect.Type;
import java.util.List;

public class LocalMediaConverter {
    @TypeConverter
    public static List<LocalMedia> revert(String localMedia) {
        Type type =  new TypeToken<List<LocalMedia>>(){}.getType();
        return new Gson().fromJson(localMedia, type);
    }

    @TypeConverter
    public static String converter(List<LocalMedia> localMedia) {
        return new Gson().toJson(localMedia);
    }
}
