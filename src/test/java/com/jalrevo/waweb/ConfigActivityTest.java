/*
 * Robolectric tests of ConfigActivity, the settings screen: its toolbar and labels, the lock
 * display driven by LOCKAPP, the language spinner, the rows that start browser, store and mail
 * intents, the online version fed by the in-memory database, the up arrow and the small helper
 * methods. Each test fills the CONFIG preferences before opening the screen, because the screen
 * reads them while it is created. Started intents are read back from the application shadow.
 */
package com.jalrevo.waweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

	/**
	 * Robolectric makes a fresh Application per test, so these preferences start empty in every
	 * test; mode 0 equals MODE_PRIVATE.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences config = app.getSharedPreferences("CONFIG", 0);
	/**
	 * The store link, once with the market scheme and once as a web page; the update row prefers
	 * the market one.
	 */
	private static final String MARKET = "market://details?id=com.jalrevo.waweb";
	private static final String WEB = "https://play.google.com/store/apps/details?id=com.jalrevo.waweb";

	/**
	 * Opens the screen through StartTest.launch, which also runs any posted work; PasscodeTest
	 * reuses it.
	 */
	static ConfigActivity open() throws Exception {
		return (ConfigActivity) StartTest.launch(new Intent(RuntimeEnvironment.getApplication(), ConfigActivity.class));
	}

	/**
	 * Locked means the locked badge is visible, the unlocked one gone, the set row disabled and
	 * dimmed to 0.3 alpha and the change row enabled; unlocked is the exact opposite, with full
	 * alpha.
	 */
	static void assertLocked(ConfigActivity activity, boolean locked) {
		assertEquals(locked, activity.findViewById(R.id.locked).getVisibility() == View.VISIBLE);
		assertEquals(locked, activity.findViewById(R.id.unlocked).getVisibility() == View.GONE);
		assertEquals(!locked, activity.findViewById(R.id.setcodee).isEnabled());
		assertEquals(locked, activity.findViewById(R.id.chagecode).isEnabled());
		assertEquals(locked ? 0.3f : 1f, activity.findViewById(R.id.setcodee).getAlpha(), 0f);
	}

	private String text(ConfigActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next queued started intent from the application, so each call consumes one; with
	 * no started activity the call returns null and this throws NullPointerException.
	 */
	private String nextStarted() {
		return shadowOf(app).getNextStartedActivity().getDataString();
	}

	@Test
	public void opensWithToolbarFontAndVersions() throws Exception {
		// Both labels are filled from CONFIG, so the values are written before the screen opens.
		config.edit().putString("app", "1.0").putString("VersiOnline", "2.0").apply();
		ConfigActivity activity = open();
		assertEquals("Configuration", activity.getSupportActionBar().getTitle());
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// Only checks that a custom typeface replaced the default one, not which one.
		assertNotEquals(Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.tekssetbahasa)).getTypeface());
		assertEquals("1.0", text(activity, R.id.text_versi_app));
		assertEquals("2.0", text(activity, R.id.onlineversion));
	}

	@Test
	public void showsLockedOnlyForOne() throws Exception {
		// Only the exact string "1" locks; "yes" is shown as unlocked.
		config.edit().putString("LOCKAPP", "1").apply();
		assertLocked(open(), true);
		config.edit().putString("LOCKAPP", "yes").apply();
		assertLocked(open(), false);
	}

	@Test
	public void languageSpinnerTranslatesLabelsAndStoresChoice() throws Exception {
		ConfigActivity activity = open();
		Spinner bahasa = activity.findViewById(R.id.bahasa);
		// Position 1 is Indonesian and stores "id"; position 0 is English and stores "en".
		bahasa.setSelection(1);
		// The spinner reports a selection through a posted callback, so the looper must run before
		// the labels change.
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("BUAT KODE MASUK", text(activity, R.id.teksetsecurepasscode));
		assertEquals("id", config.getString("bhs", null));
		bahasa.setSelection(0);
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("SET SECURE PASSCODE", text(activity, R.id.teksetsecurepasscode));
		assertEquals("en", config.getString("bhs", null));
	}

	@Test
	public void howToUseOpensDeveloperPage() throws Exception {
		// The row starts a view intent whose data is the developer page.
		open().findViewById(R.id.howtouse).performClick();
		assertEquals("https://developer.example", nextStarted());
	}

	@Test
	public void aboutUsRatesInStoreAndCloses() throws Exception {
		ConfigActivity activity = open();
		activity.findViewById(R.id.aboutus).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About Us", shadowOf(dialog).getTitle().toString());
		// The positive button opens the market link; the negative one below only dismisses the
		// dialog.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(MARKET, nextStarted());
		activity.findViewById(R.id.aboutus).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void contactUsMailsSupport() throws Exception {
		open().findViewById(R.id.contactus).performClick();
		assertEquals("mailto:support@developer.example", nextStarted());
	}

	@Test
	public void donateThanks() throws Exception {
		open().findViewById(R.id.donate).performClick();
		assertEquals("Terimakasih", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateOpensMarketOrFallsBackToWebStore() throws Exception {
		ConfigActivity activity = open();
		// With activity checking on, starting an intent that nothing resolves throws. The first
		// click finds no market handler and falls back to the web page; once a market handler is
		// registered, the second click uses the market link.
		shadowOf(app).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
		activity.findViewById(R.id.updateapp).performClick();
		assertEquals(WEB, nextStarted());
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET)), browser);
		activity.findViewById(R.id.updateapp).performClick();
		assertEquals(MARKET, nextStarted());
	}

	@Test
	public void onlineVersionFollowsLastAddedOrChangedChild() throws Exception {
		// Two children are stored before the screen listens, so they arrive in key order, a then
		// b, and the screen shows b's 1.2.
		DatabaseReference versiApp = FirebaseDatabase.getInstance().getReference("versiApp");
		versiApp.child("a").setValue(Collections.singletonMap("v", "1.1"));
		versiApp.child("b").setValue(Collections.singletonMap("v", "1.2"));
		// The controller is kept so the screen can later be paused, stopped and destroyed.
		ActivityController<ConfigActivity> controller = Robolectric.buildActivity(ConfigActivity.class).setup();
		ConfigActivity activity = controller.get();
		assertEquals("1.2", text(activity, R.id.onlineversion));
		// Changing a, which sorts before b, still updates the label: the screen follows the latest
		// event, not the last key.
		versiApp.child("a").setValue(Collections.singletonMap("v", "1.3"));
		assertEquals("1.3", text(activity, R.id.onlineversion));
		assertEquals("1.3", config.getString("VersiOnline", null));
		// A screen that was left no longer listens.
		activity.onBackPressed();
		controller.pause().stop().destroy();
		// This write would set 1.4 if the listener were still registered.
		versiApp.child("b").setValue(Collections.singletonMap("v", "1.4"));
		assertEquals("1.3", config.getString("VersiOnline", null));
	}

	@Test
	public void upArrowGoesHome() throws Exception {
		ConfigActivity activity = open();
		Toolbar toolbar = activity.findViewById(R.id._toolbar);
		// The up arrow is the toolbar's ImageButton child and has no id, so the children are
		// scanned by type.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		// Up starts KontenActivity and finishes this screen.
		assertEquals(KontenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void helpers() throws Exception {
		ConfigActivity activity = open();
		activity.showMessage("hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		// Fifty draws check that every result stays within 3 to 5, both bounds included.
		for (int i = 0; i < 50; i++) {
			int random = activity.getRandom(3, 5);
			assertTrue(random >= 3 && random <= 5);
		}
		ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		list.setItemChecked(0, true);
		list.setItemChecked(1, true);
		list.setItemChecked(2, true);
		list.setItemChecked(1, false);
		// Checking 0, 1 and 2 and then unchecking 1 leaves positions 0 and 2, returned as Doubles.
		assertEquals(Arrays.asList(0.0, 2.0), activity.getCheckedItemPositionsToArray(list));
		float density = activity.getResources().getDisplayMetrics().density;
		// With density 1.0, 16 dp is 16 px; with 2.0 it would be 32.
		assertEquals(16 * density, activity.getDip(16), 0f);
		View label = activity.findViewById(R.id.teksetsecurepasscode);
		int[] location = new int[2];
		label.getLocationInWindow(location);
		assertEquals(location[0], activity.getLocationX(label));
		assertEquals(location[1], activity.getLocationY(label));
		// The label sits below the toolbar, so a y of 0 would mean the layout was not done.
		assertTrue(location[1] > 0);
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, activity.getDisplayWidthPixels());
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, activity.getDisplayHeightPixels());
	}
}
