/*
 * Posts one notification per start. onStartCommand reads the title and message extras, builds a
 * notification whose tap opens NotificationActivity, posts it and then stops the service.
 */
package com.dravefen.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dravefen.R;

@SuppressWarnings("deprecation")
public class WakeService extends Service {
    /**
     * Each post uses this one fixed id, so a new notification replaces the one still shown.
     */
    private static final int NOTIFY_ME_ID = 1337;

    public WakeService() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Context a_context = getBaseContext();
        if (null == a_context) return 0;
        // A restart after the process was killed brings no intent and so nothing to post.
        if (null == intent) {
            stopSelf();
            return 0;
        }
        String a_noti_title = intent.getExtras().getString("noti_title");
        String a_noti_msg = intent.getExtras().getString("noti_msg");
        NotificationManager mgr = (NotificationManager)a_context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pending_intent = PendingIntent.getActivity(a_context, 0, new Intent(a_context, NotificationActivity.class), 0);
        Bitmap large_icon = BitmapFactory.decodeResource(a_context.getResources(), R.drawable.mary);
        Notification notification = new NotificationCompat.Builder(a_context)
                .setContentTitle(a_noti_title)
                .setContentText(a_noti_msg)
                .setTicker(a_noti_msg)
                .setSmallIcon(R.drawable.mary)
                .setLargeIcon(large_icon)
                .setVibrate(new long[]{1000, 1000})
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pending_intent)
                .build();
        mgr.notify(NOTIFY_ME_ID, notification);
        // The received intent targets this service class, so stopService stops this service once
        // the notification is posted.
        stopService(intent);
        // 0 equals Service.START_STICKY_COMPATIBILITY.
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
