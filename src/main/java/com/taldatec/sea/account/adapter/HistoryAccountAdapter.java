/*
 * Feeds a ListView from a caller-owned list of UserInfo and shows each account name in a recycled
 * row. The list is held by reference, so the caller's changes appear after notifyDataSetChanged.
 * The adapter never edits the list itself. A tap on a row's delete control reports only the row
 * position to the listener, and the listener does the removal.
 */
package com.taldatec.sea.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.UserInfo;

import java.util.ArrayList;

/**
 * The rows of the login history popup: the account and a control that deletes it.
 */
public class HistoryAccountAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<UserInfo> mList;
    /**
     * Optional and read at tap time, so it may be set after the rows are drawn.
     */
    private OnDeleteListener mListener;

    public HistoryAccountAdapter(Context context, ArrayList<UserInfo> list) {
        mContext = context;
        mList = list;
    }

    public void setListener(OnDeleteListener listener) {
        mListener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lksea_item_history, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(mList.get(position).getAccount());
        // The click listener is bound again on every call because a recycled row may now show
        // another position; a listener kept from the row's first use would report a stale index.
        convertView.findViewById(R.id.delete_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteItem(position);
                }
            }
        });
        return convertView;
    }

    public interface OnDeleteListener {
        void onDeleteItem(int position);
    }
}
