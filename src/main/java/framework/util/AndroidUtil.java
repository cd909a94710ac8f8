/*
 * Static helpers that resolve and cache device and app identity values: the OAID, a launch id
 * built from it, a first-install id kept in a file, the channel and the app's label and icon. Each
 * value is kept in a static field after it is first resolved, so later calls skip the lookup.
 * getAppidFirst depends on getChannelString for its file name and on getAppId for its content, and
 * getAppId depends on getOAID. Where a method is given a null context, it falls back to the
 * application instance.
 */
package framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import com.bytedance.dr.OaidFactory;
import com.torrano.PlayletApplication;
import com.torrano.util.DdUtil;

import java.io.File;

public class AndroidUtil {
    /**
     * Holds the cached channel that getChannelString takes from the icon resource name. It is
     * empty until that method succeeds.
     */
    public static String ChannelString="";

    /**
     * 应用启动ID
     */
    private static String appId = "";
    /**
     * Stays null until getAppidFirst runs once. After that it holds the id read from the file, or
     * the fallback from getAppId.
     */
    private static String AppIdFirst = null;
    private static String channel = "";
    static boolean isprint = false;
    static String spchar = "~";

    /**
     * The null check below is what makes this a cache: the OAID is looked up only on the first
     * call and reused after that.
     */
    private static String oaid = null;

    /**
     * 返回oaid
     */
    public static String getOAID(Context pContext) {
        if (oaid == null) {
            oaid = OaidFactory.createOaidImpl(pContext).getOaid(pContext).a;
            DdUtil.log(oaid);
        }
        return oaid;
    }


    /**
     * 设置应用启动ID
     */
    public static void setAppId(String pId) {
        appId = pId;
    }

    public static String getAppId(Context pContext) {

        // An empty or null id is rebuilt on each call. If building fails, the id stays "" and the
        // next call tries again.
        if (appId == null || "".equals(appId)) {
            String id = "";
            try {
                // The id joins "A", the OAID and the device model with "~". For example, OAID "x1"
                // on model "Pixel" gives "A~x1~Pixel".
                id = "A"
                        + spchar + getOAID(pContext)
                        + spchar + Build.MODEL;
            } catch (Exception e) {
                e.printStackTrace();
            }
            appId = id;
            Log.d("appId", appId);
            return appId;
        } else {
            return appId;
        }
    }

    public static String getAppidFirst(Context pContext) {
        if (AppIdFirst == null) {
            // The file name is the channel string plus ".dp". With channel "xyz" the id is stored
            // in DdUtil.APPPATH + "xyz.dp".
            String pAppFile = getChannelString(pContext)+".dp";
            String path = DdUtil.APPPATH;
            File appidFile = new File(path);
            try {
                if (!appidFile.exists()) {
                    path = DdUtil.APPPATH;
                }
                // The current id is written only when the file is missing. The first value written
                // stays in the file and wins over any id computed on later launches.
                if ((!FileUtils.isFileExist(path + pAppFile))) {
                    FileUtils.write2SDFromString(path, pAppFile, getAppId(pContext));
                }
                // The id is read back from the file and trimmed. A null read, or any exception
                // along the way, falls back to the id computed in memory.
                AppIdFirst = FileUtils.ReadTxtFile(path + pAppFile);
                if (AppIdFirst!=null){
                    AppIdFirst = AppIdFirst.trim();
                }else {
                    AppIdFirst = getAppId(pContext);
                }
            } catch (Exception e) {
                AppIdFirst= getAppId(pContext);
            }
        }
        return AppIdFirst;
    }



    public static String getPrimaryKey(Context pContext) {
        return getOAID(pContext);
    }

    /**
     * Returns only what getChannel(Context) has already cached, which is "" if that method has not
     * run yet.
     */
    public static String getChannel() {
        return channel;
    }

    public static String getChannel(Context pContext) {
        if ((channel == null)
                || (channel.length() == 0))
            try {
                // The CHANNEL meta-data value is cut at its first comma, so "huawei,1" gives
                // "huawei". The reserved value "app_download_resource" is mapped to "TEST".
                channel = DdUtil.getMetaDataValue(pContext, "CHANNEL").split(",")[0];
                if (channel.equals("app_download_resource"))
                    channel = "TEST";
            } catch (Exception e) {
                // Any failure, such as missing meta-data, sets the channel to "DHAP". Because the
                // value is then non-empty, it is never read again.
                channel = "DHAP";
                e.printStackTrace();
            }
        return channel;
    }


    public static String getAppLabel(Context pContext) {
        String appName = "";
        try {
            if (pContext==null){
                pContext = PlayletApplication.instance;
            }
            PackageManager packageManager =null;
            if (pContext==null){
                packageManager = PlayletApplication.instance.getPackageManager();
            }else{
                packageManager = pContext.getPackageManager();
            }
            appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(pContext.getPackageName(),0)).toString();
            return appName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }


    /**
     * The channel comes from the resource entry name of the app icon. A non-empty cached value is
     * returned without a new lookup.
     */
    public static String getChannelString(Context pContext) {
        if (ChannelString.length()>0){
            return  ChannelString;
        }
        try {
            if (pContext==null){
                pContext = PlayletApplication.instance;
            }
            if (pContext!=null){
                PackageManager packageManager = null;
                if (pContext==null){
                    packageManager = PlayletApplication.instance.getPackageManager();
                }else{
                    packageManager = pContext.getPackageManager();
                }
                PackageInfo packageInfo = packageManager.getPackageInfo(pContext.getPackageName(), 0);
                ChannelString = pContext.getResources().getResourceEntryName(packageInfo.applicationInfo.icon);
                String[] split = ChannelString.split("_");

                // The third "_" part is used only when there are at least three parts.
                // "ic_launcher_xyz" gives "xyz", while "ic_launcher" is kept whole.
                if (split.length >= 3) {
                    ChannelString=split[2];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ChannelString;
    }


    /**
     * Returns the full icon entry name with no splitting, or "" if the package is not found.
     */
    public static String getAppIconString(Context pContext) {
        PackageManager packageManager;
        String iconname="";
        try {
            if (pContext==null){
                pContext = PlayletApplication.instance;
            }
            if (pContext==null){
                packageManager = PlayletApplication.instance.getPackageManager();
            }else{
                packageManager = pContext.getPackageManager();
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(pContext.getPackageName(), 0);
            iconname = pContext.getResources().getResourceEntryName(packageInfo.applicationInfo.icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return iconname;
    }



    /**
     * Returns null when the package lookup fails.
     */
    public static Drawable getAppIcon(Context pContext){
        Drawable drawable = null;
        PackageManager packageManager;
        try {
            if (pContext==null){
                pContext = PlayletApplication.instance;
            }
            if (pContext==null){
                packageManager = PlayletApplication.instance.getPackageManager();
            }else{
                packageManager = pContext.getPackageManager();
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(pContext.getPackageName(), 0);
            drawable= pContext.getResources().getDrawable(packageInfo.applicationInfo.icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }


}
