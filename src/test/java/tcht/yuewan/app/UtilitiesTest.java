/*
 * Exercises MyQuery's upload, image-loading and screenshot calls, the VodUtils catalogue import
 * and the per-channel skins from SkinUtil under Robolectric. The upload and import tests
 * round-trip through the local test server: files are read back by URL, and drama rows are read
 * back through a paged list request. The skin test assigns the static AndroidUtil.ChannelString,
 * so the @After method resets it for the tests that follow.
 */
package tcht.yuewan.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.torrano.activity.SettingActivity;
import com.torrano.business.media.MediaServiceImpl;
import com.torrano.util.DdUtil;
import com.torrano.util.MyQuery;
import com.torrano.util.SkinUtil;
import com.torrano.util.VodUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import framework.util.AndroidUtil;

/** Utilities offered as calls, and channel skins. */
public class UtilitiesTest extends AppTestBase {
    /**
     * ChannelString is static and outlives a test, so the channel a test leaves behind would leak
     * into later tests.
     */
    @After
    public void resetChannel() {
        AndroidUtil.ChannelString = "";
    }

    @Test
    public void uploadPutsTheFileOnTheServerAndImagesLoad() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(activity.getFilesDir(), "photo.png");
        // A real PNG from the source tree, read relative to the module directory, gives bytes that
        // decode into a bitmap later on.
        byte[] png = Files.readAllBytes(new File("src/main/res/mipmap/ic_launcher_yuewan.png").toPath());
        Files.write(photo.toPath(), png);

        // uploadSync blocks and returns the file's URL; reading that URL back byte for byte shows
        // the file was stored unchanged.
        String url = new MyQuery(activity).uploadSync(photo.getPath());
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }

        ImageView image = new ImageView(activity);
        activity.setContentView(image);
        DdUtil.initImageLoader(activity);
        AtomicReference<String> sent = new AtomicReference<>();
        // The asynchronous upload reports through the callback, and until waits for it.
        new MyQuery(image).upload(photo.getPath(), sent::set);
        until(() -> sent.get() != null);
        // Only the last path segment of the reported value is used as the key; it is joined to the
        // directory of the synchronous URL to fetch the second copy.
        String key = sent.get().substring(sent.get().lastIndexOf('/') + 1);
        try (InputStream in = new URL(url.substring(0, url.lastIndexOf('/') + 1) + key).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }

        ImageView cover = new ImageView(activity);
        // imageaq with CACHE_DEFAULT has set the drawable by the next line, while imagePicasso has
        // to be awaited.
        new MyQuery(cover).policy(MyQuery.CACHE_DEFAULT).imageaq(url + "?uncached");
        assertTrue(cover.getDrawable() instanceof BitmapDrawable);
        new MyQuery(image).imagePicasso(url);
        until(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void screenIsSavedAsPicture() {
        // External storage is marked as mounted before the picture is saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MyQuery(activity).GetandSaveCurrentImage("shot");
        idle(100);
        // The picture lands as "shot.png" in the storage root, and the toast says it was saved to
        // the SD card root.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "shot.png").length() > 0);
        assertTrue(screenText().contains("图片已保存至sd卡根目录下"));
    }

    @Test
    public void catalogueDramasAreAddedToTheServerList() throws Exception {
        // The media service gets the application before the catalogue calls; the idles let each
        // step finish.
        MediaServiceImpl.Companion.getInstance().init(RuntimeEnvironment.getApplication());
        idle(200);
        VodUtils.addDbList(app());
        idle(200);
        // Starting from 601 yields 36 rows, and each oldId from 601 to 636 appears once.
        VodUtils.doAdd(app(), 601L);
        until(() -> rows().size() == 36);
        assertEquals(36, rows().stream().map(r -> ((com.alibaba.fastjson.JSONObject) r).getLongValue("oldId"))
                .filter(id -> id >= 601 && id <= 636).distinct().count());
    }

    /**
     * One page of 100 holds all 36 expected rows.
     */
    private JSONArray rows() {
        try {
            return post("x", "/playlet/getPlayletPage", "{\"pageNum\":1,\"pageSize\":100}").getJSONObject("data").getJSONArray("rows");
        } catch (Exception e) {
            // Wraps the checked exception so rows() can be called inside until's lambda.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void eachChannelGetsItsOwnSkin() {
        // Each tab icon resolves to the resource named icon_channel, for example "my_sel" under
        // "duoduo" gives "my_sel_duoduo".
        for (String channel : new String[] {"yuewan", "huanyue", "duoduo"}) {
            AndroidUtil.ChannelString = channel;
            for (String icon : new String[] {"main_home", "main_home_sel", "chasing", "chasing_sel", "my", "my_sel"}) {
                int id = SkinUtil.Companion.getTabIcon(new Activity(), icon);
                assertEquals(icon + "_" + channel, app().getResources().getResourceEntryName(id));
            }
        }
        // A new SettingActivity is built after each channel change: with "duoduo" the agreement
        // text is white, with "yuewan" it is not.
        AndroidUtil.ChannelString = "duoduo";
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(Color.WHITE, ((TextView) settings.findViewById(tcht.yuewan.app.R.id.txt_agreement)).getCurrentTextColor());
        AndroidUtil.ChannelString = "yuewan";
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertNotEquals(Color.WHITE, ((TextView) settings.findViewById(tcht.yuewan.app.R.id.txt_agreement)).getCurrentTextColor());
    }
}
