package gank.com.andriodgamesdk;

import android.app.Application;

/**
 * The Application a game built on the SDK extends.
 */
public class PluginApplication extends Application {
}
