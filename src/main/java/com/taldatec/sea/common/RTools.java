package com.taldatec.sea.common;

import android.content.Context;

/**
 * Looks resources up by name in the app's package (0 when there is none).
 */
public class RTools {

    public static int getDrawable(Context context, String name) {
        // getIdentifier gives 0 for an unknown name; check for 0 before using the id.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
