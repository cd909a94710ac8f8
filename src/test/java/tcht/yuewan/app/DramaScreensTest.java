/*
 * Drives the short drama screens under Robolectric: the server-fed grid with paging and its SDK
 * fallback, the watch history tab, the detail screen and what it records, the API demo screen, the
 * swipe feed, and the service singletons' fragments and launchers. Most tests first run startSdks.
 * They then either attach a fragment to a bare FragmentActivity with host, or build whatever
 * screen the app last started with opened. Two pieces of state carry over between steps and
 * screens: the static VodUtils.listMain, which tests clear before building a grid, and the
 * drama_history preference that kept reads.
 */
package tcht.yuewan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.torrano.activity.AppIntiActivity;
import com.torrano.business.drama.DramaServiceImpl;
import com.torrano.business.drama.view.DramaApiActivity;
import com.torrano.business.drama.view.DramaApiDetailActivity;
import com.torrano.business.drama.view.DrawDramaActivity;
import com.torrano.business.main.HomeActivity;
import com.torrano.business.media.MediaServiceImpl;
import com.torrano.business.media.init.MediaInitHelper;
import com.torrano.util.DdUtil;
import com.torrano.util.VodUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/** The drama grid, history, detail, API screen, draw drama screen and the services. */
public class DramaScreensTest extends AppTestBase {
    /** The launcher with the agreement stored starts the SDKs, as on a second run. */
    private void startSdks() {
        // Storing the agreement flag before the launcher runs makes it skip the agreement dialog
        // and go straight to starting the SDKs, as FirstStartTest checks on its second run.
        DdUtil.dput(app(), "SET_AGREEMENT", "1");
        Robolectric.buildActivity(AppIntiActivity.class).setup();
        // The 300 ms of looper time lets the queued start work finish. The loop below then drains
        // every activity the launcher started, so a later opened() sees only a screen the test
        // itself starts.
        idle(300);
        while (shadowOf((Application) app()).getNextStartedActivity() != null) ;
    }

    /**
     * The fragment is attached with commitNow, so its view exists as soon as this returns, and 300
     * ms of idling then lets its first load run. The controller is returned so tests can pause,
     * resume or destroy the host.
     */
    private static ActivityController<FragmentActivity> host(Fragment fragment) {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle(300);
        return c;
    }

