/*
 * Reads and writes the phone's SMS store through the platform content resolver. Each query asks
 * for the same five columns (_id, address, body, date, type) and sorts newest first unless a sort
 * order is given. A query that throws is reported to the activity and yields a null cursor. The
 * save overloads fill in a type and the current time, remove the earlier row for that id, and
 * insert into the sent box. Phone numbers can also be turned into the form that the matching
 * contact stores.
 */
package belsaria.sender.freesmsmainapp.dao.sms;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.activity.stub.FullVersionActivity;
import belsaria.sender.freesmsmainapp.dao.sms.core.ADBUtils;
import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;

public class DBUtilsSimple extends ADBUtils {

    public DBUtilsSimple(AMainActivity context) {
        super(context);
    }

    private Cursor getCursorSmsFromBase(String base) {
        return getCursorSmsFromBase(base, null, null);
    }

    /**
     * The projection order matters: the SMSDataKeeper cursor constructor reads _id, address, body,
     * date and type by positions 0 to 4. Callers must handle a null result, which comes back when
     * the query throws.
     */
    private Cursor getCursorSmsFromBase(String base, String selection, String sortOrder) {
        Cursor cur = null;
        Uri uri = Uri.parse(base);
        String[] projection = new String[]{"_id", "address", "body", "date", "type"};
        try {
            cur = context.getContentResolver().query(uri, projection, selection, null, ((sortOrder == null) ? "date desc" : sortOrder));
        } catch (Exception e) {
            context.inCaseOfSpecificPhone();
        }
        return cur;
    }

    /**
     * A null number selects every message. Otherwise the address is matched anywhere within it, so
     * "1234" also matches "+3751234567". Rows come oldest first.
     */
    @Override
    public Cursor getCursorSmsForNumber(String number) {
        String SMS_URI_ALL = "content://sms/";
        // quotes are doubled so the number stays inside the SQL string literal
        return getCursorSmsFromBase(SMS_URI_ALL, (number == null) ? null : "address LIKE '%" + number.replace("'", "''") + "%'", "date asc");
    }

    @Override
    public Cursor getCursorSmsConversations() {
        String SMS_URI_CONVERSATIONS = "content://mms-sms/conversations";
        return getCursorSmsFromBase(SMS_URI_CONVERSATIONS);
    }

    /**
     * The flag picks the stored type: true gives OUT_FLS (61) and false gives OUT_FLS_FAILED (63).
     */
    @Override
    public long saveSentSms(String phoneNumber, String smsBody, Boolean isSuccessfully, int id) {
        int type;
        if (isSuccessfully) {
            type = SMSDataKeeper.SMS_TYPES.OUT_FLS.getValue();
        } else {
            type = SMSDataKeeper.SMS_TYPES.OUT_FLS_FAILED.getValue();
        }
        return saveSentSms(phoneNumber, smsBody, isSuccessfully, id, type);
    }

    @Override
    public long saveSentSms(String phoneNumber, String smsBody, Boolean isSuccessfully, int id, int type, long timeMillis) {
        String uriPathToStore = "content://sms/sent";
        ContentValues values = new ContentValues();
        values.put("address", phoneNumber);
        values.put("body", smsBody);
        values.put("type", type);
        values.put("date", timeMillis);
        // Deleting the earlier row first makes a resend replace its entry instead of adding a
        // second one. NULL_ID means there is no earlier row.
        if (id != SMSDataKeeper.NULL_ID) deleteSms(id);
        context.getContentResolver().insert(Uri.parse(uriPathToStore), values);
        context.initGoogleAnalytics(new FullVersionActivity());
        return -777;
    }

    /**
     * Stamps the row with the current time.
     */
    @Override
    public long saveSentSms(String phoneNumber, String smsBody, Boolean isSuccessfully, int id, int type) {
        return saveSentSms(phoneNumber, smsBody, isSuccessfully, id, type, System.currentTimeMillis());
    }

    @Override
    public SMSDataKeeper getSmsById(int id) {
        return null;
    }

    @Override
    public void deleteSms(int id) {
        // NULL_ID deletes nothing. The id is bound as an argument, not put into the SQL text.
        if (id != SMSDataKeeper.NULL_ID) {
            String SMS_URI_ALL = "content://sms/";
            String[] selectionArgs = new String[]{String.valueOf(id)};
            context.getContentResolver().delete(Uri.parse(SMS_URI_ALL), "_id = ?", selectionArgs);
        }
    }

    /**
     * The number as the matching contact holds it, so that later contact lookups find it; the
     * number as given when no contact matches.
     */
    public String getContactData(String phone) {
        String contactNumber = phone;
        // The filter URI matches the encoded number against contact numbers. Only the first
        // matching row is used.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cur = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.NUMBER}, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                contactNumber = cur.getString(0);
            }
            cur.close();
        }
        return contactNumber;
    }

}
