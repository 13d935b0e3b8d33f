/*
 * Loads the settings from the app's assets into a Properties object. If the file is missing or
 * unreadable, the error is printed and the returned object may be empty.
 */
package cc.solrelor.star.gank;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the game's settings (gameid, channel ids, advId, toutiaoname) from assets/gank.properties.
 */
public class ProperLoad {

    public static Properties loadProperties(Context context) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open("gank.properties");
            properties.load(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Never null. A missing file gives an empty Properties, so callers must expect getProperty
        // to return null for any key.
        return properties;
    }
}
