/*
 * Shows the clause text for converting a guest account, with a single exit button. The exit button
 * pops the fragment back stack to return to the screen that opened it.
 */
package com.taldatec.sea.usercenter.view.impl;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseFragment;

/**
 * 显示游客转正的用户条款界面
 *
 */
public class UserCenterClauseFragment extends BaseFragment implements View.OnClickListener {

	private ImageButton mExit;
	
	@Override
	protected int getLayoutId() {

		// The layout is looked up by name in the app package at run time, and getIdentifier gives
		// 0 if no such layout exists; mActivity must already be attached.
		return mActivity.getResources().getIdentifier("lksea_clause_webview", "layout", mActivity.getPackageName());
	}

	@Override
	protected void initView(View rootView) {
		mExit = (ImageButton) rootView.findViewById(R.id.loginmain_exit);
	}

	@Override
	protected void initData() {
		
	}

	
	@Override
	protected void setListener(View rootView) {
		mExit.setOnClickListener(this);
	}

	@Override
	protected Dialog showDialog() {
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.loginmain_exit) {
			// Popping the back stack returns to the fragment beneath, the bind-email form when
			// opened from there.
			getFragmentManager().popBackStack();
		}
	}

}
