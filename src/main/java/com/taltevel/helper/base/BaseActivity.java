/*
 * An activity base class that forwards each lifecycle callback, plus new intents and activity
 * results, to the object from PluginInterface.getInstance(), always after calling the platform's
 * super method. On create it builds a MarketBean by reflection and attaches it to this activity
 * before the plugin sees onCreate. On destroy it detaches a reflectively built MarketBean before
 * the plugin sees onDestroy.
 */
package com.taltevel.helper.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.utils.Logger;

import layaair.game.Market.MarketBean;

public class BaseActivity extends Activity {

    /**
     * Fetched once in the constructor and used by every forwarded callback.
     */
    PluginInterface mPluginInterface;

    public BaseActivity() {
        mPluginInterface = PluginInterface.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("BaseActivity onCreate !");
        // Any failure to load, build or attach the MarketBean is only printed, so onCreate still
        // reaches the plugin.
        try {
            Class marketClass = Class.forName("layaair.game.Market.MarketBean");
            MarketBean market = (MarketBean) marketClass.newInstance();
            market.attach(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPluginInterface.onCreate(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mPluginInterface.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPluginInterface.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mPluginInterface.onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPluginInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPluginInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPluginInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPluginInterface.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each call makes a new MarketBean instance by reflection; errors are printed and
        // onDestroy still reaches the plugin.
        try {
            Class marketClass = Class.forName("layaair.game.Market.MarketBean");
            MarketBean market = (MarketBean) marketClass.newInstance();
            market.detach();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPluginInterface.onDestroy(this);
    }

}
