/*
 * Tells whether the activity's current configuration is landscape; any other orientation reads as
 * false.
 */
package com.seldenix.ssp.ad.utils;

import android.app.Activity;
import android.content.res.Configuration;

public class DensityUtil {
    public static boolean isCurOriLand(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
