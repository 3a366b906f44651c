/*
 * Posts report strings to a server and keeps those that cannot be sent in a local database for
 * later batch upload. requestByPost sends at once when the network is up and stores the data when
 * it is not. request runs each send on the shared thread pool and judges the reply by its JSON
 * "ok" field. requestCache resends stored rows, at most 50 per call: mRequest holds the ids still
 * in flight, and mTrash holds the ids sent successfully, which the next requestCache call deletes
 * before it queries again. Subclasses handle a successful live reply through parseResponse.
 */
package com.taldatec.statistics.net;

import android.content.Context;

import com.taldatec.statistics.convert.LKInAppTrack;
import com.taldatec.statistics.db.DBHelper;
import com.taldatec.statistics.db.DBManager;
import com.taldatec.statistics.db.DBOperator;
import com.taldatec.statistics.db.EventHistory;
import com.taldatec.statistics.util.DeviceUtils;
import com.taldatec.statistics.util.Logger;
import com.taldatec.statistics.util.ThreadPoolManager;
import com.taldatec.statistics.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 负责发送网络请求
 */
public abstract class LKHttpClient<T>
{
    EventHistory mEventHistory = null;
    /**
     * Both timeouts are in milliseconds, so a silent server fails each phase of a send after about
     * three seconds.
     */
    private static final int CONNECT_TIME_OUT = 3000;
    private static final int READ_TIME_OUT = 3000;
    /**
     * Copy-on-write lists let pool threads add and remove ids while requestCache iterates over a
     * snapshot.
     */
    CopyOnWriteArrayList<Integer> mRequest = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> mTrash = new CopyOnWriteArrayList<>();
    boolean flag = false;
    int mRetry = 0;

    // 网络请求
    public void requestByPost(final String url, final String requestParams,
                               final RequestCallback callback) {
    	Logger.d("Request url=" + url + ", requestParams=" + requestParams);
    	// 先判断网络状态
        if (Utils.networkStatusOK(LKInAppTrack.getContext())) { // 网络可用，尝试发送请求
			// Live sends use id 0. Only database rows need a real id, since that id is what
			// mRequest and mTrash track.
			EventHistory eventHistory = mEventHistory = new EventHistory();
			// id在上传历史统计信息方法中用做标记，在非上传历史统计信息方法中可随意设置
			eventHistory.setId(0);
			eventHistory.setLogdata(requestParams);
			eventHistory.setLogtime(DeviceUtils.getNowTime());
			request(url, false, eventHistory, callback);
		} else {
			// Offline data goes straight into the database after Utils checks the database file,
			// and the caller is told at once that the send failed.
			Utils.checkDBSize(DBHelper.mDBPath);
			DBOperator.getInstance().addLogData(requestParams);
			if (callback != null) {
				callback.onRequestFailed("Not network.");
			}
		}
    }

