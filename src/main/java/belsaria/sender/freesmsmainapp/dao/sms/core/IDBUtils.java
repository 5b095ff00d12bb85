/*
 * Declares the SMS storage contract: contact lookups by phone number, three save overloads that
 * add a message type and then a timestamp, delete and lookup by id, cursors over conversations and
 * over one number's messages, and a count-returning resolution of in-progress messages.
 */
package belsaria.sender.freesmsmainapp.dao.sms.core;

import android.database.Cursor;
import android.net.Uri;

import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;

public interface IDBUtils {

	String fetchContactIdFromPhoneNumber(String number);

	String fetchContactDisplayNameFromPhoneNumber(String number);

	Uri getPhotoUri(String contactId);

	long saveSentSms(String phoneNumber, String smsBody, Boolean isSuccessfully, int id);

	long saveSentSms(String phoneNumber, String smsBody, Boolean isSuccessfully, int id, int type);

	long saveSentSms(String phoneNumber, String smsBody, Boolean isSuccessfully, int id, int type, long timeMillis);

	void deleteSms(int id);

	Cursor getCursorSmsConversations();

	Cursor getCursorSmsForNumber(final String cutNumber);

	SMSDataKeeper getSmsById(int id);

	int resolveAllInProgressMessages();

}
