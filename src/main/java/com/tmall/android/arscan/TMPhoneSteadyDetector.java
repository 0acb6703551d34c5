/*
 * Reports whether the phone is held still, using linear acceleration readings from the platform
 * SensorManager. An anonymous listener sets the shared steady flag on each reading; start and stop
 * register and unregister it along with this object, whose own callbacks do nothing. Readings
 * already arrive after construction, and steady only turns true after a reading arrives.
 */
package com.tmall.android.arscan;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class TMPhoneSteadyDetector implements SensorEventListener{

    /**
     * False until a sensor reading shows no movement, and reset to false by start and stop.
     */
    private boolean steady = false;
    private SensorManager sensorManager;
    private SensorEventListener ll;

    public interface OnChangeListener{
    }

    public TMPhoneSteadyDetector(Context context){
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // This listener is the only one that changes steady. stop() unregisters it
        // and start() registers it again.
        ll = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Steady only when every axis is within 0.20 m/s² of zero. Example: values 0.05,
                // -0.1, 0.3 make it unsteady because of the third axis.
                TMPhoneSteadyDetector.this.steady = true;
                for (int i = 0, n = event.values.length; i < n; i++) {
                    if (Math.abs(event.values[i]) > 0.20f) {
                        TMPhoneSteadyDetector.this.steady = false;
                        break;
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };

        // If the device has no linear acceleration sensor, no readings arrive and isSteady stays
        // false.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);

        sensorManager.registerListener(ll, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public boolean isSteady(){
        return steady;
    }

    /**
     * Resetting to false makes callers treat the phone as moving until the first new reading.
     */
    public void start(){
        steady = false;

        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION),
                SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(ll,
                sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Both listeners are unregistered, so steady stays false until start is called again.
     */
    public void stop(){
        steady = false;
        sensorManager.unregisterListener(this);
        sensorManager.unregisterListener(ll);
    }

    @Override
    public void onSensorChanged(SensorEvent event){}

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy){}
}
