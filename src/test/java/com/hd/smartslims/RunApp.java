/*
 * A manual entry point rather than a check: it asserts nothing and fails only when a step throws,
 * for example when the photos property is missing or names no folder.
 */
package com.hd.smartslims;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Starts the app in Robolectric as Android does, on the photos of the folder -Dphotos names, and
 * writes a screenshot of the screen that opens (the gallery) to target/screen.png. Surefire does
 * not pick this class up by itself: mvn -B test -Dtest=RunApp -Dphotos=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		File[] photos = new File(System.getProperty("photos")).listFiles();
		// Sorted by name because listFiles gives no set order, and Device serves the files in list
		// order, so the gallery shows the same sequence every run.
		Arrays.sort(photos);
		Device.register(Arrays.asList(photos));
		// The launcher's next started activity is the gallery, and its decor view is the whole
		// window.
		View screen = Device.next(Device.launch()).getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		// The bitmap has the decor view's laid-out size, and drawing into it renders the window as
		// shown.
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory.
		File file = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot of the gallery: " + file.getAbsolutePath());
	}
}
