/*
 * Keeps outgoing SMS in the sms_local SQLite table opened through DBUtilsLocalFsSQLHelper. Saving
 * runs through three overloads: the shortest maps success to a sent or failed type, the next
 * stamps the current time, and the last deletes any row with the given id before inserting a fresh
 * one. Reads return columns _id, address, body, date and type in that order.
 * resolveAllInProgressMessages reuses getSmsById and the save path to turn in-progress rows into
 * sent ones.
 */
package belsaria.sender.freesmsmainapp.dao.sms.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Telephony;

import java.util.ArrayList;
import java.util.List;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.activity.stub.FullVersionActivityForHybrid;
import belsaria.sender.freesmsmainapp.dao.sms.core.ADBUtils;
import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

public class DBUtilsLocal extends ADBUtils {

    private DBUtilsLocalFsSQLHelper sqlHelper;

    public DBUtilsLocal(AMainActivity context) {
        super(context);
        this.sqlHelper = new DBUtilsLocalFsSQLHelper(context);
    }

    /**
     * The projection puts date at column index 3, the same position the conversation query uses.
     */
    private Cursor getCursorSmsFromBase(String base, String select, String sortingType, Boolean ignored) {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        String[] projection = {
                Telephony.Sms._ID,
                Telephony.Sms.ADDRESS,
                Telephony.Sms.BODY,
                Telephony.Sms.DATE,
                Telephony.Sms.TYPE};

        Cursor cursor = null;
        try {
            cursor = db.query(
                    "sms_local",
                    projection,
                    select,
                    null,
                    null,
                    null,
                    sortingType);

        } catch (Exception e) {
            // a failed query yields a null cursor
        }
        return cursor;
    }

    @Override
    public Cursor getCursorSmsForNumber(String number) {
        // The number is wrapped in % wildcards and quoted by sqlEscapeString, so "12345" matches a
        // stored "+37512345"; a null number applies no filter and returns every row, oldest first.
        String cutNumberForSelection = (number == null) ? null : Telephony.Sms.ADDRESS + " LIKE " + DatabaseUtils.sqlEscapeString("%" + number + "%");
        return getCursorSmsFromBase(null, cutNumberForSelection, "date asc", true);
    }

    @Override
    public Cursor getCursorSmsConversations() {
        // A row survives only when no other row with its address has a larger _id, so latest means
        // highest _id: for ids 3 and 7, id 7 counts 1 and stays, id 3 counts 2 and is dropped.
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        // latest message per address
        String selectQuery = "" +
                "SELECT " +
                "s._id, " +
                "s." + Telephony.Sms.ADDRESS + ", " +
                "s." + Telephony.Sms.BODY + ", " +
                "s." + Telephony.Sms.DATE + ", " +
                "s." + Telephony.Sms.TYPE +
                " FROM sms_local s " +
                "where (select count(*) from sms_local s2 " +
                "where s2._id >= s._id and s2." + Telephony.Sms.ADDRESS + " = s." + Telephony.Sms.ADDRESS + " ) <= 1 " +
                "ORDER BY s." + Telephony.Sms.DATE + " desc";

        return db.rawQuery(selectQuery, new String[]{
        });
    }

    @Override
    public long saveSentSms(String phoneNumber, String smsBody, final Boolean isSuccessfully, int id) {
        int type;
        // isSuccessfully is unboxed here, so a null Boolean throws NullPointerException.
        if (isSuccessfully) {
            type = SMSDataKeeper.SMS_TYPES.OUT_FLS.getValue();
        } else {
            type = SMSDataKeeper.SMS_TYPES.OUT_FLS_FAILED.getValue();
        }
        return saveSentSms(phoneNumber, smsBody, isSuccessfully, id, type);
    }

