/*
 * Shows the splash screen and then opens MainActivity. Offline it waits 2 s. Online it loads an
 * interstitial and polls every 500 ms: it shows the ad once loaded and opens MainActivity when the
 * ad is closed, or gives up after the fifteenth tick. onDestroy stops the timer and drops pending
 * posts so nothing fires after the activity is gone.
 */
package com.midevex.candle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity; it is set to null in onAdClosed.
     */
    public static InterstitialAd interstitialAd;
    public static int screenWidth, screenHeight;
    public static Context context;
    /**
     * Incremented on the timer thread and read in the posted runnable on the main thread.
     */
    int elapsedTicks = 0;
    Timer timer;
    TimerTask timerTask;
    final Handler handler = new Handler();
    ConnectionDetector connectionDetector;
    boolean hasInternet;

    private void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMainActivity() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    // Polls until the ad is loaded, or gives up after 15 ticks
    public void initializeTimerTask() {

        // Ticks run at 0, 500, 1000 ms and so on, so elapsedTicks reaches 15 at about 7 s; that
        // tick gives up if the ad is still not loaded.
        timerTask = new TimerTask() {

            @Override
            public void run() {
                elapsedTicks++;

                // The ad and activity calls are posted to the main thread because a TimerTask runs
                // on the Timer's own thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        // Once the ad is shown the timer stops, and MainActivity opens only from
                        // onAdClosed.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }
                        } else if (elapsedTicks > 14) {
                            Log.e("splash", "hello world else if" + elapsedTicks);
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }
                            openMainActivity();
                        } else {
                            Log.e("splash", "hello world else else" + elapsedTicks);
                        }

                    }

                });

            }
        };
    }

    /**
     * Back is ignored, so the splash ends only through the delay, the ad or the timer.
     */
    @Override
    public void onBackPressed() {
//		no back key press
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_splash);
            context = this;

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;

            connectionDetector = new ConnectionDetector(this);
            hasInternet = connectionDetector.isConnectingToInternet();
            if (hasInternet) {

                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id));
                loadInterstitialAd();
                // Polling begins right after the load starts; the listener set just below is in
                // place before any show can happen on the main thread.
                startTimer();

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");

                        interstitialAd = null;
                        openMainActivity();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                });
            } else {
                // Offline route: MainActivity opens after a fixed 2000 ms.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        openMainActivity();
                    }
                }, 2000);
            }

        } catch (Exception e) {
        }
    }

    public void startTimer() {

        timer = new Timer();
        initializeTimerTask();
        // The first run happens at once, then one every 500 ms.
        timer.schedule(timerTask, 0, 500);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Removes the pending offline delay and any posted tick so openMainActivity cannot run
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
