/*
 * Shows the terms page whose layout is set in getLayoutId, and has one exit button. A tap on that
 * button swaps this fragment for a new EmailRegistFragment in the same container.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseFragment;

public class ClauseFragment extends BaseFragment implements View.OnClickListener{

	private ImageButton mExit;

	@Override
	protected int getLayoutId() {
		return R.layout.lksea_clause_webview;
	}

	@Override
	protected void initView(View rootView) {
		mExit = (ImageButton) rootView.findViewById(R.id.loginmain_exit);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
			// The replace is not added to the back stack, so a fresh registration form is built.
			// Typed text is lost, but the agreement checkbox comes back from shared preferences.
			if (v.getId() == R.id.loginmain_exit) {
				EmailRegistFragment emailRegistFragment = new EmailRegistFragment();
				FragmentManager manager = getFragmentManager();
				FragmentTransaction beginTransaction = manager.beginTransaction();
				beginTransaction.replace(R.id.container,emailRegistFragment);
				beginTransaction.commit();
			}
		}

	@Override
	protected Dialog showDialog() {
		return null;
	}

	@Override
	protected void setListener(View rootView) {
		mExit.setOnClickListener(this);
	}
}
