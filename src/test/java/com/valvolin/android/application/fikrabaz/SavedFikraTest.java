package com.valvolin.android.application.fikrabaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.valvolin.android.application.fikrabaz.db.Fikra;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SavedFikraTest extends AppTestBase {

	@Test
	public void withNoTagsSavingAsksForANewTag() {
		ActivityReadFikra read = readFirst();
		answerNewTag(read, "  ", DialogInterface.BUTTON_POSITIVE);
		assertNull(db().selectFikra(1));
		answerNewTag(read, "", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", db().selectFikra(1).tag);
		assertEquals("Fıkra kaydedildi.", ShadowToast.getTextOfLatestToast());

		read.findViewById(R.id.nextButton).performClick();
		finishFetches();
		answerNewTag(read, "Temel", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Temel", db().selectFikra(2).tag);
	}

	@Test
	public void withTagsSavingListsThemAndSavesAFikraOnce() throws Exception {
		saved(9, "Eski", "Temel");
		ActivityReadFikra read = readFirst();
		AlertDialog tags = clickSave(read);
		assertEquals("[Temel, Yeni etiket...]",
				Arrays.toString(shadowOf(tags).getItems()));
		shadowOf(tags).clickOnItem(1);
		idle();
		answerNewTag(null, "Dursun", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Dursun", db().selectFikra(1).tag);

		read.findViewById(R.id.nextButton).performClick();
		finishFetches();
		clickSave(read).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("", db().selectFikra(2).tag);
		shadowOf(clickSave(read)).clickOnItem(0);
		idle();
		assertEquals("", db().selectFikra(2).tag);
		assertEquals(3, db().selectAll().getCount());
	}

	@Test
	public void savingWithNothingShownFails() {
		db().updateFikraNo(4);
		ActivityReadFikra read = readFirst();
		read.findViewById(R.id.saveButton).performClick();
		assertEquals("Fıkra kaydedilemedi.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, db().selectAll().getCount());
	}

	@Test
	public void savedListShowsNewestFirstAndOpensOneFromTheDatabase() throws Exception {
		saved(1, "Birinci", "");
		saved(2, "İkinci", "Temel");
		ActivityFikraList list = Robolectric.setupActivity(ActivityFikraList.class);
		assertEquals("Kaydedilmiş Fıkralar", text(list, R.id.activity_title));
		assertRow(list.getListView(), 0, "İkinci", "Temel");
		assertRow(list.getListView(), 1, "Birinci", null);

		ActivityReadFikra read = open(list, 0).get();
		assertEquals("İkinci", text(read, R.id.title));
		assertEquals(0, finishFetches());
		assertEquals(View.INVISIBLE, read.findViewById(R.id.nextButton).getVisibility());
		ImageView delete = read.findViewById(R.id.saveButton);
		assertEquals(R.drawable.action_delete, shadowOf(delete.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void deleteAsksThenDeletesAndTheListDropsIt() throws Exception {
		saved(3, "Otobüs", "");
		ActivityController<ActivityFikraList> list = Robolectric
				.buildActivity(ActivityFikraList.class).setup();
		ActivityReadFikra read = open(list.get(), 0).get();
		read.findViewById(R.id.saveButton).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Fıkra silinsin mi?", shadowOf(confirm).getTitle());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(db().selectFikra(3));
		assertEquals("Fıkra silindi.", ShadowToast.getTextOfLatestToast());
		assertTrue(read.isFinishing());
		list.pause().resume();
		assertEquals(0, list.get().getListView().getCount());
	}

	@Test
	public void tagsShowTheirCountsAndListTheirFikras() throws Exception {
		saved(1, "Birinci", "Temel");
		saved(2, "İkinci", "Temel");
		saved(3, "Üçüncü", "");
		ActivityTags tags = Robolectric.setupActivity(ActivityTags.class);
		assertEquals("Etiket Listesi", text(tags, R.id.activity_title));
		String[][] rows = { { "Temel", "2", "Etiket : Temel" },
				{ "Etiketlenmemiş", "1", "Etiketlenmemiş" } };
		for (int i = 0; i < rows.length; i++) {
			ListView listView = tags.getListView();
			View row = listView.getAdapter().getView(i, null, listView);
			assertEquals(rows[i][0], text(row, R.id.tagText));
			assertEquals(rows[i][1], text(row, R.id.tagCount));
			listView.performItemClick(row, i, i);
			Intent intent = shadowOf(tags).getNextStartedActivity();
			ActivityFikraList list = Robolectric.buildActivity(ActivityFikraList.class, intent)
					.setup().get();
			assertEquals(rows[i][2], text(list, R.id.activity_title));
			assertEquals(Integer.parseInt(rows[i][1]), list.getListView().getCount());
		}
	}

	private static void saved(int no, String title, String tag) throws InterruptedException {
		Fikra fikra = new Fikra();
		fikra.no = no;
		fikra.title = title;
		fikra.text = title + " metni";
		fikra.tag = tag;
		db().saveFikra(fikra);
		// Saved dates are in milliseconds: the next save is newer.
		Thread.sleep(2);
	}

	private static AlertDialog clickSave(ActivityReadFikra read) {
		read.findViewById(R.id.saveButton).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks save (unless read is null: the dialog is open), types the tag, presses a button. */
	private static void answerNewTag(ActivityReadFikra read, String tag, int button) {
		AlertDialog dialog = read == null ? ShadowAlertDialog.getLatestAlertDialog() : clickSave(read);
		((EditText) shadowOf(dialog).getView()).setText(tag);
		dialog.getButton(button).performClick();
		idle();
	}

	private static ActivityController<ActivityReadFikra> open(ActivityFikraList list, int position) {
		ListView listView = list.getListView();
		listView.performItemClick(listView.getAdapter().getView(position, null, listView), position,
				position);
		Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(ActivityReadFikra.class, intent).setup();
	}

	private static void assertRow(ListView listView, int position, String title, String tag) {
		View row = listView.getAdapter().getView(position, null, listView);
		assertEquals(title, text(row, R.id.fikra_title));
		View tagView = row.findViewById(R.id.fikra_tag);
		assertEquals(tag == null ? View.GONE : View.VISIBLE, tagView.getVisibility());
		if (tag != null) {
			assertEquals(tag, text(row, R.id.fikra_tag));
		}
	}
}
