/*
 * Signing screen with three rows: agreement and privacy open their AppConst pages through
 * DdUtil.toWeb, and the third starts AboutUsActivity.
 */
package com.torrano.activity;

import android.os.Bundle;
import android.view.View;

import com.torrano.R;
import com.torrano.ad.AppConst;
import com.torrano.util.DdUtil;

public class SignAgreementActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate so that BaseActivity can find the back button
		// and title in it.
		setContentView(R.layout.sign_agreement_activity);
		super.onCreate(savedInstanceState);
		DdUtil.setTitle(this, "用户签约");

		findViewById(R.id.rl_agreement).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DdUtil.toWeb(mthis, "用户协议", AppConst.URL_AGREEMENT);
			}
		});

		findViewById(R.id.rl_privacy).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DdUtil.toWeb(mthis, "隐私政策", AppConst.URL_PRIVACY);
			}
		});

		findViewById(R.id.rl_aboutus).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DdUtil.go(mthis, AboutUsActivity.class);
			}
		});
	}

	/**
	 * Only delegates to the base class; the screen keeps no state to refresh.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
