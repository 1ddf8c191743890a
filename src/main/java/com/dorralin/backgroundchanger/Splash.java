/*
 * Start screen. Its onclick handler checks the clicked view's id and opens MainActivity for a new
 * picture or Gridview_Folder_Activity for the saved ones; any other id does nothing, and Splash
 * itself is never finished here.
 */
package com.dorralin.backgroundchanger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Start and home screen: one button makes a new picture, the other shows the saved ones.
 */
public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.bstart:
			startActivity(new Intent(this, MainActivity.class));
			break;

		case R.id.bsaved:
			startActivity(new Intent(this, Gridview_Folder_Activity.class));
			break;
		}
	}
}
