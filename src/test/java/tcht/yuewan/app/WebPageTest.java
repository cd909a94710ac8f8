/*
 * Opens WebViewActivity with a title and URL and checks the URL it loads, its title, its link
 * routing and each call of the "javatojs" bridge. The open helper builds the activity, and js runs
 * one bridge call from a worker thread and then idles. Bridge calls that return a result finish
 * the page with result code 777 and extras.
 */
package tcht.yuewan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.torrano.activity.WebViewActivity;
import com.torrano.util.WebJs;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The web page loads its url with platform=A, shows its title and answers the page's JS bridge. */
public class WebPageTest extends AppTestBase {
    /**
     * The title is always put in the intent, the URL only when non-null, so a page without any
     * address can be tested.
     */
    private WebViewActivity open(String tit, String url) {
        Intent i = new Intent(app(), WebViewActivity.class);
        if (url != null) i.putExtra("url", url);
        return Robolectric.buildActivity(WebViewActivity.class, i.putExtra("tit", tit)).setup().get();
    }

    /** Calls the bridge the page registered, from another thread as the page's JS does. */
    private static void js(WebViewActivity page, java.util.function.Consumer<WebJs> call) throws Exception {
        // Looks up the interface under the name "javatojs", then runs the call on a new thread and
        // joins it before idling.
        WebJs bridge = (WebJs) shadowOf((WebView) page.findViewById(R.id.WebView)).getJavascriptInterface("javatojs");
        Thread t = new Thread(() -> call.accept(bridge));
        t.start();
        t.join();
        idle(50);
    }

    @Test
    public void loadsTitleAndBridge() throws Exception {
        String page = "http://127.0.0.1:" + server.port() + "/withdraw/contract";
        WebViewActivity web = open("提现签约协议", page);
        // A URL without a query gets "?&platform=A" appended.
        assertEquals(page + "?&platform=A", shadowOf((WebView) web.findViewById(R.id.WebView)).getLastLoadedUrl());
        assertTrue(screenText().contains("提现签约协议"));
        // Links to another site open in the browser, away from the bridge; the page's own site stays.
        WebView view = web.findViewById(R.id.WebView);
        // A link to another host starts an activity carrying that URL; a link on the page's own
        // host loads in the same WebView.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/a.html");
        assertEquals("http://other.example/a.html", shadowOf(web).getNextStartedActivity().getDataString());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page + "?p=2");
        assertEquals(page + "?p=2", shadowOf(view).getLastLoadedUrl());
        WebViewActivity other = open(null, "127.0.0.1/a.html?x=1");
        assertEquals("http://127.0.0.1/a.html?x=1&&platform=A", shadowOf((WebView) other.findViewById(R.id.WebView)).getLastLoadedUrl());
        // With a null title the page shows "悦玩短剧".
        assertTrue(screenText().contains("悦玩短剧"));

        js(other, b -> b.setTitle("新标题"));
        assertTrue(screenText().contains("新标题"));
        js(other, b -> b.toWeb("http://127.0.0.1/next.html"));
        assertEquals("http://127.0.0.1/next.html", shadowOf(other).getNextStartedActivity().getStringExtra("url"));
        // The arguments are the id then the address; they come back as sel_id "7" and sel_addr
        // "北京", with code 777.
        js(other, b -> b.getSelAddr("7", "北京"));
        assertTrue(other.isFinishing());
        assertEquals(777, shadowOf(other).getResultCode());
        assertEquals("北京", shadowOf(other).getResultIntent().getStringExtra("sel_addr"));
        assertEquals("7", shadowOf(other).getResultIntent().getStringExtra("sel_id"));

        WebViewActivity third = open("t", page);
        // getids returns its text as the "ids" extra with code 777.
        js(third, b -> b.getids("1,2"));
        assertEquals(777, shadowOf(third).getResultCode());
        assertEquals("1,2", shadowOf(third).getResultIntent().getStringExtra("ids"));
        WebViewActivity fourth = open("t", page);
        // A new page is not finishing until toCloseCurrentPage is called.
        assertFalse(fourth.isFinishing());
        js(fourth, b -> b.toCloseCurrentPage());
        assertTrue(fourth.isFinishing());
        WebViewActivity fifth = open("t", page);
        js(fifth, b -> b.toCloseAndReturnVal("1", "a"));
        assertTrue(fifth.isFinishing());

        // Without an address the page says so and closes.
        WebViewActivity none = open("t", null);
        // With no "url" extra the page shows the toast "没有网址" and finishes.
        assertTrue(none.isFinishing());
        assertEquals("没有网址", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
