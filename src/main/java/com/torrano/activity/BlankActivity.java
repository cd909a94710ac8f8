/*
 * Shows a 设置 screen on the settings layout, but only the agreement and privacy rows are wired,
 * each opening its page through DdUtil.toWeb.
 */
package com.torrano.activity;

import android.os.Bundle;
import android.view.View;

import com.torrano.R;
import com.torrano.util.DdUtil;

public class BlankActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.setting_activity);
		super.onCreate(savedInstanceState);
		DdUtil.setTitle(this, "设置");

		// Both rows must exist in setting_activity, or findViewById returns null and this throws.
		findViewById(R.id.rl_agreement).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DdUtil.toWeb(mthis, "用户协议", "http://203.0.113.10/app/agreement.html");
			}
		});

		findViewById(R.id.rl_privacy).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DdUtil.toWeb(mthis, "隐私政策", "http://203.0.113.10/app/privacy.html");
			}
		});
	}
}
