/*
 * Shows a list of questions fetched through GetQuestionPresenter, reloading each time the fragment
 * becomes visible to the user. setUserVisibleHint starts a load by hiding the empty tip and
 * showing the loading overlay. The presenter answers through onSuccess, onFailed or onNetError,
 * and each of them hides the overlay again.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.adapter.QuestionAdapter;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.db.QuestionInfo;
import com.taldatec.sea.account.presenter.ClientServiceContact;
import com.taldatec.sea.account.presenter.impl.GetQuestionPresenter;

import java.util.List;

/**
 * desc:我的问题
 */
public class MineQuestionFragment extends BaseFragment implements ClientServiceContact.IShowQuestionView {



    /**
     * The views below are looked up in initView and stay null until then, which setUserVisibleHint
     * relies on.
     */
    private ListView mListView;
    private QuestionAdapter mAdapter;
    private List<QuestionInfo.QuestionsBean> mList;
    private GetQuestionPresenter mPresenter;
    private RelativeLayout mLoading;
    private TextView mEmptyTip;

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_service_minequestion;
    }

    @Override
    protected void initView(View v) {
        mListView = v.findViewById(R.id.list);
        mLoading=v.findViewById(R.id.rl_loading);
        mEmptyTip=v.findViewById(R.id.question_tip);
    }

    @Override
    protected void initData() {
        // Marked visible before the view existed: load now that it does.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    protected void setListener(View v) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before initView has run; a null mLoading marks that case, and
        // initData repeats the call once the views exist.
        if(isVisibleToUser && mLoading != null){
            // A new presenter is created on every visible load, so the list is requested again
            // each time the page is shown.
            mPresenter = new GetQuestionPresenter(this);
            mEmptyTip.setVisibility(View.GONE);
            mLoading.setVisibility(View.VISIBLE);
            mPresenter.getQuestionList();
        }
    }


    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    public void onSuccess(List<QuestionInfo.QuestionsBean> list) {
        mLoading.setVisibility(View.GONE);

        // A new adapter replaces the old one on each load; the list size is not checked, so an
        // empty result leaves the tip hidden as setUserVisibleHint set it.
        mAdapter = new QuestionAdapter(mActivity,list);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onFailed() {
        mLoading.setVisibility(View.GONE);
        // The empty tip doubles as the failure message here.
        mEmptyTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetError(String s) {
        mLoading.setVisibility(View.GONE);
        // The text s is ignored; a fixed network message is shown instead and the empty tip stays
        // hidden.
        Toast.makeText(mActivity,R.string.lksdk_net_exception,Toast.LENGTH_SHORT).show();
    }
}
