package framework.util;

import android.app.Activity;
import android.content.Intent;

public class ShareUtils {
    public static final String WX_PACKAGE = "com.tencent.mm";

    /**
     * Opens WeChat; nothing happens when it is not installed.
     */
    public static void openWx(Activity act) {
        Intent intent = act.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
        if (intent != null) {
            act.startActivity(intent);
        }
    }
}
