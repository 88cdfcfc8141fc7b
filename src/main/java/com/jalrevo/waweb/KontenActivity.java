/*
 * Launcher screen: on creation it writes the installed version name into CONFIG under "app", and
 * its button opens ConfigActivity. It does not finish itself, so it stays below ConfigActivity on
 * the back stack.
 */
package com.jalrevo.waweb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class KontenActivity extends AppCompatActivity {
	
	private Button button1;
	
	private SharedPreferences CONFIG;
	private Intent iConfig = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.konten);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		
		button1 = (Button) findViewById(R.id.button1);
		
		CONFIG = getSharedPreferences("CONFIG", MODE_PRIVATE);
		
		button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// The same Intent object is reused on every click; only its target class is
					// set.
					iConfig.setClass(getApplicationContext(), ConfigActivity.class);
					startActivity(iConfig);
				}
			});
	}
	
	private void initializeLogic() {
		// ConfigActivity shows this as the app version.
		try {
			// If the package is not found, the exception is dropped and "app" keeps whatever value
			// it had, or stays unset.
			CONFIG.edit().putString("app", getPackageManager().getPackageInfo(getPackageName(), 0).versionName).apply();
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
