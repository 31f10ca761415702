/*
 * Detects shakes from accelerometer readings. Readings are accepted at most once every
 * UPDATE_INTERVAL milliseconds. For each accepted reading it measures how far x, y and z moved
 * since the last one and divides by the elapsed time to get a speed. The callback fires when that
 * speed reaches SPEED_THRESHOLD.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：创建后即监听加速度传感器，速度超过阈值时回调 onShake（未设置监听时不回调）
 */
public class ShakeListener implements SensorEventListener {

    // 速度阈值
    private static final int SPEED_THRESHOLD = 3000;
    // 两次检测的时间间隔
    private static final int UPDATE_INTERVAL = 70;

    private OnShakeListener onShakeListener;
    private float lastX, lastY, lastZ;
    private long lastUpdateTime;

    public ShakeListener(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // With no sensor service or no accelerometer nothing is registered, and onShake never
        // fires.
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // Events arriving less than 70 ms after the last accepted one are dropped, and the stored
        // values are not updated.
        if (timeInterval < UPDATE_INTERVAL) {
            return;
        }
        // On the first event lastUpdateTime is 0, so the interval is huge and the speed is near 0;
        // that event only seeds lastX, lastY and lastZ.
        lastUpdateTime = currentUpdateTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Example: a combined change of 25 over 80 ms gives 25 / 80 * 10000 = 3125, which reaches
        // 3000 and fires.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
