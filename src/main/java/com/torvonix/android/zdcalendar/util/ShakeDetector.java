/*
 * Turns accelerometer readings into shake callbacks. start registers for the default accelerometer
 * and only logs when that is not possible, and stop unregisters. onSensorChanged estimates speed
 * from the change between samples taken at least 100 ms apart and calls onShake when that speed
 * exceeds shakeThreshold.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public final class ShakeDetector implements SensorEventListener {

    public static interface ShakeListener {
        void onShake();

        boolean isPaused();
    }

    /**
     * Compared with the scaled speed from onSensorChanged, not with raw sensor units.
     */
    private int shakeThreshold = 1500;
    private long lastShakeTime;

    private float lastX;
    private float lastY;
    private float lastZ;

    private SensorManager sensorManager;
    private ShakeListener listener;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
    }

    public final void setListener(final ShakeListener listener) {
        this.listener = listener;
    }

    /**
     * Every failure path throws and catches UnsupportedOperationException here, so the caller gets
     * no signal beyond the log entry.
     */
    public final void start() {
        try {
            if (sensorManager == null) {
                throw new UnsupportedOperationException();
            }

            Sensor sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            if (sensor == null) {
                throw new UnsupportedOperationException();
            }

            boolean success = sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_GAME);

            if (!success) {
                throw new UnsupportedOperationException();
            }
        } catch (UnsupportedOperationException ex) {
            Log.i("ShakeDetector", "Shaking is not supported");
        }
    }

    public final void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // While paused, samples are dropped without updating the last values or time, so the first
        // sample afterwards is compared with readings from before the pause.
        if (listener != null && listener.isPaused()) {
            return;
        }

        long now = System.currentTimeMillis();

        // lastShakeTime starts at 0, so the first sample gives a huge timeDiff and a speed near 0,
        // and only seeds the last values.
        long timeDiff = now - lastShakeTime;
        if (timeDiff < 100) {
            return;
        }

        lastShakeTime = now;

        float deltaX = event.values[0] - lastX;
        float deltaY = event.values[1] - lastY;
        float deltaZ = event.values[2] - lastZ;

        lastX = event.values[0];
        lastY = event.values[1];
        lastZ = event.values[2];

        // Example: a change of magnitude 20 over 100 ms gives 20 / 100 * 10000 = 2000, above the
        // default 1500; at 100 ms the change must exceed 15.
        float speed = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY
                + deltaZ * deltaZ) / timeDiff * 10000);

        if (listener != null && speed > shakeThreshold) {
            listener.onShake();
        }
    }
}
