/*
 * Opens the VIP pay screen and clicks each of its three cards once, checking after each click that
 * exactly one more server order exists, with the card's member type and the status "unpaid".
 */
package tcht.yuewan.app;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.torrano.activity.VipPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Each VIP card orders its member type through Alipay; nothing gets paid. */
public class VipTest extends AppTestBase {
    @Test
    public void eachCardOrdersItsTypeUnpaid() {
        VipPayActivity vip = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        // performClick does nothing without a listener, so the loop waits until the first card it
        // clicks has one.
        until(() -> vip.findViewById(R.id.vip_pay_btn3).hasOnClickListeners());
        // The cards are clicked in the order btn3, btn1, btn2, which gives types "3", "1", "2";
        // the i-th order matches the i-th click.
        int[] cards = {R.id.vip_pay_btn3, R.id.vip_pay_btn1, R.id.vip_pay_btn2};
        String[] types = {"3", "1", "2"};
        for (int i = 0; i < 3; i++) {
            vip.findViewById(cards[i]).performClick();
            // n is a final copy of the count for the lambda.
            int n = i + 1;
            until(() -> state().getJSONArray("payOrders").size() == n);
            JSONObject order = state().getJSONArray("payOrders").getJSONObject(i);
            assertEquals(types[i], order.getString("memberTypeId"));
            assertEquals("unpaid", order.getString("status"));
        }
    }
}
