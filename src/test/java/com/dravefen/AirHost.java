package com.dravefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.ViewGroup;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.android.vending.billing.BillingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.List;

import payserver.PayServer;

/**
 * The example host: plays the AIR runtime and the Android device for one run of calls.
 * mvn -q test -Dtest=AirHost -Dextension=CLASS [-Dactivity=CLASS] -Dcalls="name arg ...; ..."
 * [-Dsignature=HEX] [-Doffline=true] [-Dpayport=PORT: the pay server stand-in's, default 8590]
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> live = new ArrayList<>();
    private final List<ShadowActivity.IntentSenderRequest> senders = new ArrayList<>();
    private FREContext context;
    private long vibrated = -1;

    @Test
    public void run() throws Exception {
        // With offline set, the host drops every network and the active one, so connectivity
        // checks find none.
        if (Boolean.getBoolean("offline")) {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).clearAllNetworks();
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        // Routes the store's billing bind intent to BillingStore, so IabHelper.startSetup connects
        // here instead of failing.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingStore"), new BillingStore(app)); // unpaid
        System.out.println("pay server stand-in at " + new PayServer(Integer.getInteger("payport", 8590)).getUrl());
        // Binding this action fails, so code looking for the ad-id service sees none.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START"); // no ad-id service here
        // Set before the activity starts, so code reading the package signatures sees these.
        // get_hash hashes them.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(System.getProperty("signature", "308201a1a0030201020204"))};
        // Without -Dactivity, the host starts MainActivity.
        Activity activity = start(new Intent(app, Class.forName(System.getProperty("activity", "com.dravefen.MainActivity"))));
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("activity " + activity.getClass().getName() + ", content root: "
                + (content.getChildCount() == 0 ? "none" : content.getChildAt(0).getClass().getName()));

        // -Dextension has no default. Without it, Class.forName gets null and the run stops.
        FREExtension extension = (FREExtension) Class.forName(System.getProperty("extension")).newInstance();
        extension.initialize();
        context = extension.createContext("");
        context.setActivity(activity);
        // Calls are separated by ';' and words by spaces, except inside single quotes. For
        // example, "get_uuid; web_show 'a b'" makes two calls.
        for (String call : split(System.getProperty("calls", ""), ';')) {
            List<String> words = split(call, ' ');
            if (words.isEmpty()) continue;
            // The first word is the function name, and the rest become its arguments in order.
            FREObject[] args = new FREObject[words.size() - 1];
            for (int i = 1; i < words.size(); ++i) args[i - 1] = value(words.get(i));
            System.out.println("> " + call.trim());
            // An unknown function name gets null from the map, and the run stops.
            FREObject result = context.getFunctions().get(words.get(0)).call(context, args);
            System.out.println("  return " + result);
            // Settles the device after each call, so events and started screens come before the
            // next call.
            device();
        }

        // Every scheduled alarm fires at once, whatever its trigger time.
        System.out.println("> (time passes: alarms come due)");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) alarms.fireAlarm(alarm);
        device();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("  notification " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " (tapped)");
            // Sends the tap intent, as if the player touched the notification.
            notification.contentIntent.send();
            device();
        }
        System.out.println("done");
    }

    /** Plays the device until the code has nothing more in flight, printing what it did. */
    private void device() throws Exception {
        // Repeats whole passes until one finds nothing new, because any step can start more work.
        boolean busy = true;
        while (busy) {
            busy = false;
            Fre.settle();
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (Log.DEBUG == item.type && !"LifecycleMonitor".equals(item.tag)) System.out.println("  log [" + item.tag + "] " + item.msg);
            }
            ShadowLog.clear();
            // Each drained event marks the pass busy, since a listener may start more work.
            for (String[] event; null != (event = context.nextEvent(0)); busy = true) {
                System.out.println("  event " + event[0] + " \"" + event[1] + "\"");
            }
            ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
            // Printed only when the duration changes, so later passes do not repeat the same
            // vibration.
            if (vibrator.isVibrating() && vibrator.getMilliseconds() != vibrated) {
                vibrated = vibrator.getMilliseconds();
                System.out.println("  vibrate " + vibrated + " ms");
            }
            // Iterates over a copy because start adds to live.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(live)) { // a screen started for a result answers its caller
                ShadowActivity.IntentSenderRequest sender = shadowOf(controller.get()).getLastIntentSenderRequest();
                // Remembers answered requests so each request is answered only once.
                if (null != sender && !senders.contains(sender)) {
                    senders.add(sender);
                    Activity screen = start(shadowOf(app).getNextStartedActivity());
                    if (null != screen) {
                        // When the started screen is not an app activity, start returns null and
                        // the caller gets no result.
                        shadowOf(controller.get()).callOnActivityResult(sender.requestCode,
                                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                    }
                    busy = true;
                }
            }
            // Starts one activity per pass, because it may start a screen for a result that the
            // loop above must answer.
            Intent started = shadowOf(app).getNextStartedActivity(); // one at a time: it may start a screen for a result
            if (null != started) {
                start(started);
                busy = true;
            }
            for (Intent intent; null != (intent = shadowOf(app).getNextStartedService()); busy = true) {
                // An intent without a component is skipped.
                if (null == intent.getComponent()) continue; // a bound service of another app
                System.out.println("  service " + intent.getComponent().getClassName() + " started");
                // Runs onCreate, then one start command with start id 1.
                Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                        .create().startCommand(0, 1);
            }
            // Finishing activities are taken through to destroy and dropped from live.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(live)) {
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                    live.remove(controller);
                    System.out.println("  activity " + controller.get().getClass().getName() + " finished");
                    busy = true;
                }
            }
        }
    }

    /** Starts an app activity through its lifecycle, or prints the intent that the device would open. */
    private Activity start(Intent intent) {
        Class<?> type = null;
        try {
            if (null != intent.getComponent()) type = Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            type = null;
        }
        // Unknown classes, non-activities and intents without a component are printed, and the
        // method returns null.
        if (null == type || !Activity.class.isAssignableFrom(type)) {
            System.out.println("  opened " + (null != intent.getComponent() ? intent.getComponent().getClassName() : intent.getAction())
                    + (null != intent.getData() ? " " + intent.getData() : ""));
            return null;
        }
        System.out.println("  activity " + type.getName() + " started");
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
        live.add(controller);
        // Runs the work posted during startup before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static FREObject value(String word) {
        // Strips one character at each end, so 'a b' becomes the string "a b".
        if (word.startsWith("'")) return FREObject.newObject(word.substring(1, word.length() - 1));
        if (word.equals("true") || word.equals("false")) return FREObject.newObject(Boolean.parseBoolean(word));
        // For example, "-5" becomes an int and "2.5" or ".5" a double, while "5." stays a string.
        if (word.matches("-?\\d+")) return FREObject.newObject(Integer.parseInt(word));
        if (word.matches("-?\\d*\\.\\d+")) return FREObject.newObject(Double.parseDouble(word));
        return FREObject.newObject(word);
    }

    /** Splits on the separator outside single quotes; quoted words keep their quotes. */
    private static List<String> split(String text, char separator) {
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        for (char c : text.toCharArray()) {
            // Each quote toggles quoting and is kept in the word.
            if (c == '\'') quoted = !quoted;
            if (c == separator && !quoted) {
                // Blank parts are dropped, so doubled separators and a trailing ';' add no empty
                // call or argument.
                if (part.toString().trim().length() > 0) parts.add(separator == ' ' ? part.toString() : part.toString().trim());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        if (part.toString().trim().length() > 0) parts.add(part.toString().trim());
        return parts;
    }
}
