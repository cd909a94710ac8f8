/*
 * Base for Robolectric tests that run the app against a local ApiServer. Before each test it
 * starts the server and points the api.host and oss.endpoint properties at it. After each test it
 * stops that server and any catch-all reply server. The helpers drive time by alternately waiting
 * for AndroidQuery's fetch pool to drain and advancing the main looper. They also read on-screen
 * text across all windows by reflection on WindowManagerGlobal, find and click views by their
 * text, and post to the server as another device.
 */
package tcht.yuewan.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.androidquery.callback.AbstractAjaxCallback;
import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.torrano.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import framework.util.AndroidUtil;

/**
 * Runs the app under Robolectric with the API stand-in on 127.0.0.1, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    /**
     * Started fresh before each test; state() and post() read it, so they work only inside a test.
     */
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        // Both properties carry this server's port, and @Before runs ahead of the test body, so
        // they are set before the test builds any activity.
        System.setProperty("api.host", "http://127.0.0.1:" + server.port());
        System.setProperty("oss.endpoint", "http://127.0.0.1:" + server.port());
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
        // replies is set only in tests that called replyToAll.
        if (replies != null) replies.stop(0);
    }

    private HttpServer replies;

    /** Points the app at a server that answers every request with this reply, as a failing API does. */
    protected void replyToAll(String reply) throws IOException {
        // Port 0 lets the system pick a free port, which is read back when setting api.host.
        replies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        replies.createContext("/", x -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            x.sendResponseHeaders(200, body.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(body);
            }
        });
        replies.start();
        // Overrides the api.host set in startServer, while oss.endpoint still points at the
        // ApiServer.
        System.setProperty("api.host", "http://127.0.0.1:" + replies.getAddress().getPort());
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper for the given time, letting background requests come back. */
    protected static void idle(long ms) {
        // Steps are 50 ms of looper time each, rounded up: idle(120) runs three steps and advances
        // 150 ms, and idle(0) does nothing.
        for (long t = 0; t < ms; t += 50) {
            try {
                // Draining the fetch pool first lets replies that arrive in real time get posted
                // before the looper clock moves.
                awaitRequests();
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits (at most 5 s) for the API requests in flight, so their replies are posted to the main looper. */
    private static void awaitRequests() throws InterruptedException {
        ThreadPoolExecutor pool;
        try {
            // fetchExe is AndroidQuery's private static fetch executor, read on each call; it can
            // still be null, which ends the wait at once.
            Field field = AbstractAjaxCallback.class.getDeclaredField("fetchExe");
            field.setAccessible(true);
            pool = (ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        long end = System.currentTimeMillis() + 5000;
        // Stops when no task is running or queued, or after 5 s of real time; a timeout is not
        // reported, so a slow reply may land in a later step.
        while (pool != null && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())
                && System.currentTimeMillis() < end) {
            Thread.sleep(2);
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s of real time). */
    protected static void until(BooleanSupplier done) {
        // The deadline is real time and is checked before each 50 ms idle, so a condition that is
        // already true returns without idling.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            idle(50);
        }
    }

    protected String deviceId() {
        // This is the same id the app computes for itself, so state() looks up what this app sent.
        return AndroidUtil.getAppId(app());
    }

    /** What the server holds for this device. */
    protected JSONObject state() {
        return JSON.parseObject(server.state(deviceId()));
    }

    /** Posts to the API stand-in as the given device, as another phone would. */
    protected JSONObject post(String device, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The deviceId header is how the server tells devices apart, so passing another id acts as
        // a second phone.
        c.setRequestProperty("deviceId", device);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            // A status of 400 or above makes getInputStream throw, failing the test rather than
            // returning the error body.
            in.transferTo(bytes);
        }
        return JSON.parseObject(bytes.toString("UTF-8"));
    }

    /** The windows on screen (activities and dialogs), oldest first. */
    @SuppressWarnings("unchecked")
    protected static List<View> rootViews() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // mViews is the framework's private list of window roots; it is copied so later window
            // changes do not alter the returned list.
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Every visible text on screen, dialogs included, one a line. */
    protected static String screenText() {
        StringBuilder out = new StringBuilder();
        for (View root : rootViews()) texts(root, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // An invisible or gone view is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    /** The visible view showing exactly this text, in the newest window that has one. */
    protected static View viewWithText(String text) {
        List<View> roots = rootViews();
        // Windows are searched newest first, so text in a dialog wins over the same text on the
        // activity beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), text);
            if (found != null) return found;
        }
        throw new AssertionError("no view shows " + text + " in:\n" + screenText());
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares against any CharSequence, styled text included, and needs the
        // whole text to match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing this text (or its nearest clickable parent). */
    protected static void click(String text) {
        View view = viewWithText(text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        // Gives the click's effects, including any requests it starts, 100 ms of looper time to
        // settle.
        idle(100);
    }

}
