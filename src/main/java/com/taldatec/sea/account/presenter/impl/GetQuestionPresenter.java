/*
 * Fetches the question list for the current player and hands it to the view. It reads player and
 * game fields from static GameInfo values, signs the player id with an MD5 digest, and sends a
 * GET. The reply is checked twice: org.json reads the code, then fastjson maps the whole body to
 * QuestionInfo. A non-empty list goes to onSuccess, and any other reply goes to onFailed or
 * onNetError.
 */
package com.taldatec.sea.account.presenter.impl;

import com.alibaba.fastjson.JSON;
import com.taldatec.sea.account.db.GameInfo;
import com.taldatec.sea.account.db.QuestionInfo;
import com.taldatec.sea.account.presenter.ClientServiceContact;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GetQuestionPresenter implements ClientServiceContact.IShowQuestionPresenter {

    /**
     * Receives the single outcome callback of each getQuestionList call; set in the constructor.
     */
    ClientServiceContact.IShowQuestionView mView;
    public GetQuestionPresenter(ClientServiceContact.IShowQuestionView view){
        mView = view;
    }

    @Override
    public void getQuestionList() {
        String playerId = GameInfo.playerId;
        String gameId = GameInfo.gameId;
        String gameRole = GameInfo.gameRole;
        String gameServer = GameInfo.gameServer;

        String url = "http://api.gameservice.example/union_myz2/customer/listQueryGameQuestions.php?";
        // The digest covers playerId followed by a fixed suffix and is sent as MD5String.
        String md5String = MD5.getMD5(playerId + "examplecorp");
        OkHttpUtils
                .get()
                .url(url)
                .addParams("gameId",gameId)
                .addParams("playerId", playerId)
                .addParams("gameRole", gameRole)
                .addParams("gameServer", gameServer)
                .addParams("MD5String", md5String)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e(e.toString());
                        mView.onNetError(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.i("网络数据 :" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // optInt yields 0 when "code" is absent or not a number, which leads
                            // to onFailed.
                            int code = json.optInt("code");
                            if(code ==1){
                                QuestionInfo questionInfo = JSON.parseObject(response, QuestionInfo.class);
                                List<QuestionInfo.QuestionsBean> datas = questionInfo.getQuestions();
                                // A null or empty question list counts as failure even when code
                                // is 1.
                                if(datas!=null && datas.size() > 0){
                                    mView.onSuccess(datas);
                                }else{
                                    mView.onFailed();
                                }
                            }else{
                                mView.onFailed();
                            }
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                            // A body that is not valid JSON is reported through onNetError, the
                            // same callback as a transport failure.
                            mView.onNetError(e.toString());
                        }
                    }
                });
    }
}
