/*
 * Robolectric tests of the whole code flow. ConfigActivity opens the set or change screen, and the
 * test enters a code and clicks a button. It then launches the ConfigActivity that screen started
 * and checks CONFIG and the lock display. The helpers reuse ConfigActivityTest.open, assertLocked
 * and StartTest.launch.
 */
package com.jalrevo.waweb;

import static com.jalrevo.waweb.ConfigActivityTest.assertLocked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

	private final SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("CONFIG", 0);

	/** Clicks a row of the configuration screen and opens the screen that it starts. */
	private Activity openFrom(ConfigActivity activity, int row) throws Exception {
		// The started intent is read from the activity's shadow, and launching it builds a real
		// screen from it.
		activity.findViewById(row).performClick();
		return StartTest.launch(shadowOf(activity).getNextStartedActivity());
	}

	/** Enters a code, clicks a button and opens the configuration screen that comes next. */
	private ConfigActivity submit(Activity screen, String code, int button) throws Exception {
		((EditText) screen.findViewById(R.id.edittext1)).setText(code);
		screen.findViewById(button).performClick();
		// Every submitting button finishes its screen, so a screen that is still open fails here
		// before any intent is read.
		assertTrue(screen.isFinishing());
		return (ConfigActivity) StartTest.launch(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void setsCodeAndShowsLocked() throws Exception {
		Activity set = openFrom(ConfigActivityTest.open(), R.id.setcodee);
		// Clicking with the field still empty must only toast: no finish, no LOCKAPP and no
		// started screen.
		set.findViewById(R.id.button1).performClick();
		assertEquals("Enter a code", ShadowToast.getTextOfLatestToast());
		assertFalse(set.isFinishing());
		assertNull(config.getString("LOCKAPP", null));
		assertNull(shadowOf(set).getNextStartedActivity());

		ConfigActivity again = submit(set, "1234", R.id.button1);
		// The relaunched configuration screen carries the CLEAR_TOP flag set by
		// SetpasscodeActivity.
		assertTrue((again.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("1234", config.getString("kode", null));
		assertLocked(again, true);
	}

	@Test
	public void changesCodeAndStaysLocked() throws Exception {
		config.edit().putString("LOCKAPP", "1").putString("kode", "1111").apply();
		ConfigActivity activity = ConfigActivityTest.open();
		Activity change = openFrom(activity, R.id.chagecode);
		// Opening the change screen closes the configuration screen, which is why the change
		// screen starts it again.
		assertTrue(activity.isFinishing());
		ConfigActivity again = submit(change, "2222", R.id.button1);
		assertEquals("2222", config.getString("kode", null));
		assertLocked(again, true);
	}

	@Test
	public void removesCodeAndShowsUnlocked() throws Exception {
		config.edit().putString("LOCKAPP", "1").putString("kode", "1111").apply();
		// The remove button ignores the entered text, so an empty code is enough.
		ConfigActivity again = submit(openFrom(ConfigActivityTest.open(), R.id.chagecode), "", R.id.button2);
		assertNull(config.getString("kode", null));
		assertLocked(again, false);
	}
}
