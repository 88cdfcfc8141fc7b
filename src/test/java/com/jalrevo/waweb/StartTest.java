/*
 * Shared launching and screenshot helpers, plus the start-up test. launch turns an explicit intent
 * into a fully set-up activity, and png renders an activity's window to a file. The test starts
 * the app from its launch intent and checks the version written by KontenActivity. It then follows
 * KontenActivity's button to ConfigActivity and checks its title and labels.
 */
package com.jalrevo.waweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: launches the launcher activity as Android does and writes target/start.png. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static Activity launch(Intent intent) throws Exception {
		// The class is taken from the intent's component, so only explicit intents work; an intent
		// without a component throws NullPointerException here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// setup runs create, start, post-create and resume and makes the window visible; idling
		// the looper then runs work posted during those steps.
		shadowOf(activity.getMainLooper()).idle();
		return activity;
	}

	static void png(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out: a width or height of 0 makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative, so the target folder must exist in the working directory, or
		// opening the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void startsTheLauncherAndOpensTheConfiguration() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity start = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		png(start, "start");
		assertTrue(start instanceof KontenActivity);
		// The version name is stored by KontenActivity while it is created.
		assertEquals("1.0", app.getSharedPreferences("CONFIG", 0).getString("app", null));

		start.findViewById(R.id.button1).performClick();
		ConfigActivity config = (ConfigActivity) launch(shadowOf(start).getNextStartedActivity());
		png(config, "config");
		assertEquals("Configuration", config.getSupportActionBar().getTitle());
		TextView label = config.findViewById(R.id.tekssetbahasa);
		assertEquals("SET LANGUAGE", label.getText().toString());
		// isShown and a positive width prove that the label is laid out and visible, not just
		// present.
		assertTrue(label.isShown() && label.getWidth() > 0);
		assertEquals("1.0", ((TextView) config.findViewById(R.id.text_versi_app)).getText().toString());
	}
}
