/*
 * Covers the invite screen: the device's own code, copy, share to WeChat with and without the app
 * installed, and the count, amount and background as friends sign up. It also covers the code
 * entry screen with empty, unknown and valid codes. Codes are rebuilt with code(), which mirrors
 * how the app derives them from a device id. Server state is seeded with post as different devices
 * and read back with state and server.state.
 */
package tcht.yuewan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.torrano.activity.InviteActivity;
import com.torrano.activity.InviteWriteActivity;
import com.torrano.util.DdUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The invite screen and invite code entry. */
public class InviteTest extends AppTestBase {
    /**
     * Formats the device id's hashCode as eight uppercase hex digits, so "a" (hash 97) gives
     * "00000061". Negative hashes print as their two's complement, so -1 gives "FFFFFFFF".
     */
    private static String code(String device) {
        return String.format("%08X", device.hashCode());
    }

    private static int background(Activity a) {
        // Gives the resource id of the invite_02 background: invite_red0 before any invites and
        // invite_red2 after two.
        return shadowOf(a.findViewById(R.id.invite_02).getBackground()).getCreatedFromResId();
    }

    @Test
    public void inviteCodeCopyShareAndCount() throws Exception {
        Activity a = Robolectric.buildActivity(InviteActivity.class).setup().get();
        until(() -> state() != null);
        // Until the server state exists, the background cannot be checked. With no invites yet, it
        // is invite_red0.
        assertEquals(R.drawable.invite_red0, background(a));
        String mine = DdUtil.getInviteCode(a);
        assertEquals(code(deviceId()), mine);
        assertEquals(mine, ((TextView) a.findViewById(R.id.inviteCode)).getText().toString());

        click("点击复制");
        ClipboardManager clip = app().getSystemService(ClipboardManager.class);
        assertEquals(mine, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(screenText().contains("已复制到剪贴板"));
        click("知道了");

        // Share without WeChat: the code is copied and a tip says WeChat is missing.
        clip.setPrimaryClip(android.content.ClipData.newPlainText("", ""));
        // The clipboard was emptied just before, so finding the code there afterwards shows that
        // sharing copied it.
        a.findViewById(R.id.invite_03).performClick();
        idle(100);
        assertEquals(mine, clip.getPrimaryClip().getItemAt(0).getText().toString());
        click("去微信");
        assertTrue(screenText().contains("您还没有安装微信"));
        click("知道了");
        // With WeChat installed it is opened.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Registers a WeChat package and a launcher activity for it, so the app can resolve a
        // launch intent and open it.
        shadowOf(app().getPackageManager()).installPackage(wx);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm");
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launch, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "com.tencent.mm";
            activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        }});
        a.findViewById(R.id.invite_03).performClick();
        idle(100);
        click("去微信");
        assertEquals("com.tencent.mm", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());

        // Two friends enter the code: the count, the amount and the background follow.
        post("friend-1", "/welfare/invitation", "{\"inviteCode\":\"" + mine + "\"}");
        // Two devices post the code as friends, and a new invite screen must then show a count of
        // 2, an amount of 2.00 and the invite_red2 background.
        post("friend-2", "/welfare/invitation", "{\"inviteCode\":\"" + mine + "\"}");
        Activity b = Robolectric.buildActivity(InviteActivity.class).setup().get();
        until(() -> background(b) == R.drawable.invite_red2);
        assertEquals("2", ((TextView) b.findViewById(R.id.inviteNum)).getText().toString());
        assertEquals("2.00", ((TextView) b.findViewById(R.id.inviteAmount)).getText().toString());
        b.findViewById(R.id.ll_wallet).performClick();
        // The wallet row opens a screen with tabSel 1.
        assertEquals(1, shadowOf(b).getNextStartedActivity().getIntExtra("tabSel", -1));
    }

    @Test
    public void enterInviteCode() throws Exception {
        Activity a = Robolectric.buildActivity(InviteWriteActivity.class).setup().get();
        EditText input = a.findViewById(R.id.inviteCode);
        // Submitting an empty field shows an error, creates no server state for the device and
        // keeps the screen open.
        a.findViewById(R.id.btn_ok).performClick();
        idle(300);
        assertTrue(screenText().contains("邀请码不能为空"));
        assertNull(state());
        click("知道了");
        assertFalse(a.isFinishing());

        // A well-formed code that no device owns is rejected, and the screen stays open.
        input.setText("ABCDEF12");
        a.findViewById(R.id.btn_ok).performClick();
        until(() -> screenText().contains("邀请码不存在"));
        click("知道了");
        assertFalse(a.isFinishing());

        // Creates state for inviter-phone so that its derived code exists on the server.
        post("inviter-phone", "/welfare/countInvitate", "{}");
        input.setText(code("inviter-phone"));
        a.findViewById(R.id.btn_ok).performClick();
        until(() -> screenText().contains("邀请码填写成功"));
        click("知道了");
        // A valid code finishes the screen and records the inviter for this device, and the
        // inviter's inviteNum becomes 1.
        assertTrue(a.isFinishing());
        assertEquals("inviter-phone", state().getString("invitedBy"));
        assertTrue(server.state("inviter-phone").contains("\"inviteNum\":1,"));
    }
}
