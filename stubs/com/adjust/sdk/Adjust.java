/* Stand-in of the Adjust SDK: tracked events are written to the log, not sent. */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static void trackEvent(AdjustEvent event) {
        Log.d("Adjust", "trackEvent " + event);
    }
}
