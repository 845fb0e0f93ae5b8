/*
 * Sets up process-wide state when the app starts: it initializes Common, keeps this instance in a
 * static field and creates the notification channel. It also starts Mobile Ads initialization,
 * which loads an ad once it finishes.
 */
package com.brarino.se.base;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.brarino.se.common.Common;
import com.brarino.se.common.LogUtils;
import com.brarino.se.common.Utils;

public class AppBaseApplication extends Application {
    private static volatile AppBaseApplication instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Common.initialize(this);
        instance = this;

        // 구글 애드몹 초기화
        MobileAds.initialize(this, initializationStatus -> {
            // Runs only after Mobile Ads initialization completes, so Utils.FullAdLoad never
            // starts before the SDK is ready.
            Utils.FullAdLoad();
        });

        LogUtils.d("[AppBaseApplication] 애드몹 초기화 전면광고 로드시작");

        // Notification Channel 생성
        Utils.createNotificationChannel(this);
        LogUtils.d("[AppBaseApplication] Notification Channel 생성");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        instance = null;
    }
}
