/*
 * Schedules a local notification from three AIR arguments: title, message and a delay in seconds.
 * It sets an RTC_WAKEUP alarm whose broadcast reaches LocalBroadcastReceiver with the title and
 * message as extras. Errors are only logged, and the caller always gets null.
 */
package com.dravefen.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravefen.AneExtension;

public class FuncNotification implements FREFunction {
    private static final String TAG = "noti";
    public static final int NOTI_ID = 7154;

    @Override
    public FREObject call(FREContext in_context, FREObject[] in_object) {
        Activity appActivity = in_context.getActivity();
        // Without an activity or application context, nothing is scheduled.
        if (null == appActivity) return null;
        Context app_context = appActivity.getApplicationContext();
        if (null == app_context) return null;
        try {
            String noti_title = in_object[0].getAsString();
            String noti_msg = in_object[1].getAsString();
            long sec = in_object[2].getAsInt();
            // A negative delay is clamped to zero, so the alarm is due at once; a delay of 90
            // gives a trigger time 90000 ms after now.
            if (sec < 0) sec = 0;
            AlarmManager manager = (AlarmManager)app_context.getSystemService(Context.ALARM_SERVICE);
            if (null != manager) {
                long millisec_from_unix_epoch = System.currentTimeMillis();
                // Because sec is a long, 1000 * sec is computed in long arithmetic, so large
                // delays do not overflow int.
                long target_time = millisec_from_unix_epoch + (1000 * sec);
                Intent intent = new Intent(app_context, LocalBroadcastReceiver.class);
                intent.setAction(LocalBroadcastReceiver.ACTION_RECEIVE);
                intent.putExtra("noti_title", noti_title);
                intent.putExtra("noti_msg", noti_msg);
                // The fixed request code and equal intents make this PendingIntent match any
                // earlier one; FLAG_UPDATE_CURRENT gives it this call's extras. The alarm then
                // replaces the pending one, so only the latest notification stays scheduled.
                PendingIntent pender = PendingIntent.getBroadcast(app_context, NOTI_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (null != pender) {
                    manager.set(AlarmManager.RTC_WAKEUP, target_time, pender);
                }
            }
        } catch (Exception e) {
            AneExtension.set_log(TAG, "error:" + e.toString(), true);
        }

        return null;
    }
}
