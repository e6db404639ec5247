/*
 * Callback contract through which accelerometer readings reach the app.
 */
package com.ralvino.vCigar;

public interface CigListener {
	
	public void onAccelerationChanged(float x, float y, float z);
}
