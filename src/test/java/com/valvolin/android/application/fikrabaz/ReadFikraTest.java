package com.valvolin.android.application.fikrabaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ReadFikraTest extends AppTestBase {

	@Test
	public void readsTheNextFikraAndStoresItsNumber() {
		ActivityReadFikra read = Robolectric.setupActivity(ActivityReadFikra.class);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		finishFetches();
		assertFalse(progress.isShowing());
		assertEquals("Saatçide", text(read, R.id.title));
		assertEquals("Temel saatçiye gitmiş:\n \"Bu saat hep geri kalıyor.\"\n Saatçi bakmış...\n"
				+ " Sonra demiş:\n \"Pili bitmiş.\"\n", text(read, R.id.fikra));
		assertEquals(1, db().getFikraNo());

		read.findViewById(R.id.nextButton).performClick();
		finishFetches();
		assertEquals("Balık", text(read, R.id.title));
		assertEquals(2, db().getFikraNo());
	}

	@Test
	public void aMissingFikraOrNoServerShowsNotFoundAndStoresNothing() throws Exception {
		db().updateFikraNo(4);
		assertNotFound(readFirst());
		try (ServerSocket closed = new ServerSocket(0)) {
			proxyTo(closed.getLocalPort());
		}
		assertNotFound(readFirst());
	}

	private static void assertNotFound(ActivityReadFikra read) {
		assertEquals(read.getString(R.string.fikra_bulunamadi_title), text(read, R.id.title));
		assertEquals(read.getString(R.string.fikra_bulunamadi_text), text(read, R.id.fikra));
		assertEquals(4, db().getFikraNo());
	}

	@Test
	public void shakeReadsTheNextFikra() throws Exception {
		Sensor accelerometer = accelerometer();
		ActivityReadFikra read = readFirst();
		shake(accelerometer);
		finishFetches();
		assertEquals("Balık", text(read, R.id.title));
	}

	@Test
	public void fontButtonsChangeFikraAndTitleByOnePixel() {
		ActivityReadFikra read = readFirst();
		TextView fikra = read.findViewById(R.id.fikra);
		TextView title = read.findViewById(R.id.title);
		float fikraSize = fikra.getTextSize();
		float titleSize = title.getTextSize();
		read.findViewById(R.id.increaseFontSizeButton).performClick();
		assertEquals(fikraSize + 1, fikra.getTextSize(), 0.01);
		assertEquals(titleSize + 1, title.getTextSize(), 0.01);
		read.findViewById(R.id.decreaseFontSizeButton).performClick();
		read.findViewById(R.id.decreaseFontSizeButton).performClick();
		assertEquals(fikraSize - 1, fikra.getTextSize(), 0.01);
		assertEquals(titleSize - 1, title.getTextSize(), 0.01);
	}

	@Test
	public void shareHandsTheShownFikraToOtherApps() {
		ActivityReadFikra read = readFirst();
		ArrayList<View> share = new ArrayList<>();
		read.getWindow().getDecorView().findViewsWithText(share, "Paylaş",
				View.FIND_VIEWS_WITH_TEXT);
		share.get(0).performClick();
		Intent chooser = shadowOf(read).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Saatçide", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Saatçide\n\n" + text(read, R.id.fikra), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void turningKeepsTheShownFikraWithoutDownloading() {
		ActivityController<ActivityReadFikra> read = Robolectric
				.buildActivity(ActivityReadFikra.class).setup();
		finishFetches();
		turn(read);
		assertEquals(0, finishFetches());
		assertEquals("Saatçide", text(read.get(), R.id.title));
		assertEquals(1, db().getFikraNo());
	}
}