    /** Builds the screen the app last started. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> opened() throws Exception {
        idle(100);
        Intent i = shadowOf((Application) app()).getNextStartedActivity();
        // The class comes from the recorded intent's component, and that same intent is handed to
        // the new screen so it sees its extras. If nothing was started, the intent is null and
        // this line throws a NullPointerException.
        ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
        idle(300);
        return c;
    }

    /** Runs the main looper's clock for the given time. */
    private static void clock(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The drama_history entry the detail screen keeps. */
    private static com.alibaba.fastjson.JSONObject kept() {
        // If the key is missing, "{}" is parsed instead, so fastjson's getIntValue on the result
        // gives 0 and getString gives null rather than throwing.
        return JSON.parseObject(app().getSharedPreferences("alralin_demo", Context.MODE_PRIVATE).getString("drama_history", "{}"));
    }

    /**
     * Simulates a finger moving up 200 px, from y=400 to y=200, over 100 ms. The grid test uses it
     * after scrolling to the end to ask for the next page.
     */
    private static void drag(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        // All three events share the same down time t, so the list treats them as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
        idle(100);
    }

    @Test
    public void gridShowsServerRowsPagesAndOpensDetail() throws Exception {
        // Posts twenty playlets as admin, with ids 601 to 620 and titles 好剧1 to 好剧20, so the grid
        // has more than one page to fetch.
        for (int i = 1; i <= 20; i++) post("admin", "/playlet/addPlaylet", "{\"oldId\":" + (600 + i) + ",\"title\":\"好剧" + i + "\",\"total\":30}");
        startSdks();
        VodUtils.listMain.clear();
        FragmentActivity a = host(DramaServiceImpl.Companion.getInstance().getDramaListTabFragment()).get();
        RecyclerView list = a.findViewById(R.id.list);
        until(() -> list.getAdapter() != null);
        // Section headers are interleaved with rows: 热门推荐 comes before the first three titles and
        // 精选好剧 before the fourth.
        assertTrue(screenText().contains("热门推荐\n好剧1\n好剧2\n好剧3\n精选好剧\n好剧4\n"));
        assertEquals(24, list.getAdapter().getItemCount());
        // Scrolling far past the end leaves the last loaded item in view, so the drag that follows
        // counts as a pull at the bottom.
        list.scrollBy(0, 100_000);
        drag(list);
        // The pull loads one more page, and the adapter grows from 24 to 26 items.
        until(() -> list.getAdapter().getItemCount() == 26);
        list.scrollBy(0, 100_000);
        idle(100);
        assertTrue(screenText().contains("好剧20"));
        // A further pull once every row is shown must add nothing, so the count stays at 26.
        drag(list);
        idle(500);
        assertEquals(26, list.getAdapter().getItemCount());

        // The detail text checked below is what the opened screen shows; its title and episode
        // count differ from the row that was posted.
        click("好剧20");
        opened();
        assertTrue(screenText().contains("三十天翻身记 第1集/共29集"));

        // A second grid shows the kept first page; its placeholders stay out of the kept list.
        host(DramaServiceImpl.Companion.getInstance().getDramaListTabFragment());
        // A second grid built from the kept first page must not leave null placeholders in the
        // shared static list.
        assertFalse(VodUtils.listMain.contains(null));
    }

    @Test
    public void gridShowsAShortPageAndEndsLoadingWhenThePageFails() throws Exception {
        // With only one row posted, the page is too short to reach the second section, so 精选好剧
        // never appears.
        post("admin", "/playlet/addPlaylet", "{\"oldId\":601,\"title\":\"好剧1\"}");
        startSdks();
        VodUtils.listMain.clear();
        host(DramaServiceImpl.Companion.getInstance().getDramaListTabFragment());
        until(() -> screenText().contains("热门推荐\n好剧1\n"));
        assertFalse(screenText().contains("精选好剧"));

        // From here on, every request gets a code 500 reply. Building a fresh grid must then leave
        // no loading dialog showing.
        replyToAll("{\"code\":500,\"msg\":\"系统繁忙\"}");
        VodUtils.listMain.clear();
        host(DramaServiceImpl.Companion.getInstance().getDramaListTabFragment());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void gridFallsBackToSdkWhenRequestFails() {
        // Pointing api.host at loopback port 1 makes the grid's request fail, so its rows come
        // from the SDK's dramas instead.
        System.setProperty("api.host", "http://127.0.0.1:1");
        startSdks();
        VodUtils.listMain.clear();
        host(DramaServiceImpl.Companion.getInstance().getDramaListTabFragment());
        until(() -> screenText().contains("热门推荐\n霓虹下的约定\n长亭送别\n星星收集者\n精选好剧\n摆摊到上市\n"));
    }

    @Test
    public void historyShowsWatchedDramasAndOpensThem() throws Exception {
        startSdks();
        // With no history yet, the tab shows its empty message.
        ActivityController<FragmentActivity> c = host(DramaServiceImpl.Companion.getInstance().getHistoryTabFragment());
        assertTrue(screenText().contains("还没有看过的短剧"));
        // Each drama is opened by id and its detail screen built, which records it in history. The
        // 下一集 click then moves the second drama to episode 2.
        VodUtils.toDetail(c.get(), 608);
        opened();
        VodUtils.toDetail(c.get(), 615);
        opened();
        click("下一集");
        // A pause and resume makes the tab reload. The most recently watched drama comes first, in
        // title_0.
        c.pause().resume();
        idle(300);
        FragmentActivity a = c.get();
        assertEquals("星星收集者", ((TextView) a.findViewById(R.id.title_0)).getText());
        assertEquals("长亭送别", ((TextView) a.findViewById(R.id.title_1)).getText());
        assertFalse(screenText().contains("还没有看过的短剧"));
        // The progress line reflects the 下一集 click: episode 2 of 55.
        assertTrue(screenText().contains("观看至2集,共55集"));
        click("长亭送别");
        opened();
        assertTrue(screenText().contains("长亭送别 第1集/共67集"));
    }

    @Test
    public void detailFromFeedsShowsDramaAndRecordsHistory() throws Exception {
        startSdks();
        // With no outer drama set, the detail screen finishes during setup.
        DramaApiDetailActivity.outerDrama = null;
        assertTrue(Robolectric.buildActivity(DramaApiDetailActivity.class).setup().get().isFinishing());

        // Home's feed shows the first drama. Its 进入短剧 button opens that drama's detail screen,
        // which keeps id and index in drama_history.
        Robolectric.buildActivity(HomeActivity.class).setup();
        until(() -> screenText().contains("霓虹下的约定 第1集"));
        click("进入短剧");
        Activity detail = opened().get();
        click("下一集");
        assertTrue(screenText().contains("霓虹下的约定 第2集/共79集"));
        assertEquals(601, kept().getIntValue("id"));
        assertEquals(2, kept().getIntValue("index"));

        // Opens the swipe feed on top of the detail screen. Moving to the next drama and entering
        // it must replace the kept record with that drama's title.
        DrawDramaActivity.Companion.start(detail, 1, 4, "common", false, false, 1, -1, -1);
        opened();
        click("下一个");
        click("进入短剧");
        opened();
        assertTrue(screenText().contains("长亭送别 第1集/共67集"));
        assertEquals("长亭送别", kept().getString("title"));
        // A one-element array lets the anonymous callback hand a value back, since captured locals
        // must be effectively final.
        String[] ids = {null};
        DPSdk.factory().getDramaHistory(0, 0, new IDPWidgetFactory.DramaCallback() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                ids[0] = list.stream().map(d -> d.id + ":" + d.index).collect(Collectors.toList()).toString();
            }
        });
        idle(100);
        // The SDK's history lists the latest drama first, each as id:index, for example 608 at
        // episode 1 before 601 at episode 2.
        assertEquals("[608:1, 601:2]", ids[0]);
    }

