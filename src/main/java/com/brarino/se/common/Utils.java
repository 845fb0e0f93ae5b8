/*
 * Static helpers for the app: a network check, size and count formatting, text spans, free
 * storage, recording played and favorite games through the shared DbControl, loading and showing
 * full-screen Mobile Ads, a notification channel, a bundled game-list import, a download mirror
 * pick, and date arithmetic. The ad methods share static ad references: a load callback fills a
 * reference asynchronously, and a show method does nothing or reloads while it is still null, so a
 * load call must finish before a show can succeed. Preference counters connect the parts:
 * playGameInsertDB raises GAME_PLAY_CNT, and showInterstitial and showRewardedVideo2 show an ad
 * only when that count is a multiple of FULL_AD_COUNT.
 */
package com.brarino.se.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.brarino.se.Emulator;
import com.brarino.se.R;
import com.brarino.se.data.GameInfo;
import com.brarino.se.data.GameObj;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//유틸리티
public class Utils {
    /**
     * Set only by the interstitial load callback and cleared when the ad is dismissed, fails to
     * show or fails to load; showInterstitial and startGame read it.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Filled by loadRewardAd's callback and cleared as soon as the ad starts showing, so one
     * loaded ad is shown at most once.
     */
    private static RewardedAd mRewardedAd;
    /**
     * Built when the class is first touched, so Common.getContext() must already return a context
     * before any Utils member is used; every database helper below opens this connection and
     * closes it again before returning.
     */
    public static DbControl mDbControl = new DbControl(Common.getContext());

    //========================
    //  네트워크 연결 유무
    //========================
    public static boolean isNetworkConnected(Context context){
        // The result is true when any of mobile, Wi-Fi or WiMAX reports connected; the mobile-null
        // branch gives the same answer without the mobile term.
        boolean bMobileConnected = false;
        boolean bWifiConnected = false;
        boolean bOtherNetworkConnected = false;
        boolean bNetworkConnected = false;
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo otherNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        // getNetworkInfo returns null for a type the device lacks, so Wi-Fi and WiMAX count only
        // when present.
        if (otherNetwork != null) {
            bOtherNetworkConnected = otherNetwork.isConnected();
        }
        if (wifiNetwork != null) {
            bWifiConnected = wifiNetwork.isConnected();
        }

        if (mobileNetwork != null) {
            if(mobileNetwork.isConnected() || bWifiConnected || bOtherNetworkConnected) {
                bNetworkConnected = true;
            }
        } else {
            if(bWifiConnected || bOtherNetworkConnected) {
                bNetworkConnected = true;
            }
        }
        return bNetworkConnected;
    }

    //========================
    //  파일크기 convert
    //========================
    public static String formatFileSize(long bytes) {
        // Binary (1024-based) units with one decimal, using the default locale's decimal mark; for
        // example 1536 gives 1536 / 1024 = 1.5, so "1.5 KB". Negative values fall into the first
        // branch and print as plain bytes.
        if (bytes < 1024)
        {
            return String.format("%d B", bytes);
        }
        else if (bytes >= 1024 && bytes < (1024 * 1024))
        {
            double kilobytes = (bytes / 1024.0f);
            return String.format("%.1f KB", kilobytes);
        }
        else if (bytes >= (1024 * 1024) && bytes < (1024 * 1024 * 1024))
        {
            double megabytes = ((bytes / 1024.0f) / 1024.0f);
            return String.format("%.1f MB", megabytes);
        }
        else
        {
            double gigabytes = (((bytes / 1024.0f) / 1024.0f) / 1024.0f);
            return String.format("%.1f GB", gigabytes);
        }
    }

    //========================
    //  게임 다운로드 카운트 표시
    //========================
    public static String formatGameCount(long number) {
        // Decimal (1000-based) steps with one decimal; for example 1500 gives "1.5 K". Values
        // under 1000 keep a trailing space, as in "42 ".
        if (number < 1000) // Less than 1 thousand
        {
            return String.format("%d ", number);
        }
        else if (number < (1000 * 1000)) // Between 1 thousand and 1 million
        {
            double thousands = (number / 1000.0f);
            return String.format("%.1f K", thousands);
        }
        else if (number < (1000 * 1000 * 1000)) // Between 1 million and 1 billion
        {
            double millions = ((number / 1000.0f) / 1000.0f);
            return String.format("%.1f M", millions);
        }
        else
        {
            double billions = (((number / 1000.0f) / 1000.0f) / 1000.0f);
            return String.format("%.1f G", billions);
        }
    }

