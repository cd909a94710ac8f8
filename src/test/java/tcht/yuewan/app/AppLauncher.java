package tcht.yuewan.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torrano.activity.AppIntiActivity;
import com.torrano.util.DdUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command's host: runs the app in Robolectric the way a launcher does, with the API
 * stand-in that AppTestBase starts. Not a test: surefire runs it only when named
 * (scripts/start.sh). System properties: launch.activity (default the launcher activity; another
 * one opens after the launcher's second run), launch.extras (k=v,k=v string extras),
 * launch.seconds (default 5).
 */
public class AppLauncher extends AppTestBase {
    @Test
    public void launch() throws Exception {
        String name = System.getProperty("launch.activity", AppIntiActivity.class.getName());
        if (!name.equals(AppIntiActivity.class.getName())) {
            // On a device the process always begins at the launcher: run it as on a second run, then the named screen.
            DdUtil.dput(app(), "SET_AGREEMENT", "1");
            ActivityController<AppIntiActivity> launcher = Robolectric.buildActivity(AppIntiActivity.class).setup();
            idle(300);
            launcher.pause().stop().destroy();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("tcht.yuewan.app", name);
        String extras = System.getProperty("launch.extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(Long.getLong("launch.seconds", 5) * 1000);
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            System.out.println("[started] " + next.getComponent().getClassName());
        }
        System.out.println("== screen of " + name + " ==");
        System.out.print(screenText());
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            for (View view : rootViews()) {
                if (view == root) continue;
                int[] at = new int[2];
                view.getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                view.draw(canvas);
                canvas.restore();
            }
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[png] " + png.getAbsolutePath());
        }
    }
}
