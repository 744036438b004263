/*
 * Runs the Native device services against a real Activity under Robolectric: sharing, web links,
 * in-app review, local notifications, Dropbox sign-in, analytics, push settings, opening intents
 * and the stored device id. The Native here overrides the engine callbacks to append short records
 * to log, which each test reads and clears with drain. started and chooser read the intents the
 * Activity launched, and settle runs the loopers until posted work has crossed threads. ctl drives
 * the Activity through pause, stop and resume where a result only arrives on return.
 */
package jp.selvevik.globalClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.provider.Settings;

import com.dropbox.auth.DropboxSession;
import com.google.android.play.core.internal.ac;
import com.google.android.play.core.internal.ae;
import com.tenjin.android.TenjinSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {
    ActivityController<Activity> ctl = Robolectric.buildActivity(Activity.class).setup();
    Activity a = ctl.get();
    Global g = a.global;
    StringBuilder log = new StringBuilder();
    /**
     * Holds the last alert's bridge so a test can press one of its buttons.
     */
    Native.CreateAlertBridge alert;
    Native n = g.mNative = new Native(g) {
        @Override public void createAlertFromCreateAlertBridge(CreateAlertBridge b, String t, String m, String a1, String a2, String a3) {
            alert = b;
            // Only the title and the first four characters of the message are logged, which is
            // enough to tell the alerts apart.
            log.append(t).append('|').append(m.substring(0, 4)).append(';');
        }
        @Override public void createAlertNetworkDisconnect() { log.append("offline;"); }
        @Override public boolean onPostSNS(String name, int card) { log.append(name + card).append(';'); return false; }
        @Override public void onInAppReview(int r) { log.append(r).append(';'); }
        @Override public void callbackDropboxResult(boolean ok, String k, String s) { log.append(ok + k + s).append(';'); }
        @Override public void onDeepLinkQuery(String q) { log.append(q).append(';'); }
        @Override public void onPushRecieved(String[] k, String[] v) { log.append(k[0] + "=" + v[0]).append(';'); }
    };
    Bitmap bmp = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);

    /**
     * Returns everything logged since the last call and empties the log, so each assertion sees
     * only the records its own step caused.
     */
    String drain() {
        String s = log.toString();
        log.setLength(0);
        return s;
    }

    /**
     * Each call takes the next launched activity intent, or gives null when none is left.
     */
    Intent started() {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Four rounds over every looper let a result posted back to the main looper run, along with
     * anything that result posts in turn.
     */
    void settle() {
        for (int i = 0; i < 4; i++) for (Looper l : ShadowLooper.getAllLoopers()) shadowOf(l).idle();
    }

    /**
     * Registers an activity that views https links, so web pages resolve to a browser.
     */
    void browser() throws Exception {
        ComponentName browser = new ComponentName("web.browser", "web.browser.Browser");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addDataScheme("https");
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(browser, f);
    }

    /**
     * Maps each share target in the launched chooser to its intent by package, taking the initial
     * intents plus the main EXTRA_INTENT.
     */
    Map<String, Intent> chooser() {
        Intent c = shadowOf(a).getNextStartedActivityForResult().intent;
        Map<String, Intent> m = new HashMap<>();
        Parcelable[] rest = c.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        for (Parcelable p : rest) m.put(((Intent) p).getComponent().getPackageName(), (Intent) p);
        Intent last = c.getParcelableExtra(Intent.EXTRA_INTENT);
        m.put(last.getComponent().getPackageName(), last);
        return m;
    }

    /**
     * Summarises a share intent as its text, its MIME type and whether an image stream is
     * attached.
     */
    static String share(Intent i) {
        return i.getStringExtra(Intent.EXTRA_TEXT) + " " + i.getType() + " " + (i.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    @Test
    public void shareBuildsTheChooserWithEachAppsTextAndImage() throws Exception {
        browser();
        // An image tweet needs the twitter app: without it the engine alert offers its store page.
        // (Both image shares stay in this test: FileProvider caches its roots from the first
        // test's cache directory.)
        assertFalse(n.addSNS("twitter", "A", "u", "s", bmp, -1));
        // The call fails, clears snsShareName and raises an alert with a null title.
        assertNull(g.snsShareName);
        assertEquals("null|To t;", drain());
        alert.ACTION1();
        assertEquals("https://play.google.com/store/apps/details?id=com.twitter.android", started().getDataString());
        // Registers four apps for plain-text sends. The chooser below holds only three of them, so
        // the mail app is left out of the all share.
        for (String p : new String[]{"com.twitter.android", "com.facebook.katana", "jp.naver.line.android", "com.google.android.gm"}) {
            ResolveInfo r = new ResolveInfo();
            r.activityInfo = new ActivityInfo();
            r.activityInfo.packageName = p;
            r.activityInfo.name = p + ".Share";
            r.nonLocalizedLabel = p;
            shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), r);
        }
        assertTrue(n.addSNS("all", "A", "u", "s", bmp, -1));
        assertEquals("all", g.snsShareName);
        Map<String, Intent> m = chooser();
        assertEquals(3, m.size());
        // The chosen app is told to SNSChooseReceiver through a mutable PendingIntent.
        Intent chosen = new Intent(a, Native.SNSChooseReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(a, 0, chosen, PendingIntent.FLAG_NO_CREATE);
        assertEquals(PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE, shadowOf(sender).getFlags());
        assertFalse(a.getPackageManager().getReceiverInfo(chosen.getComponent(), 0).exported);
        // Worked: twitter gets the title, message and url on separate lines with the image. LINE
        // gets the title and url with the image, and Facebook gets only the url as plain text.
        assertEquals("A\ns\nu image/png true", share(m.get("com.twitter.android")));
        assertEquals("u text/plain false", share(m.get("com.facebook.katana")));
        assertEquals("A\nu image/png true", share(m.get("jp.naver.line.android")));
        for (String sns : new String[]{"twitter", "facebook", "line"}) {
            // Naming one app with card 3 and no image gives a chooser that holds only that app.
            assertTrue(n.addSNS(sns, "A", "u", "", null, 3));
            m = chooser();
            assertEquals(1, m.size());
            assertTrue(m.keySet().iterator().next().contains(sns));
        }
        // Back from the chooser the engine hears of the last share, once.
        ctl.pause().stop().restart().resume().pause().stop().restart().resume();
        // The last share was line with card 3, and the second return adds nothing.
        assertEquals("line_card3;", drain());
    }

    @Test
    public void withoutShareAppsWebPagesOrAlertsStandIn() throws Exception {
        browser();
        assertTrue(n.addSNS("twitter", "A b", "u", "s", null, -1));
        // With no share app the tweet goes to the web intent, with the text and message joined and
        // form-encoded: A b and s become A+bs.
        assertEquals("https://twitter.com/intent/tweet?text=A+bs&url=u", started().getDataString());
        assertTrue(n.addSNS("facebook", "A", "u", "s", null, -1));
        assertEquals("https://www.facebook.com/", started().getDataString());
        assertTrue(n.addSNS("line", "A", "u", "s", null, -1));
        assertEquals("https://line.me/", started().getDataString());
        // Each web fallback still counts as a share and records its name.
        assertEquals("line", g.snsShareName);

        assertFalse(n.addSNS("mail", "A", "u", "s", null, -1));
        // Mail has no web fallback, so the call fails and an alert shows.
        assertNull(g.snsShareName);
        assertEquals("null|シェア用;", drain());

        n.getWebSite("line://msg/text/A");
        n.getWebSite("ftp://example.com/");
        // Neither the line link nor the ftp link opens anything; each one raises its own alert.
        assertNull(started());
        assertEquals("LINEを開けませんでした|申し訳ご;cannot connect web site|sorr;", drain());

        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network the share stops before any intent is built, and only the offline
        // alert is raised.
        assertFalse(n.addSNS("facebook", "A", "u", "s", null, -1));
        assertEquals("offline;", drain());
        assertNull(started());
    }

    @Test
    public void inAppReviewReportsTheRequestAndTheFlowEndOrTheFailure() {
        // Play Core binds to the Play Store's review service, which Robolectric lacks: the test
        // serves it in process through Play Core 1.9.0's own service interfaces (ac, ae).
        Binder service = new Binder();
        // The in-process service answers each review request with a confirmation PendingIntent,
        // which is what the review flow launches.
        service.attachInterface(new ac() {
            @Override public void c(String pkg, Bundle b, ae callback) throws android.os.RemoteException {
                Bundle r = new Bundle();
                r.putParcelable("confirmation_intent", PendingIntent.getActivity(a, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                callback.b(r);
            }
            @Override public IBinder asBinder() { return service; }
        }, "com.google.android.play.core.inappreview.protocol.IInAppReviewService");
        ShadowApplication app = shadowOf(a.getApplication());
        app.setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Review"), service);
        // The engine hears 1 when the request succeeds and 2 when the launched flow reports back
        // through its result_receiver. It hears -1 when the service cannot be bound.
        n.showInAppReview();
        settle();
        assertEquals("1;", drain());
        ResultReceiver flowEnd = started().getParcelableExtra("result_receiver");
        flowEnd.send(0, null);
        settle();
        assertEquals("2;", drain());

        // No Play Store to bind to: the request fails.
        app.declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        n.showInAppReview();
        settle();
        assertEquals("-1;", drain());
    }

    @Test
    public void localNotificationIsScheduledPostedAndDeleted() throws Exception {
        AlarmManager am = a.getSystemService(AlarmManager.class);
        NotificationManager nm = a.getSystemService(NotificationManager.class);
        n.localNotificationSet("daily", "Title", "Message", 2031, 5, 6, 7, 8, 9);
        Calendar at = Calendar.getInstance();
        // clear zeroes the milliseconds and other fields so the expected time matches the alarm
        // exactly. The engine's month 5 becomes Calendar.MAY, so months arrive counted from 1.
        at.clear();
        at.set(2031, Calendar.MAY, 6, 7, 8, 9);
        ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);

        // Firing the alarm's PendingIntent posts the notification under tag daily with id 0;
        // tapping it opens the Activity.
        alarm.operation.send();
        settle();
        Notification posted = shadowOf(nm).getNotification("daily", 0);
        assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Message", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Activity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        n.localNotificationDelete("daily");
        // Deleting by the same tag also cancels the scheduled alarm.
        assertNull(shadowOf(am).getNextScheduledAlarm());
    }

    @Test
    public void dropboxSignInReportsItsOutcomeOnceOnResume() {
        n.loginDropbox("key", "secret", new byte[]{1});
        // Two resumes give one record, because the outcome is reported only once; it is false
        // while no token was obtained.
        ctl.pause().resume().pause().resume();
        assertEquals("false;", drain());
        DropboxSession.signInNext("tokenKey", "tokenSecret");
        n.loginDropbox("key", "secret", new byte[]{1});
        ctl.pause().resume().pause().resume();
        // After a sign-in the report carries true together with the token key and secret.
        assertEquals("truetokenKeytokenSecret;", drain());
    }

    @Test
    public void analyticsGoToFirebaseAndTenjinAfterItsStart() {
        // Firebase takes these for real; without the app's Firebase configuration its measurement
        // stays disabled under Robolectric, so nothing of them can be seen here.
        n.setTracker("stage_clear", new String[]{"stage"}, new String[]{"3"});
        n.setTrackerUserState("rank", "");
        n.setTrackerUserID("user");
        n.setTrackerScene("title");
        TenjinSDK.reset();
        n.postTrackingWithTenjin("before");
        n.startTrackingWithTenjin("apikey", true);
        n.postTrackingWithTenjin("after");
        n.startTrackingWithTenjin("apikey", false);
        n.postTrackingWithTenjin("optedOut");
        // Tenjin sends only after a start with consent: the event before any start and the one
        // after opting out are both dropped.
        assertEquals("[after]", TenjinSDK.sentEvents.toString());
    }

    @Test
    public void pushSettingsFollowTheSystemAndKeepTheUsersChoices() {
        NotificationManager nm = a.getSystemService(NotificationManager.class);
        // An empty channel name asks about the app as a whole, and a channel with no importance
        // counts as not allowed.
        assertTrue(n.push_isAllow(""));
        nm.createNotificationChannel(new NotificationChannel("news", "news", NotificationManager.IMPORTANCE_NONE));
        assertFalse(n.push_isAllow("news"));
        shadowOf(nm).setNotificationsEnabled(false);
        assertFalse(n.push_isAllow(""));

        n.push_showAuthorizationAlert();
        // Without the notification permission the call requests it; once it is granted, the call
        // opens the app's notification settings instead.
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        n.push_showAuthorizationAlert();
        Intent settings = started();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(a.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        n.push_setUserAllow(true);
        n.push_setTag("team", "red");
        n.push_setSubscription(true);
        // A second Activity reads the subscription back, and the user's choices are kept in the
        // push preferences under userAllow and tag_-prefixed keys.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(next.global.mNative.push_isSubscription());
        Map<String, ?> kept = a.getSharedPreferences("push", 0).getAll();
        assertEquals(true, kept.get("userAllow"));
        assertEquals("red", kept.get("tag_team"));
    }

    @Test
    public void openingIntentsHandTheirQueryAndPushExtrasToTheEngine() {
        ctl.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?stage=3")));
        ctl.newIntent(new Intent(a, Activity.class).putExtra("campaign", "spring"));
        // A view intent hands its URI query to onDeepLinkQuery, and an intent with extras hands
        // them to onPushRecieved as key and value pairs.
        assertEquals("stage=3;campaign=spring;", drain());
    }

    @Test
    public void deviceUuidIsKeptAcrossStartsAndBootIsRecordedPerMonth() {
        Global second = Robolectric.buildActivity(Activity.class).setup().get().global;
        // A second start reads the same stored id, which is also exposed as UUID.
        assertEquals(g.deviceUUID, second.deviceUUID);
        assertEquals(g.deviceUUID, second.UUID);
        assertFalse(n.isBootThisMonth("login"));
        // isBootThisMonth is false on a key's first call in a month and true after that; each key
        // counts separately.
        assertTrue(n.isBootThisMonth("login"));
        assertFalse(n.isBootThisMonth("gacha"));
    }
}
