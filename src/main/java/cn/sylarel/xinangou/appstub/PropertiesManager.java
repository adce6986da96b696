/*
 * Loads config.properties from the app's assets on the first getProperties call and answers every
 * later key from the same Properties, with null for a key the file lacks. The singleton and the
 * load are both synchronized, so concurrent first calls read the file only once. A read failure
 * throws IllegalStateException and caches nothing, so the next call reads the file again.
 */
package cn.sylarel.xinangou.appstub;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read once from assets/config.properties.
 */
public class PropertiesManager {

    private static final String FILE_NAME = "config.properties";
    private static PropertiesManager sInstance;
    private Properties mProperties;

    public static synchronized PropertiesManager getInstance() {
        if (sInstance == null) {
            sInstance = new PropertiesManager();
        }
        return sInstance;
    }

    public synchronized String getProperties(Context context, String key) {
        if (mProperties == null) {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open(FILE_NAME)) {
                properties.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + FILE_NAME, e);
            }
            mProperties = properties;
        }
        return mProperties.getProperty(key);
    }
}
