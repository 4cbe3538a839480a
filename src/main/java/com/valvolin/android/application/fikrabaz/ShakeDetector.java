/*
 * Turns accelerometer readings into shake events. The constructor registers this object for
 * game-rate accelerometer updates. onSensorChanged works only on events that arrive more than 100
 * ms after the last sample it handled, and counts sharp changes in the summed axis values. It
 * calls the OnShakeListener once five such changes come with no gap over 500 ms and more than a
 * second after the previous shake. stop unregisters the sensor and also drops the listener, so the
 * listener must be set again after a restart.
 */
package com.valvolin.android.application.fikrabaz;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class ShakeDetector implements SensorEventListener {

	private static final int FORCE_THRESHOLD = 350;
	private static final int TIME_THRESHOLD = 100;
	private static final int SHAKE_TIMEOUT = 500;
	private static final int SHAKE_DURATION = 1000;
	private static final int SHAKE_COUNT = 5;

	private static final String tag = "ShakeDetector";

	private SensorManager sensorManager;
	private Sensor accelerometer;

	private OnShakeListener mShakeListener;
	private Context mContext;
	private float mLastX = -1.0f, mLastY = -1.0f, mLastZ = -1.0f;
	private long mLastTime;
	private int mShakeCount = 0;
	private long mLastShake;
	private long mLastForce;

	public interface OnShakeListener {
		public void onShake();
	}

	public ShakeDetector(Context context) {
		// register shake listener
		mContext = context;
		sensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		// Readings start to flow as soon as the object exists; on a device with no accelerometer
		// nothing is registered and start's false result is ignored.
		start();
	}

	public boolean start() {
		if (accelerometer != null) {
			// already started
			Log.d(tag, "ShakeDetector already started.");
			return true;
		}
		accelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_GAME);
			Log.d(tag, "Listener registered. Accelerometer.");
		}
		return accelerometer != null;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	public void stop() {
		if (accelerometer != null) {
			sensorManager.unregisterListener(this, accelerometer);
			accelerometer = null;
		}
		mShakeListener = null;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();

		// A gap of more than 500 ms since the last strong movement restarts the count; mLastForce
		// starts at 0, so the very first event always resets it.
		if ((now - mLastForce) > SHAKE_TIMEOUT) {
			mShakeCount = 0;
		}

		if ((now - mLastTime) > TIME_THRESHOLD) {
			long diff = now - mLastTime;
			// This is the change in x+y+z since the last sample, per millisecond, scaled by 10000;
			// e.g. a change of 5 over 120 ms gives 5/120*10000 ≈ 417, which passes the 350
			// threshold. diff is above 100 here, so it is never zero.
			float speed = Math.abs(event.values[0] + event.values[1]
					+ event.values[2] - mLastX - mLastY - mLastZ)
					/ diff * 10000;
			if (speed > FORCE_THRESHOLD) {
				// While still within a second of the last shake the count keeps rising past five,
				// so the first strong event after that second fires at once.
				if ((++mShakeCount >= SHAKE_COUNT)
						&& (now - mLastShake > SHAKE_DURATION)) {
					mLastShake = now;
					mShakeCount = 0;
					if (mShakeListener != null) {
						mShakeListener.onShake();
					}
				}
				mLastForce = now;
			}
			mLastTime = now;
			mLastX = event.values[0];
			mLastY = event.values[1];
			mLastZ = event.values[2];
		}
	}
}
