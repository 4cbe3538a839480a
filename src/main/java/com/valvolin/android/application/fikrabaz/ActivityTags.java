/*
 * Lists the saved tags, each with the number of fikras saved under it, using a custom adapter that
 * shows a label for the empty tag. Tapping a row opens the fikra list filtered to that tag,
 * sending the name as the "TAG_NAME" extra under INTENT_ACTION_TAG. getView stores each row's tag
 * text on its view, and the click listener reads it back from there. The adapter is rebuilt on
 * every resume, so counts changed by saves or deletes elsewhere appear on return.
 */
package com.valvolin.android.application.fikrabaz;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valvolin.android.application.fikrabaz.db.DatabaseAdapter;
import com.valvolin.android.application.fikrabaz.db.Tag;

import java.util.List;

/**
 * This activity shows etiket list for the user. A tag has a name and the number
 * of fikra that a user has saved with that tag.
 */

public class ActivityTags extends ListActivity {

	public static final String tag = "ActivityTags";
	private TagListAdapter listAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_list);
		// The listener below is attached to the ListView itself, so it keeps working when onResume
		// swaps in a new adapter.
		prepareTagListAdapter();
		TextView title = (TextView) findViewById(R.id.activity_title);
		title.setText(getString(R.string.etiket_listesi));
		
		// When an item clicked, we start the fikra list activity for
		// that tag.
		getListView().setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int selectedItemIndex, long id) {
				// The name comes from the row view, not from the position. An untagged row carries
				// "", which ActivityFikraList shows with its own untagged title.
				String tagStr = (String) view.getTag();
				Intent intent = new Intent(ActivityTags.this, ActivityFikraList.class);
				intent.putExtra("TAG_NAME", tagStr);
				intent.setAction(ActivityFikraList.INTENT_ACTION_TAG);
				startActivity(intent);
			}
		});
	}

	private void prepareTagListAdapter() {
		// The tag list is queried again and wrapped in a new adapter, instead of the old adapter
		// being updated.
		DatabaseAdapter db = DatabaseAdapter.getInstance(this);
		List<Tag> mItems = db.selectTagsWithCounts();
		listAdapter = new TagListAdapter(this, R.layout.list_item_tag, mItems);
		setListAdapter(listAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		prepareTagListAdapter();
	};

	public void goHome(View view) {
		Util.goHome(view.getContext());
	}
	
    class TagListAdapter extends ArrayAdapter<Tag> {

        private List<Tag> items = null;

        public TagListAdapter(Context context, int textViewResourceId, List<Tag> objects) {
                super(context, textViewResourceId, objects);
                // This holds the same list given to super, so get(position) matches the adapter's
                // rows.
                items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = 
                        (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.list_item_tag, null);
                }
                Tag tag = items.get(position);
                if (tag != null) {
                    // -- Recycled views must carry the tag of their current row.
                    v.setTag(tag.text);
                    TextView tagText = (TextView) v.findViewById(R.id.tagText);
                    TextView tagCount = (TextView) v.findViewById(R.id.tagCount);

                    // A blank tag such as "  " trims to "" and is shown as the untagged label.
                    if (tag.text.trim().equals("")) {
                    	tagText.setText(getString(R.string.etiketlenmemis));
                    } else {
                    	tagText.setText(tag.text);	
                    }
                    // The count is turned into text because setText(int) would read an int as a
                    // resource id.
                    tagCount.setText(String.valueOf(tag.count));
                }
                return v;
        }
    }
}
