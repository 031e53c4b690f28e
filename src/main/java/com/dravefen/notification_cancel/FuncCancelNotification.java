/*
 * Cancels a scheduled local notification alarm when called from ActionScript. It rebuilds the
 * broadcast PendingIntent for LocalBroadcastReceiver with the same action and the request code
 * FuncNotification.NOTI_ID, hands it to AlarmManager.cancel, and then cancels the PendingIntent
 * itself. Without an activity or an application context it does nothing, and it always returns
 * null.
 */
package com.dravefen.notification_cancel;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravefen.AneExtension;
import com.dravefen.notification.FuncNotification;
import com.dravefen.notification.LocalBroadcastReceiver;

public class FuncCancelNotification implements FREFunction {

    private static final String TAG = "cancel_noti";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        Activity appActivity = context.getActivity();
        if (appActivity != null) {
            Context appContext = appActivity.getApplicationContext();
            if (appContext != null) {
                try {
                    AlarmManager a_alarm_manager = (AlarmManager) appContext.
                            getSystemService(Activity.ALARM_SERVICE);
                    if (a_alarm_manager != null) {
                        // AlarmManager.cancel matches alarms by intent equality, which compares
                        // action and component but not extras, so both of these are set here.
                        Intent a_intent = new Intent(appContext, LocalBroadcastReceiver.class);
                        a_intent.setAction(LocalBroadcastReceiver.ACTION_RECEIVE);
                        // The request code is part of the PendingIntent identity; a different
                        // code would name a different PendingIntent and leave the alarm in place.
                        PendingIntent a_pender = PendingIntent.getBroadcast(appContext, FuncNotification.NOTI_ID, a_intent, 0);
                        //cancel
                        a_alarm_manager.cancel(a_pender);
                        // Cancelling the PendingIntent as well drops it from the system, rather
                        // than only removing the alarm that used it.
                        if (a_pender != null) a_pender.cancel();
                    }
                }
                catch(Exception e) {
                    AneExtension.set_log(TAG, "error:" + e.toString(), true);
                }
            }
        }
        return null;
    }
}
