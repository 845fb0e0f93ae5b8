/*
 * Sets up state for the whole process once. initialize builds the single Common instance, whose
 * constructor stores the Context, initializes MyVolley, reads the app's version name and code and
 * fetches the notification service; Prefs is initialized after that. Other code reads the results
 * straight from static fields. getContext yields null until initialize has run, and the current
 * Activity is held separately through setActivity and getActivity.
 */
package com.brarino.se.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brarino.se.base.MyVolley;
import com.brarino.se.data.GameInfo;

import java.util.ArrayList;

public class Common {
    public static final int LIST_CNT = 100;
    private static Common singleton = null;
    public static String VERSION;
    public static int VERSION_CODE = 0;
    public static boolean isAppLive = false;

    public static boolean IS_DEBUG = true;
    public static int cur_cate = 0;
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    @SuppressLint("StaticFieldLeak")
    private static Activity ACTIVITY;
    public static ArrayList<GameInfo> adList = new ArrayList<>();
    public static boolean isNetworkTimeOut = false;
    public static NotificationManager notificationManager;
    public static int storageCnt = 0;

    /**
     * The null check is repeated inside the lock on Common.class, so concurrent first calls still
     * build only one instance. Any later call does nothing, even when it passes a different
     * Context.
     */
    public static void initialize(Context context) {
        if (singleton == null) {
            synchronized (Common.class) {
                if (singleton == null) {
                    singleton = new Common(context);
                    Prefs.initPrefs(context);
                    LogUtils.d("[Common] initialize 싱글톤 생성");
                }
            }
        }
    }

    public Common(Context context) {
        mContext = context;
        MyVolley.init(mContext);

        try {
            PackageInfo currentPackageInfo;

            currentPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            VERSION = currentPackageInfo.versionName;
            VERSION_CODE = currentPackageInfo.versionCode;
            LogUtils.d("[Common] 디바이스버전 : " + VERSION + " -  " + VERSION_CODE);
        } catch (PackageManager.NameNotFoundException e) {
            // When this is reached, VERSION stays null and VERSION_CODE stays 0.
            LogUtils.d("[Common] NameNotFoundException");
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    /**
     * Returns null until initialize has run.
     */
    public static Context getContext() {
        if (singleton == null)
            return null;
        return mContext;
    }

    /**
     * getActivity returns whatever was last passed here, or null before the first call.
     */
    public static void setActivity(Activity activity) {
        Common.ACTIVITY = activity;
    }

    public static Activity getActivity() {
        return Common.ACTIVITY;
    }

}
