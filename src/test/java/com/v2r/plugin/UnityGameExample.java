/*
 * Runs every game-facing MainActivity call once, in the order a game session would, and prints
 * each result instead of asserting. The run goes from the daily alarm and its notification to
 * locale, device id, network, key hash and finally leaving the app.
 */
package com.v2r.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Process;
import android.provider.Settings;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

// The game's side, under Robolectric: Android starts MainActivity, then what the C# scripts call.
// Run with: mvn -q test -Dtest=UnityGameExample
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class UnityGameExample {
    @Test
    public void play() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // what a real device has and Robolectric lacks
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        // Without a package signature, HashKey at 213 has nothing to hash.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] {new Signature("30820122")};
        // Sending the shadow log to stdout shows the plugin and key-hash log lines next to the
        // printed results.
        ShadowLog.stream = System.out;

        MainActivity.Alarm("daily alarm set");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The trigger time is printed as a Date in the JVM's default time zone.
        System.out.println("alarm at " + new Date(alarms.peekNextScheduledAlarm().triggerAtTime));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // The fired alarm's broadcast only runs once the looper is idled, and only then does
        // notification 0 exist.
        shadowOf(activity.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        System.out.println("notification: " + shadowOf(notification).getContentTitle() + " / " + shadowOf(notification).getContentText());
        // GamePlayChk comes after the firing, so the notification above is still posted.
        MainActivity.GamePlayChk("game played");
        MainActivity.Alarm("daily alarm set again");
        MainActivity.releaseAlarm("daily alarm released");
        // After releaseAlarm this is expected to print 0.
        System.out.println("alarms left: " + alarms.getScheduledAlarms().size());

        System.out.println("GetLanguage: " + MainActivity.GetLanguage() + ", _GetLanguage2(en): " + activity._GetLanguage2("en"));
        System.out.println("GetCountry_ISO_3166_1_alpha_3: " + MainActivity.GetCountry_ISO_3166_1_alpha_3());
        System.out.println("getDeviceUuid: " + MainActivity.getDeviceUuid());
        System.out.println("isOnline: " + MainActivity.isOnline());
        activity.HashKey();

        MainActivity.Application_MoveTaskToBack();
        MainActivity.Application_Finish();
        // ShadowProcess only records the kill, so the JVM keeps running and the wasKilled check
        // can see it.
        MainActivity.Application_KillProcess();
        System.out.println("moved back: " + shadowOf(activity).isTaskMovedToBack() + ", finishing: " + activity.isFinishing() + ", killed: " + ShadowProcess.wasKilled(Process.myPid()));
        // The first activity is already finishing, so Quit gets a fresh one to show its own
        // effect.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.Application_Quit();
        System.out.println("after Quit, moved back: " + shadowOf(activity).isTaskMovedToBack() + ", finishing: " + activity.isFinishing());
    }
}
