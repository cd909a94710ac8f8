/*
 * Drives the welfare centre, both as its own activity and as the home screen's welfare tab,
 * against the server state held by the test base. launch stores the agreement flag and builds
 * AppIntiActivity, which starts the use-time reporting. The tests then read the 7-day sign row by
 * drawable resource id and claim rewards through dialogs. Leaving a screen must stop its redraw
 * timer, which is checked by counting threads named "Timer-".
 */
package tcht.yuewan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrano.activity.AppIntiActivity;
import com.torrano.activity.WelfareCenterActivity;
import com.torrano.business.main.HomeActivity;
import com.torrano.util.BuriedPointUtil;
import com.torrano.util.DdUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The welfare centre (activity and fragment), use-time reporting, and the sign-in states by day. */
public class WelfareTest extends AppTestBase {
    /** Today's cell in the 7-day row (1 = Monday); the server's row is this week. */
    private final int today = LocalDate.now().getDayOfWeek().getValue();

    /** Second run of the launcher: starts the ad SDK (reward ads), the DP SDK and the use-time timer. */
    private void launch() {
        // With the agreement flag stored, the launcher skips the agreement step.
        DdUtil.dput(app(), "SET_AGREEMENT", "1");
        Robolectric.buildActivity(AppIntiActivity.class).setup();
        idle(300);
    }

    private static View cell(View root, String id) {
        // Ids are looked up by name, so numbered cells such as "sign_img" + day can be built as
        // strings.
        return root.findViewById(app().getResources().getIdentifier(id, "id", app().getPackageName()));
    }

    private static int icon(View root, String id) {
        ImageView v = (ImageView) cell(root, id);
        // Gives 0 when there is no drawable, otherwise the resource id the drawable was created
        // from.
        return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, String id) {
        return ((TextView) cell(root, id)).getText().toString();
    }

