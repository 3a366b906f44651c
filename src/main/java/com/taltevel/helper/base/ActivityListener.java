package com.taltevel.helper.base;

import android.app.Activity;

/**
 * activity 生命周期监听
 */
public interface ActivityListener {

    /**
     * 引入对应的 activity 进行生命周期监听
     *
     * @param activity 被监听的 activity
     */
    void attach(Activity activity);

    /**
     * Ends the lifecycle listening begun by attach.
     */
    void detach();

}
