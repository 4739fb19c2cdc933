/*
 * Compares each accelerometer reading with the one before it and calls the listener whenever the
 * straight-line distance between the two readings exceeds the threshold fixed at construction.
 * start() clears the previous reading and registers for sensor events, and the first event after
 * that only seeds the comparison. lastValues links one event to the next, and isDetecting records
 * whether registration worked.
 */
package alarm.core.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import alarm.core.DeviceQuirks;
import alarm.core.SettingsManager;

/**
 * Listens to the accelerometer and tells the listener when the acceleration changes by more than
 * the sensitivity threshold between two readings.
 */
public final class MotionDetector implements SensorEventListener {

    public interface Listener {
        void onMotionDetected();
    }

    public final String logTag = "MotionDetector";

    public final SensorManager sensorManager;
    public final Listener listener;

    /**
     * Threshold in m/s², from DeviceQuirks.sensitivities for the stored level.
     */
    public Float sensitivity;

    public boolean isDetecting = false;

    // The previous reading, null until the first one after start.
    private float[] lastValues;

    public MotionDetector(Context context, Listener listener) {
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Looked up once here, so a level stored later reaches this detector only if something
        // reassigns this public field.
        sensitivity = DeviceQuirks.sensitivities.get(new SettingsManager(context).getSensitivity());
    }

    public void start() {
        // Clearing the old reading means a reading taken before a restart is never compared with a
        // new one.
        lastValues = null;
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // registerListener returns false when registration fails, for example when
        // getDefaultSensor finds no accelerometer, so isDetecting tells whether events will arrive
        // at all.
        isDetecting = sensorManager.registerListener(this, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
        Log.d(logTag, "Detection started: " + isDetecting);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Copied because the framework may reuse the event's array for later events, which would
        // make the stored and current readings the same array.
        float[] values = event.values.clone();
        float[] last = lastValues;
        lastValues = values;
        if (last == null) {
            return;
        }
        float dx = values[0] - last[0];
        float dy = values[1] - last[1];
        float dz = values[2] - last[2];
        // From (0, 0, 9.81) to (6, 0, 9.81) only x differs, so change is sqrt(36) = 6.
        double change = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // The test is strictly greater, and each reading past the threshold calls the listener
        // again.
        if (change > sensitivity) {
            Log.d(logTag, "Acceleration changed by " + change);
            listener.onMotionDetected();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
