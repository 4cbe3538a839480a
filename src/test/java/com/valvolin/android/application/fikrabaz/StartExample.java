package com.valvolin.android.application.fikrabaz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start: Robolectric stands in for the phone. It launches the manifest's launcher activity
 * and prints the texts its screen shows. -Dtaps="text,text" taps the views with those texts in
 * turn, following the screens they open, and prints each screen. Not a test: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	private final PausedExecutorService downloads = new PausedExecutorService();

	@Test
	public void start() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(downloads);
		Context app = RuntimeEnvironment.getApplication();
		Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		for (String text : System.getProperty("taps", "").split(",")) {
			if (text.isEmpty()) {
				continue;
			}
			ArrayList<View> views = new ArrayList<>();
			screen.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
			System.out.println("-- tap " + text);
			views.get(0).performClick();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null) {
				settle(screen);
			} else {
				screen = open(next);
			}
		}
	}

	private Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle(activity);
		return activity;
	}

	/** Lets downloads finish, then prints the screen. */
	private void settle(Activity activity) {
		downloads.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
