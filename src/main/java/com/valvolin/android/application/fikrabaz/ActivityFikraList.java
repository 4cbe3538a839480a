package com.valvolin.android.application.fikrabaz;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.valvolin.android.application.fikrabaz.db.DatabaseAdapter;

/**
 * This activity shows saved fikra list as popup.
 */
public class ActivityFikraList extends ListActivity {

	public static final String tag = "ActivityFikraList";
	public static final String INTENT_ACTION_TAG = "tag";
	public static final String INTENT_ACTION_ALL = "all";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fikra_list);
		
		// -- Query saved fikra list.
		String action = getIntent().getAction();
		
		// -- Cursor for db query.
		Cursor cursor;
		
		// -- Activity can be started with etiket list page and all the fikras
		// page. They  are separated with INTENT_ACTION_TAG and
		// INTENT_ACTION_ALL. After we get the action, we can query the
		// appropriate data.
		if (INTENT_ACTION_TAG.equals(action)) {
			// The tag action expects a TAG_NAME extra; a null or empty name gets the untagged
			// title below.
			String tag = getIntent().getExtras().getString("TAG_NAME");
			cursor = DatabaseAdapter.getInstance(getApplicationContext())
				.selectByTag(tag);
			TextView title = (TextView) findViewById(R.id.activity_title);
			if (tag==null || "".equals(tag)) {
				title.setText(getString(R.string.etiketlenmemis));
			} else {
				title.setText("Etiket : " + tag);
			}
		} else {
			cursor = DatabaseAdapter.getInstance(getApplicationContext())
				.selectAll();
			TextView title = (TextView) findViewById(R.id.activity_title);
			title.setText(getString(R.string.kaydedilmis_fikra_listesi));
		}
		
		startManagingCursor(cursor);

		// -- We create and FikraListAdapter because of some requirements.
		// -- We want to hide tag field if is not set for the fikra or display
		// if set.
		FikraListAdapter listAdapter = new FikraListAdapter(
				getApplicationContext(), R.layout.list_item_saved_fikra,
				cursor, new String[] { "fikra_title", "tag" }, new int[] {
						R.id.fikra_title, R.id.fikra_tag });
		setListAdapter(listAdapter);
		
		// -- When an item clicked, we start display fikra activity for
		// that fikra.
		getListView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter returns its cursor already moved to the clicked row.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				Intent intent = new Intent(ActivityFikraList.this, ActivityReadFikra.class);
				intent.setAction(ActivityReadFikra.INTENT_ACTION_SAVED_FIKRA);
				// The cursor's query selects FIKTA_TABLE_COLUMS, so its indexes apply.
				intent.putExtra("FIKRA_NO", cursor.getInt(DatabaseAdapter.INDEX_FIKRA_NO));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		FikraListAdapter listAdapter = (FikraListAdapter) getListAdapter();
		// Requerying on return drops fikras deleted from the read screen. It also runs right after
		// onCreate, so the list is queried twice on first show.
		listAdapter.getCursor().requery();
		Log.d(tag, "OnResume : listAdapter.notifyDataSetChanged() called.");
	};

	public void goHome(View view) {
		Util.goHome(view.getContext());
	}
}
