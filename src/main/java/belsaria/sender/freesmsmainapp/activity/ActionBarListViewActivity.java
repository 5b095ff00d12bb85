/*
 * Works like a ListActivity: onCreate inflates the main layout, finds the list by the platform
 * list id and sends item clicks to the overridable onListItemClick. The other public methods pass
 * straight through to that ListView, and getActionBarMy returns the actionBar field.
 */
package belsaria.sender.freesmsmainapp.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.activity.ui.adapters.SmsListCursorAdapter;

public class ActionBarListViewActivity extends Activity {

	protected ListView listView;
	protected SmsListCursorAdapter adapter;
	protected ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedBundle) {
		super.onCreate(savedBundle);
		setContentView(R.layout.activity_main);
		// The layout must contain a ListView with android.R.id.list, or every later use of
		// listView, starting with setting the click listener, fails.
		listView = (ListView) findViewById(android.R.id.list);

		AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ActionBarListViewActivity.this.onListItemClick((ListView) parent, v, position, id);
			}
		};
		listView.setOnItemClickListener(mOnClickListener);
	}

	public void setListAdapter(SmsListCursorAdapter adapter) {
		// Locks on the activity so that the adapter field and the list's adapter are replaced
		// together.
		synchronized (this) {
			this.adapter = adapter;
			listView.setAdapter(adapter);
		}
	}

	public ListView getListView() {
		return listView;
	}

	public void setSelection(int position) {
		listView.setSelection(position);
	}

	public int getSelectedItemPosition() {
		return listView.getSelectedItemPosition();
	}

	public long getSelectedItemId() {
		return listView.getSelectedItemId();
	}

	/**
	 * Empty hook that subclasses override to react to taps.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {

	}

	public ActionBar getActionBarMy() {
		return actionBar;
	}

}
