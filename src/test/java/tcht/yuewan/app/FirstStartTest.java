/*
 * Walks through the first launch: the agreement dialog, the SDK start and stored flag after 同意,
 * the splash ad screen and the move to home. A second launcher run then checks that the stored
 * flag skips the dialog and goes straight to the splash.
 */
package tcht.yuewan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bytedance.sdk.dp.DPSdk;
import com.torrano.activity.AppIntiActivity;
import com.torrano.ad.activity.CSJSplashActivity;
import com.torrano.business.main.HomeActivity;
import com.torrano.util.DdUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** First start asks for the agreement, starts the SDKs, shows the splash ad, then home. */
public class FirstStartTest extends AppTestBase {
    @Test
    public void agreementThenSplashThenHome() {
        AppIntiActivity first = Robolectric.buildActivity(AppIntiActivity.class).setup().get();
        idle(200);
        assertTrue(screenText().contains("不同意"));
        // Until the user agrees, the launcher starts nothing.
        assertEquals(null, shadowOf(first).getNextStartedActivity());
        click("同意");
        idle(500);
        // Agreeing stores "1" under SET_AGREEMENT and starts the SDK, and the splash screen is the
        // next one started.
        assertEquals("1", DdUtil.dget(first, "SET_AGREEMENT"));
        assertTrue(DPSdk.isStartSuccess());
        Intent splash = shadowOf(first).getNextStartedActivity();
        assertEquals(CSJSplashActivity.class.getName(), splash.getComponent().getClassName());

        CSJSplashActivity ad = Robolectric.buildActivity(CSJSplashActivity.class, splash).setup().get();
        assertTrue(screenText().contains("广告"));
        // After 3.5 s of looper time the splash has started home and finished itself.
        idle(3500);
        assertEquals(HomeActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());

        // Second run: the stored agreement skips the dialog.
        AppIntiActivity second = Robolectric.buildActivity(AppIntiActivity.class).setup().get();
        // The second launch reads the stored flag, shows no 不同意 button and starts the splash
        // again.
        idle(500);
        assertFalse(screenText().contains("不同意"));
        assertEquals(CSJSplashActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
