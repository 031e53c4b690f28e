/*
 * Receives the alarm set by FuncNotification. When the action is ACTION_RECEIVE, it forwards the
 * noti_title and noti_msg extras in an intent that starts WakeService, which posts the
 * notification.
 */
package com.dravefen.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "localalarm.receive.action";

    @Override
    public void onReceive(Context in_context, Intent in_intent) {
        if (in_intent.getAction().equals(ACTION_RECEIVE)) {
            String noti_title = in_intent.getExtras().getString("noti_title");
            String noti_msg = in_intent.getExtras().getString("noti_msg");
            Intent i = new Intent(in_context, WakeService.class);
            i.putExtra("noti_title", noti_title);
            i.putExtra("noti_msg", noti_msg);
            in_context.startService(i);
        }
    }
}
