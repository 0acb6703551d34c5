/*
 * Detects shakes from accelerometer readings. The constructor registers this instance with the
 * system sensor service. Each reading is compared with the last accepted one, and a large enough
 * change per elapsed millisecond calls the callback set through setOnShakeListener. stop
 * unregisters the instance and start registers it again.
 */
package mivevan.android.jsbridge.plugin.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {
    private Context context;

    private SensorManager sensorManager;
    private Sensor sensor;

    private OnShakeListener shakeListener;

    private long lastEventTime;
    private float lastX;
    private float lastY;
    private float lastZ;

    public ShakeListener(Context context) {
        this.context = context;
        start();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long nowTime = System.currentTimeMillis();
        long duration = nowTime - lastEventTime;
        // Readings that arrive under 60 ms after the last accepted one are dropped, so duration is
        // at least 60 in the speed formula below.
        if (duration < 60) {
            return;
        }
        lastEventTime = nowTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // The size of the change vector is divided by the elapsed milliseconds and scaled by
        // 10000; for example, a change of 18 over 60 ms gives 18 / 60 * 10000 = 3000, which just
        // reaches the threshold.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / duration * 10000;
        if (speed >= 3000) {
            shakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.shakeListener = listener;
    }

    public interface OnShakeListener {
        void onShake();
    }

    public void start () {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            // Registering this instance routes every accelerometer event to onSensorChanged until
            // stop is called.
            sensorManager.registerListener(ShakeListener.this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop () {
        if (sensorManager != null) {
            sensorManager.unregisterListener(ShakeListener.this);
        }
    }
}
