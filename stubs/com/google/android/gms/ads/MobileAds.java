// Stand-in for the Google Mobile Ads SDK's MobileAds: it only logs the app id it is set up with.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String appId) {
        // Only logs here; the real call sets up the SDK.
        Log.i("MobileAds", "initialized with " + appId);
    }
}
