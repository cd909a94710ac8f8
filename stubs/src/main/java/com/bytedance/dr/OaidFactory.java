package com.bytedance.dr;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the device-id (OAID) library. The id is a random UUID made on first use and kept in
 * the app's own preferences, so it stays the same for one install and changes when the app's data
 * is cleared.
 */
public class OaidFactory {
    private static final String PREFS = "dr_oaid";
    private static final String KEY = "oaid";

    public static OaidImpl createOaidImpl(Context context) {
        return new OaidImpl();
    }

    public static class OaidImpl {
        public Oaid getOaid(Context context) {
            synchronized (OaidFactory.class) {
                SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String id = sp.getString(KEY, null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    sp.edit().putString(KEY, id).commit();
                }
                return new Oaid(id);
            }
        }
    }

    public static class Oaid {
        public final String a;

        Oaid(String a) {
            this.a = a;
        }
    }
}
