/*
 * Shows a two-page screen, with a report form and the user's own questions, in a view pager
 * switched by two buttons, plus an exit button. initView binds the views and initData builds the
 * two fragments and the adapter. Each tab click jumps to its page without animation and swaps the
 * two buttons' backgrounds and text colours. The fragment-navigation callbacks from BaseInterface
 * do nothing here.
 */
package com.taldatec.sea.account.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseActivity;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.base.BaseInterface;
import com.taldatec.sea.account.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class LKQuestionReportActivity extends BaseActivity implements View.OnClickListener, BaseInterface {


    private Button mReportQuestion;
    private Button mMineQuestion;
    private NoScrollViewPager vp_content;
    private List<Fragment> mFragments;
    private ImageView mExit;


            @Override
        protected int getLayoutId() {
            return R.layout.lksea_question_report_activity;
        }

        /**
         * Relies on vp_content having been bound in initView before this runs. The list order
         * fixes page 0 as the report form and page 1 as the user's questions.
         */
        @Override
        protected void initData() {
            mFragments = new ArrayList<>();
            mFragments.add(new QuestionReportFragment());
            mFragments.add(new MineQuestionFragment());
            MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager(), this, mFragments);
            vp_content.setAdapter(myAdapter);
        }


    @Override
    protected void initView() {
        mReportQuestion = (Button) obtainView(R.id.lksea_service_report);
        mMineQuestion = (Button) obtainView(R.id.lksea_service_mine);
        vp_content = (NoScrollViewPager) obtainView(R.id.vp_content);
        mExit = (ImageView) obtainView(R.id.service_ib_exit);

    }

    @Override
    protected void setListener() {
        mReportQuestion.setOnClickListener(this);
        mMineQuestion.setOnClickListener(this);
        mExit.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {

        // Each branch sets the page index and then both buttons' states, so exactly one button
        // shows the pressed drawable with white text.
        if (v.getId() == R.id.lksea_service_report) {
            vp_content.setCurrentItem(0, false);
            mReportQuestion.setBackground(getResources().getDrawable(R.drawable.lksea_email_regist_pressed));
            mMineQuestion.setBackground(getResources().getDrawable(R.drawable.lksea_personal_regist_normal));
            mReportQuestion.setTextColor(Color.parseColor("#FFFFFF"));
            mMineQuestion.setTextColor(Color.parseColor("#009CFF"));
        } else if (v.getId() == R.id.lksea_service_mine) {
            vp_content.setCurrentItem(1, false);
            mMineQuestion.setBackground(getResources().getDrawable(R.drawable.lksea_personal_regist_pressed));
            mReportQuestion.setBackground(getResources().getDrawable(R.drawable.lksea_email_regist_normal));
            mMineQuestion.setTextColor(Color.parseColor("#FFFFFF"));
            mReportQuestion.setTextColor(Color.parseColor("#009CFF"));
        } else if (v.getId() == R.id.service_ib_exit) {
            finish();
        }
    }

    /**
     * getItem and getCount read the activity's mFragments rather than mList, so the pages come
     * from the list built in initData. A FragmentStatePagerAdapter may destroy off-screen
     * fragments and ask for them again by position.
     */
    class MyAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mList;
        private Context mContext;

        public MyAdapter(FragmentManager fm, Context context, List<Fragment> list) {
            super(fm);
            this.mContext = context;
            this.mList = list;
        }

        public void setList(List<Fragment> list) {
            this.mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /**
     * Left empty, so fragments in this activity cannot trigger replacement or back navigation
     * through BaseInterface.
     */
    @Override
    public void onReplaceFragment(BaseFragment fragment, boolean addToBackStack) {

    }

    @Override
    public void onBackFragment() {

    }
}
