package jp.selvevik.globalClass;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.UUID;

/**
 * Device facts kept in the preferences file "device": the device UUID and the month of the last
 * start per name. Nothing registers it as a receiver, so it is a plain class despite its name.
 */
public class DataBroadcastReceiver {
    static final String PREFS = "device";

    /**
     * Made once with a random UUID and kept; the same value goes to global.deviceUUID and to the
     * engine each time.
     */
    public static void getDeviceUUID(Global global) {
        SharedPreferences prefs = preferences(global.activity);
        String uuid = prefs.getString("deviceUUID", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("deviceUUID", uuid).commit();
        }
        global.deviceUUID = uuid;
        global.mNative.initDeviceUUID(uuid);
    }

    /**
     * True when a start was already recorded under param in the current local month (year and
     * month, e.g. 202405); either way this month is recorded.
     */
    public static boolean isBoot(Context context, String param) {
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.YEAR) * 100 + now.get(Calendar.MONTH) + 1;
        SharedPreferences prefs = preferences(context);
        boolean booted = prefs.getInt("boot_" + param, 0) == month;
        prefs.edit().putInt("boot_" + param, month).commit();
        return booted;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
