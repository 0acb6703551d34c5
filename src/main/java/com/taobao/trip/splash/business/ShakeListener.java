/*
 * Detects shakes from accelerometer readings and calls back a registered OnShakeListener. The
 * constructor registers this object with the system sensor service at game-rate delay, and
 * unregisterSensor removes it again. Each reading at least 60 ms after the previous accepted one
 * is compared with that reading. The change across the three axes, scaled by the elapsed time,
 * decides whether a shake fires.
 */
package com.taobao.trip.splash.business;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {

	  private Context context;
	  private SensorManager sensorManager;
	  private long lastShakeTime = 0;
	  private float lastX = 0;
	  private float lastY = 0;
	  private float lastZ = 0;

	  private OnShakeListener listener;
	  public interface OnShakeListener {
		  public void onShake();
	  }

	  /**
	   * Must be set before a reading crosses the threshold, because onSensorChanged invokes the
	   * listener without checking it.
	   */
	  public void setOnShakeListener(OnShakeListener listener) {
		  this.listener = listener;
	  }
	  
	  public ShakeListener(Context context) {
		  this.context = context;
		  registerSensor();
	  }
	
	  /**
	   * 注册加速度传感器
	   */
	  public void registerSensor() {
          sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
	      if (sensorManager == null) {
	          return;
	      }
	      Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	      if (sensor != null) {
	          sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	      }
	  }
	  
	  /**
	   * 取消注册传感器
	   */
	  public void unregisterSensor() {
          if (sensorManager != null) {
              sensorManager.unregisterListener(this);
          }
	  }
	  
	  @Override
	  public void onSensorChanged(SensorEvent sensorEvent) {
      long time = System.currentTimeMillis();
      //间隔时间小于 60ms 则过滤非正常摇动数据
      long timegap = time - lastShakeTime;
      // Readings within 60 ms of the last accepted one are dropped without touching the stored
      // axes, so every delta spans at least 60 ms. On the first reading lastShakeTime is 0, so the
      // gap is the whole epoch time and the resulting speed is negligible.
      if (timegap < 60) {
          return;
      }
      lastShakeTime = time;
      float[] values = sensorEvent.values;
      float x = values[0], y = values[1], z = values[2];
      float deltaX = x - lastX;
      float deltaY = y - lastY;
      float deltaZ = z - lastZ;
      lastX = x;
      lastY = y;
      lastZ = z;
      // Example: an axis change of (3, 4, 0) over 100 ms has length 5, and 5 / 100 * 10000 = 500,
      // which is below 1500. A length of 15 over the same 100 ms gives exactly 1500 and fires.
      double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
              * deltaZ)
              / timegap * 10000;
      if (speed >= 1500) {
          listener.onShake();
      }
	  }
	
	  @Override
	  public void onAccuracyChanged(Sensor sensor, int i) {
	
	  }

	}
