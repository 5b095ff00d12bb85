package belsaria.sender.freesmsmainapp.activity.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

/**
 * Custom adapter for ListView. Used custom layout for right row of ListView.
 */
public class SmsListCursorAdapter extends CursorAdapter {

	private AdaptersUtils adaptersUtils;

	public SmsListCursorAdapter(AMainActivity context, Cursor c) {
		// The cursor is requeried when its content changes.
		super(context, c, FLAG_AUTO_REQUERY);
		adaptersUtils = new AdaptersUtils(context);
	}

	/**
	 * This function required by parent adapter
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Errors while binding are handled so one bad record does not break the list; that row
		// then keeps its earlier contents.
		try {
			adaptersUtils.getView(getSMSDataKeeper(cursor), view);
		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
		}
	}

	/**
	 * This function required by parent adapter
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return adaptersUtils.initView(parent);
	}

	/**
	 * Create instance of special object
	 */
	private SMSDataKeeper getSMSDataKeeper(Cursor cur) {
		// A new SMSDataKeeper is built from the cursor's current row on each bind.
		return new SMSDataKeeper(cur);
	}

	public void remove(SMSDataKeeper smsDataKeeper) {
		// Reloads all rows from the database and then redraws the list.
		getCursor().requery();
		notifyDataSetChanged();
	}

}
