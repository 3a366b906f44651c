/*
 * Starts Facebook shares through FBClient, and a text share to another app through a view intent.
 * fbShareLink reads linkUrl, imageUrl, shareTitle and shareContent from a JSON string and shares
 * on the UI thread. fbSharePicture reads imagePath, decodes that file into a Bitmap with
 * getBitmapFromSD and shares it on the calling thread. Both report a successful share to
 * PlatformState as "share" before they notify the caller's listener.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lk.sdk.facebook.FBClient;
import com.lk.sdk.facebook.listener.FBShareListener;
import com.taltevel.channel.PlatformState;
import com.taltevel.helper.utils.Logger;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Share {
	static String TAG="LK_Platform";

	public final static int GOOGLE_SHARE_CODE=-101;

	public static void fbShareLink(final Activity activity, final String shareInfo, final FBShareListener listener) {
		Logger.i("fbShareLink shareInfo:"+shareInfo);
		// Parsing and sharing both happen inside the posted Runnable, so any outcome reaches the
		// caller only through the listener.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(shareInfo)) {
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(shareInfo);
					// optString turns a missing key into an empty string instead of an error, so
					// partial JSON still starts a share.
					FBClient.getInstance().share(activity, jsonObject.optString("linkUrl"), jsonObject.optString("imageUrl"), jsonObject.optString("shareTitle"), jsonObject.optString("shareContent"), new FBShareListener() {
						@Override
						public void onShareSuccess() {
							Log.i(TAG,"onShareSuccess");
							PlatformState.getInstance().submitData(activity,"share");
							if (listener != null) {
								listener.onShareSuccess();
							}
						}
						@Override
						public void onShareFailed() {
							Log.i(TAG,"onShareFailed");
							listener.onShareFailed();
						}
					});
				} catch (JSONException e) {
					// A parse failure only prints a trace, and the listener gets no callback.
					e.printStackTrace();
				}
			}
		});
	}

	public static void fbSharePicture(final Activity activity, String shareInfo,final FBShareListener listener) {
		Logger.i("fbSharePicture shareInfo:"+shareInfo);
		if (TextUtils.isEmpty(shareInfo)) {
			return;
		}

		try {
			final JSONObject jsonObject = new JSONObject(shareInfo);
			// If the file cannot be opened or decoded, a null Bitmap is passed to FBClient.
			FBClient.getInstance().share(activity, Share.getBitmapFromSD(jsonObject.optString("imagePath")), new FBShareListener() {

				@Override
				public void onShareSuccess() {
					Logger.i("fbSharePicture onShareSuccess");
					PlatformState.getInstance().submitData(activity,"share");
					if (listener != null) {
						listener.onShareSuccess();
					}
				}

				@Override
				public void onShareFailed() {
					Logger.i("fbSharePicture onShareFailed");
					listener.onShareFailed();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * 从SD卡获取图片
     */
    public static Bitmap getBitmapFromSD(String fileFullNamePath) {

        // Returns null when the file cannot be opened or decoded, and also when closing a stream
        // fails, even after a successful decode.
        Bitmap bmp = null;
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            fis = new FileInputStream(fileFullNamePath);
            bis = new BufferedInputStream(fis);
            bmp = BitmapFactory.decodeStream(bis);
        } catch (IOException e) {
        } finally {
            try {
                if (bis != null) {
                    // Closing the buffered stream also closes fis, so the second close has no
                    // further effect.
                    bis.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                bmp = null;
            }
        }
        return bmp;
    }


	public static void bandShare(Activity activity, String shareInfo) {
	  final String serviceDomain = "www.bloter.net";
	  String text = shareInfo;
	  try {
		  // URL-encodes the text as UTF-8 so spaces and symbols survive in the query, for example
		  // "hi there" becomes "hi+there"; if encoding fails, the raw text is used.
		  text = URLEncoder.encode(shareInfo, "UTF-8");
	  } catch (UnsupportedEncodingException e) {
		  e.printStackTrace();
	  }
	  final Uri uri = Uri.parse("bandapp://create/post?text="+ text + "&route=" +serviceDomain);
	  Intent intent = new Intent(Intent.ACTION_VIEW,uri);

	  // No app is looked up beforehand; startActivity throws ActivityNotFoundException when
	  // nothing handles the URI.
	  activity.startActivity(intent);
	}

}