    private void request(final String url, final boolean isDBCache, final EventHistory eventHistory, final RequestCallback callback) {
    	ThreadPoolManager.EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Called with a retry count of 0, so a single failed attempt returns null.
					byte[] content = getHttpResponseContentByPost(new URL(url), eventHistory.getLogdata(), 0);
					// Integer.valueOf makes this remove the id by value rather than by list index.
					// It runs as soon as the reply arrives, before parsing, so requestCache can
					// start a new batch once every in-flight id is gone.
					mRequest.remove(Integer.valueOf(eventHistory.getId()));
					String responseContent = null;

					if (content != null) {
						try {
							JSONObject jo = new JSONObject(new String(content));
							responseContent = jo.optString("ok");
							// Only a reply whose "ok" field is the string "true" counts as
							// success. A missing field gives "" from optString and is treated as a
							// failure.
							if (!"true".equals(responseContent)) {
								if (callback != null) {
									callback.onRequestFailed("Response info Exception.");
								}
							} else {
								if (callback != null) {
									callback.onRequestSuccess(new String(content));
								}

								if (isDBCache) {
									Logger.d("Submit history event success, eventId="+ eventHistory.getId());
									// The row is not deleted here; its id waits in mTrash until
									// the next requestCache call removes it.
									mTrash.add(eventHistory.getId());
								} else {
									parseResponse(content);
								}
							}
						} catch (JSONException e) { 
							Logger.d("Response info Exception: " + e.getCause());
							if (callback != null) {
								callback.onRequestFailed("Response info Exception.");
							}
						}
					} else {
						if (callback != null) {
							callback.onRequestFailed("Not response.");
						}

						// A failed live send is saved for a later retry. A failed cached row is
						// still in the database, so nothing is added.
						if (!isDBCache) { // 请求失败，写入数据库缓存
							DBOperator.getInstance().addLogData(eventHistory.getLogdata());
						}
					}
				} catch (MalformedURLException e) {
					// A malformed URL only prints the stack trace, and no callback is made.
					e.printStackTrace();
				}
			}
		});
    }

    abstract T parseResponse(byte[] content);
    
    public synchronized void requestCache(Context context, final String url)
    {
    	List<EventHistory> queryList;
		DBManager mDbManager = DBManager.getDBManager(LKInAppTrack.getContext(), false); // 打开数据库
		// 如果有需要删除的数据
		for (Integer id : mTrash) {
			// Deleting rows that were already sent comes first, so the query below cannot pick
			// them up and send them twice.
			flag = mDbManager.delete(id);
			if (flag) {
				mTrash.remove(id);
			} else {
				Logger.w("Delete data id=" + id + " failed !");
			}
		}
		if (Utils.networkStatusOK(context)) {
			// A new batch starts only when no cached row from the last batch is still in flight.
			if (mRequest.isEmpty()) { // 当前无正在请求的历史数据
				if (!DBManager.isDBOpen()) {
					mDbManager = DBManager.getDBManager(LKInAppTrack.getContext(), false); // 打开数据库
				}
				queryList = mDbManager.queryEarliest(50); // 一次最多提交50条数据
				for (EventHistory eventHistory : queryList) {
					if (!mRequest.contains(eventHistory.getId())) {
						mRequest.add(eventHistory.getId());
						request(url, true, eventHistory, null);
					}
				}
			}
		}
    }
    
    public interface RequestCallback {
        public void onRequestSuccess(String response);

        public void onRequestFailed(String error);

    }

    private byte[] getHttpResponseContentByPost(URL url, String requestParams, int retry) {
        mRetry = retry;
        HttpURLConnection conn = null;
        byte[ ] byteArray = null;
        try {
             conn = (HttpURLConnection) url.openConnection();
         
            conn.setReadTimeout(READ_TIME_OUT);
            conn.setConnectTimeout(CONNECT_TIME_OUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            
            OutputStream os = conn.getOutputStream();
            os.write(requestParams.getBytes("UTF-8"));
            os.flush();
            os.close();
            
            int code = conn.getResponseCode();
            Logger.i("Response code is: " + code);
            //响应成功，拿到http服务器返回的数据
            if(code==HttpURLConnection.HTTP_OK){
                 InputStream is = conn.getInputStream();
                 ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 int len = -1;
                 byte[ ] buf = new byte[1024];
                 // Reads in 1 KB chunks until read reports the end of the stream.
                 while ((len = is.read(buf)) > 0) {
                      baos.write(buf, 0, len);
                 }
                 
                byteArray = baos.toByteArray();
                is.close();
            }
            else {
                if (retry > 0)
                {
                    int count = --retry;
                    getHttpResponseContentByPost(url,requestParams, count);
                }
                else {
                    Logger.d("Retry " + mRetry + " times, but still failed.");
                }
            }
        } catch (Exception e) {
            Logger.w("exception: Cause=" + e.getCause() + ", message=" + e.getMessage());
            if (retry > 0) {
                int count = --retry;
                getHttpResponseContentByPost(url,requestParams, count);
            }
        }
        finally {
            if (conn != null){
                conn.disconnect();
            }
        } 
        return byteArray;
    }
    
}
