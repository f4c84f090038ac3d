/*
 * Turns rotation-vector sensor events into a compass heading and passes each heading to the one
 * registered listener. start registers for UI-rate updates only when the device has that sensor,
 * and stop unregisters. The listener can be swapped at any time; with none set, events are
 * computed and dropped.
 */
package com.selviro.lib.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the phone's heading (azimuth, 0-360 degrees from north) from the rotation-vector sensor.
 */
public class OrientationUtil implements SensorEventListener {

    public interface OnOrientationListener {
        void onOrientationChanged(float direction);
    }

    private final SensorManager sensorManager;
    private OnOrientationListener listener;
    /**
     * Scratch buffers: a 3x3 rotation matrix and azimuth/pitch/roll in radians. They are reused
     * for every event rather than allocated each time.
     */
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];

    public OrientationUtil(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        this.listener = listener;
    }

    public void start() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            // Without that sensor nothing registers, and the listener never hears anything.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        // Azimuth arrives in radians from -pi to pi. Adding 360 and taking the remainder maps it
        // into 0 to 360, so -90 degrees becomes 270.
        float degree = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
        if (listener != null) {
            listener.onOrientationChanged(degree);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
