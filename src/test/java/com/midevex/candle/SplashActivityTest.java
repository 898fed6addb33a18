/*
 * Checks application start-up and the two ways SplashActivity moves on to MainActivity. Offline it
 * waits a fixed two seconds of main-looper time; online it counts ticks in real time and moves on
 * after 15 of them, because the stub interstitial never loads. It also checks that destroying the
 * splash stops both the tick counter and the offline delay. The start-up test reads the log lines
 * that the MobileAds and Fabric stubs write.
 */
package com.midevex.candle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startUpSetsUpCrashReportingAndAdsWithTheAppId() {
        Context app = RuntimeEnvironment.getApplication();

        // Robolectric builds the application class the app declares, so this shows that class is
        // MyApplication.
        assertTrue(app instanceof MyApplication);
        // The first MobileAds log line shows that ads were set up with the app id from
        // R.string.App_id.
        assertEquals("initialized with " + app.getString(R.string.App_id), ShadowLog.getLogsForTag("MobileAds").get(0).msg);
        // The stub logs each kit's simple class name, so this shows Fabric was started with a
        // Crashlytics kit.
        assertEquals("started Crashlytics", ShadowLog.getLogsForTag("Fabric").get(0).msg);
    }

    @Test
    public void offlineSplashOpensTheCandleAfterTwoSeconds() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // At 1900 ms of looper time nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The next 100 ms reach the two-second mark, and MainActivity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself once it has handed over.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlineSplashOpensTheCandleAfterFifteenTicksWhenNoAdLoads() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        long start = System.currentTimeMillis();
        Intent next = null;
        // Ticks advance in real time, so the loop sleeps and then idles the looper to run what
        // they post. It stops after 15 seconds, in which case next is null and the line below
        // fails.
        while (next == null && System.currentTimeMillis() - start < 15000) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // At least 15 ticks had passed by the time the splash moved on.
        assertTrue(splash.elapsedTicks >= 15);
    }

    @Test
    public void aDestroyedSplashStopsItsTimerAndOpensNothing() throws Exception {
        ActivityController<SplashActivity> online = Robolectric.buildActivity(SplashActivity.class).setup();
        online.destroy();
        // The short pause lets any tick already under way finish before the count is read.
        Thread.sleep(100);
        int ticks = online.get().elapsedTicks;
        // The count must not change over more than a second after destroy.
        Thread.sleep(1100);
        assertEquals(ticks, online.get().elapsedTicks);

        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> offline = Robolectric.buildActivity(SplashActivity.class).setup();
        offline.destroy();
        // Running the looper past two seconds shows that the destroyed offline splash starts
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(offline.get()).getNextStartedActivity());
    }
}
