/*
 * Receives accelerometer readings as a SensorEventListener and vibrates for 500 ms when the phone
 * moves sharply. Readings are sampled at most once per 100 ms, and each accepted sample is
 * compared with the one before it.
 */
package com.tmall.wireless.disguiser.charles.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ShakeDetectManager implements SensorEventListener {
    public interface OnDetectShakeListener {
    }

    private float currentX = 0f;
    private float currentY = 0f;
    private float currentZ = 0f;
    private float lastX = 0f;
    private float lastY = 0F;
    private float lastZ = 0f;
    private long lastTime;
    private Vibrator vibrator;

    private Sensor sensor;
    private boolean disabled = false;

    static {
        ReportUtil.a(847371333);
        ReportUtil.a(499746989);
    }

    public ShakeDetectManager(Context context) {
        sensor = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Events from any sensor other than the default accelerometer are ignored.
        if(sensorEvent.sensor == sensor){

            if(disabled){
                return;
            }

            long now = System.currentTimeMillis();
            long duration = now - lastTime;
            // Readings that arrive within 100 ms of the last accepted one are dropped and do not
            // update the last values.
            if(duration > 100L){
                lastTime = now;
                currentX = sensorEvent.values[0];
                currentY = sensorEvent.values[1];
                currentZ = sensorEvent.values[2];

                // Uses the change in the signed sum of the axes, so opposite changes on two axes
                // cancel out. Example: the sum rising by 60 over 101 ms gives 60/101*10000 ≈ 5941,
                // which vibrates. The first event sees lastTime 0, so its huge duration keeps
                // speed near zero.
                float speed = Math.abs(currentX + currentY + currentZ - lastX - lastY - lastZ) / duration * 10000;
                if(speed > 5000.0f){
                    vibrator.vibrate(500L);
                }

                lastX = currentX;
                lastY = currentY;
                lastZ = currentZ;
            }

        }
    }

}
