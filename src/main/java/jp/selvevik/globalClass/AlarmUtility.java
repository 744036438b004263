package jp.selvevik.globalClass;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import java.util.Calendar;

/**
 * Local notifications for the engine (Native.localNotificationSet/Delete). Each identifier has at
 * most one alarm; its title and message wait in the preferences file "localNotification" until
 * Receiver posts them.
 */
public class AlarmUtility {
    static final String PREFS = "localNotification";
    static final String CHANNEL_ID = "localNotification";
    static final String EXTRA_ID = "id";
    static final String EXTRA_ACTIVITY = "activityClass";

    private final Global global;

    public AlarmUtility(Global global) {
        this.global = global;
    }

    /**
     * month is 1-based, as everywhere the engine passes dates (see Native.getTimeInMillis). The
     * time is local; one already past fires at once. Setting an identifier again replaces its alarm.
     */
    public void setAlarm(String id, int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);

        Intent intent = alarmIntent(context(), id);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_ACTIVITY, global.activityClass.getName());
        PendingIntent pending = PendingIntent.getBroadcast(context(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager().set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
    }

    public void setNotificationString(String id, String title, String message) {
        preferences(context()).edit()
                .putString("title_" + id, title)
                .putString("message_" + id, message)
                .commit();
    }

    /**
     * Cancels the alarm and forgets its text; an unknown identifier is ignored.
     */
    public void deleteAlarm(String id) {
        PendingIntent pending = PendingIntent.getBroadcast(context(), 0, alarmIntent(context(), id),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            alarmManager().cancel(pending);
            pending.cancel();
        }
        forget(context(), id);
    }

    private Context context() {
        return global.activity.getApplicationContext();
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
    }

    // The identifier goes into the data, so each one gets its own PendingIntent.
    private static Intent alarmIntent(Context context, String id) {
        return new Intent(context, Receiver.class).setData(Uri.fromParts("alarm", id, null));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void forget(Context context, String id) {
        preferences(context).edit().remove("title_" + id).remove("message_" + id).commit();
    }

    /**
     * Declared in the manifest. Posts the stored text as a notification (tagged with the
     * identifier) that opens the activity when tapped, then forgets the text.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra(EXTRA_ID);
            if (id == null) return;
            SharedPreferences prefs = preferences(context);
            String title = prefs.getString("title_" + id, "");
            String message = prefs.getString("message_" + id, "");

            Intent open = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(context, intent.getStringExtra(EXTRA_ACTIVITY))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent content = PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()),
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(content)
                    .setAutoCancel(true);
            manager.notify(id, 0, builder.build());
            forget(context, id);
        }
    }
}
