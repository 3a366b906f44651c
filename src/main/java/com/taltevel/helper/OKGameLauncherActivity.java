/*
 * Launcher activity that decides which screen the app opens on. When it is started with exactly
 * the new-task and single-top flags plus extras, it reroutes that same intent to the class named
 * by a string resource and closes. Otherwise it may show a splash view for 2000 ms and then start
 * either the game class or a separate entry class, depending on whether that entry's string
 * resource exists. Resource names come from byte arrays in Define, which are turned into strings
 * and looked up at run time.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.taltevel.helper.utils.Define;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.SplashView;

public class OKGameLauncherActivity extends Activity {
	private Handler hander;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Logger.d("OKGameLauncherActivity intent=" + intent);
		Logger.d("intent.getFlags=" + intent.getFlags() + "   intent.getExtras=" + intent.getExtras());
		Bundle bundle = intent.getExtras();
		// The flags must equal this combination exactly; any additional flag, or missing extras,
		// sends the launch down the splash path.
		if ((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP) == intent.getFlags() && null != bundle) {
			if (getResId(Define.gameMainName) != 0) {
				String clazzName = getString(getResId(Define.gameMainName));
				if (!TextUtils.isEmpty(clazzName)) {
					intent.setClassName(this, clazzName);
					// Replaces all of the original flags, so an existing instance of the target
					// activity is brought to the front instead of a new one being stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					Logger.d("startActivity: " + clazzName);
				} else {
					Logger.e("Please configured GameMainActivity tag in the config.xml !");
				}
			} else {
				Logger.e("Need GameMainActivity tag in the config.xml template !");
			}
			// Runs in every branch, even when no class name was found, so this activity never
			// stays open on this path.
			finish();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
			
			final SplashView mSplashView = new SplashView(this);
			int oritation = Helper.loadSplasView(this, mSplashView);
			// For -1000 no splash becomes the content and the next screen opens at once; any other
			// value is used as the requested orientation for the splash.
			if (oritation == -1000) {
				if (getResId(Define.cmccEnterName) == 0) {
					switch2NextView();
				}
				else {
					switchCMCCView();
				}
			} else {
				setRequestedOrientation(oritation);
				setContentView(mSplashView);
	
				// Kept in a field so that onDestroy can drop the pending switch if the activity
				// closes during the 2000 ms delay.
				hander = new Handler();
				hander.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (getResId(Define.cmccEnterName) == 0) {
							switch2NextView();
						}
						else {
							switchCMCCView();
						}
	
					}
	
				}, 2000);
			}
		}
	}

	/**
	 * 切换到游戏主场景
	 */
	private void switch2NextView() {
		String clazzName = getString(getResources().getIdentifier(new String(Define.gameClassName), "string", getPackageName()));

		// 支持uc添加新参数启动游戏
		Intent launchIntent = getIntent();
		String uriString = launchIntent.getDataString();
		Intent nextIntent = null;
		// A launch whose data URI has this prefix passes the whole URI to the game under both the
		// uc_data and data extras; any other launch gets a bare intent.
		if (uriString != null && uriString.startsWith("aligames://gamecenter/startapp")) {
			Logger.d("test", "data=" + uriString);
			nextIntent = new Intent();
			nextIntent.putExtra("uc_data", uriString);
			nextIntent.putExtra("data", uriString);
		} else {
			nextIntent = new Intent();
		}

		nextIntent.setClassName(getPackageName(), clazzName);
		startActivity(nextIntent);
		finish();
	}

	private void switchCMCCView() {
		String clazzName = getString(getResources().getIdentifier(new String(Define.cmccEnterName), "string", getPackageName()));
		Intent nextIntent = new Intent();
		nextIntent.setClassName(getPackageName(), clazzName);
		startActivity(nextIntent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hander != null) {
			hander.removeCallbacksAndMessages(null);
		}
	}

	@Override
    protected void onNewIntent(Intent intent) {
 	   super.onNewIntent(intent);
 	   Logger.d("onNewIntent: " + intent);
	}

	/**
	 * Builds a string from the byte array using the platform default charset and returns the id of
	 * the string resource with that name, or 0 when there is none.
	 */
	private int getResId(byte[] cSrc) {
		return this.getResources().getIdentifier(new String(cSrc), "string", this.getPackageName());
	}
}
