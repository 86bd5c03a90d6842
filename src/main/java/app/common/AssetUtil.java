/*
 * Reads text from the app's assets, either whole files as strings or UTF-8 properties files cached
 * by file name. loadProperties must run for a file before getProperty can see it. getProperty
 * returns null both for files that were never loaded and for missing keys.
 */
package app.common;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AssetUtil {
    /**
     * Keyed by asset file name; only successful loads are stored, so a failed load is retried on
     * the next call.
     */
    private static Map<String, Properties> propertiesCache = new HashMap<>();

    public static String getProperty(String fileName, String key) {
        if (propertiesCache.containsKey(fileName)) {
            Properties properties = propertiesCache.get(fileName);
            return properties.getProperty(key);
        }
        return null;
    }

    public static void loadProperties(Context mContext, String fileName) {
        try {
            if (!propertiesCache.containsKey(fileName)) {

                Properties properties = new Properties();
                // Both the reader and the asset stream are closed when the block exits, even if
                // parsing fails.
                try (InputStream inputStream = mContext.getAssets().open(fileName);
                     InputStreamReader streamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
                    properties.load(streamReader);
                }
                propertiesCache.put(fileName, properties);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logError("intProperties " + e.getMessage());
        }
    }

    public static String readAssetText(Context context, String filepath) {
        AssetManager am = context.getAssets();
        InputStream is;
        String result = null;
        try {
            is = am.open(filepath);
            // readStream closes the stream through its reader; on an IOException the result stays
            // null.
            result = readStream(is, "utf-8");
        } catch (IOException ex) {

        }

        return result;
    }

    /**
     * 读取流
     */
    public static String readStream(InputStream is, String enc) throws IOException {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(is, enc);
            StringBuilder sb = new StringBuilder();
            char[] buff = new char[512];

            int offset = 0;
            // read returns -1 at end of stream, which ends the loop; each pass appends up to 512
            // characters.
            while ((offset = reader.read(buff)) > 0) {
                sb.append(buff, 0, offset);
            }
            return sb.toString();
        } finally {
            if (reader != null) {
                // Closing the reader also closes the wrapped stream.
                reader.close();
            }
        }
    }
}
