/*
 * Tests the withdraw form's checks, its order and the detail screen that follows, plus the records
 * list with its two tabs and paging. Cash comes only from earnCash, where a second device enters
 * this device's invite code; the first order of 1.00 then leaves a balance of exactly zero. The
 * server state read through state() is used to compare order numbers and times with what each
 * screen shows. dragAtBottom imitates the finger gesture that loads the next page of records.
 */
package tcht.yuewan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.torrano.activity.WebViewActivity;
import com.torrano.activity.WithdrawActivity;
import com.torrano.activity.WithdrawDetailActivity;
import com.torrano.activity.WithdrawListActivity;
import com.torrano.util.DdUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The withdraw form, its records and the withdraw detail. */
public class WithdrawTest extends AppTestBase {

    /** Cash on the server only comes from invites: another phone enters this device's code. */
    private void earnCash() throws Exception {
        // The device first posts its statistics; then "other-phone" enters the code formed as the
        // 8-digit uppercase hex of deviceId().hashCode(), for example 255 giving "000000FF".
        post(deviceId(), "/personal/statistics", "{}");
        post("other-phone", "/welfare/invitation", "{\"inviteCode\":\"" + String.format("%08X", deviceId().hashCode()) + "\"}");
    }

    private static void tip(String text) {
        // The screen text is the failure message, so a missing tip shows what was displayed
        // instead; the tip is then dismissed.
        assertTrue(screenText(), screenText().contains(text));
        click("确定");
    }

