/*
 * Shows the about screen with the app icon, the app label as its heading and a fixed description
 * built around that label.
 */
package com.torrano.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrano.R;
import com.torrano.util.DdUtil;

import framework.util.AndroidUtil;

public class AboutUsActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate because BaseActivity looks up the back button,
		// title and overlays in the current content view.
		setContentView(R.layout.aboutus_activity);
		super.onCreate(savedInstanceState);

		DdUtil.setTitle(this, "关于我们");
		ImageView app_icon = findViewById(R.id.app_icon);
		app_icon.setImageDrawable(AndroidUtil.getAppIcon(mthis));
		TextView tit1 = findViewById(R.id.tit1);
		tit1.setText(DdUtil.appLabel);

		TextView content = findViewById(R.id.content);
		content.setText("【" + DdUtil.appLabel + "】是一款免费的短剧观看应用，让用户随时随地享受短剧的乐趣。" +
				"\n\n【海量内容】收集了大量短剧资源，涵盖了各种题材，从悬疑、喜剧、爱情到科幻，应有尽有。让每个人都能在短时间内欣赏到精彩短剧，感受故事带来的快乐。" +
				"\n\n【轻松赚钱】APP内提供了丰富的短剧资源，还能获得实实在在的现金收益。用户可以通过观看短剧、分享给朋友、参与投票和讨论等方式获得现金奖励。这些奖励可以用于兑换各种实物礼品或者捐助给慈善机构。");
	}
}
