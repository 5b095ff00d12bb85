/*
 * Opens the app's SQLite database and creates its six tables, building every statement from the
 * contract's names. Creation and upgrade run the same CREATE TABLE IF NOT EXISTS statements, so
 * neither deletes stored rows. Only clearStatisticsData drops and rebuilds tables, and only the
 * four statistics tables, so the sent-to-numbers and status tables are kept. The statistics DAO
 * holds one instance and gets its databases through it.
 */
package belsaria.sender.freesmsmainapp.dao.db.by;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsReaderContract.AdsStatisticsEntry;
import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsReaderContract.CaptchaStatisticsEntry;
import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsReaderContract.SmsCounterStatisticsEntry;
import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsReaderContract.SmsSentToNumbersEntry;
import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsReaderContract.SolvedCaptchaEntry;
import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsReaderContract.StatusEntry;

/**
 * User communication backyard for SenderFs. Sent sms counting
 */
public class SenderFsSQLHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade the next time it opens an older file.
	 * That call only adds absent tables, so existing tables keep their old columns.
	 */
	public static final int DATABASE_VERSION = 5;
    public static final String DATABASE_NAME = "senderfs.db";
    /**
     * Each type string starts with a space so it can be appended straight after a column name.
     */
    private static final String STRING_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String REAL_TYPE = " REAL";
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
    private static final String COMMA_SEP = ",";
    /**
     * With the _id column from BaseColumns this builds "CREATE TABLE IF NOT EXISTS ads_counter
     * (_id INTEGER PRIMARY KEY,event_id TEXT,updated INTEGER )". In SQLite an INTEGER PRIMARY KEY
     * column is the rowid, so an insert that omits _id gets a new id.
     */
    private static final String SQL_CREATE_ADS_COUNT_ENTRIES =
            CREATE_TABLE + AdsStatisticsEntry.TABLE_NAME + " (" +
                    AdsStatisticsEntry._ID + " INTEGER PRIMARY KEY," +
                    AdsStatisticsEntry.COLUMN_NAME_EVENT_ID + STRING_TYPE + COMMA_SEP +
                    AdsStatisticsEntry.COLUMN_NAME_UPDATED + INTEGER_TYPE +
                    " )";
    private static final String SQL_DROP_ADS_COUNT_ENTRIES =
            "DROP TABLE IF EXISTS " + AdsStatisticsEntry.TABLE_NAME;

    private static final String SQL_CREATE_CAPTCHA_COUNT_ENTRIES =
            CREATE_TABLE + CaptchaStatisticsEntry.TABLE_NAME + " (" +
                    CaptchaStatisticsEntry._ID + " INTEGER PRIMARY KEY," +
                    CaptchaStatisticsEntry.COLUMN_NAME_OPERATOR_ID + INTEGER_TYPE + COMMA_SEP +
                    CaptchaStatisticsEntry.COLUMN_NAME_RESOLVED_OK + INTEGER_TYPE + COMMA_SEP +
                    CaptchaStatisticsEntry.COLUMN_NAME_FAIL_TO_RESOLVE + INTEGER_TYPE +
                    " )";
    private static final String SQL_DROP_CAPTCHA_COUNT_ENTRIES =
            "DROP TABLE IF EXISTS " + CaptchaStatisticsEntry.TABLE_NAME;

    private static final String SQL_CREATE_SMS_COUNT_ENTRIES =
            CREATE_TABLE + SmsCounterStatisticsEntry.TABLE_NAME + " (" +
                    SmsCounterStatisticsEntry._ID + " INTEGER PRIMARY KEY," +
                    SmsCounterStatisticsEntry.COLUMN_NAME_OPERATOR_ID + INTEGER_TYPE + COMMA_SEP +
                    SmsCounterStatisticsEntry.COLUMN_NAME_UPDATED + INTEGER_TYPE +
                    " )";
    private static final String SQL_DROP_SMS_COUNT_ENTRIES =
            "DROP TABLE IF EXISTS " + SmsCounterStatisticsEntry.TABLE_NAME;

    private static final String SQL_DROP_SOLVED_CAPTCHAS_ENTRIES =
            "DROP TABLE IF EXISTS " + SolvedCaptchaEntry.TABLE_NAME;
    private static final String SQL_CREATE_SOLVED_CAPTCHAS_ENTRIES =
            CREATE_TABLE + SolvedCaptchaEntry.TABLE_NAME + " (" +
                    SolvedCaptchaEntry._ID + " INTEGER PRIMARY KEY," +
                    SolvedCaptchaEntry.COLUMN_CAPTCHA_TEXT + STRING_TYPE + COMMA_SEP +
                    SolvedCaptchaEntry.COLUMN_CAPTCHA_DETEXT + STRING_TYPE +
                    " )";


    private static final String SQL_CREATE_SENTTO_NUMBERS_ENTRIES =
            CREATE_TABLE + SmsSentToNumbersEntry.TABLE_NAME + " (" +
                    SmsSentToNumbersEntry._ID + " INTEGER PRIMARY KEY," +
                    SmsSentToNumbersEntry.COLUMN_NAME_NUMBER + STRING_TYPE + COMMA_SEP +
                    SmsSentToNumbersEntry.COLUMN_NAME_COUNT + INTEGER_TYPE +
                    " )";

    /**
     * The name column has no UNIQUE constraint; the DAO keeps one row per key by querying before
     * it inserts or updates.
     */
    private static final String SQL_CREATE_STATUS_ENTRIES =
            CREATE_TABLE + StatusEntry.TABLE_NAME + " (" +
                    StatusEntry._ID + " INTEGER PRIMARY KEY," +
                    StatusEntry.COLUMN_NAME_ID + STRING_TYPE + COMMA_SEP +
                    StatusEntry.COLUMN_COUNTER + INTEGER_TYPE + COMMA_SEP +
                    StatusEntry.COLUMN_DATE + INTEGER_TYPE +
                    " )";
    private static final String DROP_TABLE =
            "DROP TABLE IF EXISTS ";
    private static final String SQL_DROP_STATUS_ENTRIES =
            DROP_TABLE + StatusEntry.TABLE_NAME;

	public SenderFsSQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

    /**
     * Every statement uses IF NOT EXISTS, so running this on an existing database leaves present
     * tables and their rows untouched and creates only the absent ones.
     */
    void initTables(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_SMS_COUNT_ENTRIES);
        db.execSQL(SQL_CREATE_SENTTO_NUMBERS_ENTRIES);
        db.execSQL(SQL_CREATE_CAPTCHA_COUNT_ENTRIES);
        db.execSQL(SQL_CREATE_SOLVED_CAPTCHAS_ENTRIES);
        db.execSQL(SQL_CREATE_ADS_COUNT_ENTRIES);
        db.execSQL(SQL_CREATE_STATUS_ENTRIES);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		initTables(db);
	}

	/**
	 * Whatever the old and new versions, the upgrade only runs initTables. A file at an older
	 * version gains any table it lacked, and its existing tables stay unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		initTables(db);
	}


    /**
     * Empties the statistics by dropping and recreating sms_counter, captcha_resolved,
     * life_by_solved_captchas and ads_counter; sent_to_numbers and app_status keep their rows.
     */
    public void clearStatisticsData() {
        final SQLiteDatabase db = getWritableDatabase();

        db.execSQL(SQL_DROP_SMS_COUNT_ENTRIES);
        db.execSQL(SQL_DROP_CAPTCHA_COUNT_ENTRIES);
        db.execSQL(SQL_DROP_SOLVED_CAPTCHAS_ENTRIES);
        db.execSQL(SQL_DROP_ADS_COUNT_ENTRIES);

        // The drops must come first. On a table that still exists, the IF NOT EXISTS create does
        // nothing, so without the drops the old rows would remain.
        db.execSQL(SQL_CREATE_SMS_COUNT_ENTRIES);
        db.execSQL(SQL_CREATE_CAPTCHA_COUNT_ENTRIES);
        db.execSQL(SQL_CREATE_SOLVED_CAPTCHAS_ENTRIES);
        db.execSQL(SQL_CREATE_ADS_COUNT_ENTRIES);
    }
}
