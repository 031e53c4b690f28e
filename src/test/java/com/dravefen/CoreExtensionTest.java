/*
 * Robolectric tests of the core extension's functions, each called through Fre.call on a context
 * created for a freshly started MainActivity. They cover when notifications are scheduled and how
 * they are shown and tapped, the stored UUID, vibration, how server_info stores its arguments, the
 * web view intent, the signing-certificate hash, network status, and behaviour without an
 * activity. The alarm shadow records what AlarmManager was asked to schedule.
 */
package com.dravefen;

import static com.dravefen.Fre.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Base64;
import android.view.ViewGroup;

import com.adobe.fre.FREContext;
import com.dravefen.notification.NotificationActivity;
import com.dravefen.notification.WakeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class CoreExtensionTest {
    private Activity activity;
    private FREContext context;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Resets AneExtension's static fields so that one test's context and debug flag do not
        // carry into the next test.
        AneExtension.common_fre_context = null;
        AneExtension.IS_DEBUG = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        context = new AneExtension().createContext("");
        context.setActivity(activity);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void notificationFiresAfterItsSecondsAndItsTapOpensTheApp() throws Exception {
        long before = System.currentTimeMillis();
        call(context, "notification", "Hi", "Come back", 30);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Thirty seconds must become a trigger time 30000 ms after the call. The bounds allow for
        // time passing between taking "before" and reading the clock again.
        assertTrue(alarm.getTriggerAtMs() >= before + 30000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 30000);

        // Firing the alarm's PendingIntent and idling the main looper lets the receiving side run.
        // Its started service is then run by hand to post the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(WakeService.class, service).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Hi", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The notification's content intent is replayed into NotificationActivity, which must
        // start MainActivity as the launch activity and then finish.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        Activity opened = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
        assertTrue(opened.isFinishing());
    }

    @Test
    public void notificationWithNegativeSecondsIsDueNowAndANewOneReplacesIt() {
        // Negative seconds give a trigger time at or before now. The second call has to replace
        // the first, leaving one alarm that carries "B" as its title extra.
        call(context, "notification", "A", "a", -5);
        call(context, "notification", "B", "b", -5);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() <= System.currentTimeMillis());
        assertEquals("B", shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("noti_title"));
    }

    @Test
    public void notiCancelRemovesTheScheduledNotification() {
        call(context, "notification", "Hi", "Come back", 30);
        call(context, "noti_cancel");
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void getUuidIsOneUuidForThisInstall() {
        String first = call(context, "get_uuid").toString();
        // fromString throws if the returned value is not in UUID form, which fails the test.
        UUID.fromString(first);
        // A new context built after clearing the static must still read the same UUID back from
        // preferences.
        AneExtension.common_fre_context = null;
        FREContext again = new AneExtension().createContext("");
        again.setActivity(activity);
        assertEquals(first, call(again, "get_uuid").toString());
    }

    @Test
    public void withoutAnActivityTheFunctionsDoNothing() {
        // With no activity: get_uuid returns null, notification schedules nothing, and get_hash
        // returns an empty string rather than null.
        context.setActivity(null);
        assertNull(call(context, "get_uuid"));
        call(context, "notification", "Hi", "Come back", 30);
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals("", call(context, "get_hash").toString());
    }

    @Test
    public void vibrationVibratesForTheGivenMillisecondsAndAMissingArgumentDoesNothing() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A call without the duration argument must not vibrate, which the shadow reports as 0 ms.
        // The call with 250 then records 250 ms.
        call(context, "vibration");
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        call(context, "vibration", 250);
        assertEquals(250, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void serverInfoSetsTheSettingsAndStopsAtAWrongArgument() {
        call(context, "server_info", "http://s/", "http://g/", "google", "u1", 2, true, "0123456789abcdef", "fedcba9876543210", "http://pay/");
        assertEquals("http://s/", AneExtension.SERVER_URL);
        assertEquals("http://g/", AneExtension.GCM_SERVER_URL);
        assertEquals("u1", AneExtension.USER_ID);
        assertEquals(2, AneExtension.DB_INDEX);
        assertTrue(AneExtension.IS_DEBUG);
        assertEquals("http://pay/", AneExtension.PAY_SERVER_URL);

        call(context, "server_info", "http://t/", "http://h/", "ios", "u2", "two", false, "k", "i", "http://other/");
        assertEquals("u2", AneExtension.USER_ID);
        assertEquals(2, AneExtension.DB_INDEX);
        assertEquals("http://pay/", AneExtension.PAY_SERVER_URL);
    }

    @Test
    public void webShowOpensTheUrl() {
        call(context, "web_show", "http://example.com/news");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/news", opened.getDataString());
    }

    @Test
    public void getHashIsTheBase64Sha256OfEachSigningCertificate() throws Exception {
        // Two made-up certificates. The expected hash is the Base64 of each certificate's SHA-256,
        // joined in order. Base64.DEFAULT ends each part with a newline.
        Signature one = new Signature("0102030405"), two = new Signature("a0b0c0");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{one, two};
        String expected = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(one.toByteArray()), Base64.DEFAULT)
                + Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(two.toByteArray()), Base64.DEFAULT);
        assertEquals(expected, call(context, "get_hash").toString());
    }

    @Test
    public void networkStatusIsOneOnlyWhileANetworkIsConnected() {
        // Robolectric starts with a connected network, so the result is "1". Clearing all networks
        // must turn it into "0".
        assertEquals("1", call(context, "network_status").toString());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        assertEquals("0", call(context, "network_status").toString());
    }

    @Test
    public void mainActivityShowsItsLayoutAndGetVersionCodePrintsTheVersion() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is redirected so that GetVersionCode's printed version can be captured, and
        // the finally restores it for the later tests.
        System.setOut(new PrintStream(printed));
        try {
            air.com.davestudio.conglobal.GetVersionCode.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("1.1.1", printed.toString().trim());
    }
}
