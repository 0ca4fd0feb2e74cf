/*
 * Posts a daily-reward notification when a broadcast arrives, unless the shared Game_Play flag
 * says the game has already been played in this process. Tapping the notification opens
 * MainActivity, which schedules this receiver through AlarmManager.
 */
package com.v2r.plugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastD extends BroadcastReceiver {

    String INTENT_ACTION = Intent.ACTION_BOOT_COMPLETED;
    /**
     * Static, so it lasts only as long as the process; MainActivity sets it to true and nothing
     * shown here resets it.
     */
    public static boolean Game_Play = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("Game_Play::::::::::::::::::::::::"+Game_Play);
        if(Game_Play==false){
            NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent activityIntent = new Intent(context, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context,0,activityIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(context);
            // The icon drawable is looked up by name in the given package at runtime; a missing
            // resource yields id 0.
            builder.setSmallIcon(context.getResources().getIdentifier("noti_icon","drawable","com.v2r.foodtruck2"));
            builder.setTicker("Food Truck Mania");
            builder.setContentTitle("Food Truck Mania");
            builder.setContentText("DAILY REWARD has been delivered");
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
            Notification notification = builder.build();
            // The fixed id 0 makes each new notification replace the previous one instead of
            // stacking.
            notificationmanager.notify(0, notification);
        }

    }
}
