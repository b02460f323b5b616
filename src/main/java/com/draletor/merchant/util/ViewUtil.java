/*
 * Converts dp to pixels by the system density, truncating: 16 dp at density 1.5 gives 24.
 */
package com.draletor.merchant.util;

import android.content.res.Resources;

public class ViewUtil {

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
