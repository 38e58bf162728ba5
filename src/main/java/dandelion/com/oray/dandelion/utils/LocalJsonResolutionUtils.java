/*
 * Reads JSON text from the bundled asset mobile/web.json or from a file path, and joins its lines
 * into one string. JsonToObject then maps such a string onto a given class with Gson.
 */
package dandelion.com.oray.dandelion.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LocalJsonResolutionUtils {

    /**
     * 读取assets文件夹的JSON
     */
    public static String getAssertJSON(Context context) {
        String jsonString = "";
        String resultString = "";
        AssetManager am = context.getAssets();
        try {
            // The asset is decoded as UTF-8. Lines are appended without their line breaks, which
            // JSON needs only between tokens.
            BufferedReader reader = new BufferedReader(new InputStreamReader(am.open("mobile/web.json"), "utf-8"));
            while ((jsonString = reader.readLine()) != null) {
                resultString += jsonString;
            }

        } catch (IOException e) {
            // If reading fails, whatever text was gathered so far is returned; if the asset could
            // not be opened, that is the empty string.
            e.printStackTrace();
        }
        return resultString;
    }

    public static String getJSON(String path){
        String jsonString = "";
        StringBuilder resultString = new StringBuilder();
        File file = new File(path);
        try {
            // FileReader decodes with the platform default charset, not UTF-8. A missing file
            // lands in the catch and yields an empty string.
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while ((jsonString = reader.readLine()) != null) {
                resultString.append(jsonString);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultString.toString();
    }

    /**
     * 使用Gson，快速将JSON字符串转换为类，直接返回类实例
     */
    public static <T> T JsonToObject(String jsonString, Class<T> cls) {
        Gson gson = new Gson();
        T t = gson.fromJson(jsonString, cls);
        return t;
    }

}
