/*
 * Robolectric tests that drive MainActivity with no network and with a registered accelerometer.
 * They judge the candle by the drawable resource its background came from and by the "glowing"
 * flag in the "Candle" preferences. Touch, long press, shake, blowing and window focus are each
 * acted out through Robolectric's shadows. Sound is faked by feeding ShadowAudioRecord a constant
 * sample and letting the main looper run. The last test calls ShakeDetector directly to check the
 * half-second gap it keeps between counted shakes.
 */
package com.midevex.candle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CandleTest {

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ImageView candle;

    @Before
    public void openTheCandle() {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes ConnectionDetector report offline, so every test starts
        // without a network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The shadow SensorManager has no sensors until one is added, and it must be added before
        // setup so the activity can find an accelerometer when it starts.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        // setup() runs the whole start-up lifecycle, so the activity is resumed and visible when
        // each test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        candle = (ImageView) activity.findViewById(R.id.imageAnimation);
    }

    private int shown() {
        // Each candle state has its own animation resource: animation_list while glowing,
        // animation_list3 after a touch, animation_list2 after blowing, animation_list4 after a
        // shake.
        return shadowOf(candle.getBackground()).getCreatedFromResId();
    }

    private boolean glowing() {
        // Gives false when the activity has never written the flag.
        return activity.getSharedPreferences("Candle", 0).getBoolean("glowing", false);
    }

    private void shake() {
        // A z reading of three times gravity, about 29.4 m/s², which the activity takes as a
        // shake.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 3 * SensorManager.GRAVITY_EARTH}).build());
    }

    private void hear(final short sample) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Every requested slot gets the same sample, so each read's loudest value is that
                // sample: by NoiseMonitor's scaling Short.MAX_VALUE gives 10 and 8000 gives about
                // 2.44.
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, sample);
                return sizeInShorts;
            }
        });
        // Advances the main looper by a second so that work the activity schedules on the main
        // thread within that time, which the blow tests rely on, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void candleGlowsWhileTheWindowHasFocus() {
        assertEquals(R.drawable.animation_list, shown());
        assertTrue(glowing());
        // The animation only runs while the window has focus and stops when it loses it.
        controller.windowFocusChanged(true);
        assertTrue(((AnimationDrawable) candle.getBackground()).isRunning());
        controller.windowFocusChanged(false);
        assertFalse(((AnimationDrawable) candle.getBackground()).isRunning());
    }

    @Test
    public void touchPutsTheCandleOut() {
        candle.performClick();

        assertEquals(R.drawable.animation_list3, shown());
        assertFalse(glowing());
    }

    @Test
    public void longPressLightsTheCandleWithAVibration() {
        candle.performLongClick();
        // A long press on a candle that is already glowing gives no vibration, so the recorded
        // time stays 0.
        assertEquals(0, shadowOf(activity.getSystemService(android.os.Vibrator.class)).getMilliseconds());

        // The candle is put out first, so the following long press actually relights it.
        candle.performClick();
        candle.performLongClick();

        assertEquals(R.drawable.animation_list, shown());
        assertTrue(glowing());
        assertEquals(200, shadowOf(activity.getSystemService(android.os.Vibrator.class)).getMilliseconds());
    }

    @Test
    public void shakePutsTheCandleOut() {
        shake();

        assertEquals(R.drawable.animation_list4, shown());
        assertFalse(glowing());
    }

    @Test
    public void blowPutsTheCandleOut() {
        hear(Short.MAX_VALUE);

        assertEquals(R.drawable.animation_list2, shown());
        assertFalse(glowing());
    }

    @Test
    public void quietSoundLeavesTheCandleGlowingAndTapOrBlowOnAnOutCandleChangesNothing() {
        // 8000 gives a level of about 2.44, which leaves the candle glowing.
        hear((short) 8000);
        assertEquals(R.drawable.animation_list, shown());
        assertTrue(glowing());

        shake();
        candle.performClick();
        hear(Short.MAX_VALUE);
        // The picture is still the one for a shake, so once the candle is out, neither a click nor
        // a full-scale blow changes it.
        assertEquals(R.drawable.animation_list4, shown());
    }

    @Test
    public void shakesCloserThanHalfASecondAreNotCounted() throws InterruptedException {
        final List<Integer> counts = new ArrayList<Integer>();
        // The detector is called directly, not through the SensorManager, so only its own timing
        // is under test.
        ShakeDetector detector = new ShakeDetector();
        detector.setOnShakeListener(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake(int count) {
                counts.add(count);
            }
        });
        android.hardware.SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 30}).build();
        detector.onSensorChanged(event);
        // The second event comes straight after the first, inside the half-second gap, so it is
        // not reported.
        detector.onSensorChanged(event);
        assertEquals(Arrays.asList(1), counts);
        // 600 ms is past the 500 ms gap, so the next event is reported as shake 2.
        Thread.sleep(600);
        detector.onSensorChanged(event);
        assertEquals(Arrays.asList(1, 2), counts);
    }
}
