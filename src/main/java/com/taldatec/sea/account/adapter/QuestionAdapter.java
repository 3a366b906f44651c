/*
 * Shows a caller-owned list of question entries in a ListView. Each recycled row gets the
 * question, its time, the answer and the answer's time. Every call sets all four texts, so nothing
 * from the entry a reused row showed before remains.
 */
package com.taldatec.sea.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.QuestionInfo;

import java.util.List;

/**
 * The rows of "my questions": the question with its time, and the answer with its time.
 */
public class QuestionAdapter extends BaseAdapter {

    private Context mContext;
    private List<QuestionInfo.QuestionsBean> mList;

    public QuestionAdapter(Context context, List<QuestionInfo.QuestionsBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the ListView offers no view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lksea_service_mine_item, parent, false);
        }
        QuestionInfo.QuestionsBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.lksdk_player_ask)).setText(bean.getQuestionText());
        ((TextView) convertView.findViewById(R.id.player_time)).setText(bean.getAskTime());
        TextView answer = (TextView) convertView.findViewById(R.id.lksdk_client_answer);
        // TextUtils.isEmpty is true for both null and "", so an unanswered entry shows the
        // placeholder string instead of a blank. Both branches set the text, so a reused row never
        // keeps an old answer.
        if (TextUtils.isEmpty(bean.getAnswerText())) {
            answer.setText(R.string.lksdk_recently_no_answer);
        } else {
            answer.setText(bean.getAnswerText());
        }
        ((TextView) convertView.findViewById(R.id.service_time)).setText(bean.getAnswerTime());
        return convertView;
    }
}
