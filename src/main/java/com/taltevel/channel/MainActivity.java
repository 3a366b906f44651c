/*
 * A test screen whose buttons drive the PluginInterface singleton. Every lifecycle callback and
 * onActivityResult is forwarded to the plugin so it tracks this activity. onCreate binds the
 * plugin and starts TALTEVELInit, and onClick picks login, pay, share and invite, role reporting
 * or logout by the tapped view's id. Separately, FirstWriteXml serializes an XML request with a
 * header and a body and hands it to postErating. postErating posts that request on a background
 * thread and pull-parses result_code and user_name from the reply, only logging them.
 */
package com.taltevel.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;

import com.taldatec.google.R;
import com.lk.sdk.facebook.listener.FBShareListener;
import com.taltevel.helper.FBInviteListener;
import com.taltevel.helper.Listener;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.modle.CreateRoleParams;
import com.taltevel.helper.modle.EnterGameParams;
import com.taltevel.helper.modle.InitParams;
import com.taltevel.helper.modle.LoginParams;
import com.taltevel.helper.modle.PayParams;
import com.taltevel.helper.modle.RoleUpdateParams;
import com.taltevel.helper.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Acts as the click listener for all of its buttons, so one onClick handles every tap.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private Button mLoginButton;
    private Button mPayButton;
    private Button mExitButton;
    private Button mEnterGame;
    private Button mLogout;
    /**
     * Assigned in onCreate; every later callback dereferences it, so none of them may run before
     * onCreate.
     */
    private PluginInterface mPluginInterface;

    public boolean mRepeatCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the login, pay, exit, enterGame and logout ids, or findViewById
        // returns null and the setOnClickListener calls below throw.
        setContentView(R.layout.test);

        mLoginButton = (Button) findViewById(R.id.login);
        mPayButton = (Button) findViewById(R.id.pay);
        mExitButton = (Button) findViewById(R.id.exit);
        mEnterGame = (Button) findViewById(R.id.enterGame);
        mLogout = (Button) findViewById(R.id.logout);

        mEnterGame.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mPayButton.setOnClickListener(this);
        mExitButton.setOnClickListener(this);
        mLogout.setOnClickListener(this);

        Log.d(TAG, "MainActivitys onCreate");

        // The plugin is a singleton. It gets onCreate before TALTEVELInit so it is bound to this
        // activity first.
        mPluginInterface = PluginInterface.getInstance();
        mPluginInterface.onCreate(this);

        try {
            JSONObject j = new JSONObject();
            j.put("gameId", "210");

            String a = "1";
            String b = "1";

            // Identical string literals are interned by Java, so == compares the same reference
            // here and the logged value is "true".
            Logger.d(String.valueOf(a == b));

            // Default InitParams are passed. Besides the init result, this listener also receives
            // account-switch and logout events, and each callback only logs.
            mPluginInterface.TALTEVELInit(this, new InitParams(), new Listener.InitListener() {
                @Override
                public void onSwitchAccountSuccess(AuthInfo authInfo) {
                    Log.i("LK_Platform", "onSwitchAccountSuccess: "+authInfo.toString());
                }

                @Override
                public void onSwitchAccountFailed(String s) {
                    Log.i("LK_Platform", "onSwitchAccountFailed: "+s);
                }

                @Override
                public void onLogoutSuccess() {
                    Log.i("LK_Platform", "onLogoutSuccess");
                }

                @Override
                public void onInitSuccess(InitInfo init) {
                    Log.i("LK_Platform", "onInitSuccess: "+init.toString());
                }

                @Override
                public void onInitFailed(String reason) {
                    Log.i("LK_Platform", "onInitFailed: "+reason);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, then the plugin is told the activity is going away.
        mPluginInterface.onDestroy(this);
        Log.d(TAG, "MainActivitys onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPluginInterface.onPause(this);
        Log.d(TAG, "MainActivitys onPause");
    }


    @Override
    protected void onResume() {
        super.onResume();
        mPluginInterface.onResume(this);
        Log.d(TAG, "MainActivitys onResume");
    }

    @Override
    public void onClick(View view) {
        // Ids are compared in turn; a view whose id matches no branch is ignored.
        if (view.getId() == R.id.login) {
            JSONObject j = new JSONObject();
            try {
                j.put("loginType", "QQ");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A COMMON login is requested; the listener bodies are empty, so success, failure and
            // cancel leave no trace here.
            LoginParams loginParams = new LoginParams(LoginParams.LoginType.COMMON);
            mPluginInterface.TALTEVELLogin(this, loginParams, new Listener.LoginListener() {
                @Override
                public void onLoginSuccess(AuthInfo login) {
                }

                @Override
                public void onloginFailed(String  reason) {
                }

                @Override
                public void onLoginCancel() {

                }
            });
        }
        else if (view.getId() == R.id.pay) {
            // The broad catch covers both JSON building and the pay call, so any exception from
            // either is printed rather than crashing the click.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("productDesc", "10蓝钻");
                jsonObject.put("goodsNum", "10");

                PayParams payParams = new PayParams("19.99", "customInfo", "diamonds", "dl.amazon_60", "蓝色钻石，用于购买游戏装备","1200");
                // The pay outcome reaches only the log, through one of the three listener
                // callbacks.
                mPluginInterface.TALTEVELPay(this, payParams, new Listener.PayListener() {
                    @Override
                    public void onPaySuccess(PayInfo payInfo) {
                        Log.i("LK_Platform", "onPaySuccess: "+payInfo.toString());
                    }

                    @Override
                    public void onPayFailed(String s) {
                        Log.i("LK_Platform", "onPayFailed: "+s);
                    }

                    @Override
                    public void onPayCancel() {
                        Log.i("LK_Platform", "onPayCancel:");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (view.getId() == R.id.exit) {
            // The exit button does not close anything: it starts a share and then an invite back
            // to back, without waiting for the first to finish.
            JSONObject shareInfo=new JSONObject();
            try {
                shareInfo.put("shareType", "1");//分享类型 1：图文 2：链接
                shareInfo.put("linkUrl","http://www.studio.example/");//分享链接,  必须传
                shareInfo.put("shareTitle","xxxx");//分享标题
                shareInfo.put("imageUrl","https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1509453161506&di=122ebaeb14f3fc82407c13a97a8be58d&imgtype=0&src=http%3A%2F%2Fupload.newhua.com%2F2017%2F1027%2F1509101859305.png");
                shareInfo.put("shareContent","xxxxxxxxxxxx");//分享内容
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //分享
            mPluginInterface.TALTEVELFacebookShare(this,shareInfo.toString(),new FBShareListener(){

                @Override
                public void onShareFailed() {
                    Logger.d("onShareFailed...");
                }

                @Override
                public void onShareSuccess() {
                    Logger.d("onShareSuccess...");

                }
            });

            // The invite takes an app link and a preview image URL, and its result is only logged.
            mPluginInterface.TALTEVELFacebookAppInviteWithApplinkURL(this, "http://sj.qq.com/", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1509453161506&di=122ebaeb14f3fc82407c13a97a8be58d&imgtype=0&src=http%3A%2F%2Fupload.newhua.com%2F2017%2F1027%2F1509101859305.png", new FBInviteListener() {
                @Override
                public void onInviteSuccess() {
                    Logger.d("onInviteSuccess...");

                }

                @Override
                public void onInviteFailed() {
                    Logger.d("onInviteFailed...");
                }
            });
        }
        else if (view.getId() == R.id.enterGame){
            // Role creation, game entry and level update are reported in that order as plain calls
            // with no listener, so their results are not observed here.
            CreateRoleParams createRoleParams = new CreateRoleParams("1111111","player@mail.example","1222","大和服","12","落花",12312312L,"战士");
            mPluginInterface.TALTEVELCreateRole(createRoleParams);

            //EnterGame
        
            EnterGameParams enterGameParams = new EnterGameParams("1111111","6712062","11111","大和服","123123122","落花",111,12L,1);
            mPluginInterface.TALTEVELEnterGame(enterGameParams);

            RoleUpdateParams roleUpdateParams = new RoleUpdateParams("12","落花",11,1,"0");
            mPluginInterface.TALTEVELUpdateLevel(roleUpdateParams);
            
        }
        else if (view.getId() == R.id.logout) {
            // Logout is called with an empty string as its second argument, and only the success
            // callback exists.
            mPluginInterface.TALTEVELLogout(this, "", new Listener.LogoutListener() {
                @Override
                public void onLogoutSuccess() {
                    Log.i("LK_Platform", "onLogoutSuccess:");
                }
            });
        } else if(view.getId() == R.id.facebookshare){
            //分享


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("onActivityResult");
        // Forwarded after super so the plugin gets the results of requests started through this
        // activity.
        mPluginInterface.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Network I/O runs on a new thread because Android forbids it on the main thread; results are
     * only logged, never returned to the caller.
     */
    private void postErating(final String params ) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection conn = null;
                try {
                    // The body is encoded first so Content-Length counts UTF-8 bytes, not
                    // characters; a single Chinese character such as 大 is 3 bytes.
                    byte[] xmlbyte = params.getBytes("UTF-8");
                    // 硬编码
                    URL url = new URL("http://203.0.113.10:8108");

                    conn = (HttpURLConnection) url.openConnection();
                    // Connecting gives up after 5000 ms, which throws into the outer catch.
                    conn.setConnectTimeout(5000);
                    conn.setDoOutput(true);// 发送POST请求必须设置允许输出
                    conn.setDoInput(true);
                    conn.setUseCaches(false);// 不使用缓存
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Length",
                            String.valueOf(xmlbyte.length));
                    conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                    conn.setRequestProperty("X-ClientType", "2");
                    conn.getOutputStream().write(xmlbyte);
                    conn.getOutputStream().flush();
                    conn.getOutputStream().close();
                    // A non-200 status is only logged and the code continues; for error statuses
                    // getInputStream then throws, which lands in the outer catch.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                        Logger.d("请求url失败");
                    String result = "";

                    // 通过IO流来获取返回结果
                    // 返回结果就是以xml文件形式
                    InputStream is = conn.getInputStream();

                    // Copies the reply 1024 bytes at a time until read returns -1, so replies of
                    // any length are collected whole.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buf)) != -1)
                        out.write(buf, 0, len);
                    // Decoding the whole buffer at once avoids splitting multi-byte UTF-8
                    // characters across chunk boundaries.
                    result = out.toString("UTF-8");
                    Logger.d("result:" + result);
                    out.close();
                    is.close();

                    String result_code = null;// 返回解析code
                    String user_name = null;// 返回解析user_name
                    // The decoded string is turned back into UTF-8 bytes so the pull parser reads
                    // the same text that was logged.
                    XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
                    try {

                        parser.setInput(new ByteArrayInputStream(result
                                .getBytes("UTF-8")), "UTF-8");// 设置输入流 并指明编码方式

                        int eventType = parser.getEventType();
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            // getName is null for text and document events, so the logged node
                            // name can be "null".
                            String nodeName = parser.getName();
                            Logger.d("nodeName:" + nodeName);
                            switch (eventType) {
                                case XmlPullParser.START_TAG:
                                    if ("result_code".equals(nodeName)) {
                                        // nextText consumes the element's text and stops on its
                                        // end tag, so the following next() moves past it; if the
                                        // tag appears twice, the last value wins.
                                        result_code = parser.nextText();
                                    }
                                    if ("user_name".equals(nodeName)) {
                                        user_name = parser.nextText();
                                    }
                                    break;
                            }
                            eventType = parser.next();
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        System.out.println(e);
                    } catch (IOException e) {
                        e.printStackTrace();
                        System.out.println(e);
                    }
                    Logger.d("user_name = " + user_name);
                    Logger.d("result_code = " + result_code);
                } catch (Exception e) {
                    System.out.println(e);
                } finally {
                    // Disconnect runs on success and on failure, releasing the connection either
                    // way.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
        }).start();
    }

    /**
     * Builds an agip document with a header block and a body data block, starts the asynchronous
     * post, and always returns null. Serializer errors are wrapped in a RuntimeException.
     */
    public String FirstWriteXml(final String gameId, final String uid, final String token) {
        XmlSerializer serializer = Xml.newSerializer();// 由android.util.Xml创建一个XmlSerializer实例
        StringWriter stringWriter = new StringWriter();

        try {

            serializer.setOutput(stringWriter);// 设置输出方向为writer

            serializer.startDocument("UTF-8", true);// utf-8 true 表示这是一个独立的文档

            // Newlines and tabs are written as text nodes by hand, because the serializer is given
            // no indentation setting.
            serializer.text("\n");
            serializer.startTag("", "agip");

            serializer.text("\n");
            serializer.startTag("", "header");

            serializer.text("\n");
            serializer.text("\t");
            serializer.startTag("", "command_id");
            serializer.text("10003802");
            serializer.endTag("", "command_id");

            serializer.text("\n");
            serializer.text("\t");
            serializer.startTag("", "game_id");
            serializer.text(gameId);
            serializer.endTag("", "game_id");

            serializer.text("\n");
            serializer.text("\t");
            serializer.startTag("", "gateway_id");
            serializer.text("179999");
            serializer.endTag("", "gateway_id");

            serializer.text("\n");
            serializer.endTag("", "header");

            serializer.text("\n");
            serializer.startTag("", "body");

            serializer.text("\n");
            serializer.text("\t");
            serializer.startTag("", "data");
            // The markers in this string are written as element text, so XmlSerializer escapes
            // each '<' as &lt; and they do not become child elements. A null gameId, uid or token
            // is concatenated as "null".
            serializer.text("<GWID>179999<GameID>" + gameId + "<UN>" + uid + "<Token>" + token + "<UserIP4>2027070921<Port>63795<MAC>0000000000<ClientType>2<ADID>-1<UID>16382099<AdultState>1<PW>");
            serializer.endTag("", "data");

            serializer.text("\n");
            serializer.endTag("", "body");

            serializer.text("\n");
            serializer.endTag("", "agip");

            serializer.text("\n");
            serializer.endDocument();
            // The document is complete only after endDocument, so it is read from the writer here
            // and not earlier.
            String params = stringWriter.toString();
            // Returns before the post finishes; the reply is handled only on the background
            // thread.
            postErating(params);
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

}
