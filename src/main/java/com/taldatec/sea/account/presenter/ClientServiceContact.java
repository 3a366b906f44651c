/*
 * Contract pair for loading a question list: the presenter fetches it, and the view receives the
 * questions, a failure, or a network error message.
 */
package com.taldatec.sea.account.presenter;

import com.taldatec.sea.account.db.QuestionInfo;

import java.util.List;

public interface ClientServiceContact {
    interface IShowQuestionPresenter{
        void getQuestionList();
    }
    interface IShowQuestionView{
        void onSuccess(List<QuestionInfo.QuestionsBean> listQuesInfo);
        void onFailed();
        void onNetError(String message);
    }
}
