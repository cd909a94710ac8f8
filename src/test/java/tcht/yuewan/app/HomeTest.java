/*
 * Checks home's tab bar, update dialog and back key, and the reward circle on the home feed.
 * home() stores the agreement and runs the launcher so the SDK starts, then builds HomeActivity.
 * Tests set the api.version and api.downloadLink system properties before that, and clearVersion
 * removes them after each test. Time-based behavior is driven by advancing the main looper clock.
 */
package tcht.yuewan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torrano.activity.AppIntiActivity;
import com.torrano.business.main.HomeActivity;
import com.torrano.util.DdUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import framework.util.CircleBarView;
import framework.util.animUtil;

/** Home tabs, version check, back key; the draw feed's watch reward. */
public class HomeTest extends AppTestBase {
    /**
     * Both properties are cleared so a version set by one test cannot bring up the update dialog
     * in another.
     */
    @After
    public void clearVersion() {
        System.clearProperty("api.version");
        System.clearProperty("api.downloadLink");
    }

    /** The launcher with the agreement stored starts the SDKs; then home. */
    private HomeActivity home() {
        // With the agreement stored, the launcher starts the SDKs without its dialog, and home is
        // built only after 300 ms of idling.
        DdUtil.dput(app(), "SET_AGREEMENT", "1");
        Robolectric.buildActivity(AppIntiActivity.class).setup();
        idle(300);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(300);
        return home;
    }

    private static int icon(TabLayout.Tab tab) {
        // Gives the drawable resource id that the tab's icon was created from, so icons can be
        // compared by resource.
        return shadowOf(tab.getIcon()).getCreatedFromResId();
    }

    private static int skin(String name) {
        // Looks up a drawable by name with the _yuewan suffix, so main_home resolves to
        // main_home_yuewan. getIdentifier returns 0 if there is no such drawable.
        return app().getResources().getIdentifier(name + "_yuewan", "drawable", app().getPackageName());
    }

    @Test
    public void tabsUpdateDialogAndBackThroughRewardAd() {
        // Version 3 is newer than the app, so the update dialog appears. Its button opens the
        // download link as the started intent's data.
        System.setProperty("api.version", "3");
        System.setProperty("api.downloadLink", "http://127.0.0.1/app.apk");
        HomeActivity home = home();
        until(() -> screenText().contains("发现新版本"));
        click("立即更新");
        assertEquals("http://127.0.0.1/app.apk", shadowOf(home).getNextStartedActivity().getDataString());

        TabLayout tabs = home.findViewById(R.id.tab_layout);
        String[] titles = {"首页", "福利", "我的"}, icons = {"main_home_sel", "chasing", "my"};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            // Unselected tabs carry their plain icons, and the first tab starts on its selected
            // icon.
            assertEquals(skin(icons[i]), icon(tabs.getTabAt(i)));
        }
        click("我的");
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp)).getCurrentItem());
        // Selecting 我的 switches the pager to page 2, swaps that tab to my_sel and puts the home
        // tab back to main_home.
        assertEquals(skin("my_sel"), icon(tabs.getTabAt(2)));
        assertEquals(skin("main_home"), icon(tabs.getTabAt(0)));

        // The first back key does not finish home. Closing the dialog it shows with 关闭 does.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(200);
        assertFalse(home.isFinishing());
        click("关闭");
        assertTrue(home.isFinishing());
    }

    @Test
    public void noUpdateDialogUnlessServerIsNewer() {
        // Version 2 is not newer, so even after a further second of idling no update dialog
        // appears.
        System.setProperty("api.version", "2");
        home();
        idle(1000);
        assertFalse(screenText().contains("发现新版本"));
    }

    /** Runs the main looper's clock, animations included, for the given time. */
    private static void clock(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void drawFeedCirclePausesResumesAndGrantsGold() {
        // Resetting the shared counter starts the circle from zero.
        animUtil.Companion.setCntAnimCircleView(0f);
        HomeActivity home = home();
        until(() -> screenText().contains("霓虹下的约定 第1集"));
        CircleBarView circle = home.findViewById(R.id.circle_view);
        clock(3000);
        assertTrue(circle.getProgressNum() > 0);

        // While paused, five seconds of clock leave the progress unchanged. After resuming, it
        // grows again.
        click("暂停/继续");
        clock(1100);
        float paused = circle.getProgressNum();
        clock(5000);
        assertEquals(paused, circle.getProgressNum(), 0f);
        click("暂停/继续");
        clock(3000);
        assertTrue(circle.getProgressNum() > paused);

        assertEquals(0, state().getLongValue("gold"));
        // 450 s of watching grants 10 gold, logged with the remark 观看时长奖励. The circle then starts
        // over below 1.
        clock(450_000);
        until(() -> state().getLongValue("gold") == 10);
        assertEquals("观看时长奖励", state().getJSONArray("goldLog").getJSONObject(0).getString("goldRemark"));
        until(() -> circle.getProgressNum() < 1);
    }
}