    /** Live threads of java.util.Timer. */
    private static long timers() {
        // java.util.Timer names its threads "Timer-" followed by a number by default.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void signTodayMakeUpMissedDayRefuseFuture() {
        launch();
        // The timer threads alive after launch are the baseline that leaving the screen must
        // return to.
        long timers = timers();
        ActivityController<WelfareCenterActivity> screen = Robolectric.buildActivity(WelfareCenterActivity.class).setup();
        Activity a = screen.get();
        View root = a.getWindow().getDecorView();
        // Today's cell showing the unsigned icon means the server's sign data has arrived.
        until(() -> icon(root, "sign_img" + today) == R.drawable.fl_nochecked_mon);

        // A future cell exists only before Sunday (7); tapping it gives the "can't sign the
        // future" toast and records no sign.
        if (today < 7) {
            cell(root, "sign_img7").performClick();
            idle(300);
            assertEquals("不能签到未来的哦~", ShadowToast.getTextOfLatestToast());
            assertTrue(state().getJSONArray("signs").isEmpty());
        }
        cell(root, "sign_img" + today).performClick();
        // Signing directly gives 100 gold.
        click("直接签到");
        until(() -> screenText().contains("恭喜获得 100 金币"));
        click("确定");
        until(() -> icon(root, "sign_img" + today) == R.drawable.fl_checked_mon && text(root, "goldAmount").equals("100.00"));
        assertTrue(state().getJSONArray("signs").contains(LocalDate.now().toString()));

        // A make-up is possible only when an earlier day exists, so not on Monday; it goes through
        // the video choice and pays 50, making 100 + 50 = 150.00.
        if (today > 1) {
            cell(root, "sign_img1").performClick();
            click("确定");
            idle(200);
            click("关闭");
            until(() -> screenText().contains("恭喜获得 50 金币"));
            click("确定");
            until(() -> icon(root, "sign_img1") == R.drawable.fl_checked_mon && text(root, "goldAmount").equals("150.00"));
        }

        click("复制");
        // The copied text is this device's invite code.
        assertEquals(DdUtil.getInviteCode(a), app().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertTrue(screenText().contains("已复制到剪贴板"));
        String links = "";
        // Each target records its activity short name and its tabSel extra, or -1 when there is
        // none.
        for (int id : new int[]{R.id.rl_top, R.id.goldAmount, R.id.walletAmount, R.id.rl_go_invite, R.id.inviteWrite}) {
            a.findViewById(id).performClick();
            Intent i = shadowOf(a).peekNextStartedActivity();
            links += i.getComponent().getShortClassName() + i.getIntExtra("tabSel", -1) + " ";
        }
        assertEquals("WithdrawActivity-1 WithdrawListActivity0 WithdrawListActivity1 InviteActivity-1 InviteWriteActivity-1 ", links.replace("com.torrano.activity.", ""));
        // Leaving the screen stops its redraw timer.
        screen.pause().stop().destroy();
        // Waits until the number of timer threads is back at the baseline.
        until(() -> timers() <= timers);
    }

    @Test
    public void reportedUseTimeIsClaimedInWelfareTab() {
        launch();
        // The launcher started again keeps the one use-time timer.
        long timers = timers();
        // A second launch must not add a use-time timer thread.
        launch();
        assertTrue(timers() <= timers);
        // Ten ticks of the launcher's 60 s timer: the 5- and 10-minute rewards are reached, not 30.
        for (int i = 0; i < 10; i++) BuriedPointUtil.TimeLog(app(), 60_000L);
        BuriedPointUtil.AdLog(app(), "code1", "2", "2");
        // Waits until the server has stored exactly 600,000 ms for today and one ad event.
        until(() -> state() != null && state().getJSONObject("useMs").getLongValue(LocalDate.now().toString()) == 600_000L
                && state().getJSONArray("adEvents").size() == 1);

        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        idle(300);
        click("福利");
        View root = home.getWindow().getDecorView();
        // The third reward still shows its 30-minute threshold, while the first two show "待领取" (to
        // be claimed).
        until(() -> text(root, "use_txt3").equals("30分钟"));
        assertEquals("待领取", text(root, "use_txt1"));
        assertEquals("待领取", text(root, "use_txt2"));

        // Tapping the unreached 30-minute reward opens no reward dialog.
        cell(root, "use_img3").performClick();
        idle(300);
        assertFalse(screenText().contains("恭喜获得"));
        // Claiming the 10-minute reward pays 100, and the server records it as "date:2".
        cell(root, "use_img2").performClick();
        until(() -> screenText().contains("恭喜获得 100 金币"));
        click("确定");
        until(() -> text(root, "use_txt2").equals("已领取") && text(root, "goldAmount").equals("100.00"));
        assertEquals("待领取", text(root, "use_txt1"));
        assertEquals("[\"" + LocalDate.now() + ":2\"]", state().getJSONArray("claimed").toString());

        // In the tab, today's sign-in through the video choice.
        cell(root, "sign_img" + today).performClick();
        // The video sign-in pays 300, so gold is 100 + 300 = 400.
        click("看视频领取");
        idle(200);
        click("关闭");
        until(() -> screenText().contains("恭喜获得 300 金币"));
        assertEquals(400, state().getIntValue("gold"));
        // Leaving home stops the tab's redraw timer.
        screen.pause().stop().destroy();
        until(() -> timers() <= timers);
    }

    /** The 7-day row: signed, missed, today and future days, in both the activity and the tab. */
    @Test
    public void signStatesByDay() throws Exception {
        launch();
        // signed is the index of yesterday in the row; on a Monday it is 0, and no cell gets
        // signed.
        int signed = today - 1; // yesterday, signed by make-up (none on a Monday)
        // A type "2" sign with yesterday's date is posted straight to the server as a make-up.
        if (signed > 0) post(deviceId(), "/welfare/sign", "{\"type\":\"2\",\"signDate\":\"" + LocalDate.now().minusDays(1) + "\"}");

        Activity a = Robolectric.buildActivity(WelfareCenterActivity.class).setup().get();
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        idle(300);
        click("福利");
        // The same checks run on the standalone activity and on the home welfare tab.
        for (Activity act : new Activity[]{a, home}) {
            View root = act.getWindow().getDecorView();
            until(() -> icon(root, "sign_img" + today) == R.drawable.fl_nochecked_mon);
            for (int i = 1; i <= 7; i++) {
                // Signed day: checked icon; other earlier days: make-up icon; today: unsigned
                // icon; later days: future icon. On a Thursday (4), day 3 is checked, days 1 and 2
                // are make-up and days 5 to 7 are future.
                int want = i == signed ? R.drawable.fl_checked_mon : i < today ? R.drawable.fl_nochecked_mon_bu
                        : i == today ? R.drawable.fl_nochecked_mon : R.drawable.fl_nochecked_mon_no;
                assertEquals(act + " day " + i, want, icon(root, "sign_img" + i));
                // Only the line under the signed day is red.
                assertEquals(i == signed ? R.drawable.fl_red : R.drawable.fl_gray, icon(root, "sign_line" + i));
            }
            // A signed day does nothing when tapped.
            if (signed > 0) cell(root, "sign_img" + signed).performClick();
            idle(200);
            // After a signed day is tapped, neither the sign-in dialog nor the make-up dialog
            // appears.
            assertFalse(screenText().contains("签到领金币") || screenText().contains("补签"));
        }
    }
}
