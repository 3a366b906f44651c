/*
 * Forwards game analytics events to Adjust, LKTrack and the Facebook app-events logger, and logs
 * each call through Logger first. The two Facebook methods rely on the static mAppEventsLogger
 * being set from outside the class, and they only log while it is null. facebookTrack turns a flat
 * JSON string into a Bundle of string parameters through json2Bundle and keeps that Bundle in the
 * shared mBundle field between calls.
 */
package com.taltevel.helper;

import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.taldatec.statistics.LKTrack;
import com.taltevel.helper.utils.Logger;

import java.util.Iterator;

import layaair.game.Market.MarketBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers that forward game analytics events to Adjust, LKTrack and the Facebook app-events
 * logger; each call is logged first.
 */
public class EventWrap {
    /**
     * Shared by all instances and set from outside this class; until it is set, both Facebook
     * methods only log a message.
     */
    public static AppEventsLogger mAppEventsLogger = null;
    /**
     * Holds the parameters most recently built by facebookTrack; when eventName is empty it is not
     * rebuilt, so the previous bundle, or null on the first call, is sent again.
     */
    private Bundle mBundle = null;

    public void adjustEvent(String eventToken) {
        Logger.d("Execute adjustEvent eventToken=" + eventToken);
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
    }

    public void adjustPurchaseEvent(String eventToken, String revenue) {
        Logger.d("Execute adjustPurchaseEvent eventToken=" + eventToken + ", revenue=" + revenue);
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        // revenue must parse as a decimal: "4.99" is sent as 4.99 USD, while null or a non-numeric
        // string makes Double.valueOf throw before anything is tracked.
        adjustEvent.setRevenue(Double.valueOf(revenue).doubleValue(), "USD");
        Adjust.trackEvent(adjustEvent);
    }

    public void taldatecTrack(String eventName, String eventValues) {
        Logger.d("Execute taldatecTrack eventName=" + eventName + ", eventValues=" + eventValues);
        LKTrack.eventTrack(MarketBean.mActivity, eventName, eventValues);
    }

    public void facebookTrack(String eventName, String eventValues) {
        Logger.d("Execute facebookTrack eventName=" + eventName + ", eventValues=" + eventValues);

        if (null != mAppEventsLogger) {
            if (!TextUtils.isEmpty(eventName)) {
                mBundle = json2Bundle(eventValues);
            }
            mAppEventsLogger.logEvent(eventName, mBundle);
        } else {
            Logger.d("mAppEventsLogger is null.");
        }
    }

    public void facebookPurchaseTrack(String eventName, double valueToSum) {
        Logger.d("Execute facebookTrack eventName=" + eventName + ", valueToSum=" + valueToSum);
        if (null != mAppEventsLogger) {
            mAppEventsLogger.logEvent(eventName, valueToSum);
        } else {
            Logger.d("mAppEventsLogger is null.");
        }
    }

    /**
     * Each top-level value is stored as its string form, so {"level":3} gives the key level with
     * value "3". Malformed JSON only prints a stack trace, and the bundle filled up to that point
     * is returned.
     */
    public Bundle json2Bundle(String json) {
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();
            String key = null;
            String value = null;
            while (it.hasNext()) {
                key = it.next();
                value = jsonObject.optString(key);
                bundle.putString(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

}
