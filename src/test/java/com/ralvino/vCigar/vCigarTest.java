/*
 * Drives the app through its launcher intent on Robolectric and checks what a user would see: the
 * unlit cigar, burning down, knocking ash off, tilt, the speed menu, blowing into the microphone
 * and band choice. Each test first calls start, which builds the activity and plays the surface
 * callbacks; frames then draws on a shared bitmap, and helpers find colours in its pixels, so most
 * assertions are about positions and frame counts. The After hook destroys the surface, which
 * needs the holder that start sets.
 */
package com.ralvino.vCigar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The jobs of the app, run through vCigar as the launcher starts it. Frames are drawn by calling
 * Panel.draw on a bitmap, as the surface's thread would, and read back as pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class vCigarTest {
	// the placeholder drawables' colours
	private static final int UNLIT = 0xFF6B4226, CIGAR = 0xFFA0522D, LIT1 = 0xFFFF8C00, LIT2 = 0xFFFF2000,
			WRAP2 = 0xFFFF69B4;
	// ash is drawn with alpha 175: on black when knocked off, on the lit tip under ash1 when on the cigar
	private static final int ASH = over(0xFF808080, Color.BLACK), ASH_ON_TIP = over(0xFF808080, over(0xFFC0C0C0, LIT1)),
			ASH_END_ON_TIP = over(0xFF505050, over(0xFFC0C0C0, LIT1));

	private ActivityController<vCigar> controller;
	private Panel panel;
	private FakeSurfaceHolder holder;
	private Bitmap screen;
	private int amplitude, reads;

	/**
	 * Blends top over under at 175/255, per channel: grey 0x80 (128) over black gives 128*175/255
	 * = 87.
	 */
	private static int over(int top, int under) {
		return Color.rgb((Color.red(top) * 175 + Color.red(under) * 80) / 255,
				(Color.green(top) * 175 + Color.green(under) * 80) / 255,
				(Color.blue(top) * 175 + Color.blue(under) * 80) / 255);
	}

	/**
	 * Clearing the field makes the next isSupported look for an accelerometer again, so sensors
	 * added by one test do not leak into another.
	 */
	@Before
	public void newProcess() throws Exception {
		// ListenerManager caches isSupported() in a static, which a new process would not have.
		Field cache = ListenerManager.class.getDeclaredField("sensorSupport");
		cache.setAccessible(true);
		cache.set(null, null);
	}

	private void start() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ralvino.vCigar");
		controller = Robolectric.buildActivity(vCigar.class, launcher).setup();
		panel = (Panel) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		screen = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
		holder = shadowOf(panel).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Reports the bitmap's size as the surface size, so the panel lays out for the same pixels
		// the tests read.
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, screen.getWidth(), screen.getHeight());
	}

	@After
	public void destroySurface() {
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			panel.draw(new Canvas(screen));
		}
	}

	private void tap() {
		// A single ACTION_DOWN at (160, 200): on an unlit cigar it lights it, and on a burning one
		// it knocks the ash off.
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 200, 0));
	}

	// the smallest x where the colour (within 2 per channel) is drawn, or -1
	private int leftmost(int colour) {
		// Columns are scanned in the outer loop, so the first match is the leftmost column that
		// holds the colour.
		for (int x = 0; x < screen.getWidth(); x++) {
			for (int y = 0; y < screen.getHeight(); y++) {
				int pixel = screen.getPixel(x, y);
				if (Math.abs(Color.red(pixel) - Color.red(colour)) <= 2
						&& Math.abs(Color.green(pixel) - Color.green(colour)) <= 2
						&& Math.abs(Color.blue(pixel) - Color.blue(colour)) <= 2) {
					return x;
				}
			}
		}
		return -1;
	}

	// the colour at the foot of the cigar
	private int foot() {
		// The bottom-centre pixel, which the cigar's body covers in every state these tests draw.
		return screen.getPixel(screen.getWidth() / 2, screen.getHeight() - 1);
	}

	// frames drawn until the condition holds, or -1 if it doesn't within 2000
	private int framesUntil(BooleanSupplier condition) {
		// Counting starts at 1, so the result is the number of frames drawn, including the one
		// where the condition first held.
		for (int i = 1; i <= 2000; i++) {
			frames(1);
			if (condition.getAsBoolean()) {
				return i;
			}
		}
		return -1;
	}

	// frames drawn until an unlit cigar stands again
	private int framesToBurnOut() {
		return framesUntil(() -> foot() == UNLIT);
	}

	private static boolean drawing() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Checks the class of every live thread, so it tells whether a panel's drawing thread
			// is still alive.
			if (thread instanceof Panel.cig_burn_thread) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startShowsUnlitCigarAndPausedPanelDrawsNothing() {
		start();
		assertTrue(drawing());
		frames(1);
		assertEquals(UNLIT, foot());
		// The unlit cigar's left edge sits 20 pixels left of the centre.
		assertEquals(screen.getWidth() / 2 - 20, leftmost(UNLIT));
		assertEquals(Color.BLACK, screen.getPixel(10, 10));

		controller.pause();
		// A paused panel draws nothing, so the white fill surviving the frame proves no frame was
		// drawn.
		screen.eraseColor(Color.WHITE);
		frames(1);
		assertEquals(Color.WHITE, foot());
		controller.resume();
		frames(1);
		assertEquals(UNLIT, foot());

		destroySurface();
		assertFalse(drawing());
	}

	@Test
	public void tapLightsCigarWhichBurnsDownToANewOne() {
		start();
		tap();
		frames(1);
		assertEquals(CIGAR, foot());
		assertTrue(leftmost(LIT1) >= 0);
		// 210 rows burn away at one row every three frames
		assertEquals(631, framesToBurnOut() + 1);
	}

	@Test
	public void tapWhileBurningKnocksTheAshOffAndItGrowsBack() {
		start();
		tap();
		frames(60);
		int tip = screen.getWidth() / 2 - 20;
		// After 60 frames the ash has grown back to the tip, drawn over the lit tip.
		assertEquals(tip, leftmost(ASH_ON_TIP));

		tap();
		frames(3);
		// With no tilt the knocked-off ash moves right, past tip + 40 within three frames.
		assertTrue(leftmost(ASH) > tip + 40);
		assertEquals(-1, leftmost(ASH_ON_TIP));
		// off the screen after 18 frames, then back on the tip
		assertEquals(17, framesUntil(() -> leftmost(ASH_ON_TIP) == tip));
		assertEquals(-1, leftmost(ASH));
		assertEquals(tip, leftmost(ASH_ON_TIP));

		// knocked off again at once, it comes back only as long as it grew meanwhile, its dark end showing
		tap();
		// Since the last knock the ash grew for only 17 frames, so it is short enough to get back
		// to the tip in 20 frames, and its darker end shows on the tip.
		assertEquals(20, framesUntil(() -> leftmost(ASH_ON_TIP) == tip));
		assertEquals(tip, leftmost(ASH_END_ON_TIP));
	}

	@Test
	public void tiltReachesPanelWhileActivityIsInFront() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		start();
		// Resuming registered exactly one listener because the shadow sensor manager now lists an
		// accelerometer.
		assertEquals(1, sensors.getListeners().size());

		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {5, 0, 8}).setTimestamp(1).build());
		tap();
		frames(60);
		tap();
		frames(3);
		// a positive x sends the ash left, off the cigar
		int tip = screen.getWidth() / 2 - 20;
		assertTrue(leftmost(ASH) >= 0 && leftmost(ASH) < tip - 40);

		controller.pause();
		// Pausing unregisters the listener and clears ListenerManager's listening flag.
		assertTrue(sensors.getListeners().isEmpty());
		assertFalse(ListenerManager.isListening());
	}

	@Test
	public void withoutAccelerometerNothingIsRegisteredAndItStillDraws() {
		start();
		// No accelerometer was added to the shadow sensor manager, so isSupported is false and
		// resume registers nothing.
		assertFalse(ListenerManager.isListening());
		assertTrue(shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
		frames(1);
		assertEquals(UNLIT, foot());
	}

	@Test
	public void fasterAndSlowerChangeHowSoonTheCigarBurnsOut() {
		start();
		ShadowActivity activity = shadowOf(controller.get());
		tap();
		// Each burn-out restores an unlit cigar, so the next tap lights a new one at the new
		// speed.
		int normal = framesToBurnOut();
		activity.clickMenuItem(R.id.faster);
		tap();
		int faster = framesToBurnOut();
		activity.clickMenuItem(R.id.slower);
		// Two slower clicks after one faster leave the speed one step slower than at start.
		activity.clickMenuItem(R.id.slower);
		tap();
		int slower = framesToBurnOut();
		assertTrue(faster < normal && normal < slower);

		for (int i = 0; i < 30; i++) {
			activity.clickMenuItem(R.id.faster);
		}
		// Thirty faster clicks stop at -20 instead of going lower.
		assertEquals(-20, panel.burnSpeed, 0);
	}

	@Test
	public void loudBlowAfterQuietBaselineLightsTheCherry() throws InterruptedException {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// Every read fills the whole request with the current amplitude and counts itself, so
			// the test controls loudness and sees how often the panel samples.
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				reads++;
				Arrays.fill(buffer, offset, offset + size, (short) amplitude);
				return size;
			}
		});
		start();
		ShadowActivity activity = shadowOf(controller.get());
		// the microphone stays off until its permission is granted
		activity.clickMenuItem(R.id.mic);
		assertFalse(panel.micState);
		assertEquals(Manifest.permission.RECORD_AUDIO, activity.getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

		// 1400 against the 1000 baseline is not loud enough to light the cherry.
		assertFalse(cherryAfter(1400));
		destroySurface();
		// A fresh activity and panel, so the second call starts with the microphone off and a new
		// baseline.
		start();
		// -20000 counts as loud, since blow takes the absolute value of each sample.
		assertTrue(cherryAfter(-20000));
		shadowOf(controller.get()).clickMenuItem(R.id.mic);
		// The permission is already granted, so this click only toggles the microphone off.
		assertFalse(panel.micState);
	}

	// Turns the microphone on and lights the cigar; after a baseline of 1000, whether the given sample lights the cherry.
	private boolean cherryAfter(int sample) throws InterruptedException {
		shadowOf(controller.get()).clickMenuItem(R.id.mic);
		assertTrue(panel.micState);
		tap();
		amplitude = 1000;
		reads = 0;
		// the panel samples once its thread has read the clock
		for (int i = 0; reads == 0 && i < 20; i++) {
			Thread.sleep(10);
			frames(1);
		}
		amplitude = sample;
		frames(1);
		// Exactly two reads: the baseline and the sample, one per frame once sampling has begun.
		assertEquals(2, reads);
		// LIT2 is drawn only when the cherry is lit.
		return leftmost(LIT2) >= 0;
	}

	@Test
	public void bandPickedInOptionsIsDrawnAndNoBandTakesItOff() {
		start();
		pickBand(R.id.ImageView03);
		assertEquals(3, panel.cigarBand);
		frames(1);
		// Band 3 draws the WRAP2 colour at the foot.
		assertEquals(WRAP2, foot());

		pickBand(R.id.none);
		frames(1);
		assertEquals(UNLIT, foot());
	}

	/**
	 * Picks a band as a user would: opens Options from the menu, builds it from the intent the
	 * activity started, clicks the view, and hands the result back to vCigar.
	 */
	private void pickBand(int view) {
		ShadowActivity activity = shadowOf(controller.get());
		activity.clickMenuItem(R.id.band);
		Intent intent = activity.getNextStartedActivityForResult().intent;
		Activity options = Robolectric.buildActivity(Options.class, intent).setup().get();
		options.findViewById(view).performClick();
		assertTrue(options.isFinishing());
		// receiveResult delivers the result to vCigar's onActivityResult, which stores the band on
		// the panel.
		activity.receiveResult(intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
	}
}
