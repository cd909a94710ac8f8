/*
 * Checks the app's pure rules against fixed inputs: calendar-day differences, two-decimal money
 * text, the channel and device id, human byte sizes, the encrypted message layout and the download
 * user agent. Most tests call one static helper and compare its result. The encryption test
 * rebuilds the decryption with the JDK cipher, which proves where the key, IV and ciphertext sit
 * in the message. The channel test clears the static AndroidUtil.ChannelString first, because
 * other tests assign it.
 */
package tcht.yuewan.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.bytedance.sdk.openadsdk.api.plugin.as.EncryptUtil;
import com.ss.android.socialbase.appdownloader.r.UserAgent;
import com.torrano.util.DdUtil;
import com.torrano.util.StringUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import framework.util.AndroidUtil;

/** The rules the app rests on: days, money, channel and device id, sizes, encryption, user agent. */
public class RulesTest extends AppTestBase {
    @Test
    public void compareDayCountsWholeCalendarDays() throws Exception {
        // The pattern has no zone, so both parse and compareDay work in the default time zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Day boundaries count, not 24-hour spans: two seconds apart across midnight gives 1,
        // while almost 24 hours within one day gives 0.
        assertEquals(0, DdUtil.compareDay(f.parse("2026-12-17 00:00:01"), f.parse("2026-12-17 23:59:59")));
        assertEquals(1, DdUtil.compareDay(f.parse("2026-12-17 23:59:59"), f.parse("2026-12-18 00:00:00")));
        // A second date earlier than the first gives a negative count: the 17th back to the 14th
        // is -3, although only 2.5 days of clock time lie between.
        assertEquals(-3, DdUtil.compareDay(f.parse("2026-12-17 08:00:00"), f.parse("2026-12-14 20:00:00")));
        // The count crosses the year end: 6 days to Dec 31 plus 8 into January makes 14.
        assertEquals(14, DdUtil.compareDay(f.parse("2026-12-25 12:00:00"), f.parse("2027-01-08 12:00:00")));
    }

    @Test
    public void formatMoneyGivesTwoDecimals() {
        assertEquals("5.00", DdUtil.formatMoney(5));
        // The string "12.345" rounds up to 12.35.
        assertEquals("12.35", DdUtil.formatMoney("12.345"));
        assertEquals("0.30", DdUtil.formatMoney(0.3d));
        // Text that is not a number and null both give "0.00" rather than an exception.
        assertEquals("0.00", DdUtil.formatMoney("abc"));
        assertEquals("0.00", DdUtil.formatMoney(null));
    }

    @Test
    public void channelComesFromTheLauncherIconAndIdFromTheOaid() {
        AndroidUtil.ChannelString = "";
        assertEquals("yuewan", AndroidUtil.getChannelString(app()));
        // The id is "A", the OAID and Build.MODEL joined by "~".
        String id = AndroidUtil.getAppId(app());
        String[] parts = id.split("~");
        assertEquals(3, parts.length);
        assertEquals("A", parts[0]);
        assertEquals(AndroidUtil.getOAID(app()), parts[1]);
        assertEquals(Build.MODEL, parts[2]);
        // A second call returns the same id.
        assertEquals(id, AndroidUtil.getAppId(app()));
    }

    @Test
    public void bytesToHumanPicksTheLargestUnit() {
        // Zero and negative sizes both give "0 B".
        assertEquals("0 B", StringUtils.bytesToHuman(0));
        assertEquals("0 B", StringUtils.bytesToHuman(-5));
        assertEquals("1023 B", StringUtils.bytesToHuman(1023));
        // 1536 / 1024 = 1.5 KB; whole results drop the fraction, as "1 MB" shows.
        assertEquals("1.5 KB", StringUtils.bytesToHuman(1536));
        assertEquals("1 MB", StringUtils.bytesToHuman(1024 * 1024));
        // 2 GiB plus 256 MiB is 2 + 0.25 = 2.25 GB.
        assertEquals("2.25 GB", StringUtils.bytesToHuman(2L * 1024 * 1024 * 1024 + 256L * 1024 * 1024));
        assertEquals("1 TB", StringUtils.bytesToHuman(1024L * 1024 * 1024 * 1024));
    }

    @Test
    public void encryptCarriesKeyIvAndTextThatTheSwappedKeyOpens() throws Exception {
        // The message is "3", a 32-hex key, a 16-hex IV and Base64 ciphertext, so the ciphertext
        // starts at index 1 + 32 + 16 = 49.
        String message = EncryptUtil.encrypt("{\"a\":\"悦玩\"}");
        assertTrue(message.startsWith("3"));
        String key = message.substring(1, 33), iv = message.substring(33, 49);
        assertTrue(key.matches("[0-9a-f]{32}") && iv.matches("[0-9a-f]{16}"));
        // The AES key is the key text with its halves swapped; its 32 ASCII bytes make a 256-bit
        // key, and the 16 IV characters make the 16-byte IV.
        String swapped = key.substring(16) + key.substring(0, 16);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(swapped.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        byte[] plain = aes.doFinal(Base64.getDecoder().decode(message.substring(49)));
        assertArrayEquals("{\"a\":\"悦玩\"}".getBytes(StandardCharsets.UTF_8), plain);
        // CBC with a fixed key and IV is deterministic, so two different messages for the same
        // text show that the key or IV changes per call.
        assertFalse(message.equals(EncryptUtil.encrypt("{\"a\":\"悦玩\"}")));

        // Empty text yields an empty string, with no "3" prefix.
        assertEquals("", EncryptUtil.encrypt(""));
        // A key shorter than the requested length of 32 yields null.
        assertNull(EncryptUtil.rotateKey("short", 32));
        // The JSON form wraps the same message under "message", with "cypher" set to 3.
        JSONObject wrapped = EncryptUtil.encrypt(new JSONObject("{\"k\":1}"));
        assertEquals(3, wrapped.getInt("cypher"));
        assertTrue(wrapped.getString("message").startsWith("3"));
        // A null object yields an empty JSONObject.
        assertEquals(0, EncryptUtil.encrypt((JSONObject) null).length());
    }

    @Test
    public void userAgentNamesReleaseModelAndBuild() {
        // The version appears twice: after "AppDownloader/" and after "Android".
        assertEquals("AppDownloader/" + Build.VERSION.RELEASE + " (Linux; U; Android " + Build.VERSION.RELEASE
                + "; " + Build.MODEL + " Build/" + Build.ID + ")", UserAgent.USER_AGENT);
    }
}
