/*
 * Creates and opens the SQLite database bfs_sms_local.db, which holds the single sms_local table
 * that DBUtilsLocal reads and writes. Creation and every upgrade run the same CREATE TABLE IF NOT
 * EXISTS statement. An upgrade therefore adds the table if it is missing and leaves existing rows
 * and columns unchanged.
 */
package belsaria.sender.freesmsmainapp.dao.sms.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Telephony;

public class DBUtilsLocalFsSQLHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 2 ;


    public static final String DATABASE_NAME = "bfs_sms_local.db";

    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    /**
     * Under SQLite's type-affinity rules a column declared STRING gets NUMERIC affinity, so
     * millisecond dates saved as longs stay integers and sort numerically.
     */
    private static final String STRING_TYPE = " STRING";

    private static final String COMMA_SEP = ",";
    final private static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
    private static final String SQL_CREATE_SMS_LOCAL_ENTRIES =
            CREATE_TABLE + "sms_local" + " (" +
                    Telephony.Sms._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
                    Telephony.Sms.ADDRESS + TEXT_TYPE + COMMA_SEP +
                    Telephony.Sms.PERSON + TEXT_TYPE + COMMA_SEP +
                    Telephony.Sms.BODY + TEXT_TYPE + COMMA_SEP +
                    Telephony.Sms.DATE + STRING_TYPE + COMMA_SEP +
                    Telephony.Sms.TYPE + INTEGER_TYPE + COMMA_SEP +
                    Telephony.Sms.STATUS + INTEGER_TYPE + COMMA_SEP +
                    Telephony.Sms.Inbox.READ + INTEGER_TYPE +
                    " )";

    public DBUtilsLocalFsSQLHelper(final Context context) {
        // The version passed to SQLiteOpenHelper is 5; onUpgrade runs whenever the stored database
        // reports a lower version.
        super(context, DATABASE_NAME, null, 5);
    }

    private void initTables(final SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_SMS_LOCAL_ENTRIES);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        initTables(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        initTables(db);
    }
}
