package com.valvolin.android.application.fikrabaz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valvolin.android.application.fikrabaz.db.DatabaseAdapter;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import stubs.FikraServer;

/**
 * Runs the app in Robolectric against the joke server stand-in, reached through the JVM's proxy
 * setting, with downloads held until finishFetches and a new database for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static HttpServer server;
	protected final PausedExecutorService fetches = new PausedExecutorService();

	@BeforeClass
	public static void startServer() throws IOException {
		server = FikraServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void pointAtServer() {
		proxyTo(server.getAddress().getPort());
		ShadowPausedAsyncTask.overrideExecutor(fetches);
	}

	@After
	public void forgetDatabase() throws Exception {
		Field instance = DatabaseAdapter.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	protected static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Runs the held downloads and delivers their results; returns how many there were. */
	protected int finishFetches() {
		int count = fetches.runAll();
		idle();
		return count;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static DatabaseAdapter db() {
		return DatabaseAdapter.getInstance(RuntimeEnvironment.getApplication());
	}

	protected ActivityReadFikra readFirst() {
		ActivityReadFikra read = Robolectric.setupActivity(ActivityReadFikra.class);
		finishFetches();
		return read;
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void assertStarted(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	protected static void turn(ActivityController<?> controller) {
		Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(turned);
	}

	/** The phone gets an accelerometer; call before the screen resumes. */
	protected static Sensor accelerometer() {
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager()).addSensor(sensor);
		return sensor;
	}

	/** Six readings swinging hard, 120 ms apart: the last five are strong movements. */
	protected static void shake(Sensor accelerometer) throws InterruptedException {
		for (int i = 0; i < 6; i++) {
			Thread.sleep(120);
			float value = i % 2 == 0 ? 20f : -20f;
			shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder
					.newBuilder(accelerometer, new float[] { value, value, value }).build());
		}
	}

	private static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
	}
}
