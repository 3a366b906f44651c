package com.taldatec.statistics;

import android.app.Activity;
import android.text.TextUtils;

import com.taldatec.statistics.convert.LKInAppTrack;
import com.taldatec.statistics.util.Logger;

import org.json.JSONObject;

/**
 * Entry point of the statistics module.
 */
public class LKTrack {

    /**
     * Sends one event; eventValues is JSON text keyed like the model classes' toMap. Nothing is
     * thrown to the caller: without an activity, and none given before, the event is dropped.
     */
    public static void eventTrack(Activity activity, String eventName, String eventValues) {
        try {
            // A null activity keeps the context from an earlier call, so later events need no
            // activity.
            if (activity != null) {
                LKInAppTrack.init(activity);
            }
            if (LKInAppTrack.getContext() == null) {
                Logger.w("No activity yet, event " + eventName + " dropped.");
                return;
            }
            // Null or empty values become {}. Text that is not valid JSON throws, is logged below
            // and is not sent.
            LKInAppTrack.onEvent(eventName, new JSONObject(TextUtils.isEmpty(eventValues) ? "{}" : eventValues));
        } catch (Throwable e) {
            Logger.w("Track event " + eventName + " failed: " + e);
        }
    }
}
