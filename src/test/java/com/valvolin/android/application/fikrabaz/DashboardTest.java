package com.valvolin.android.application.fikrabaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

public class DashboardTest extends AppTestBase {

	private static final int[] BUTTONS = { R.id.readNextButton, R.id.showSavedButton,
			R.id.tagsButton, R.id.aboutButton };

	@Test
	public void opensWithTitleAndFourButtonsInAppFontThatStartTheirScreens() {
		ActivityDashboard dashboard = Robolectric.setupActivity(ActivityDashboard.class);
		assertEquals("Fikrabaz", text(dashboard, R.id.dashboard_title));
		assertInAppFont(dashboard);
		String[] texts = { "Sıradaki Fıkra", "Kaydedilenler", "Etiketler", "Hakkında" };
		Class<?>[] screens = { ActivityReadFikra.class, ActivityFikraList.class,
				ActivityTags.class, ActivityAbout.class };
		for (int i = 0; i < BUTTONS.length; i++) {
			assertEquals(texts[i], text(dashboard, BUTTONS[i]));
			dashboard.findViewById(BUTTONS[i]).performClick();
			assertStarted(dashboard, screens[i]);
		}
	}

	@Test
	public void turningKeepsTheFont() {
		ActivityController<ActivityDashboard> dashboard = Robolectric
				.buildActivity(ActivityDashboard.class).setup();
		turn(dashboard);
		assertInAppFont(dashboard.get());
	}

	@Test
	public void shakeOpensTheReadScreen() throws Exception {
		Sensor accelerometer = accelerometer();
		ActivityDashboard dashboard = Robolectric.setupActivity(ActivityDashboard.class);
		shake(accelerometer);
		assertStarted(dashboard, ActivityReadFikra.class);
	}

	@Test
	public void shakeDetectorStartsAgainAfterStop() {
		accelerometer();
		ShakeDetector detector = new ShakeDetector(RuntimeEnvironment.getApplication());
		detector.stop();
		assertTrue(detector.start());
	}

	@Test
	public void aboutShowsTheAboutText() {
		ActivityAbout about = Robolectric.setupActivity(ActivityAbout.class);
		WebView webView = about.findViewById(R.id.webview);
		assertEquals(about.getString(R.string.about_fikrabaz),
				shadowOf(webView).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void homeInEachHeaderGoesBackToTheDashboard() {
		for (Class<? extends Activity> screen : new Class[] { ActivityReadFikra.class,
				ActivityFikraList.class, ActivityTags.class }) {
			Activity activity = Robolectric.setupActivity(screen);
			activity.findViewById(R.id.header_home_button).performClick();
			Intent home = shadowOf(activity).getNextStartedActivity();
			assertEquals(ActivityDashboard.class.getName(), home.getComponent().getClassName());
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
		}
	}

	private static void assertInAppFont(Activity dashboard) {
		int[] views = { R.id.dashboard_title, BUTTONS[0], BUTTONS[1], BUTTONS[2], BUTTONS[3] };
		for (int id : views) {
			TextView view = dashboard.findViewById(id);
			ShadowTypeface font = Shadow.extract(view.getTypeface());
			assertEquals("fonts/idolwild.ttf", font.getFontDescription().getFamilyName());
		}
	}
}
