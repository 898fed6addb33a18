/*
 * Turns accelerometer readings into shake events: the size of each reading in units of gravity is
 * compared with 2.7, and accepted shakes are counted and passed to the one registered listener.
 */
package com.midevex.candle;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    private long lastShakeTime;
    private int shakeCount;
    private ShakeListener listener;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        try {
            if (listener != null) {

                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                float gX = x / SensorManager.GRAVITY_EARTH;
                float gY = y / SensorManager.GRAVITY_EARTH;
                float gZ = z / SensorManager.GRAVITY_EARTH;
                // At rest this is about 1; a reading of (0, 9.81, 25) gives sqrt(1 + 6.5), about
                // 2.74, which counts as a shake.
                float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

                // Shakes closer than 500 ms are ignored; the count restarts after 3 s of quiet
                if (gForce > 2.7f) {
                    final long now = System.currentTimeMillis();
                    // For example, shakes at 0 and 300 ms give one count; one at 1000 ms gives 2,
                    // and one at 5000 ms restarts the count at 1.
                    if (lastShakeTime + 500 > now) {
                        return;
                    }
                    if (lastShakeTime + 3000 < now) {
                        shakeCount = 0;
                    }

                    lastShakeTime = now;
                    shakeCount += 1;
                    listener.onShake(shakeCount);
                }
            }
        } catch (Exception e) {
        }

    }

    public void setOnShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    public interface ShakeListener {
        public void onShake(int count);
    }

}
