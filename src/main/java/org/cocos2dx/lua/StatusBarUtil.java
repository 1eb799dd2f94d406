/*
 * Returns the system status bar height in pixels, falling back to 25 dp when the system value is
 * zero. The result is cached in a static field after the first call.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.util.TypedValue;

public class StatusBarUtil {


    /**
     * The value -404 marks the height as not yet computed; any other value is returned as it is.
     */
    private static int statusHeight = -404;

    public static int getStatusBarHeight(Context context) {
        if (statusHeight != -404) {
            return statusHeight;
        }
        int resourceId =
                context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        if (statusBarHeight == 0) {
            // The dp value is converted with the display density. For example, at density 3.0 the
            // fallback becomes 75 px.
            statusBarHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    25, context.getResources().getDisplayMetrics()));
        }
        statusHeight = statusBarHeight;
        return statusHeight;
    }

}
