/*
 * Converts dp to pixels by the system display's density factor.
 */
package cn.sylarel.android.utils;

import android.content.res.Resources;

public class ScreenUtils {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
