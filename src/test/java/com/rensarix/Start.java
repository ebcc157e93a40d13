/*
 * Prints what the launcher screen shows and saves a picture of it. The manifest's launch intent is
 * started through the base class, and the decor view tree is walked depth first for its visible
 * texts. The same view is then drawn into an ARGB bitmap, which is written as a PNG beside the
 * resource APK that Robolectric's test config names.
 */
package com.rensarix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): starts the web-service stand-in, launches the manifest's launcher activity in
 * Robolectric, prints the texts on screen and saves a screenshot as start.png in the build dir.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Activity screen = start(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getName() + " (web service stand-in at " + server.url() + ")");
		print(root);
		// The decor view must already be laid out, since a zero width or height makes createBitmap
		// throw IllegalArgumentException.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		Properties config = new Properties();
		config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
		// The properties resource must be on the test classpath; its android_resource_apk path
		// only supplies the folder for start.png.
		File png = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "start.png");
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot: " + png);
	}

	/**
	 * A hidden view is skipped with all its children. An empty TextView, such as an unfilled
	 * EditText, prints its hint in brackets, and a null hint prints as [null].
	 */
	private static void print(View v) {
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			System.out.println(t.getText().length() > 0 ? t.getText() : "[" + t.getHint() + "]");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
