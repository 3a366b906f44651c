package com.taltevel.helper.utils;

import android.content.Context;
import android.view.View;

/**
 * The launcher's splash screen; Helper.loadSplasView gives it its picture.
 */
public class SplashView extends View {

    /**
     * Only the code constructor exists, so this view cannot be inflated from an XML layout.
     */
    public SplashView(Context context) {
        super(context);
    }
}
