// Stand-in for the Google Mobile Ads SDK's interstitial ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BlankFullScreenAd;

public class InterstitialAd extends BlankFullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        answerLoad(new InterstitialAd(), callback);
    }

    /**
     * Ignores the activity, over which the real SDK shows the ad.
     */
    public void show(Activity activity) {
        present(null);
    }
}
