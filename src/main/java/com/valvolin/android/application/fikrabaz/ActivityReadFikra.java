package com.valvolin.android.application.fikrabaz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvolin.android.application.fikrabaz.db.DatabaseAdapter;
import com.valvolin.android.application.fikrabaz.db.Fikra;

import java.util.List;

/**
 * This activity shows a fikra with all buttons around.
 */

public class ActivityReadFikra extends Activity implements
		ShakeDetector.OnShakeListener {

	public static final String tag = "ActivityReadFikra";
	public static final String INTENT_ACTION_SAVED_FIKRA = "SavedFikra";
	// -- Fikra to show.
	private Fikra currentFikra = null;
	private ShakeDetector shakeDetector = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fikra);

		String action = getIntent().getAction();
		if (INTENT_ACTION_SAVED_FIKRA.equals(action)) {
			// -- 'Read saved fikra' clicked in List Dialog.
			findViewById(R.id.nextButton)
					.setVisibility(View.INVISIBLE);
			// -- The save button becomes a delete button for saved fikras.
			ImageView deleteButton = (ImageView) findViewById(R.id.saveButton);
			deleteButton.setImageResource(R.drawable.action_delete);
			deleteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// -- Displays a warning dialog later on delete.
					new AlertDialog.Builder(ActivityReadFikra.this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.fikra_sil_onayla)
							.setPositiveButton(R.string.evet,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Null when the saved fikra could not be loaded; then
											// nothing is deleted and the screen stays open.
											if (currentFikra!=null) {
												// -- Deletes from db.
												DatabaseAdapter.getInstance(
														ActivityReadFikra.this)
														.deleteFikra(currentFikra.no);
												Toast
														.makeText(
																ActivityReadFikra.this,
																getString(R.string.fikra_silindi),
																Toast.LENGTH_SHORT)
														.show();
												// Closing returns to the list, which requeries on
												// resume and drops the deleted row.
												ActivityReadFikra.this.finish();
											}
										}
									})
							.setNegativeButton(R.string.hayir, null).show();
				}
			});
			// getInt gives 0 when FIKRA_NO is absent.
			int fno = getIntent().getExtras().getInt("FIKRA_NO");
			Fikra fikra = DatabaseAdapter.getInstance(this).selectFikra(fno);
			updateFikra(fikra);
		} else {
			// On recreation after a configuration change this is the fikra returned by
			// onRetainNonConfigurationInstance, so it is shown without a new download. Null on a
			// first start, or when no fikra was loaded, triggers a fetch.
			Fikra fikra = (Fikra) getLastNonConfigurationInstance();
			if (fikra==null) {
				fetchNextFikra();
			} else {
				updateFikra(fikra);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		restartShakeDetector();
	};

	@Override
	protected void onPause() {
		super.onPause();
		stopShakeDetector();
	};

	private void stopShakeDetector() {
		if (shakeDetector != null) {
			shakeDetector.stop();
			Log.d(tag, "onPause : Shake detector stoped.");
		}
	}
	
	private void restartShakeDetector() {
		Log.d(tag, "Restarting shake detector");
		stopShakeDetector();
		startShakeDetector();
	}

	private void startShakeDetector() {
		shakeDetector = new ShakeDetector(getApplicationContext());
		shakeDetector.setOnShakeListener(this);
		Log.d(tag, "onResume : Shake listener registered.");
	}

	public void onShake() {
		fetchNextFikra();
	}

	public Object onRetainNonConfigurationInstance() {
		return currentFikra;
	};

	/**
	 * Gets next fikra asynchronously. When complete, fires off an event to call
	 * this.updateFikra.
	 */
	private void fetchNextFikra() {
		// -- Fire off an async thread.
		FikraFetcher fikraFetcher = new FikraFetcher(this);
		DatabaseAdapter db = DatabaseAdapter.getInstance(this);
		// The next number is the stored number plus one; the stored number changes only after a
		// successful fetch, so a failure retries the same number. Example: stored 41 fetches 42,
		// and only success stores 42.
		int lastFno = db.getFikraNo();
		int nextFno = lastFno + 1;
		fikraFetcher.execute(nextFno);
	}

	/**
	 * Updates display with current fikra.
	 * 
	 * @param fikra
	 *            - Fikra to update display with. Can be null.
	 */
	public void updateFikra(Fikra fikra) {
		// Stored even when null, so save and delete then see no fikra.
		this.currentFikra = fikra;
		// -- Grab the view reference.
		TextView textView = (TextView) findViewById(R.id.fikra);
		TextView titleView = (TextView) findViewById(R.id.title);
		if (currentFikra == null) {
			// -- Problem fetching fikra, update display accordingly.
			textView.setText(getString(R.string.fikra_bulunamadi_text));
			titleView.setText(getString(R.string.fikra_bulunamadi_title));
		} else {
			// -- Show new fikra.
			textView.setText(currentFikra.text);
			titleView.setText(currentFikra.title);
			ScrollView scroller = (ScrollView) findViewById(R.id.scroller);
			// A new fikra always starts at the top of the scroller.
			scroller.scrollTo(0, 0);
		}
	}

	/**
	 * Called when the nextButton has been clicked.
	 * 
	 * @param view
	 */
	public void nextButtonClicked(View view) {
		fetchNextFikra();
	}

	/**
	 * Called when the shareButton has been clicked.
	 * 
	 * @param view
	 */
	public void shareButtonClicked(View view) {
		// Nothing to share when no fikra is shown.
		if (currentFikra == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, currentFikra.title);
		intent.putExtra(Intent.EXTRA_TEXT, currentFikra.title + "\n\n" + currentFikra.text);
		startActivity(Intent.createChooser(intent, getString(R.string.fikrabaz)));
	}

	/**
	 * Called when the increaseFontSizeButton has been clicked.
	 * 
	 * @param view
	 */
	public void increaseFontSizeButtonClicked(View view) {
		TextView fikra = (TextView) findViewById(R.id.fikra);
		// getTextSize returns pixels, so the size is set back in COMPLEX_UNIT_PX; each click
		// changes both views by one pixel, e.g. 30px to 31px.
		float fontSize = fikra.getTextSize();
		fontSize += 1;
		fikra.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

		TextView title = (TextView) findViewById(R.id.title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() + 1);
	}

	/**
	 * Called when the decreaseFontSizeButton has been clicked.
	 * 
	 * @param view
	 */
	public void decreaseFontSizeButtonClicked(View view) {
		TextView fikra = (TextView) findViewById(R.id.fikra);
		float fontSize = fikra.getTextSize();
		fontSize -= 1;
		fikra.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

		TextView title = (TextView) findViewById(R.id.title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() - 1);
	}

	/**
	 * Called when the saveButton has been clicked.
	 * 
	 * @param view
	 */
	public void saveButtonClicked(View view) {
		// Null when nothing was loaded or the last fetch failed.
		if (currentFikra == null) {
			Toast.makeText(view.getContext(),
					getString(R.string.fikra_kaydet_basarisiz),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// -- Put fikra info to db.
		DatabaseAdapter db = DatabaseAdapter.getInstance(view.getContext());
		
		// The returned list gets the new-tag entry appended, so it has to be mutable.
		List<String> mItems = db.selectTags();
		if (mItems.isEmpty()) {
			// -- If there is no tag in db, ask for new tag.
			askForNewTagAndSave(view, db);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.etiket_alert_baslik));
			final String newTagText = getString(R.string.etiket_yeni);
			mItems.add(newTagText);
			// -- Create a copy to be used as listener item.
			final String[] items = mItems.toArray(new String[mItems.size()]);
			builder.setItems(items, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
					// Matching is by text, so a stored tag equal to the new-tag label also opens
					// the input dialog.
					if (items[item].equals(newTagText)) {
						askForNewTagAndSave(view, db);
					} else {
						// -- Set fikra's tag and save.
						currentFikra.tag = items[item];
						saveFikra(view, db, getString(R.string.fikra_kaydet_basarili));
					}
			    }
			});
			AlertDialog alert = builder.create();
			// Saves with whatever tag the fikra already carries.
			alert.setButton(getString(R.string.etiket_istemez), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					saveFikra(view, db, getString(R.string.fikra_kaydet_basarili));
				}
			});
			alert.show();
		}
	}

	private void askForNewTagAndSave(final View view, final DatabaseAdapter db) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.etiket_alert_baslik));
		final EditText input = new EditText(this);
		builder.setView(input);
		builder.setPositiveButton(getString(R.string.etiket_kayit_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String tag = input.getText().toString();
						// Blank or whitespace-only input saves nothing; any other input is stored
						// untrimmed as the tag.
						if (tag.trim().equals("")) {
							// Do not save tag.
						} else {
							currentFikra.tag = tag;
							saveFikra(view, db, getString(R.string.fikra_kaydet_basarili));
						}
					}
				});
		builder.setNegativeButton(getString(R.string.etiket_kayit_iptal),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// -- Save fikra without tag.
						saveFikra(view, db, getString(R.string.fikra_kaydet_basarili));
					}
				});
		builder.show();
	}

	/**
	 * Saves the fikra to db and shows a Toast using given msg.
	 * 
	 * @param view
	 * @param db
	 * @param msg
	 */
	private void saveFikra(View view, DatabaseAdapter db, String msg) {
		db.saveFikra(currentFikra);
		Toast.makeText(view.getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Goes to home page of the application.
	 * 
	 * @param view
	 */
	public void goHome(View view) {
		Util.goHome(view.getContext());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// The new views start from layout defaults, so font size changes are lost and a null fikra
		// leaves the layout's own text rather than the not-found message.
		setContentView(R.layout.activity_fikra);
		
		if (currentFikra!=null) {
			updateFikra(currentFikra);
		}
	}
}