    @Override
    public SMSDataKeeper getSmsById(int id) {
        SMSDataKeeper smsDataKeeper = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = sqlHelper.getReadableDatabase();
            String selectQuery = "" +
                    "SELECT " +
                    "_id, " +
                    Telephony.Sms.ADDRESS + ", " +
                    Telephony.Sms.BODY + ", " +
                    Telephony.Sms.DATE + ", " +
                    Telephony.Sms.TYPE +
                    " FROM sms_local" +
                    " WHERE _id=?";

            cursor = db.rawQuery(selectQuery, new String[]{
                    String.valueOf(id)
            });

            // When no row matches, the cursor is left before the first row; an exception from the
            // SMSDataKeeper constructor is handled and null is returned.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
            }

            try {
                smsDataKeeper = new SMSDataKeeper(cursor);
            } catch (Exception e) {
                ExceptionsUtils.handleException(e);
            }
        } finally {
            // The cursor is closed once the object is built, so SMSDataKeeper cannot read from it
            // afterwards.
            cursor.close();
        }
        return smsDataKeeper;
    }

    @Override
    public long saveSentSms(String phoneNumber, String smsBody, Boolean isSuccessfully, int id, int type) {
        long timeMillis = System.currentTimeMillis();
        return saveSentSms(phoneNumber, smsBody, isSuccessfully, id, type, timeMillis);
    }

    @Override
    public long saveSentSms(String phoneNumber, String smsBody, Boolean isSuccessfully,
                            int id, int type, long timeMillis) {

        // Gets the data repository in write mode
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, phoneNumber);
        values.put(Telephony.Sms.BODY, smsBody);
        values.put(Telephony.Sms.TYPE, type);
        values.put(Telephony.Sms.DATE, timeMillis);

        // Deleting first makes a save with an existing id act as a replace; _id is not in the
        // values, so SQLite assigns a new one, and insert returns -1 on failure.
        if (id != SMSDataKeeper.NULL_ID) {
            deleteSms(id);
        }

        long insertedRowId = db.insert("sms_local", null, values);

        // Runs after every local save, even a failed insert, passing a new
        // FullVersionActivityForHybrid to initGoogleAnalytics.
        context.initGoogleAnalytics(new FullVersionActivityForHybrid());
        return insertedRowId;
    }

    @Override
    public void deleteSms(int id) {
        SQLiteDatabase db = sqlHelper.getWritableDatabase();

        // NULL_ID means there is no row to delete.
        if (id != SMSDataKeeper.NULL_ID) {
            String[] selectionArgs = {String.valueOf(id)};
            db.delete("sms_local",
                    Telephony.Sms._ID + " = ?", selectionArgs);
        }
    }

    @Override
    public int resolveAllInProgressMessages() {
        Cursor cursor = null;
        // Ids are collected and the cursor closed before any row is rewritten, because each
        // rewrite deletes and reinserts rows in the table being read; the count is taken before
        // changes.
        List<Integer> list = new ArrayList<Integer>();
        int returnValue;
        try {

            SQLiteDatabase db = sqlHelper.getReadableDatabase();

            String selectQuery = "" +
                    "SELECT " +
                    "_id, " +
                    Telephony.Sms.TYPE +
                    " FROM sms_local" +
                    " WHERE " + Telephony.Sms.TYPE + "=?";

            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(SMSDataKeeper.SMS_TYPES.OUT_IN_PROGRESS.getValue())});
            returnValue = cursor.getCount();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    list.add(cursor.getInt(0));
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }

        for (Integer smsId : list) {
            SMSDataKeeper smsById = getSmsById(smsId);
            String number = smsById.getPhone();
            String sms = smsById.getSms();
            // Resaving with the original id and timestamp marks the message OUT_FLS but keeps its
            // date: two in-progress rows return 2 and become two sent rows with new ids.
            saveSentSms(number, sms, true, smsId, SMSDataKeeper.SMS_TYPES.OUT_FLS.getValue(), smsById.getTimeMillis());
        }

        return returnValue;
    }

}
