// Stand-in for the Google Mobile Ads SDK's initialisation status; the app only receives it.
package com.google.android.gms.ads.initialization;

/**
 * A class without members here, whereas the SDK's is an interface offering getAdapterStatusMap.
 */
public class InitializationStatus {
}
