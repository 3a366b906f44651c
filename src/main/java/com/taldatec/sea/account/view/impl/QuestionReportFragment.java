/*
 * Lets the user type a question and send it to a customer-service endpoint as a GET request.
 * initData disables submit and starts a worker-thread database query for the last logged-in
 * account, which reaches mUserInfo through mHandler. The text watcher turns the submit button on
 * and off as the input fills or empties. A click validates the trimmed text and calls
 * reportQuestion. That method signs the request with an MD5 digest of the account name, reads the
 * returned JSON "result" and updates the button and input to match. reportQuestion reads
 * mUserInfo, so the account query has to finish before a submit.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.GameInfo;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionReportFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    /**
     * The background query uses this message code to hand the loaded account to mHandler.
     */
    private static final int ACCOUNT_LOADED = 0X01;
    /**
     * Area around the input; tapping it focuses the input and toggles the soft keyboard.
     */
    private LinearLayout mSubmitArea;
    /**提交按钮*/
    private Button mSubmit;
    /**问题输入框*/
    private EditText mContent;
    /**
     * Last logged-in account; it is null until mHandler receives the query result, and
     * reportQuestion reads its account name.
     */
    private UserInfo mUserInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_service_question;
    }

    @Override
    protected void initView(View v) {
        mSubmitArea= v.findViewById(R.id.submit_area);
        mSubmit = v.findViewById(R.id.lksea_service_submit);
        mContent = v.findViewById(R.id.lksea_service_question_et);
    }

    @Override
    protected void initData() {
        // Submit starts disabled; afterTextChanged enables it once the input holds at least one
        // character.
        mSubmit.setEnabled(false);
        queryLastLoginAccount();
    }

    @Override
    protected void setListener(View v) {
        mSubmitArea.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mContent.addTextChangedListener(this);
    }

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() ==R.id.lksea_service_submit){
            // The enabled state stands in for "input not empty", because afterTextChanged keeps it
            // in step with the raw text.
            if(mSubmit.isEnabled()){
                String question = mContent.getText().toString().trim();
                // The watcher counts untrimmed characters, so input like "   " enables the button;
                // trimmed, it is empty, so the field is cleared and the button reset to grey and
                // disabled.
                if(TextUtils.isEmpty(question)){
                    Toast.makeText(mActivity,R.string.lksdk_fill_problem,Toast.LENGTH_SHORT).show();
                    mContent.setText("");
                    mSubmit.setBackground(mActivity.getResources().getDrawable(R.drawable.lksea_shape_btn_grey_bg));
                    mSubmit.setTextColor(Color.WHITE);
                    mSubmit.setEnabled(false);
                    return;
                }
                reportQuestion();
            }
        }else if(v.getId()==R.id.submit_area){
            mContent.requestFocus();
            InputMethodManager inputManager = (InputMethodManager)mContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown,
            // so repeated taps on the area alternate.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 上报用户填写的问题,网络请求
     */
    private void reportQuestion(){
        // Player, role, game and server come from static GameInfo fields; only the account comes
        // from mUserInfo.
        String playerId = GameInfo.playerId;
        String playerAccount = mUserInfo.getAccount();
        String gameRole = GameInfo.gameRole;
        String gameId = GameInfo.gameId;
        String gameServer = GameInfo.gameServer;
        String questionText = mContent.getText().toString().trim();
        // The signature is the MD5 digest of the account name followed by a fixed suffix, and it
        // is sent as MD5String.
        String str = playerAccount+"YOUR_MD5_SALT";
        final String MD5String =MD5.getMD5(str);
        Logger.i("playerId:"+playerId);
        Logger.i("playerAccount:"+playerAccount);
        Logger.i("gameRole:"+gameRole);
        Logger.i("gameId:"+gameId);
        Logger.i("gameServer:"+gameServer);
        Logger.i("questionText:"+questionText);
        Logger.i("MD5String :"+MD5String);
        String url = "http://appi.gameservice.example/union_myz2/customer/insertQuestionFromClient.php?";
        Logger.i("提交地址："+url);
        // Every value is sent as a query parameter on a GET request.
        OkHttpUtils.get().url(url)
                .addParams("playerId", playerId)
                .addParams("playerAccount", playerAccount)
                .addParams("gameRole", gameRole)
                .addParams("gameId",gameId)
                .addParams("gameServer",gameServer)
                .addParams("questionText",questionText)
                .addParams("MD5String",MD5String)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                Logger.e(e.toString());
                Toast.makeText(mActivity, R.string.lksdk_net_exception, Toast.LENGTH_SHORT).show();
                // On error the button turns grey but stays enabled, so the user can retry with the
                // same text.
                mSubmit.setBackground(mActivity.getResources().getDrawable(R.drawable.lksea_shape_btn_grey_bg));

            }

            @Override
            public void onResponse(String response, int id) {
                Logger.i("网络数据："+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.optString("result");
                    Logger.i("result :"+result);
                    // Only a result equal to the string "1" counts as success; a missing field
                    // gives "" from optString and falls to the failure branch.
                    if("1".equals(result)){
                        Toast.makeText(mActivity, R.string.lksdk_has_reported, Toast.LENGTH_SHORT).show();
                        // Clearing the text also fires afterTextChanged, which already disables
                        // the button; the explicit setEnabled(false) repeats that.
                        mContent.setText("");
                        mSubmit.setBackground(mActivity.getResources().getDrawable(R.drawable.lksea_shape_btn_grey_bg));
                        mSubmit.setEnabled(false);
                    }else{
                        Toast.makeText(mActivity, R.string.lksdk_report_failed, Toast.LENGTH_SHORT).show();
                        // On failure the text is kept and the button, though grey, stays enabled
                        // for a retry.
                        mSubmit.setBackground(mActivity.getResources().getDrawable(R.drawable.lksea_shape_btn_grey_bg));
                    }

                } catch (JSONException e) {
                    // A body that is not JSON counts as a failed report, and the button's look is
                    // left unchanged.
                    Logger.e(e.toString());
                    Toast.makeText(mActivity, R.string.lksdk_report_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * A Handler built with no arguments uses the looper of the thread that constructs the
     * fragment, so mUserInfo is assigned there and not on the worker thread.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACCOUNT_LOADED:
                    mUserInfo  = (UserInfo) msg.obj;
                    Logger.i("查询到最后一次账户对象 :"+mUserInfo);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 查询最后一次登录的账号
     */
    private void queryLastLoginAccount() {
        // The database read runs off the calling thread, and its result, possibly null, is passed
        // back through mHandler.
        new Thread(){
            @Override
            public void run() {
                UserInfo lastUser  = DBUtil.getInstance(mActivity).queryLastTimeUser();
                Message message = Message.obtain();
                message.what = ACCOUNT_LOADED;
                message.obj = lastUser;
                mHandler.sendMessage(message);
            }
        }.start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Colour and enabled state follow the raw length: any character, a space included, enables
        // the button, and an empty field disables it.
        if(s.length()>0){
            mSubmit.setBackground(mActivity.getResources().getDrawable(R.drawable.lksea_shape_btn_bg));
            mSubmit.setTextColor(Color.WHITE);
            mSubmit.setEnabled(true);
        }else if(s.length()<=0){
            mSubmit.setBackground(mActivity.getResources().getDrawable(R.drawable.lksea_shape_btn_grey_bg));
            mSubmit.setTextColor(Color.WHITE);
            mSubmit.setEnabled(false);
        }

    }


}
