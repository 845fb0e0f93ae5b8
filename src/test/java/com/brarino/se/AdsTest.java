/*
 * Checks when Utils shows its interstitial, rewarded and rewarded interstitial ads, driven by the
 * counters stored in Prefs. The checks work by counting log lines under Constants.LOG_TAG to see
 * which branch each call took. idle runs the main looper, so ad work posted there completes
 * between steps.
 */
package com.brarino.se;

import com.brarino.se.common.Constants;
import com.brarino.se.common.Prefs;
import com.brarino.se.common.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

public class AdsTest extends AppCase {

    /** The ads Utils holds are static and outlive a test; each test starts with none held but what its application's start loads. */
    @Before
    public void dropHeldAds() throws Exception {
        // Reflection finds these static fields by name, so renaming one in Utils makes this setup
        // throw NoSuchFieldException.
        for (String name : new String[]{"mInterstitialAd", "mRewardedAd", "rewardedInterstitialAd"}) {
            Field field = Utils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static long logged(String text) {
        // Counts every entry under the tag so far in this test, so the assertions below are
        // cumulative.
        return ShadowLog.getLogsForTag(Constants.LOG_TAG).stream().filter(item -> item.msg.contains(text)).count();
    }

    @Test
    public void everyCountthCoinShowsTheRewardedAd() {
        // With a count of 3, three calls with no ad loaded log the load failure exactly once, so
        // only the third call was due.
        Prefs.putInt("full_ad_count_coin", 3);
        for (int i = 0; i < 3; i++) {
            Utils.showInterstitialInGame();
        }
        assertEquals(1, logged("리워드 광고 로드 실패"));

        Utils.loadRewardAd();
        idle();
        // Calls four and five are not due and show nothing. The sixth is due and gives the first
        // coin line.
        Utils.showInterstitialInGame();
        Utils.showInterstitialInGame();
        assertEquals(0, logged("코인 증가"));
        Utils.showInterstitialInGame();
        assertEquals(1, logged("코인 증가"));
        // the dismissed ad loads the next one
        idle();
        for (int i = 0; i < 3; i++) {
            Utils.showInterstitialInGame();
        }
        assertEquals(2, logged("코인 증가"));
        // Nine calls were made in total (3 + 3 + 3), and every one was counted under
        // coin_click_cnt.
        assertEquals(9, Prefs.getInt("coin_click_cnt", 0));
    }

    @Test
    public void rewardedInterstitialRewardsOnPlayCountMultiples() {
        // With 3 and 6, the play count is a multiple of 3, so the first call is due. It logs
        // "wasn't ready" because nothing has loaded yet.
        Prefs.putInt("full_ad_count", 3);
        Prefs.putInt("game_play_cnt", 6);
        Utils.showRewardedVideo2();
        assertEquals(1, logged("wasn't ready"));

        Utils.loadRewardedInterstitialAd2();
        idle();
        Utils.showRewardedVideo2();
        assertEquals(1, logged("earned the reward"));
        idle();
        // 7 is not a multiple of 3, so no new reward is logged. 9 is, so the reward count rises to
        // 2.
        Prefs.putInt("game_play_cnt", 7);
        Utils.showRewardedVideo2();
        assertEquals(1, logged("earned the reward"));
        Prefs.putInt("game_play_cnt", 9);
        Utils.showRewardedVideo2();
        assertEquals(2, logged("earned the reward"));
    }

    @Test
    public void interstitialLoadedAtStartShowsOnTheFirstDuePlay() {
        // A play count of 5 with a count of 5 makes this play due. idle lets the ad loaded at the
        // application's start finish before the call.
        Prefs.putInt("full_ad_count", 5);
        Prefs.putInt("game_play_cnt", 5);
        idle();
        Utils.showInterstitial();
        assertEquals(1, logged("광고가 보여질 때"));
        // Showing the ad also raises the stored play count from 5 to 6.
        assertEquals(6, Prefs.getInt("game_play_cnt", 0));
    }
}