    @Test
    public void checksThenOrderThenDetail() throws Exception {
        WithdrawActivity form = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // The amount list has loaded once "50.00元" shows; "0.30元" is also one of the amounts.
        until(() -> screenText().contains("50.00元"));
        assertTrue(screenText().contains("0.30元"));
        earnCash();

        // The agreement link opens WebViewActivity with the contract title and a URL ending in
        // /withdraw/contract.
        click("《用户签约协议》");
        until(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent web = shadowOf(form).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("提现签约协议", web.getStringExtra("tit"));
        assertTrue(web.getStringExtra("url").endsWith("/withdraw/contract"));

        // The checks run in a fixed order: agreement, real name, ID card, payment account, then
        // amount; each click stops at the first one missing.
        click("立即提现");
        tip("请先同意签署协议");
        form.findViewById(R.id.cbx_sign).performClick();
        // Ticking the box stores SIGN_AGREEMENT as "1".
        assertEquals("1", DdUtil.dget(form, "SIGN_AGREEMENT"));
        click("立即提现");
        tip("请填写真实姓名");
        ((EditText) form.findViewById(R.id.realName)).setText("张三");
        click("立即提现");
        tip("请填写身份证号");
        ((EditText) form.findViewById(R.id.idCard)).setText("110101199001011234");
        click("立即提现");
        tip("请填写支付宝账号");
        ((EditText) form.findViewById(R.id.cardNo)).setText("zs@example.com");
        click("立即提现");
        tip("请选择提现金额");
        click("5.00元");
        click("立即提现");
        // 5.00 exceeds the 1.00 earned by the invite, so the server answers "余额不足" (balance too
        // low).
        until(() -> screenText().contains("余额不足"));
        click("确定");
        click("1.00元");
        click("立即提现");
        until(() -> screenText().contains("申请提现成功"));
        click("确定");
        assertTrue(form.isFinishing());
        JSONObject order = state().getJSONArray("orders").getJSONObject(0);
        assertEquals("1.00", order.getString("pay"));
        // A balance sign of 0 shows the order took all of the cash.
        assertEquals(0, state().getBigDecimal("cash").signum());

        Intent next = shadowOf(form).getNextStartedActivity();
        // The detail screen is started with the order's number as "orderId".
        assertEquals(order.getString("number"), next.getStringExtra("orderId"));
        Robolectric.buildActivity(WithdrawDetailActivity.class, next).setup();
        until(() -> screenText().contains("￥ 1.00"));
        assertTrue(screenText().contains(order.getString("number")));
        assertTrue(screenText().contains("处理中，预计 " + order.getString("expectAccountTime") + " 前到账"));
        assertTrue(screenText().contains("支付宝 zs@example.com"));
        // A fresh order is still processing, so "已到账" (credited) is absent.
        assertFalse(screenText().contains("已到账"));

        // The next visit keeps the agreement ticked and fills in the last order's details.
        WithdrawActivity again = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        until(() -> screenText().contains("50.00元"));
        assertTrue(((CheckBox) again.findViewById(R.id.cbx_sign)).isChecked());
        assertEquals("张三", ((EditText) again.findViewById(R.id.realName)).getText().toString());
    }

    private static void payee(WithdrawActivity form) {
        ((EditText) form.findViewById(R.id.realName)).setText("张三");
        ((EditText) form.findViewById(R.id.idCard)).setText("110101199001011234");
        ((EditText) form.findViewById(R.id.cardNo)).setText("zs@example.com");
    }

    @Test
    public void repliesWithoutCodeOrAmountsLeaveTheFormUsable() throws Exception {
        // The stored flag starts the form with the agreement already ticked.
        DdUtil.dput(app(), "SIGN_AGREEMENT", "1");
        WithdrawActivity form = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        until(() -> screenText().contains("50.00元"));
        payee(form);
        click("1.00元");
        // From here every server reply is only a message without a code; the message is shown in a
        // dialog.
        replyToAll("{\"msg\":\"网关超时\"}");
        click("立即提现");
        until(() -> screenText().contains("网关超时"));
        click("确定");

        // With no amount list, the form asks for an amount.
        WithdrawActivity again = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        idle(300);
        payee(again);
        click("立即提现");
        tip("请选择提现金额");
    }

    @Test
    public void creditedOrderShowsCreditTime() throws Exception {
        earnCash();
        // The property is set only while the order is created, and cleared in finally so later
        // tests are unaffected.
        System.setProperty("api.cashoutSeconds", "0");
        String orderId;
        try {
            orderId = post(deviceId(), "/withdraw/createAlipayOrder", "{\"pay\":\"0.30\",\"cardNo\":\"c1\"}")
                    .getJSONObject("data").getString("orderId");
        } finally {
            System.clearProperty("api.cashoutSeconds");
        }
        Robolectric.buildActivity(WithdrawDetailActivity.class, new Intent(app(), WithdrawDetailActivity.class)
                .putExtra("orderId", orderId)).setup();
        until(() -> screenText().contains("已到账"));
        String at = state().getJSONArray("orders").getJSONObject(0).getString("expectAccountTime");
        // A credited order shows its credit time followed by a line break.
        assertTrue(screenText().contains(at + "\n"));
    }

    @Test
    public void recordsTabsPagingAndDetail() throws Exception {
        // tabSel 0 opens the gold tab, which is empty at first.
        WithdrawListActivity list = Robolectric.buildActivity(WithdrawListActivity.class,
                new Intent(app(), WithdrawListActivity.class).putExtra("tabSel", 0)).setup().get();
        until(() -> screenText().contains("暂无记录"));

        // Eleven type "5" signs make 11 gold records, one more than the page of 10 read below.
        for (int i = 0; i < 11; i++) post(deviceId(), "/welfare/sign", "{\"type\":\"5\"}");
        earnCash();
        post(deviceId(), "/withdraw/createAlipayOrder", "{\"pay\":\"0.30\"}");
        // The cash tab shows the withdrawal as -0.30 and the invite income as +1.00.
        click("现金明细");
        until(() -> screenText().contains("-0.30元"));
        assertTrue(screenText().contains("+1.00元"));
        assertFalse(screenText().contains("暂无记录"));
        click("-0.30元");
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(WithdrawDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(state().getJSONArray("orders").getJSONObject(0).getString("number"), detail.getStringExtra("orderId"));
        click("+1.00元");
        // Tapping an income row starts no activity.
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        click("金币明细");
        RecyclerView rows = list.findViewById(R.id.list);
        until(() -> rows.getAdapter().getItemCount() == 10);
        assertTrue(screenText().contains("+10.00"));
        // The first drag loads the 11th row; a second drag adds nothing, and the page number stays
        // at 2.
        dragAtBottom(rows);
        until(() -> rows.getAdapter().getItemCount() == 11);
        dragAtBottom(rows);
        idle(500);
        assertEquals(11, rows.getAdapter().getItemCount());
        assertEquals(2, list.getPageNum());

        // Taps on both tabs before any reply: only the last tab's rows are shown.
        list.findViewById(R.id.tab1).performClick();
        list.findViewById(R.id.tab0).performClick();
        idle(500);
        assertEquals(10, rows.getAdapter().getItemCount());
        assertFalse(screenText().contains("-0.30元"));
    }

    /** Scrolls to the end, then a finger drags upwards. */
    private static void dragAtBottom(RecyclerView rows) {
        idle(100);
        // Scrolling by a large amount reaches the end of the list whatever its length.
        rows.scrollBy(0, 100000);
        idle(100);
        long t = SystemClock.uptimeMillis();
        float x = rows.getWidth() / 2f, y = rows.getHeight() / 2f;
        // Down, a 100 px move upwards, then up, 20 ms apart, with idles before and after so the
        // list settles.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y - 100, 0));
        idle(100);
    }
}
