package com.valvolin.android.application.fikrabaz;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.valvolin.android.application.fikrabaz.db.DatabaseAdapter;

/**
 * Custom cursor for Fikra list, it is only usefull for hiding tag field if it
 * is empty.
 */

public class FikraListAdapter extends SimpleCursorAdapter {

	public FikraListAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		setViewBinder(new FikraListViewBinder());
	}

	class FikraListViewBinder implements ViewBinder {

		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			boolean result = false;
			switch (view.getId()) {
				case R.id.fikra_title:
					TextView fikraTitle = (TextView) view;
					// Title and tag are read by their indexes in FIKTA_TABLE_COLUMS, not from the
					// columnIndex passed in, so the cursor must select those columns in that order.
					fikraTitle.setText(cursor.getString(DatabaseAdapter.INDEX_FIKRA_TITLE));
					result = true;
					break;
				case R.id.fikra_tag:
					TextView fikraTag = (TextView) view;
					String tagText = cursor.getString(DatabaseAdapter.INDEX_FIKRA_TAG);
					if ((tagText==null || "".equals(tagText))) {
						fikraTag.setVisibility(View.GONE);
					} else {
						// Set back to visible because a recycled row may have been hidden for an
						// untagged fikra.
						fikraTag.setVisibility(View.VISIBLE);
						fikraTag.setText(tagText);
					}
					result = true;
					break;
			}
			return result;
		}
	}
}
