/*
 * Robolectric tests that check what MainActivity's static calls do to Android services through the
 * shadow objects. They cover the daily alarm and its notification, plugin log lines, locale, the
 * stored device id, network state, leaving the app and the signature hash. Each test starts from a
 * freshly built activity, and most drive MainActivity only through its static methods, never
 * through the instance they hold.
 */
package com.v2r.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    ShadowAlarmManager alarms;

    @Before
    public void start() {
        // Statics outlive a single test, so reset them here. Otherwise an earlier GamePlayChk or a
        // cached uuid would change later results.
        BroadcastD.Game_Play = false;
        MainActivity.uuid = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
    }

    @Test
    public void alarmIsSetForThisMinuteTomorrowAndReleased() {
        MainActivity.Alarm("");
        // A second call still leaves one scheduled alarm, so a new Alarm replaces the pending one
        // instead of adding to it.
        MainActivity.Alarm("");
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The gap between now plus one day and the trigger must fall within one minute. For
        // example, at 10:15:42.3 the trigger is 10:15:00 tomorrow, so early is 42300 ms.
        long early = System.currentTimeMillis() + 86400000L - alarm.triggerAtTime;
        assertTrue(early >= 0 && early < 60000);
        // The trigger's seconds field is zero, so the alarm lands at the start of the current
        // minute.
        assertEquals(0, alarm.triggerAtTime / 1000 % 60);
        MainActivity.releaseAlarm("");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmPostsDailyRewardUnlessGamePlayed() {
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(manager);
        MainActivity.Alarm("");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Idle the main looper so the fired alarm's broadcast runs and posts its notification
        // before the checks below.
        shadowOf(activity.getMainLooper()).idle();
        Notification notification = notifications.getNotification(0);
        assertEquals("Food Truck Mania", shadowOf(notification).getContentTitle());
        assertEquals("DAILY REWARD has been delivered", shadowOf(notification).getContentText());
        assertNotEquals(0, notification.icon);
        assertEquals(activity.getResources().getIdentifier("noti_icon", "drawable", "com.v2r.foodtruck2"), notification.icon);
        assertNotEquals(0, notification.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        manager.cancelAll();
        // After GamePlayChk, the same firing posts nothing. The check at 80 relies on cancelAll
        // having emptied the earlier notification.
        MainActivity.GamePlayChk("");
        MainActivity.Alarm("");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }

    @Test
    public void gameCallsPassTheirParamToPluginLog() {
        MainActivity.GamePlayChk("played");
        MainActivity.Alarm("alarm");
        MainActivity.releaseAlarm("release");
        // The messages follow the UnityPlayer stub's "object.method: message" form, so each call's
        // param shows up after the colon.
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).toList().containsAll(
                java.util.List.of("Native_Brige.PluginLog: played", "Native_Brige.PluginLog: alarm", "Native_Brige.PluginLog: release")));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void languageAddsCountryOnlyForChinese() {
        assertEquals("zh_TW", MainActivity.GetLanguage());
        // Any country part is added only for Chinese; "ko" passes through unchanged.
        assertEquals("ko", activity._GetLanguage2("ko"));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void languageAndCountryOfKorea() {
        assertEquals("ko", MainActivity.GetLanguage());
        assertEquals("KOR", MainActivity.GetCountry_ISO_3166_1_alpha_3());
    }

    @Test
    public void deviceIdIsFoundOnceAndStored() {
        SharedPreferences prefs = activity.getSharedPreferences("device_id.xml", 0);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        // The first lookup takes ANDROID_ID and stores it under device_id.
        assertEquals("android-id", MainActivity.getDeviceUuid());
        assertEquals("android-id", prefs.getString("device_id", null));
        MainActivity.uuid = null;
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // With the cache cleared, the stored value wins over the ANDROID_ID that changed since.
        assertEquals("android-id", MainActivity.getDeviceUuid());

        ShadowTelephonyManager telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
        telephony.setDeviceId("imei");
        prefs.edit().clear().commit();
        MainActivity.uuid = null;
        // The ANDROID_ID from 113 is still set, yet with no stored id the telephony device id is
        // returned.
        assertEquals("imei", MainActivity.getDeviceUuid());
        telephony.setDeviceId(null);
        prefs.edit().clear().commit();
        MainActivity.uuid = null;
        // With no device id either, the result must parse as a UUID, because fromString throws
        // otherwise.
        UUID.fromString(MainActivity.getDeviceUuid());
    }

    @Test
    public void onlineOnlyWhenActiveNetworkIsConnected() {
        var connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // Online needs an active network that is connected. Disconnected and missing networks both
        // give false.
        assertTrue(MainActivity.isOnline());
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        assertFalse(MainActivity.isOnline());
        connectivity.setActiveNetworkInfo(null);
        assertFalse(MainActivity.isOnline());
    }

    @Test
    public void leavingTheGame() {
        MainActivity.Application_MoveTaskToBack();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        // Moving back leaves the activity running; only Application_Finish finishes it.
        assertFalse(activity.isFinishing());
        MainActivity.Application_Finish();
        assertTrue(activity.isFinishing());

        // A new activity is built so that Quit acts on one that is not already finishing.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.Application_Quit();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void hashKeyLogsSha1OfSignature() throws Exception {
        Signature signature = new Signature("0102a0");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] {signature};
        activity.HashKey();
        // The expected log is the Base64 SHA-1 of the signature bytes, and the message carries a
        // trailing newline.
        String expected = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(signature.toByteArray()));
        assertEquals(expected + "\n", ShadowLog.getLogsForTag("KeyHash:").get(0).msg);
    }
}
