/*
 * Runs the app as one full-screen activity whose only view is a Panel. Lifecycle calls flip the
 * panel's pause flag and start or stop accelerometer listening, the accelerometer's x reading is
 * passed on as the panel's tilt, and menu choices change the panel's speed, microphone and band.
 * The band comes back from Options through onActivityResult, and ListenerManager reaches this
 * activity through the static context.
 */
package com.ralvino.vCigar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

/**
 * Launcher activity: shows the Panel full screen, hands it the menu's choices and the
 * accelerometer's readings, and pauses it while the activity is not in front.
 */
public class vCigar extends Activity implements CigListener {
	/**
	 * Set in onCreate, so it holds the most recently created activity and is null before the first
	 * one.
	 */
	private static Context context;
	private Panel panel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		panel = new Panel(this);
		setContentView(panel);
	}

	// The running activity's context, for ListenerManager
	public static Context getContext() {
		return context;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, including the first after onCreate, so the panel draws as soon
		// as the activity is in front.
		panel.STATE_PAUSED = false;
		if (ListenerManager.isSupported()) {
			ListenerManager.startListening(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Listening stops here so that no sensor listener stays registered while the activity is
		// in the background.
		panel.STATE_PAUSED = true;
		if (ListenerManager.isListening()) {
			ListenerManager.stopListening();
		}
	}

	public void onAccelerationChanged(float x, float y, float z) {
		// Only x is used; y and z are ignored.
		panel.setAccVar(x);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.faster:
			panel.speedIncreaser();
			return true;
		case R.id.slower:
			panel.speedDecreaser();
			return true;
		case R.id.mic:
			// Without the permission the microphone stays off; once it is granted, the item turns it on.
			if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				// No result callback is shown, so after the grant the user picks the item again to
				// turn the microphone on.
				requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, 0);
				return true;
			}
			// Toggles, so a second pick turns the microphone off again and the check mark follows
			// the flag.
			panel.micState = !panel.micState;
			item.setChecked(panel.micState);
			return true;
		case R.id.band:
			// Options returns the chosen band, which onActivityResult reads.
			startActivityForResult(new Intent(this, Options.class), 0);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// A cancelled Options leaves the band as it was; a missing extra sets it to 0.
			panel.cigarBand = data.getIntExtra("returnedData", 0);
		}
	}
}
