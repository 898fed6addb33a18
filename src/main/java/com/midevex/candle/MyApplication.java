/*
 * Runs once at process start, before any activity: it starts Crashlytics crash reporting, preloads
 * AsyncTask and initialises the ads SDK with the app id that both ad-using activities rely on.
 */
package com.midevex.candle;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // Load the AsyncTask class up front
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {

        }
        MobileAds.initialize(getApplicationContext(), getString(R.string.App_id));
    }

}
