/*
 * Supplies the contact lookups shared by every SMS store. A phone number is matched through the
 * contacts provider's phone lookup to a contact id or display name. A contact id becomes a photo
 * URI only when a photo data row exists and its stream opens. Provider errors go to
 * ExceptionsUtils and end in null or the default value instead of propagating, and each cursor is
 * closed before the method returns.
 */
package belsaria.sender.freesmsmainapp.dao.sms.core;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

public abstract class ADBUtils implements IDBUtils {

	protected final AMainActivity context;

	public ADBUtils(final AMainActivity activity) {
		context = activity;
	}


	@Override
	public String fetchContactIdFromPhoneNumber(String number) {
		String contactId = null;
		try {
			// The number is URI-encoded so characters such as + or spaces stay inside one path
			// segment; only the first matching contact is used.
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			Cursor cur = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				contactId = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup._ID));
			}
			try {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
			} catch (Exception e) {
				ExceptionsUtils.handleException(e);
			}
		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
		}
		return contactId;
	}

	@Override
	public String fetchContactDisplayNameFromPhoneNumber(String number) {
		// An empty string, not null, is returned when no contact matches or the query fails.
		String dispName = "";
		try {
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			Cursor cur = context.getContentResolver().query(uri, new String[]{
					ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				dispName = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			}
			try {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
			} catch (Exception e) {
				ExceptionsUtils.handleException(e);
			}
		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
		}
		return dispName;
	}

	@Override
	public Uri getPhotoUri(final String contactId) {
		if (contactId == null || contactId.length() == 0) {
			return null;
		}
		Cursor cursor = null;
		try {

			cursor = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					null,
					ContactsContract.Data.CONTACT_ID
							+ "=? AND "
							+ ContactsContract.Data.MIMETYPE + "=?",
					new String[]{contactId,
							ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE}, null);

			if (cursor != null) {
				if (!cursor.moveToFirst()) {
					return null; // no photo
				}
			} else {
				return null; // error in cursor process
			}
		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
			return null;
		} finally {
			try {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				ExceptionsUtils.handleException(e);
			}
		}
		Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
		return doesPhotoExist(person) ? Uri.withAppendedPath(person, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY) : null;
	}

	/**
	 * Opening and at once closing the photo stream confirms that the contact has readable photo
	 * data, not just a photo row.
	 */
	private boolean doesPhotoExist(final Uri person) {
		InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), person);
		boolean isExist;
		if (is == null) {
			isExist = false;
		} else {
			try {
				is.close();

			} catch (IOException e) {
				ExceptionsUtils.handleException(e);
			}

			isExist = true;
		}
		return isExist;
	}

	@Override
	public int resolveAllInProgressMessages() {
		return 0;
	}
}
