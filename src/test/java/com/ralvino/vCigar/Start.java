/*
 * Launches the app on Robolectric and plays the device's part for one frame. The activity is built
 * from the package's launcher intent, the panel is found as the content view's only child, and the
 * surface callbacks the panel registered are called by hand, since the fake holder only records
 * them. One frame is drawn into a bitmap of the panel's size and written as a PNG, then the
 * surface is destroyed so the panel's drawing thread can end.
 */
package com.ralvino.vCigar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

/**
 * Starts the app on Robolectric, its host here, and does the device's part: starts vCigar as the
 * launcher intent does, creates Panel's surface at the panel's size, draws one frame into
 * target/screen.png and destroys the surface. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ralvino.vCigar");
		// setup runs the activity through create, start and resume, so the panel is laid out and
		// unpaused.
		vCigar activity = Robolectric.buildActivity(vCigar.class, launcher).setup().get();
		Panel panel = (Panel) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		FakeSurfaceHolder holder = shadowOf(panel).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, panel.getWidth(), panel.getHeight());

		Bitmap screen = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
		panel.draw(new Canvas(screen));
		// The path is relative to the working directory, so target must already exist there.
		try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
	}
}
