/*
 * Screen for creating the first code. A non-empty entry is saved under "kode" with LOCKAPP set to
 * "1" in one apply, after which ConfigActivity is brought back and this screen finishes; an empty
 * entry only shows a toast.
 */
package com.jalrevo.waweb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class SetpasscodeActivity extends AppCompatActivity {
	
	private EditText edittext1;
	private Button button1;
	
	private SharedPreferences CONFIG;
	private Intent iConfig = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.setpasscode);
		initialize(_savedInstanceState);
	}
	
	private void initialize(Bundle _savedInstanceState) {
		
		edittext1 = (EditText) findViewById(R.id.edittext1);
		
		button1 = (Button) findViewById(R.id.button1);
		
		CONFIG = getSharedPreferences("CONFIG", MODE_PRIVATE);
		
		button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Empty input leaves CONFIG as it was and keeps the screen open.
					if (edittext1.getText().toString().equals("")) {
						SketchwareUtil.showMessage(getApplicationContext(), "Enter a code");
					}
					else {
						// LOCKAPP must be exactly "1": ConfigActivity shows any other value, such
						// as "yes", as unlocked.
						CONFIG.edit().putString("kode", edittext1.getText().toString()).putString("LOCKAPP", "1").apply();
						// ConfigActivity stays below this screen; CLEAR_TOP closes it and builds it
						// anew, so that it reads LOCKAPP again.
						iConfig.setClass(getApplicationContext(), ConfigActivity.class);
						iConfig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(iConfig);
						finish();
					}
				}
			});
	}
}
