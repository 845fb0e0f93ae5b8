// Stand-in for the Google Mobile Ads SDK's reward item; the app only passes it on.
package com.google.android.gms.ads.rewarded;

/**
 * Lacks the SDK's getAmount and getType methods.
 */
public interface RewardItem {
}
