/*
 * Logs the display's pixel size and density at debug level under the tag UiUtils, and changes
 * nothing.
 */
package org.cocos2dx.javascript.ui;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

public class UiUtils {
    /** Logs the size and density of the activity's window. */
    public static void showDeviceWindowInfo(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Log.d("UiUtils", "window " + metrics.widthPixels + "x" + metrics.heightPixels + " px, density " + metrics.density);
    }
}
