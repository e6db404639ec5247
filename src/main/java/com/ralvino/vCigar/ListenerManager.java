/*
 * Wraps the Android accelerometer as static state shared by the whole app. isSupported checks
 * lazily whether an accelerometer exists and caches the answer. startListening registers one
 * shared SensorEventListener on the first accelerometer found and stores a single CigListener.
 * Each sensor event then forwards its three axis values to that listener until stopListening
 * unregisters it.
 */
package com.ralvino.vCigar;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class ListenerManager {
	
	private static Sensor sensor;
	private static SensorManager sensorManager;
	// you could use an OrientationListener array instead
	// if you plans to use more than one listener
	private static CigListener listener;
	
	/**
	 * Boxed so that null means not yet checked; once set it is never recomputed, so a FALSE cached
	 * while the context was null stays FALSE.
	 */
	private static Boolean sensorSupport;
	private static float threshold = 0.2f;
	private static int interval = 1000;
	private static boolean sensorRunning = false;
	
	// Indicates if the listener is currently registered
	public static boolean isListening() {
		return sensorRunning;
	}
	
	public static void stopListening() {
		// The flag is cleared before unregistering, and any exception from unregistering is
		// swallowed, so this can be called even if listening never started.
		sensorRunning = false;
		
		try {
			if (sensorManager != null && sensorEventListener != null) {
				sensorManager.unregisterListener(sensorEventListener);
			}
		}
		catch (Exception e) {}
	}

	// Indicates if the device has an accelerometer
	public static boolean isSupported() {
		if (sensorSupport == null) {
			if (vCigar.getContext() != null) {
				sensorManager = 
					(SensorManager) vCigar.getContext().getSystemService(Context.SENSOR_SERVICE);

				List<Sensor> sensors = 
						sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
				sensorSupport = new Boolean(sensors.size() > 0);
			}
			else {
				sensorSupport = Boolean.FALSE;
			}
		}
		return sensorSupport;
	}
	
	// Configure the listener
	public static void configure(int threshold, int interval) {
		ListenerManager.threshold = threshold;
		ListenerManager.interval = interval;
	}
	
	// You could use an enum here to select a specific accelerometer
	public static void startListening(CigListener accelerometerListener) {
		sensorManager = 
			(SensorManager) vCigar.getContext().getSystemService(Context.SENSOR_SERVICE);
		
		List<Sensor> sensors = 
				sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		
		if (sensors.size() > 0) {
			sensor = sensors.get(0);
			
			// The running state comes from registerListener's return value, so it stays false if
			// registration is refused, even though the listener below is still stored.
			sensorRunning = sensorManager.registerListener(
					sensorEventListener, sensor, 
					SensorManager.SENSOR_DELAY_GAME);
			
			listener = accelerometerListener;
		}
	}
	
	public static void startListening(
			CigListener accelerometerListener, int threshold, int interval) {
		configure(threshold, interval);
		startListening(accelerometerListener);
	}
	
	private static SensorEventListener sensorEventListener = 
		new SensorEventListener() {
		private long now = 0;
		private float x = 0, y = 0, z = 0;
		
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}
		public void onSensorChanged(SensorEvent event) { 
			// Indices 0, 1 and 2 carry the x, y and z axis accelerations.
			x = event.values[0];
			y = event.values[1];
			z = event.values[2];
			
		   listener.onAccelerationChanged(x, y, z);
		}
	};
}
