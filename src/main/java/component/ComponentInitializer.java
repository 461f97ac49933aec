package component;

import android.app.Activity;
import android.util.Log;

/**
 * Start-up hook of the main screen's components. What the components were is not known from the
 * tree: it only records that the main screen started them.
 */
public class ComponentInitializer {
    private static boolean initialized = false;

    public static void init(Activity activity) {
        if (!initialized) {
            initialized = true;
            Log.d("ComponentInitializer", "init: " + activity.getClass().getSimpleName());
        }
    }
}
