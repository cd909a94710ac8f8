/*
 * Checks the mine tab and its twin DranaFragment, the settings screen and the agreement and about
 * screens. Most checks go through opens, which clicks each view by id and turns every started
 * intent into one line of screen name plus its url and title or tab extras. The expected lines are
 * then compared as a single string. Balances come from server state seeded with post before the
 * screens are built.
 */
package tcht.yuewan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torrano.activity.AboutUsActivity;
import com.torrano.activity.BlankActivity;
import com.torrano.activity.SettingActivity;
import com.torrano.activity.SignAgreementActivity;
import com.torrano.ad.AppConst;
import com.torrano.business.drama.view.DranaFragment;
import com.torrano.business.drama.view.MineFragment;
import com.torrano.business.main.HomeActivity;
import com.torrano.util.DdUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import framework.util.AndroidUtil;

/** The mine tab (and its twin), settings, agreement and about screens. */
public class MineSettingsTest extends AppTestBase {
    /**
     * Each constant is the line opens produces for the agreement or privacy link: screen name,
     * page title and URL.
     */
    static final String AGREEMENT = "WebViewActivity 用户协议 " + AppConst.URL_AGREEMENT + "\n";
    static final String PRIVACY = "WebViewActivity 隐私政策 " + AppConst.URL_PRIVACY + "\n";

    /** Clicks each view in turn; one line per screen it opened: name, then title and url or tab. */
    private static String opens(Activity host, View root, int... ids) {
        // Strips the class name through its last dot, so com.x.WebViewActivity becomes
        // WebViewActivity. If a click starts nothing, getNextStartedActivity returns null and the
        // loop throws.
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            root.findViewById(id).performClick();
            Intent i = shadowOf(host).getNextStartedActivity();
            s.append(i.getComponent().getClassName().replaceAll(".*\\.", ""));
            if (i.hasExtra("url")) s.append(' ').append(i.getStringExtra("tit")).append(' ').append(i.getStringExtra("url"));
            if (i.hasExtra("tabSel")) s.append(' ').append(i.getIntExtra("tabSel", -1));
            s.append('\n');
        }
        return s.toString();
    }

    @Test
    public void mineTabShowsGuestBalancesAndLinks() throws Exception {
        // A sign-in for this device and an invite by another phone set up the server state behind
        // the balances asserted below.
        post(deviceId(), "/welfare/sign", "{\"type\":\"5\"}");
        post("other-phone", "/welfare/invitation", "{\"inviteCode\":\"" + String.format("%08X", deviceId().hashCode()) + "\"}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click("我的");
        View mine = null;
        // The mine tab's view is taken from whichever fragment in home's manager is a
        // MineFragment. The copy in tab is effectively final, so the lambda can use it.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MineFragment) mine = f.getView();
        View tab = mine;
        until(() -> "1.00".contentEquals(((TextView) tab.findViewById(R.id.walletAmount)).getText()));
        assertEquals("10.00", ((TextView) mine.findViewById(R.id.goldAmount)).getText().toString());
        // The nickname is 游客, a newline and the OAID, cut to 30 characters with ... appended.
        assertEquals(("游客\n" + AndroidUtil.getOAID(home)).substring(0, 30) + "...", ((TextView) mine.findViewById(R.id.ttdp_user_nickname)).getText().toString());
        // Both the settings row and the settings icon open SettingActivity, and the gold and money
        // rows open the withdrawal list at tabs 0 and 1.
        assertEquals("WithdrawActivity\nWithdrawListActivity 0\nWithdrawListActivity 1\nSettingActivity\nSettingActivity\n"
                        + AGREEMENT + PRIVACY + "AboutUsActivity\nVipPayActivity\n",
                opens(home, mine, R.id.btn_withdraw, R.id.ll_to_gold, R.id.ll_to_mon, R.id.rl_setting, R.id.img_setting,
                        R.id.rl_agreement, R.id.rl_privacy, R.id.rl_aboutus, R.id.vip_open));

        // The twin tab: the same guest and links, without balances.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The twin shows 游客 and the OAID on one line and has fewer links, with no balances.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DranaFragment.newInstance(1)).commitNow();
        assertTrue(screenText().contains("游客 " + AndroidUtil.getOAID(home)));
        assertEquals("WithdrawActivity\nSettingActivity\n" + AGREEMENT + PRIVACY + "AboutUsActivity\n",
                opens(host, host.findViewById(android.R.id.content), R.id.btn_withdraw, R.id.rl_setting, R.id.rl_agreement,
                        R.id.rl_privacy, R.id.rl_aboutus));
    }

    @Test
    public void settingsTogglesPagesAndDeregister() throws Exception {
        post(deviceId(), "/welfare/sign", "{\"type\":\"5\"}");
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox notify = set.findViewById(R.id.cbx_notification), personal = set.findViewById(R.id.cbx_personalized);
        // By default notifications are off and personalized content is on, and one click flips
        // each.
        assertFalse(notify.isChecked());
        assertTrue(personal.isChecked());
        notify.performClick();
        personal.performClick();
        assertEquals(AGREEMENT + PRIVACY, opens(set, set.getWindow().getDecorView(), R.id.rl_agreement, R.id.rl_privacy));

        // A newly built settings screen shows the flipped values, so both choices persist.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cbx_notification)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cbx_personalized)).isChecked());

        // Cancelling deregistration keeps the account, so its 10 gold remains.
        click("注销账号");
        click("取消");
        idle(300);
        assertEquals(10, state().getIntValue("gold"));
        click("注销账号");
        click("确定");
        // Confirming deregisters the account, and the success dialog keeps the screen open. 知道了
        // then finishes both settings screens, and the server holds no state for the device.
        until(() -> screenText().contains("注销成功,请重新打开"));
        assertFalse(again.isFinishing());
        click("知道了");
        assertTrue(again.isFinishing() && set.isFinishing());
        assertNull(state());
    }

    @Test
    public void agreementAndAboutScreens() {
        SignAgreementActivity sign = Robolectric.buildActivity(SignAgreementActivity.class).setup().get();
        DdUtil.intiApp(sign); // as the launcher does at start
        assertEquals(AGREEMENT + PRIVACY + "AboutUsActivity\n",
                opens(sign, sign.getWindow().getDecorView(), R.id.rl_agreement, R.id.rl_privacy, R.id.rl_aboutus));
        BlankActivity blank = Robolectric.buildActivity(BlankActivity.class).setup().get();
        // On BlankActivity only the URL pattern is checked: any http host ending in
        // /app/agreement.html or /app/privacy.html.
        String pages = opens(blank, blank.getWindow().getDecorView(), R.id.rl_agreement, R.id.rl_privacy);
        assertTrue(pages, pages.matches("WebViewActivity 用户协议 http://\\S+/app/agreement.html\nWebViewActivity 隐私政策 http://\\S+/app/privacy.html\n"));

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The about screen must show an app icon, its name in tit1 and its description text.
        assertNotNull(((ImageView) about.findViewById(R.id.app_icon)).getDrawable());
        assertEquals("悦玩短剧", ((TextView) about.findViewById(R.id.tit1)).getText().toString());
        assertTrue(screenText().contains("【悦玩短剧】是一款免费的短剧观看应用"));
        assertTrue(screenText().contains("关于我们"));
    }
}
