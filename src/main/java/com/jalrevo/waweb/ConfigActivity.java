/*
 * Runs the settings screen: language choice, passcode entry points, help, contact, donate and
 * update actions, plus the app version and the online version. initialize binds the views and
 * attaches click listeners, the spinner listener and a Firebase child listener. initializeLogic
 * then fills in titles, fonts, spinner items and the passcode rows from the CONFIG preferences.
 * Those preferences are the shared state: the spinner writes "bhs", the Firebase listener writes
 * "VersiOnline", and "LOCKAPP" decides which passcode row is active. Back navigation and the
 * change-code row both finish this activity, and the Firebase listener is detached in onDestroy.
 */
package com.jalrevo.waweb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class ConfigActivity extends AppCompatActivity {
	
	
	private Spinner bahasa;
	/**
	 * Labels rewritten by _configEN and _configID; onlineversion and text_versi_app instead show
	 * version strings read from CONFIG.
	 */
	private TextView tekssetbahasa, tekssetbahasa2, teksetsecurepasscode, tekschangecode, diskripsichangecode, tekshowtouse, teksaboutus, tekscontactus, deskripsicontactus, teksdonate, deskripsidonate, teksappversion, text_versi_app, teksupdate, deskripsiupdate, onlineversion;
	private ImageView locked, unlocked;
	private LinearLayout setcodee, chagecode;
	
	/**
	 * Database handle used only to build the versiApp reference below.
	 */
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	
	
	/**
	 * Private preferences file read and written under the keys "bhs", "VersiOnline", "app" and
	 * "LOCKAPP".
	 */
	private SharedPreferences CONFIG;
	private AlertDialog.Builder aboutUs;
	/**
	 * Holds the map of the most recent versiApp child reported by the listener; each callback
	 * replaces it.
	 */
	private HashMap<String, Object> mapCek = new HashMap<>();
	/**
	 * Spinner items; a spinner position is used directly as an index here, so the order of adds in
	 * _spennerBahasa defines what each position means.
	 */
	private ArrayList<String> bhs = new ArrayList<>();
	/**
	 * These intents are reused across clicks; each click sets class and flags again, overwriting
	 * the values from the previous click.
	 */
	private Intent iBuatCode = new Intent();
	private Intent iChageCode = new Intent();
	private Intent iKonten = new Intent();
	
	/**
	 * Each child under this node is expected to hold a "v" entry with the published version.
	 */
	private DatabaseReference versiApp = _firebase.getReference("versiApp");
	private ChildEventListener _versiApp_child_listener;
	private Intent iHowtoUse = new Intent();
	private Intent iSendFeedback = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		// initialize must run before initializeLogic, because the latter reads CONFIG and the view
		// fields that initialize assigns.
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.config);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		
		Toolbar _toolbar = (Toolbar) findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		// Routes the toolbar arrow through onBackPressed, so it behaves exactly like the hardware
		// back key.
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _v) {
					onBackPressed();
				}
			});
		
		ScrollView vscroll1 = (ScrollView) findViewById(R.id.vscroll1);
		
		LinearLayout linear4 = (LinearLayout) findViewById(R.id.linear4);
		
		LinearLayout linear15 = (LinearLayout) findViewById(R.id.linear15);
		
		setcodee = (LinearLayout) findViewById(R.id.setcodee);
		
		chagecode = (LinearLayout) findViewById(R.id.chagecode);
		
		LinearLayout howtouse = (LinearLayout) findViewById(R.id.howtouse);
		
		LinearLayout aboutus = (LinearLayout) findViewById(R.id.aboutus);
		
		LinearLayout linear11 = (LinearLayout) findViewById(R.id.linear11);
		
		LinearLayout linear12 = (LinearLayout) findViewById(R.id.linear12);
		
		LinearLayout linear13 = (LinearLayout) findViewById(R.id.linear13);
		
		LinearLayout linear14 = (LinearLayout) findViewById(R.id.linear14);
		
		LinearLayout linear16 = (LinearLayout) findViewById(R.id.linear16);
		
		bahasa = (Spinner) findViewById(R.id.bahasa);
		
		tekssetbahasa = (TextView) findViewById(R.id.tekssetbahasa);
		
		tekssetbahasa2 = (TextView) findViewById(R.id.tekssetbahasa2);
		
		ImageView imageview7 = (ImageView) findViewById(R.id.imageview7);
		
		teksetsecurepasscode = (TextView) findViewById(R.id.teksetsecurepasscode);
		
		LinearLayout linear6 = (LinearLayout) findViewById(R.id.linear6);
		
		locked = (ImageView) findViewById(R.id.locked);
		
		unlocked = (ImageView) findViewById(R.id.unlocked);
		
		tekschangecode = (TextView) findViewById(R.id.tekschangecode);
		
		diskripsichangecode = (TextView) findViewById(R.id.diskripsichangecode);
		
		ImageView imageview6 = (ImageView) findViewById(R.id.imageview6);
		
		tekshowtouse = (TextView) findViewById(R.id.tekshowtouse);
		
		ImageView imageview5 = (ImageView) findViewById(R.id.imageview5);
		
		teksaboutus = (TextView) findViewById(R.id.teksaboutus);
		
		LinearLayout contactus = (LinearLayout) findViewById(R.id.contactus);
		
		deskripsicontactus = (TextView) findViewById(R.id.deskripsicontactus);
		
		ImageView imageview4 = (ImageView) findViewById(R.id.imageview4);
		
		tekscontactus = (TextView) findViewById(R.id.tekscontactus);
		
		LinearLayout donate = (LinearLayout) findViewById(R.id.donate);
		
		deskripsidonate = (TextView) findViewById(R.id.deskripsidonate);
		
		ImageView imageview3 = (ImageView) findViewById(R.id.imageview3);
		
		teksdonate = (TextView) findViewById(R.id.teksdonate);
		
		LinearLayout appversion = (LinearLayout) findViewById(R.id.appversion);
		
		text_versi_app = (TextView) findViewById(R.id.text_versi_app);
		
		ImageView imageview2 = (ImageView) findViewById(R.id.imageview2);
		
		teksappversion = (TextView) findViewById(R.id.teksappversion);
		
		LinearLayout updateapp = (LinearLayout) findViewById(R.id.updateapp);
		
		LinearLayout linear21 = (LinearLayout) findViewById(R.id.linear21);
		
		ImageView imageview1 = (ImageView) findViewById(R.id.imageview1);
		
		teksupdate = (TextView) findViewById(R.id.teksupdate);
		
		deskripsiupdate = (TextView) findViewById(R.id.deskripsiupdate);
		
		onlineversion = (TextView) findViewById(R.id.onlineversion);
		
		// CONFIG is assigned before any listener is attached, since the spinner and Firebase
		// callbacks write to it.
		CONFIG = getSharedPreferences("CONFIG", MODE_PRIVATE);
		aboutUs = new AlertDialog.Builder(this);
		
		setcodee.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					iBuatCode.setClass(getApplicationContext(), SetpasscodeActivity.class);
					// SINGLE_TOP reuses the target if it is already on top of the stack; this
					// activity stays open behind it.
					iBuatCode.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(iBuatCode);
				}
			});
		
		chagecode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					iChageCode.setClass(getApplicationContext(), GantihapuskodeActivity.class);
					iChageCode.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(iChageCode);
					// Unlike the set-code row, this one finishes the activity, so back from the
					// next screen does not land here.
					finish();
				}
			});
		
		howtouse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					iHowtoUse.setAction(Intent.ACTION_VIEW);
					iHowtoUse.setData(Uri.parse("https://developer.example"));
					startActivity(iHowtoUse);
				}
			});
		
		aboutus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					aboutUs.setTitle("About Us");
					aboutUs.setMessage("WAWeb Chatbrowser App\n\n©Developer 2018\nYogyakarta Indonesia\nhttps://developer.example");
					aboutUs.setPositiveButton("Rate App", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								// Tries the store app's market scheme first; if no app handles it,
								// ActivityNotFoundException sends the same package id to the
								// store's web page instead.
								final String appPackageName = getPackageName(); {
									try {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
									} catch (android.content.ActivityNotFoundException anfe) {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
									}
								}
							}
						});
					// The empty handler still closes the dialog, since a dialog button click
					// dismisses it by default.
					aboutUs.setNegativeButton("Close", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								
							}
						});
					aboutUs.create().show();
				}
			});
		
		bahasa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> _parent, View _view, final int _position, long _id) {
					// Only these two labels are handled; each applies its texts and stores "en" or
					// "id" under "bhs".
					if (bhs.get(_position).equals("ENGLISH")) {
						_configEN();
						CONFIG.edit().putString("bhs", "en").apply();
					}
					else {
						if (bhs.get(_position).equals("INDONESIA")) {
							_configID();
							CONFIG.edit().putString("bhs", "id").apply();
						}
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> _parent) {
					
				}
			});
		
		contactus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					iSendFeedback.setAction(Intent.ACTION_VIEW);
					iSendFeedback.setData(Uri.parse("mailto:support@developer.example"));
					startActivity(iSendFeedback);
				}
			});
		
		donate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Donating only shows a short thank-you message; nothing is launched.
					SketchwareUtil.showMessage(getApplicationContext(), "Terimakasih");
				}
			});
		
		updateapp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Same two-step store launch as the Rate App button in the About dialog.
					final String appPackageName = getPackageName(); {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
						} catch (android.content.ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
						}
					}
				}
			});
		
		// Keeps the displayed online version in step with the database for as long as this
		// activity lives.
		_versiApp_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _snapshot, String _previousChildName) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				// The Gson round trip turns numbers into Double, so a "v" stored as the number 2
				// is saved and shown as "2.0", while a string such as "1.4.2" passes through
				// unchanged.
				mapCek = new Gson().fromJson(new Gson().toJson(_childValue), new TypeToken<HashMap<String, Object>>(){}.getType());
				// The value is saved first and read back for display; with several children,
				// whichever callback arrives last decides what is stored.
				CONFIG.edit().putString("VersiOnline", mapCek.get("v").toString()).apply();
				onlineversion.setText(CONFIG.getString("VersiOnline", ""));
			}
			
			@Override
			public void onChildChanged(DataSnapshot _snapshot, String _previousChildName) {
				// Handles an updated child exactly as onChildAdded does, so a changed version
				// replaces the stored one.
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				mapCek = new Gson().fromJson(new Gson().toJson(_childValue), new TypeToken<HashMap<String, Object>>(){}.getType());
				CONFIG.edit().putString("VersiOnline", mapCek.get("v").toString()).apply();
				onlineversion.setText(CONFIG.getString("VersiOnline", ""));
			}
			
			// Moves, removals and cancellation leave the stored version as it is.
			@Override
			public void onChildMoved(DataSnapshot _snapshot, String _previousChildName) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _snapshot) {
			}
			
			@Override
			public void onCancelled(DatabaseError _error) {
			}
		};
		versiApp.addChildEventListener(_versiApp_child_listener);
	}
	
	private void initializeLogic() {
		setTitle("Configuration");
		// Shows the last saved online version before Firebase answers; on a first run this is the
		// empty default.
		onlineversion.setText(CONFIG.getString("VersiOnline", ""));
		_font();
		_spennerBahasa();
		// Falls back to an empty string when the "app" key is absent.
		text_versi_app.setText(CONFIG.getString("app", ""));
		// "1" means a passcode is set: the create row is disabled and dimmed to 0.3 while the
		// change row is active. Any other value, including the empty default, gives the reverse.
		if (CONFIG.getString("LOCKAPP", "").equals("1")) {
			setcodee.setEnabled(false);
			chagecode.setEnabled(true);
			unlocked.setVisibility(View.GONE);
			locked.setVisibility(View.VISIBLE);
			setcodee.setAlpha(0.3f);
			chagecode.setAlpha(1.0f);
		}
		else {
			setcodee.setEnabled(true);
			chagecode.setEnabled(false);
			unlocked.setVisibility(View.VISIBLE);
			locked.setVisibility(View.GONE);
			setcodee.setAlpha(1.0f);
			chagecode.setAlpha(0.3f);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always opens KontenActivity and finishes this screen, instead of simply popping the
		// back stack.
		iKonten.setClass(getApplicationContext(), KontenActivity.class);
		iKonten.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(iKonten);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the listener so database callbacks no longer write preferences or touch views
		// after this activity is gone.
		versiApp.removeEventListener(_versiApp_child_listener);
	}
	
	private void _spennerBahasa() {
		// Positions come out as 0 = ENGLISH and 1 = INDONESIA; the method runs once, and a second
		// call would append duplicates.
		bhs.add("ENGLISH");
		bhs.add("INDONESIA");
		bahasa.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, bhs));
	}
	
	
	/**
	 * The subtitle under the language row is in Indonesian here, while every other label is in
	 * English.
	 */
	@SuppressLint("SetTextI18n")
	private void _configEN() {
		teksetsecurepasscode.setText("SET SECURE PASSCODE");
		tekschangecode.setText("CHANGE OR REMOVE CODE");
		diskripsichangecode.setText("Change or Remove Current Code");
		tekshowtouse.setText("HOW TO USE");
		teksaboutus.setText("ABOUT US");
		tekscontactus.setText("CONTACT US");
		deskripsicontactus.setText("Please give us feedback and any suggestion about this application");
		teksdonate.setText("DONATE");
		deskripsidonate.setText("Help us grow, just take a moment to press this button");
		teksappversion.setText("APP VERSION");
		teksupdate.setText("UPDATE");
		deskripsiupdate.setText("Version Update on Play Store");
		tekssetbahasa.setText("SET LANGUAGE");
		tekssetbahasa2.setText("Ubah bahasa aplikasi");
	}
	
	
	/**
	 * Mirrors _configEN with Indonesian labels; here the language subtitle is the one left in
	 * English.
	 */
	@SuppressLint("SetTextI18n")
	private void _configID() {
		teksetsecurepasscode.setText("BUAT KODE MASUK");
		tekschangecode.setText("GANTI ATAU HAPUS KODE");
		diskripsichangecode.setText("Ganti atau hapus kode yang sekarang");
		tekshowtouse.setText("CARA MENGGUNAKAN");
		teksaboutus.setText("TENTANG KAMI");
		tekscontactus.setText("HUBUNGI KAMI");
		deskripsicontactus.setText("Mohon berikan saran dan kritik anda mengenai aplikasi ini");
		teksdonate.setText("BERI DONASI");
		deskripsidonate.setText("Bantu kami berkembang, hanya dengan luangkan waktu sebentar untuk menekan tombol ini");
		teksappversion.setText("VERSI APLIKASI");
		teksupdate.setText("PERBAHARUI");
		deskripsiupdate.setText("Versi terbaru di Play Store :");
		tekssetbahasa.setText("UBAH BAHASA");
		tekssetbahasa2.setText("Change Application Languange");
	}
	
	
	/**
	 * Applies one asset font to the labels; the spinner items keep their default typeface.
	 */
	private void _font() {
		// Each call loads the font file from assets again.
		tekssetbahasa.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"), Typeface.NORMAL);
		tekssetbahasa2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"), Typeface.NORMAL);
		teksetsecurepasscode.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"), Typeface.NORMAL);
		tekschangecode.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"), Typeface.NORMAL);
		diskripsichangecode.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"), Typeface.NORMAL);
		tekshowtouse.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"), Typeface.NORMAL);
		teksaboutus.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"), Typeface.NORMAL);
		tekscontactus.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"), Typeface.NORMAL);
		deskripsicontactus.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"), Typeface.NORMAL);
		teksdonate.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"), Typeface.NORMAL);
		deskripsidonate.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"), Typeface.NORMAL);
		teksappversion.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"), Typeface.NORMAL);
		text_versi_app.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"), Typeface.NORMAL);
		teksupdate.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"), Typeface.NORMAL);
		deskripsiupdate.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"), Typeface.NORMAL);
	}
	
	
	
	/**
	 * Shows a short toast using the application context.
	 */
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// getLocationInWindow fills x at index 0 and y at index 1, relative to the window rather
		// than the screen.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		// Both bounds are inclusive: for min 3 and max 7, nextInt(5) gives 0 to 4, and adding 3
		// yields 3 to 7.
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		// The array can hold entries whose value is false, for items that were unchecked, so only
		// true entries are kept. With positions 0 and 3 checked, the result is [0.0, 3.0].
		SparseBooleanArray _arr = _list.getCheckedItemPositions() ;
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels using the screen density; 8 dp on a density-2.0 display gives
		// 16.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		// Width of the current display metrics in pixels; this follows orientation, since the
		// metrics change on rotation.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
