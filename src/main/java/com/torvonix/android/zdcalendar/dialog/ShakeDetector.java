/*
 * Detects phone shakes from the accelerometer and calls the listener's onShake. start registers
 * for game-rate sensor updates and stop unregisters them. Between those calls onSensorChanged
 * examines at most one event every 70 ms, treats any axis past its limit as a shake, and
 * suppresses repeats within one second.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class ShakeDetector implements SensorEventListener
{
    private long lastSampleTime;
    private OnShakeListener listener;
    private SensorManager sensorManager;
    private Context context = null;
    private long lastShakeTime;

    public ShakeDetector(Context context, OnShakeListener listener)
    {
        this.listener = listener;
        this.context = context;
        this.sensorManager = ((SensorManager)context.getSystemService(Context.SENSOR_SERVICE));
    }
    public final void start()
    {
        // Resetting the sample time lets the first event after start be examined immediately.
        this.lastSampleTime = 0L;
        SensorManager manager = this.sensorManager;
        manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }
    public final void stop()
    {
        this.sensorManager.unregisterListener(this);
    }
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }
    @Override
    public final void onSensorChanged(SensorEvent event)
    {
        long now = System.currentTimeMillis();
        if (now - this.lastSampleTime < 70L)
            return;
        this.lastSampleTime = now;
        float values[] = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        // Each axis has its own strict limit; e.g. x = 16 exceeds 15 and counts, but y = 16 does
        // not exceed 16.
        if ((Math.abs(x) > 15.0F) || (Math.abs(y) > 16.0F) || (Math.abs(z) > 18.0F))
        {
            // Debounce: a shake at 1500 ms after one fired at 1000 ms is ignored, while one at
            // 2100 ms fires.
            if (now - this.lastShakeTime > 1000L)
            {
                this.listener.onShake();
                this.lastShakeTime = now;
            }
        }
    }

    public interface OnShakeListener
    {
        public void onShake();
    }
}