    /** Clicks the button, then gives what the screen logged and its last toast. */
    private static String answer(String button) {
        // The log is reset so only this click's entries count. The result joins the messages
        // logged under the DramaApiActivity tag and appends the latest toast text. That lets
        // assertions check the log lines with contains or the toast with endsWith; if no toast was
        // ever shown, the text ends in "null".
        ShadowLog.reset();
        click(button);
        return ShadowLog.getLogsForTag("DramaApiActivity").stream().map(l -> l.msg).collect(Collectors.joining("\n")) + "\n" + ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void apiScreenQueriesAndEntersDetailAndHistory() throws Exception {
        startSdks();
        ActivityController<DramaApiActivity> c = Robolectric.buildActivity(DramaApiActivity.class).setup();
        DramaApiActivity api = c.get();
        assertTrue(screenText().contains("无历史记录"));
        // With no history recorded, the continue button starts no screen.
        click("继续看历史短剧");
        assertNull(shadowOf(api).getNextStartedActivity());
        assertTrue(answer("推荐短剧").contains("drama size = 20\ndrama:DPDrama{id=601,"));
        // 倒序 flips the order, so the full list starts at 611 instead of 601.
        click("倒序");
        assertTrue(answer("全部短剧").contains("drama size = 36\ndrama:DPDrama{id=611,"));
        assertTrue(answer("短剧分类").contains("Index: 0, Category: 都市\nIndex: 1, Category: 古装\n"));
        ((EditText) api.findViewById(R.id.et_drama_ids)).setText("629,608,x,615");
        // The id list, which includes the non-number x, yields two dramas with 629 first.
        assertTrue(answer("按ID查询").contains("drama size = 2\ndrama:DPDrama{id=629,"));
        ((EditText) api.findViewById(R.id.et_drama_category)).setText("悬疑");
        assertTrue(answer("按分类查询").contains("drama size = 6\n"));
        // Searching with an empty field ends in the failure toast.
        assertTrue(answer("搜索短剧").endsWith("搜索短剧失败"));
        ((EditText) api.findViewById(R.id.et_drama_search)).setText("约定");
        // An exact search for 约定 finds nothing. After 模糊搜索 turns on fuzzy matching, the same query
        // finds two dramas.
        assertTrue(answer("搜索短剧").contains("drama size = 0\n"));
        click("模糊搜索");
        assertTrue(answer("搜索短剧").contains("drama size = 2\ndrama search: DPDrama{id=601,"));

        ((EditText) api.findViewById(R.id.et_drama_detail_id)).setText("629");
        ((EditText) api.findViewById(R.id.et_drama_detail_index)).setText("3");
        ((EditText) api.findViewById(R.id.et_drama_detail_unlock_index)).setText("5");
        // The detail fields ask for drama 629 at episode 3, so the detail screen opens there.
        click("进入详情");
        ActivityController<Activity> detail = opened();
        assertTrue(screenText().contains("四零四号档案 第3集/共31集"));
        click("下一集");
        // Destroying the detail screen and then resuming the API screen makes it show the updated
        // history, now at episode 4. 继续看历史短剧 then reopens that drama at episode 4.
        detail.pause().stop().destroy();
        c.pause().resume();
        assertTrue(screenText().contains("Title:四零四号档案 CurrentIndex:4"));
        click("继续看历史短剧");
        opened();
        assertTrue(screenText().contains("四零四号档案 第4集/共31集"));
    }

    @Test
    public void drawDramaFeedFromExtrasBackRefreshesThenLeaves() throws Exception {
        // Before the SDK has started there is no feed, and back leaves the screen.
        DPSdk.init((Application) app(), "missing.json", null);
        // The SDK is started without the launcher, so the screen built next has no feed.
        DPSdk.start(null);
        idle(100);
        ActivityController<DrawDramaActivity> empty = Robolectric.buildActivity(DrawDramaActivity.class).setup();
        // With no feed, back simply finishes the screen.
        empty.get().onBackPressed();
        assertTrue(empty.get().isFinishing());
        empty.pause().stop().destroy();
        startSdks();
        // The feed screen is started from a bare host. It must open on 四零四号档案 with no free-episode
        // label.
        DrawDramaActivity.Companion.start(Robolectric.buildActivity(FragmentActivity.class).setup().get(), 5, 4, "common", true, false, 3, -1, 629);
        Activity feed = opened().get();
        assertTrue(screenText().contains("推荐\n四零四号档案 第1集\n"));
        assertFalse(screenText().contains("集免费"));
        click("下一个");
        assertTrue(screenText().contains("霓虹下的约定 第1集"));
        // Each back press below comes more than 3 s after the previous step. After the swipe, back
        // returns the feed to its first drama instead of leaving.
        clock(3001);
        feed.onBackPressed();
        idle(100);
        assertTrue(screenText().contains("四零四号档案 第1集"));
        click("下一个");
        clock(3001);
        feed.onBackPressed();
        idle(100);
        // The second back, again more than 3 s later, still refreshes rather than leaving. The
        // third, pressed right after, finishes the screen.
        assertFalse(feed.isFinishing());
        assertTrue(screenText().contains("四零四号档案 第1集"));
        feed.onBackPressed();
        assertTrue(feed.isFinishing());
    }

    @Test
    public void servicesGiveWorkingFragmentsAndScreens() throws Exception {
        for (int i = 1; i <= 3; i++) post("admin", "/playlet/addPlaylet", "{\"oldId\":" + (600 + i) + ",\"title\":\"好剧" + i + "\"}");
        VodUtils.listMain.clear();
        MediaServiceImpl media = MediaServiceImpl.Companion.getInstance();
        DramaServiceImpl drama = DramaServiceImpl.Companion.getInstance();
        // Clearing the started flag makes media.init below run the SDK start again.
        MediaInitHelper.INSTANCE.setDPStarted(false);
        assertTrue(media.hasDpSDK());
        media.init((Application) app());
        idle(100);
        assertTrue(media.isDPInited());
        // The two arrays pair up by index: each fragment must show the text at the same position
        // in shows.
        Fragment[] fragments = {drama.getDramaTabFragment(), drama.getDramaListTabFragment(), drama.getHistoryTabFragment(), drama.getMyTabFragment(), media.getDrawFragment()};
        String[] shows = {"霓虹下的约定 第1集", "热门推荐\n好剧1", "还没有看过的短剧", "我的金币", "霓虹下的约定 第1集"};
        for (int i = 0; i < 5; i++) {
            ActivityController<FragmentActivity> c = host(fragments[i]);
            String text = shows[i];
            until(() -> screenText().contains(text));
            // Each host is torn down before the next fragment is checked.
            c.pause().stop().destroy();
        }
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Each launcher must open a screen that shows the feed's first drama.
        List<Consumer<Context>> opens = List.of(drama::startDramaActivity, media::openVideoActivity, media::openMediaDrawFullScreenActivity, media::openNewsActivity, media::openQuizVideoActivity);
        for (Consumer<Context> open : opens) {
            open.accept(a);
            ActivityController<Activity> c = opened();
            until(() -> screenText().contains("霓虹下的约定 第1集"));
            c.pause().stop().destroy();
        }
        // The all-in-one screen lists its entries, starting with 短剧接口 and 短剧滑滑流.
        media.openMediaAllInOneActivity(a);
        opened();
        assertTrue(screenText().contains("短剧接口\n短剧滑滑流\n"));
    }
}
