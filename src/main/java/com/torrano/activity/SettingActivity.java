/*
 * Settings screen in which two checkboxes store the notification and personalization preferences
 * through DdUtil, two rows open the agreement and privacy pages, and a third row cancels the
 * account. Cancellation runs in a chain: a confirmation dialog, then a request to
 * /personal/withdraw with system loading, then, on code 200, a tip window whose button exits the
 * app.
 */
package com.torrano.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.androidquery.callback.AjaxStatus;
import com.torrano.R;
import com.torrano.ad.AppConst;
import com.torrano.util.DdUtil;
import com.torrano.util.ICallBack;

import framework.util.OnCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity
{
	CheckBox cbx_notification, cbx_personalized;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.setting_activity);
		super.onCreate(savedInstanceState);
		DdUtil.setTitle(this, "设置");

		cbx_notification = findViewById(R.id.cbx_notification);
		cbx_personalized = findViewById(R.id.cbx_personalized);


		// When no value is stored yet, notification defaults to off and personalization to on.
		cbx_notification.setChecked(DdUtil.dgetBoolean(mthis, AppConst.SET_NOTIFICATION, false));
		cbx_personalized.setChecked(DdUtil.dgetBoolean(mthis, AppConst.SET_PERSONALIZED, true));

		// The listeners are attached after setChecked, so restoring the saved state does not write
		// it back.
		cbx_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				DdUtil.dputBoolean(mthis, AppConst.SET_NOTIFICATION, isChecked);
			}
		});
		cbx_personalized.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				DdUtil.dputBoolean(mthis, AppConst.SET_PERSONALIZED, isChecked);
			}
		});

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

		// This entry deregisters the account after confirmation
		findViewById(R.id.rl_aboutus).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DdUtil.showDialog(mthis, "确定要注销吗，所有的金币和现金都会清空!!!", new ICallBack()
				{
					@Override
					public void OnCallBack()
					{
						// Runs only after the user confirms the dialog.
						DdUtil.getJson(mthis, "/personal/withdraw", DdUtil.LoadingType.SYSTEMLOADING, new OnCallBack()
						{
							@Override
							public void onGet(int percent)
							{

							}

							@Override
							public void onGetFinish(String url, JSONObject j, AjaxStatus status)
							{
								try
								{
									// A reply without "code" throws JSONException, which is
									// rethrown unchecked; any code other than 200 counts as
									// failure.
									if (j.getInt("code") == 200)
									{
										DdUtil.showTipWin(mthis, "注销成功,请重新打开", R.layout.tipwin, new ICallBack()
										{
											@Override
											public void OnCallBack()
											{
												// Exit happens only when the user dismisses the
												// success tip.
												DdUtil.exit(mthis);
											}
										});
									}
									else
									{
										DdUtil.showTip(mthis, "注销失败");
									}
								}
								catch (JSONException e)
								{
									throw new RuntimeException(e);
								}
							}

							// Left empty, so this screen shows no message when the request fails.
							@Override
							public void onGetBinError(String errorReason)
							{

							}
						});
					}
				});
			}
		});

	}
}
