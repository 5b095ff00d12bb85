/*
 * Serves every provider call from one in-memory SQLite table of SMS rows, whatever the URI path;
 * only the URI's authority changes what a query returns.
 */
package belsaria.sender.russia.ss;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's own SMS store as a device holds it: content://sms/ for messages and
 * content://mms-sms/conversations for the latest message of each address.
 */
public class PhoneSmsProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so the rows last only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER, type INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("mms-sms".equals(uri.getAuthority())) {
            // The caller's selection is ignored here: a row is kept when its date is the latest
            // for its address, so rows (a,10), (a,30) and (b,20) give (a,30) and (b,20), and two
            // rows sharing an address's latest date both come back.
            return db.query("sms", projection, "date = (SELECT MAX(date) FROM sms s2 WHERE s2.address = sms.address)",
                    null, null, null, sortOrder);
        }
        return db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id, or -1 when the insert fails, becomes the last path segment.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("sms", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("sms", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("sms", values, selection, selectionArgs);
    }

    @Override
    public void shutdown() {
        db.close();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
