package com.valvolin.android.application.fikrabaz;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * This activity shows the about text of the application.
 */

public class ActivityAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadDataWithBaseURL(null, getString(R.string.about_fikrabaz),
				"text/html", "utf-8", null);
	}
}
