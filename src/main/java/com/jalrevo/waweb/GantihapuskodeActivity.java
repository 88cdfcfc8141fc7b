/*
 * Lets the user replace or delete the code kept under "kode" in the private CONFIG preferences.
 * The first button stores a non-empty entry as the new code and leaves LOCKAPP as it was. The
 * second deletes the code and sets LOCKAPP to "0". Both then start ConfigActivity and close this
 * screen through _config.
 */
package com.jalrevo.waweb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class GantihapuskodeActivity extends AppCompatActivity {
	
	private EditText edittext1;
	private Button button1, button2;
	
	private SharedPreferences CONFIG;
	private Intent iConfig = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.gantihapuskode);
		initialize(_savedInstanceState);
	}
	
	private void initialize(Bundle _savedInstanceState) {
		
		edittext1 = (EditText) findViewById(R.id.edittext1);
		
		button1 = (Button) findViewById(R.id.button1);
		
		button2 = (Button) findViewById(R.id.button2);
		
		CONFIG = getSharedPreferences("CONFIG", MODE_PRIVATE);
		
		button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// An empty entry only shows a toast: nothing is stored and the screen stays
					// open.
					if (edittext1.getText().toString().equals("")) {
						SketchwareUtil.showMessage(getApplicationContext(), "Enter a code");
					}
					else {
						CONFIG.edit().putString("kode", edittext1.getText().toString()).apply();
						_config();
					}
				}
			});
		
		button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Removal and the unlock flag go through one editor, so a single apply writes
					// both; the text field is not read here.
					CONFIG.edit().remove("kode").putString("LOCKAPP", "0").apply();
					_config();
				}
			});
	}
	
	private void _config() {
		// ConfigActivity closed itself when it opened this screen, so it is opened again.
		iConfig.setClass(getApplicationContext(), ConfigActivity.class);
		startActivity(iConfig);
		finish();
	}
}
