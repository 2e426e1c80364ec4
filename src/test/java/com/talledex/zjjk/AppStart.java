/*
 * Drives the app under Robolectric with native graphics. It opens the launcher activity, then for
 * up to ten screens draws each one at 480 by 800, prints its class and visible texts, and waits
 * for the next activity it starts. The run ends early when no new activity starts within 4000 ms.
 */
package com.talledex.zjjk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host (README: the start). Not a test of its own: it launches the manifest's
 * launcher activity, lets the splash timer run, follows each screen the app opens, prints its
 * activity class and visible texts, and saves a PNG of it under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
	@Test
	public void start() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int n = 1; screen != null && n <= 10; n++) {
			// Files are numbered in order: the third screen is saved as "3-" plus its simple class
			// name and ".png".
			show(screen, new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png"));
			// A one-element array lets the lambda hand back the intent it finds, since a lambda
			// cannot assign a local variable.
			final Intent[] next = new Intent[1];
			screen = idleUntil(() -> (next[0] = nextStarted()) != null, 4000) ? launch(next[0]) : null;
		}
	}

	private static void show(Activity a, File png) throws Exception {
		View root = a.getWindow().getDecorView();
		// A fixed size keeps every picture the same regardless of the host display.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + a.getClass().getName() + (a.isFinishing() ? " (closed)" : "") + texts);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Runs the tasks posted to the main looper during drawing, which may start the next
		// screen.
		shadowOf(a.getMainLooper()).idle();
	}

	private static void collect(View v, StringBuilder texts) {
		// A hidden view skips its whole subtree, so texts inside hidden containers are not
		// printed.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.append("\n   ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}
}