    //========================
    //  TextView 색깔표시
    //========================
    public static void setTextViewColorPartial(TextView view, String originalString, String changeBgctext,boolean isbold) {
        // In colour mode the text is replaced with a spannable copy of originalString; bold mode
        // leaves the text alone and needs the view to already hold spannable text matching
        // originalString, such as after a colour-mode call, or the cast below fails.
        if(!isbold) {
            view.setText(originalString, TextView.BufferType.SPANNABLE);
        }
        Spannable span = (Spannable) view.getText();
        // Only the first occurrence is marked, and changeBgctext must occur in originalString:
        // with indexOf at -1 the span start is negative and setSpan throws.
        int start = originalString.indexOf(changeBgctext);
        if(!isbold) {
            span.setSpan(new ForegroundColorSpan(Common.getContext().getResources().getColor(R.color.colorPrimary)), start, start + changeBgctext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            span.setSpan(new StyleSpan(Typeface.BOLD), start, start + changeBgctext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    //========================
    //  파일시스템 용량 표시
    //========================
    public static String getInternalAvailableMemory() {
        // Measures the data partition where app storage lives, not removable storage.
        File sdcard = Environment.getDataDirectory();
        StatFs statFs = new StatFs(sdcard.getPath());
        // Both int counts are widened to double before multiplying, so large partitions do not
        // overflow the product.
        double sdAvailSize = (double)statFs.getAvailableBlocks() * (double)statFs.getBlockSize();
        return getFileSize((long)sdAvailSize);
    }

    /**
     * Non-positive sizes return "0" with no unit.
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // digitGroups is the whole part of log base 1024 of size, picking the unit; for example
        // 1536 gives 1.06, so 1 and "KB", then 1536 / 1024 = 1.5 prints as "1.5 KB". The "#,##0.#"
        // pattern drops a zero decimal, so 2048 prints "2 KB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        return decimalFormat.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * List type 1 holds played games; an existing row for this id is deleted before the insert, so
     * replaying keeps a single row for the game.
     */
    public static void playGameInsertDB(GameInfo game) {
        if (mDbControl != null) mDbControl.open();
        if(mDbControl.isGameList(game.game_id,1)) {
            mDbControl.deleteGameList(game.game_id,1);
        }
        mDbControl.insertGame(game,1);
        LogUtils.d("[playGameInsertDB] 플레이한 게임추가");
        mDbControl.close();
        // Each recorded play raises GAME_PLAY_CNT by one, which the ad-frequency checks in
        // showInterstitial and showRewardedVideo2 read.
        updateGamePlayCntPref("up");
    }

    /**
     * Same steps as the GameInfo overload, for a GameObj.
     */
    public static void playGameInsertDB(GameObj game) {
        if (mDbControl != null) mDbControl.open();
        if(mDbControl.isGameList(game.game_id,1)) {
            mDbControl.deleteGameList(game.game_id,1);
        }
        mDbControl.insertGame(game,1);
        LogUtils.d("[playGameInsertDB] 플레이한 게임추가");
        mDbControl.close();
        updateGamePlayCntPref("up");
    }

    /**
     * List type 2 holds favorites; a duplicate is removed and inserted again, so the confirmation
     * toast appears whether or not the game was already a favorite.
     */
    public static void favoritGameInsertDB(GameObj game) {
        if (mDbControl != null) mDbControl.open();
        if(mDbControl.isGameList(game.game_id,2)) {
            mDbControl.deleteGameList(game.game_id,2);
            LogUtils.d("[favoritGameInsertDB] 즐겨찾기 중복");
        }
        mDbControl.insertGame(game,2);
        LogUtils.d("[favoritGameInsertDB] 즐겨찾기 추가");
        Toast toast = Toast.makeText(Common.getContext(), Common.getContext().getResources().getString(R.string.favorit_insert_alert), Toast.LENGTH_SHORT);
        // The toast sits at the top centre, shifted 100 pixels down.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
        mDbControl.close();
    }

    /**
     * Same steps as the GameObj overload, for a GameInfo.
     */
    public static void favoritGameInsertDB(GameInfo game) {
        if (mDbControl != null) mDbControl.open();
        if(mDbControl.isGameList(game.game_id,2)) {
            mDbControl.deleteGameList(game.game_id,2);
            LogUtils.d("[favoritGameInsertDB] 즐겨찾기 중복");
        }
        mDbControl.insertGame(game,2);
        LogUtils.d("[favoritGameInsertDB] 즐겨찾기 추가");
        Toast toast = Toast.makeText(Common.getContext(), Common.getContext().getResources().getString(R.string.favorit_insert_alert), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
        mDbControl.close();
    }

    /**
     * The row is removed only if present, but the deletion toast is shown either way.
     */
    public static void favoritGameDeleteDB(GameObj game) {
        if (mDbControl != null) mDbControl.open();
        if(mDbControl.isGameList(game.game_id,2)) {
            mDbControl.deleteGameList(game.game_id,2);
            LogUtils.d("[favoritGameInsertDB] 즐겨찾기 삭제");
        }
        Toast.makeText(Common.getContext(), Common.getContext().getResources().getString(R.string.favorit_delete_alert), Toast.LENGTH_SHORT).show();
        mDbControl.close();
    }
    public static NotificationManager notificationManager;

    /**
     * "up" adds one and any other string subtracts one; a missing value counts as 0, so the first
     * "up" stores 1.
     */
    private static void updateGamePlayCntPref(String type){
        if(type.equals("up")) {
            Prefs.putInt(Constants.GAME_PLAY_CNT, Prefs.getInt(Constants.GAME_PLAY_CNT,0)+1);
        } else {
            Prefs.putInt(Constants.GAME_PLAY_CNT, Prefs.getInt(Constants.GAME_PLAY_CNT,0)-1);
        }
        LogUtils.d("[Utils.updateGamePlayCntPref] 게임실행수 업데이트: " + Prefs.getInt(Constants.GAME_PLAY_CNT,0));
    }

    /**
     * Requests an interstitial, then runs startGame, which requests another only while no ad is
     * held.
     */
    public static void FullAdLoad() {
        loadFullAd();
        startGame();
    }
    public static void loadFullAd() {
        LogUtils.d("[loadFullAd] 광고 다운받기 시작");
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from the string resources; the ad arrives later through the
        // callback, not as a return value.
        InterstitialAd.load(Common.getContext(),Common.getContext().getString(R.string.admob_id_full), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                // Callbacks are attached at load time so each shown ad reports its own dismissal
                // and failure.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        mInterstitialAd = null;
                        // After a dismissal the next interstitial is requested at once, so one is
                        // ready for the next showInterstitial.
                        FullAdLoad();
                        LogUtils.d("[loadFullAd] 광고가 사라질 때");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        mInterstitialAd = null;
                        // A failed show clears the reference without requesting a new ad; the next
                        // startGame call does that.
                        LogUtils.d("[loadFullAd] 광고 보여주기 실패할 때");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        LogUtils.d("[loadFullAd] 광고가 보여질 때");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
                // After a failed load nothing is retried here; showInterstitial triggers the next
                // request through startGame.
                LogUtils.d("[loadFullAd] 광고 받기 실패시");
            }
        });
    }

    /**
     * Issues a load only when no interstitial is held, so an ad already waiting is kept.
     */
    private static void startGame(){
        if (mInterstitialAd == null) {
            loadFullAd();
        }
    }

    public static void loadRewardAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The rewarded ad unit id comes from the string resources; mRewardedAd stays null until
        // onAdLoaded runs.
        RewardedAd.load(Common.getContext(),Common.getContext().getString(R.string.admob_id_reward),
                adRequest, new RewardedAdLoadCallback(){
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        LogUtils.d("[loadRewardAd]"+loadAdError.getMessage());
                        mRewardedAd = null;
                    }
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        LogUtils.d("[loadRewardAd] 리워드 광고 로드");
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent(){
                                LogUtils.d("[loadRewardAd] 리워드 광고 쇼");
                                // Cleared as soon as the ad appears, so a second
                                // showInterstitialInGame cannot reuse an ad already shown.
                                mRewardedAd = null;
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A failed show keeps the reference, so the same ad can be tried
                                // again.
                                LogUtils.d("[loadRewardAd] 리워드 광고 보기 실패");
                            }
                            @Override
                            public void onAdDismissedFullScreenContent(){
                                LogUtils.d("[loadRewardAd] 리워드 광고 사라짐");
                                // A fresh rewarded ad is requested only after dismissal.
                                loadRewardAd();
                            }
                        });
                    }
                });
    }

    /**
     * FULL_AD_COUNT must not be 0, since it is used as a divisor.
     */
    public static void showInterstitial() {
        LogUtils.d("[showInterstitial] Pref 게임실행수%광고수 : " + Prefs.getInt(Constants.GAME_PLAY_CNT,1) % Prefs.getInt(Constants.FULL_AD_COUNT,10));
        // Shows only when the play count is a multiple of FULL_AD_COUNT; for example 10 plays with
        // FULL_AD_COUNT 5 gives 10 % 5 = 0, while 11 gives 1 and nothing happens.
        if(Prefs.getInt(Constants.GAME_PLAY_CNT,1) % Prefs.getInt(Constants.FULL_AD_COUNT,5) == 0)
        {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(Common.getActivity());
                LogUtils.d("[showInterstitial] 광고가 로드 되었으면 보여주기");
                // Raising the play count after a show moves it off the multiple, so for example 10
                // becomes 11 and the next check fails.
                updateGamePlayCntPref("up");
                // When the coin-click count is neither 1 nor a multiple of FULL_AD_COUNT_COIN it
                // is lowered by one; for example 7 with FULL_AD_COUNT_COIN 5 gives 7 % 5 = 2, so
                // it becomes 6.
                if((Prefs.getInt(Constants.COIN_CLICK_CNT,1) == 1) || (Prefs.getInt(Constants.COIN_CLICK_CNT,1)%Prefs.getInt(Constants.FULL_AD_COUNT_COIN,5) == 0)){
                } else {
                    Prefs.putInt(Constants.COIN_CLICK_CNT, Prefs.getInt(Constants.COIN_CLICK_CNT,0)-1);
                }
            } else {
                // With no ad ready, a load is requested and the play count is lowered, for example
                // 10 to 9, so the next play lands on 10 again and the check is retried.
                startGame();
                updateGamePlayCntPref("down");
                LogUtils.d("[showInterstitial] 만약 로드가 안되었다면, 로드하기 호출");
            }
        }
    }

    /**
     * Despite its name this shows the rewarded ad from loadRewardAd; FULL_AD_COUNT_COIN must not
     * be 0.
     */
    public static void showInterstitialInGame() {
        LogUtils.d("[showInterstitialInGame] Pref 코인클릭수%광고수 : " + Prefs.getInt(Constants.COIN_CLICK_CNT,1) % Prefs.getInt(Constants.FULL_AD_COUNT_COIN,5));
        // The counter is raised before the test, so the log above shows the old value; for example
        // 4 becomes 5, and 5 % 5 = 0 shows the ad.
        Prefs.putInt(Constants.COIN_CLICK_CNT, Prefs.getInt(Constants.COIN_CLICK_CNT,0)+1);
        if(Prefs.getInt(Constants.COIN_CLICK_CNT,1) % Prefs.getInt(Constants.FULL_AD_COUNT_COIN,5) == 0) {
            LogUtils.d("[showInterstitialInGame] 리워드 광고 불러오기");
            if (mRewardedAd != null) {
                // The reward callback only logs; no coins are added here.
                mRewardedAd.show(Common.getActivity(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        LogUtils.d("[showInterstitialInGame] 리워드 광고 완료 후 코인 증가");
                    }
                });
            } else {
                LogUtils.d("[showInterstitialInGame] 리워드 광고 로드 실패");
            }
        }

    }

    /**
     * Held between loadRewardedInterstitialAd2 and showRewardedVideo2; its screen callbacks are
     * attached at show time, not at load.
     */
    private static RewardedInterstitialAd rewardedInterstitialAd;
    public static void loadRewardedInterstitialAd2(){
        // A new request is made only while no ad is held, so repeated calls after a successful
        // load change nothing.
        if(rewardedInterstitialAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(Common.getContext(), Common.getContext().getString(R.string.admob_id_reward_full2),
                    adRequest, new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {
                            LogUtils.d("onAdLoaded");
                            rewardedInterstitialAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            LogUtils.d("onAdFailedToLoad: "+ loadAdError.getMessage());
                            rewardedInterstitialAd = null;
                        }
                    }
            );
        }
    }

    public static void showRewardedVideo2(){
        LogUtils.d("[showInterstitial] Pref 게임실행수%광고수 : " + Prefs.getInt(Constants.GAME_PLAY_CNT,1) % Prefs.getInt(Constants.FULL_AD_COUNT,10));
        // Uses the same play-count gate as showInterstitial; for example 15 plays with
        // FULL_AD_COUNT 5 passes.
        if(Prefs.getInt(Constants.GAME_PLAY_CNT,1) % Prefs.getInt(Constants.FULL_AD_COUNT,5) == 0)
        {
            // If no ad is ready, nothing is shown and no load is requested here.
            if(rewardedInterstitialAd == null) {
                LogUtils.d("The rewarded interstitial ad wasn't ready yet.");
                return;
            }
            // These callbacks must be set before show so dismissal and show failure can clear the
            // reference.
            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    LogUtils.d("onAdShowedFullScreenContent");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    LogUtils.d("onAdFailedToShowFullScreenContent: "+ adError.getMessage());
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    rewardedInterstitialAd = null;
                    // A failed show clears the ad and requests another, so the next eligible play
                    // can show one.
                    loadRewardedInterstitialAd2();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    rewardedInterstitialAd = null;
                    LogUtils.d("onAdDismissedFullScreenContent");
                    // The reference is cleared before reloading, because
                    // loadRewardedInterstitialAd2 skips the request while an ad is held.
                    loadRewardedInterstitialAd2();
                }
            });

            // Here the reward is acted on, unlike the rewarded ad in showInterstitialInGame, which
            // only logs.
            rewardedInterstitialAd.show(Common.getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    LogUtils.d("The user earned the reward.");
                    // The reward sets the emulator's pad data for slot 0 to 512 and then back to
                    // 0.
                    Emulator.setPadData(0, 512L);
                    Emulator.setPadData(0, 0L);

                }
            });
        }
    }

    //롬파일 삭제
    public static void delRomFile(String filename) {
        // The path is the app-specific external "roms" folder plus the file name; the file is
        // deleted only if it exists.
        File file = new File(Common.getContext().getExternalFilesDir("roms")+"/"+filename);
        if (file.exists()) {
            file.delete();
            LogUtils.d("[delRomFile]  롬파일 삭제"+ file);
        }
    }

    //채널생성
    public static void createNotificationChannel(Context context){
        // Only the null pointer case is caught and logged, so a missing system service does not
        // crash the caller.
        try {
            // Notification channels exist from Android 8.0 (API 26); on older versions nothing is
            // created.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel(Common.getContext().getString(R.string.default_notification_channel_id), context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription("푸시알림");
                notificationChannel.enableLights(true);
                // The vibration pattern is a 0 ms delay, 1000 ms on, then 500 ms off.
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500});
                notificationChannel.enableVibration(true);
                // Calling this again with the same channel id does not create a second channel.
                notificationManager.createNotificationChannel(notificationChannel);
            }
        } catch (NullPointerException e) {
            LogUtils.e("[Utils.createNotificationChannel]  채널생성 실패 : " + e);
            e.printStackTrace();
        }
    }

    //게임리스트 json 파일을 DB에 직접 인서트
    public static void insertGameJsonFile(){
        // Fills the game table from the bundled asset instead of from a server response.
        if (mDbControl != null) mDbControl.open();
        ArrayList<GameInfo> game_list = new ArrayList<>() ;
        AssetManager assetManager = Common.getContext().getAssets();
        // The whole file is read line by line into one string before parsing; try-with-resources
        // closes the asset stream on every path.
        try (InputStream is = assetManager.open("jsons/gameList.json")) {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            StringBuffer buffer = new StringBuffer();
            String line = reader.readLine();
            while (line != null) {
                buffer.append(line+"\n");
                line = reader.readLine();
            }
            String insertJson = buffer.toString();

            // A file that is not a JSON array throws JSONException, which the outer catch logs,
            // and nothing is inserted.
            JSONArray jsonArray = new JSONArray(insertJson);
            int array_len = jsonArray.length();

            if(array_len > 0) {
                for (int i = 0; i < array_len; i++) {
                    // This lookup is outside the per-item try, so a non-object element aborts the
                    // whole import.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    GameInfo gameinfo = null;
                    // An entry missing any of the seven keys, or with a non-numeric id, count or
                    // length, is logged and skipped while the rest continue.
                    try {
                        gameinfo = new GameInfo(jsonObject.getInt("game_id"),
                                jsonObject.getString("game_name"),
                                jsonObject.getString("game_cate"),
                                jsonObject.getString("game_rom"),
                                jsonObject.getString("game_img"),
                                jsonObject.getInt("game_cnt"),
                                jsonObject.getInt("game_length")
                        );
                        game_list.add(gameinfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The collected list is inserted in one call; an empty array inserts an empty list.
            long result = mDbControl.insertGameListDb(game_list);
            LogUtils.d("[Util] insertGameJsonFile() 서버통신 오류 json 파일 직접 입력수 : "+result);
            if (mDbControl != null) mDbControl.close();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getDownLoadUrl() {
        String downUrl="";
        Random rand = new Random();
        // nextInt(4) gives 0 to 3 with equal chance; 1 to 3 pick the second to fourth host, and 0
        // falls to default, the first host.
        int urlCount = rand.nextInt(4);
        // The network-timeout flag switches between two groups of four mirror hosts.
        if(Common.isNetworkTimeOut) {
            switch (urlCount) {
                case 1:
                    downUrl = "http://data2.mirror-two.example/";
                    break;
                case 2:
                    downUrl = "http://data3.mirror-two.example/";
                    break;
                case 3:
                    downUrl = "http://data4.mirror-two.example/";
                    break;
                default:
                    downUrl = "http://data1.mirror-two.example/";
                    break;
            }
        } else {
            switch (urlCount) {
                case 1:
                    downUrl = "http://data2.mirror-one.example/";
                    break;
                case 2:
                    downUrl = "http://data3.mirror-one.example/";
                    break;
                case 3:
                    downUrl = "http://data4.mirror-one.example/";
                    break;
                default:
                    downUrl = "http://data1.mirror-one.example/";
                    break;
            }
        }
        LogUtils.d("[Utils] downUrl : "+downUrl);
        return downUrl;
    }

    /**
     * Tests the screenLayout size bits, so large and extra-large screens count as tablets and
     * normal or small ones do not.
     */
    public static boolean isTablet() {
        int screenSize = Common.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }


    /**
     * The database is closed on both return paths; the result is a boxed Boolean.
     */
    public static Boolean isFightGame(String gameName) {
        if (mDbControl != null) mDbControl.open();
        if (mDbControl.isFightGame(gameName)) {
            mDbControl.close();
            return true;
        }
        mDbControl.close();
        return false;
    }

        public static String getCurrentDate() {
            // SimpleDateFormat을 사용하여 현재 날짜를 포맷팅
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Formats as year-month-day in the device's default time zone, the same pattern
            // calculateDaysDifference parses.
            return sdf.format(new Date());
        }

        public static long calculateDaysDifference(String date1, String date2) {
            try {
                // SimpleDateFormat을 사용하여 문자열을 Date 객체로 변환
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Midnights in UTC are whole days apart; a local daylight-saving change is not.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Both strings must use the "yyyy-MM-dd" pattern; a later date2 gives a positive
                // result and an earlier one a negative result.
                Date startDate = sdf.parse(date1);
                Date endDate = sdf.parse(date2);

                // 두 날짜의 차이를 밀리초 단위로 가져옴
                long diff = endDate.getTime() - startDate.getTime();

                // 밀리초를 일(day) 단위로 변환
                return diff / (1000 * 60 * 60 * 24);
            } catch (Exception e) {
                // Any parse failure, including a null argument, is logged and reported as -1
                // instead of being thrown.
                e.printStackTrace();
                return -1;  // 에러 발생 시 -1 반환
            }
        }

}
