package com.example.announcer.AppListeners;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects a shake of the device on the accelerometer and tells the Listener given to the
 * constructor.
 */
public class My_HandShake_Listner_skiesapp implements SensorEventListener {

    public interface Listener {
        void hearShake();
    }

    /** An acceleration above this many g counts as a shake. */
    private static final float SHAKE_G_FORCE = 2.7f;
    /** Shakes closer together than this are one shake. */
    private static final long SHAKE_GAP_NS = 500_000_000L;

    private final Listener listener;
    private long lastShake;

    public My_HandShake_Listner_skiesapp(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts listening. Returns false when the device has no accelerometer.
     */
    public boolean start(SensorManager sensorManager) {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return false;
        }
        return sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Stops listening, as a service does when it ends.
     */
    public void stop(SensorManager sensorManager) {
        sensorManager.unregisterListener(this);
    }

    /**
     * Called on each shake, before the Listener. Subclasses may override it.
     */
    public void hearShake() {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_G_FORCE && event.timestamp - lastShake > SHAKE_GAP_NS) {
            lastShake = event.timestamp;
            hearShake();
            listener.hearShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
