/*
 * Sends form-encoded POST requests, one new background thread per call, and reports the response
 * body to a listener. post serializes the parameter map with serializeParams, writes it, and only
 * on HTTP 200 reads the whole body, checks that it parses as a JSON object and passes the raw text
 * to onTestLoginSuccess. Any other status, a body that is not valid JSON, or any exception
 * produces no callback; exceptions are only printed. The callback runs on the worker thread, not
 * on the caller's thread.
 */
package com.taldatec.sea.common;

import android.util.Log;

import com.taldatec.sea.platform.LKListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络框架
 *
 */
public class HttpUtils {

    private static final String URL_ENCODING = "utf-8";
    private static final String TAG = "LKSEA";

    /**
     * 基本POST请求
     **/
    public static void post(final String addressUrl, final Map<String, String> reqParams, final LKListener.TestListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HttpURLConnection conn = null;
                    DataOutputStream dos = null;
                    InputStream is = null;
                    URL url = new URL(addressUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // Timeouts are in milliseconds: ten seconds for reading and fifteen for
                    // connecting, and a timeout throws into the catch block.
                    conn.setReadTimeout(10000);//设置读取超时时间
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Charset", "UTF-8");// 设置编码
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded;charset=" + URL_ENCODING);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    String postData = serializeParams(reqParams);
                    Log.i(TAG, "POST");
                    Log.i(TAG, "POST URL : " + url);
                    dos = new DataOutputStream(conn.getOutputStream());
                    Log.i("LK","conn.getOutputStream():" + conn.getOutputStream());
                    dos.write(postData.getBytes(URL_ENCODING));
                    dos.flush();
                    int responseCode = conn.getResponseCode();
                    Log.i(TAG, "The responseCode is: " + responseCode);
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buff = new byte[1024];
                        int len = -1;
                        // read returns -1 at the end of the stream, which ends the loop; with a
                        // 1024-byte buffer a 3000-byte body takes at least three reads.
                        while ((len = is.read(buff)) > 0) {
                            baos.write(buff, 0, len);
                        }
                        String resp = new String(baos.toByteArray(), URL_ENCODING);
                        Log.d(TAG, "------------" + resp);
                        // The parsed object is only logged; its effect here is that a body that is
                        // not a JSON object throws and skips the callback.
                        JSONObject jsont = new JSONObject(resp);
                        Log.i(TAG, jsont.toString());
                        listener.onTestLoginSuccess(resp);
                    }
                    conn.disconnect();
                    // 非200响应时没有输入流
                    if (is != null) {
                        is.close();
                    }
                    dos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 将参数表序列化成字符串
     *
     * @param reqParams
     * @return string after serialize
     */
    public static String serializeParams(Map<String, String> reqParams) {
        // For {"a":"1","b":null} the result is "a=1&b=&" in the map's iteration order: a null
        // value is sent as empty, every pair including the last is followed by "&", and keys and
        // values are URL-encoded, so "a b" becomes "a+b".
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> p : reqParams.entrySet()) {
            String value = p.getValue();
            if (value == null) {
                value = "";
            }
            try {
                sb.append(URLEncoder.encode(p.getKey(), URL_ENCODING)).append("=");
                sb.append(URLEncoder.encode(value, URL_ENCODING));
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append("&");
        }
        return sb.toString();
    }
}
