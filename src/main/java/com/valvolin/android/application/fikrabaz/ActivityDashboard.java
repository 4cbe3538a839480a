/*
 * Shows the entry menu, with a font from assets applied to the title and to the four buttons, each
 * of which starts another activity from its public click handler. A shake detector lives only
 * between onResume and onPause, and a shake opens the fikra reader as if its button had been
 * tapped. When the configuration changes, the layout is inflated again and the fonts are applied
 * again.
 */
package com.valvolin.android.application.fikrabaz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * This activity shows the entrance menu.
 */

public class ActivityDashboard extends Activity implements
		ShakeDetector.OnShakeListener {

	public static final String tag = "ActivityDashboard";
	private ShakeDetector shakeDetector = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		updateFonts();
	}

	/**
	 * This must run after setContentView. It changes only the views in the current layout and
	 * loads the typeface from assets again on every call.
	 */
	private void updateFonts() {
		Typeface customTf = Typeface.createFromAsset(getAssets(),
				"fonts/idolwild.ttf");
		((TextView) findViewById(R.id.dashboard_title)).setTypeface(customTf);
		((TextView) findViewById(R.id.readNextButton)).setTypeface(customTf);
		((TextView) findViewById(R.id.showSavedButton)).setTypeface(customTf);
		((TextView) findViewById(R.id.tagsButton)).setTypeface(customTf);
		((TextView) findViewById(R.id.aboutButton)).setTypeface(customTf);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new detector is built on every resume so that the listener is registered again after
		// the pause that stopped the old one.
		restartShakeDetector();
	};

	@Override
	protected void onPause() {
		super.onPause();
		stopShakeDetector();
	};

	private void stopShakeDetector() {
		// The field stays null until the first resume, so a pause before then has nothing to stop.
		if (shakeDetector != null) {
			shakeDetector.stop();
			Log.d(tag, "onPause : Shake detector stoped.");
		}
	}

	private void restartShakeDetector() {
		Log.d(tag, "Restarting shake detector");
		// The old detector is stopped first so that two detectors never report the same shake.
		stopShakeDetector();
		startShakeDetector();
	}

	private void startShakeDetector() {
		shakeDetector = new ShakeDetector(getApplicationContext());
		shakeDetector.setOnShakeListener(this);
		Log.d(tag, "onResume : Shake listener registered.");
	}

	public void readNextButtonClicked(View view) {
		Intent intent = new Intent(this, ActivityReadFikra.class);
		startActivity(intent);
	}

	public void showSavedButtonClicked(View view) {
		Intent intent = new Intent(this, ActivityFikraList.class);
		startActivity(intent);
	}

	public void aboutButtonClicked(View view) {
		Intent intent = new Intent(this, ActivityAbout.class);
		startActivity(intent);
	}

	public void showTagsButtonClicked(View view) {
		Intent intent = new Intent(this, ActivityTags.class);
		startActivity(intent);
	}

	public void onShake() {
		// -- Start reading next fikra
		Intent intent = new Intent(this, ActivityReadFikra.class);
		// If a reader activity is already in the task, the activities above it are closed instead
		// of a new reader being stacked on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Inflating the layout again replaces the views that carried the custom typeface, so the
		// fonts have to be set again.
		setContentView(R.layout.activity_dashboard);
		updateFonts();
	}
}
