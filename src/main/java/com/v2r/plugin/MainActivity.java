/*
 * Exposes static entry points that Unity scripts call into, each forwarding to an instance method
 * on the activity recorded in onCreate. The instance methods schedule or cancel a one-shot alarm
 * that fires BroadcastD a day later, and mark the game as played so that alarm posts nothing.
 * Others report locale, connectivity and a persisted device id, or close the app in several ways.
 * Several of them echo their parameter back to the Unity object Native_Brige through its PluginLog
 * method.
 */
package com.v2r.plugin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

public class MainActivity extends UnityPlayerActivity {


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static helpers need the running, attached activity
        instance = this;
        Log.d("onCreat Flags",":"+this.getWindow().getAttributes().flags);
    }


    /**
     * Shared by every static entry point: it is whatever onCreate last stored, or an instance made
     * by GetInstance if none was stored.
     */
    static MainActivity instance;

    static MainActivity GetInstance() {
        if(instance == null) {
            instance = new MainActivity();
        }
        return instance;
    }
    //게임 플레이 여부에 따라 알림내용을 달리하고 알람을 처리 하기 위한 부분
    public void _GamePlayChk(String param)
    {
        // Suppresses the BroadcastD notification for the rest of this process's life, because the
        // flag is a static that lives only in memory.
        BroadcastD.Game_Play=true;

        UnityPlayer.UnitySendMessage("Native_Brige", "PluginLog", param);
    }
    public static void GamePlayChk(String param)
    {
        GetInstance()._GamePlayChk(param);
    }
    //데일리 체크 알람
    public void _Alarm(String param)
    {
        // Clearing first keeps at most one pending alarm. releaseAlarm builds an identical intent
        // with request code 0, so its PendingIntent matches the one created here.
        releaseAlarm("");
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, BroadcastD.class);
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        // Keeps today's date, hour and minute but zeroes the seconds, e.g. 14:37:52 becomes
        // 14:37:00; milliseconds are left as they were.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);

        // Adding INTERVAL_DAY makes the example fire at 14:37:00 tomorrow, waking the device if
        // needed. set is one-shot, so each further reminder needs another Alarm call.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, sender);

        UnityPlayer.UnitySendMessage("Native_Brige", "PluginLog", param);
    }
    public static void Alarm(String param)
    {
        GetInstance()._Alarm(param);
    }
    public void _releaseAlarm(String param)
    {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, BroadcastD.class);
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        alarmManager.cancel(sender);
        // Cancelling the PendingIntent itself, beyond removing the alarm, invalidates that token,
        // so the next getBroadcast creates a fresh one.
        sender.cancel();
        UnityPlayer.UnitySendMessage("Native_Brige", "PluginLog", param);


    }
    public static void releaseAlarm(String param) {
        GetInstance()._releaseAlarm(param);
    }

    /**
     * Builds a locale from the given string and returns its language code, which Locale
     * normalizes, e.g. "EN" gives "en".
     */
    public String _GetLanguage2(String param)
    {
        Locale systemLocale = new Locale(param);
        return systemLocale.getLanguage();
    }

    public String _GetLanguage()
    {
        Locale systemLocale = UnityPlayer.currentActivity.getApplicationContext().getResources().getConfiguration().locale;
        String strLanguage = systemLocale.getLanguage();

        // Chinese is the only language returned with a country suffix, e.g. zh with TW gives
        // zh_TW, while English gives just en.
        if(strLanguage.equals("zh"))
        {
            strLanguage += "_" + systemLocale.getCountry();
        }
        return strLanguage;
    }

    public static String GetLanguage()
    {
        return GetInstance()._GetLanguage();
    }
    public String _GetCountry_ISO_3166_1_alpha_3()
    {
        Locale systemLocale = UnityPlayer.currentActivity.getApplicationContext().getResources().getConfiguration().locale;
        // Returns the three-letter form of the system locale's country, e.g. KR becomes KOR.
        return systemLocale.getISO3Country();
    }

    public static String GetCountry_ISO_3166_1_alpha_3()
    {
        return GetInstance()._GetCountry_ISO_3166_1_alpha_3();
    }


    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    /**
     * Cached across calls and instances after the first lookup; volatile so other threads see the
     * assigned value.
     */
    protected static volatile String uuid;

    /**
     * Resolution order is the cache, then the value saved in SharedPreferences, then ANDROID_ID,
     * then the telephony device id, then a random UUID. A newly derived value is written back so
     * later launches reuse it.
     */
    public String _getDeviceUuid() {
        if (uuid == null)
        {
            final Context context = UnityPlayer.currentActivity.getApplicationContext();
            final SharedPreferences prefs = context.getSharedPreferences( PREFS_FILE, Context.MODE_PRIVATE);
            final String id = prefs.getString( PREFS_DEVICE_ID, null );
            Log.d("getDeviceUuid", "저장된 디바이스uuid : " + id) ;


            if (id != null)
            {
                uuid = id;
            } else {
                final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                Log.d("getDeviceUuid", "안드로이드 id : " + androidId) ;


                final String DEVICE_ID_FOR_GINGERBREAD_ONLY = "9774d56d682e549c";
                // Any ANDROID_ID other than this fixed value is used as is; only this value falls
                // through to the telephony lookup.
                if (!DEVICE_ID_FOR_GINGERBREAD_ONLY.equals(androidId)) {
                    uuid = androidId;
                } else {
                    final String deviceId = ((TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE )).getDeviceId();
                    Log.d("getDeviceUuid", "디바이스 id : " + deviceId) ;

                    // A random UUID is the last resort when the telephony id is unavailable.
                    uuid = deviceId!=null ? deviceId : UUID.randomUUID().toString();
                }
                // commit writes synchronously, so the id is stored before the method returns.
                prefs.edit().putString( PREFS_DEVICE_ID, uuid ).commit();
            }
        }
        return uuid.toString();
    }

    public static String getDeviceUuid() {
        return GetInstance()._getDeviceUuid();
    }

    public void _Application_MoveTaskToBack()
    {
        moveTaskToBack(true);
    }
    public static void Application_MoveTaskToBack() {
        GetInstance()._Application_MoveTaskToBack();
    }
    public void _Application_Finish()
    {
        finish();
    }
    public static void Application_Finish() {
        GetInstance().finish();
    }
    public void _Application_KillProcess()
    {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    public static void Application_KillProcess() {
        GetInstance()._Application_KillProcess();
    }
    public void _Application_Quit()
    {
        // Sends the task to the background, closes the activity, then ends the process;
        // killProcess comes last because nothing after it runs.
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    public static void Application_Quit() {
        GetInstance()._Application_Quit();
    }

    public boolean _isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // Reports online only when an active network exists and is connected; with no active
        // network the result is false.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static boolean isOnline()
    {
        return GetInstance()._isOnline();
    }

    /**
     * Logs, for each signing certificate of this package, the Base64 text of its SHA digest. A
     * failed package lookup or missing algorithm is printed as a stack trace, not thrown to the
     * caller.
     */
    public void HashKey(){

        PackageInfo info;
        try {
            info = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash=Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", keyHash);

            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

}
