package belsaria.sender.freesmsmainapp.dao.db.by.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsReaderContract.AdsStatisticsEntry;
import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsReaderContract.CaptchaStatisticsEntry;
import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsReaderContract.SmsCounterStatisticsEntry;
import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsReaderContract.SmsSentToNumbersEntry;
import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsReaderContract.StatusEntry;
import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsSQLHelper;

/**
 * Stores and reads the app's local counters and status flags through SenderFsSQLHelper. Every
 * increment is a read followed by an insert or an update.
 */
public class StatisticsDAO {
    private SenderFsSQLHelper sqlHelper;
    private static StatisticsDAO instance;
    /**
     * The Context passed on the first call is the one kept. The Context passed on later calls is
     * ignored.
     */
    public static StatisticsDAO getInstance(final Context context) {
        if (instance == null) {
            instance = new StatisticsDAO(context);
        }
        return instance;
    }

    private StatisticsDAO(final Context context) {
        sqlHelper = new SenderFsSQLHelper(context);
    }
    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor readSmsSentData() {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                SmsCounterStatisticsEntry._ID,
                SmsCounterStatisticsEntry.COLUMN_NAME_OPERATOR_ID,
                SmsCounterStatisticsEntry.COLUMN_NAME_UPDATED,
        };

        Cursor cursor = db.query(
                SmsCounterStatisticsEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                null,  // The columns for the WHERE clause
                null, // The values for the WHERE clause
                null,    // don't group the rows
                null,     // don't filter by row groups
                null   // The sort order
        );

        return cursor;
    }


    /**
     * Counts one more message sent to the given number. The first send inserts count 1. Later
     * sends write the stored count plus one, so a stored 4 becomes 5.
     */
    public void saveLastSentNumber(final String number) {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        String selection = SmsSentToNumbersEntry.COLUMN_NAME_NUMBER + "=?";
        String[] selectionArgs = {
                number
        };
        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                SmsSentToNumbersEntry.COLUMN_NAME_NUMBER,
                SmsSentToNumbersEntry.COLUMN_NAME_COUNT,
        };

        Integer count = null;
        Cursor cursor = db.query(
                SmsSentToNumbersEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                selection,  // The columns for the WHERE clause
                selectionArgs, // The values for the WHERE clause
                null,    // don't group the rows
                null,     // don't filter by row groups
                null   // The sort order
        );

        // The stored count is read from the first matching row only.
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(
                    cursor.getColumnIndex(
                            SmsSentToNumbersEntry.COLUMN_NAME_COUNT
                    )
            );
        } // else count was not saved yet

        cursor.close();

        if (count == null) {
            insertSentToNumberCount(number, 1);
        } else {
            count++;
            updateSentToNumberCount(number, count);
        }
    }

    /**
     * The numbers sent to most often come first. The caller must close the cursor.
     */
    public Cursor readSentToNumberEntries() {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + SmsSentToNumbersEntry.TABLE_NAME +" ORDER BY "+ SmsSentToNumbersEntry.COLUMN_NAME_COUNT +" DESC;";

        return db.rawQuery(selectQuery, null);
    }

    private void insertSentToNumberCount(final String number, final Integer count) {
        // Gets the data repository in write mode
        SQLiteDatabase db = sqlHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(SmsSentToNumbersEntry.COLUMN_NAME_NUMBER, number);
        values.put(SmsSentToNumbersEntry.COLUMN_NAME_COUNT, count);

        // Insert the new row, returning the primary key value of the new row
        db.insert(
                SmsSentToNumbersEntry.TABLE_NAME,
                null,
                values);
    }

    /**
     * Rewrites the count on every row whose number matches exactly.
     */
    private void updateSentToNumberCount(final String number, final Integer count) {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(SmsSentToNumbersEntry.COLUMN_NAME_COUNT, count);

        String selection = SmsSentToNumbersEntry.COLUMN_NAME_NUMBER + "=?";
        String[] selectionArgs = {
                number
        };

        db.update(
                SmsSentToNumbersEntry.TABLE_NAME,
                values,
                selection,
                selectionArgs);
    }

    /**
     * Sets the counter of a named status and stamps its date with the current time in milliseconds
     * since the epoch. It inserts when no row exists for the name and otherwise updates all rows
     * with that name.
     */
    public void saveStatus(String propertyName, Integer value) {
        // Gets the data repository in write mode
        SQLiteDatabase db = sqlHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(StatusEntry.COLUMN_NAME_ID, propertyName);
        values.put(StatusEntry.COLUMN_COUNTER, value);
        values.put(StatusEntry.COLUMN_DATE, (new Date()).getTime());

        // A stored counter of 0 is still non-null, so that row is updated and no second row is
        // inserted.
        Integer status = getStatus(propertyName);
        if (status == null) {
            // Insert the new row, returning the primary key value of the new row
            db.insert(
                    StatusEntry.TABLE_NAME,
                    null,
                    values);
        } else {
            String selection = StatusEntry.COLUMN_NAME_ID + "=?";
            String[] selectionArgs = {
                    propertyName
            };

            db.update(
                    StatusEntry.TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);
        }
    }

    /**
     * Returns the counter of the first row with this name, or null when there is no such row.
     */
    public Integer getStatus(String propertyName) {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        String selection = StatusEntry.COLUMN_NAME_ID + "=?";
        String[] selectionArgs = {
                propertyName
        };
        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                StatusEntry.COLUMN_COUNTER,
        };

        Integer count = null;
        Cursor cursor = db.query(
                StatusEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                selection,  // The columns for the WHERE clause
                selectionArgs, // The values for the WHERE clause
                null,    // don't group the rows
                null,     // don't filter by row groups
                null   // The sort order
        );

        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(
                    cursor.getColumnIndex(
                            StatusEntry.COLUMN_COUNTER
                    )
            );
        } // else count was not saved yet
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Returns the date the given status was last saved, or null if it was never saved.
     */
    public Long getStatusDate(String propertyName) {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        String selection = StatusEntry.COLUMN_NAME_ID + "=?";
        String[] selectionArgs = {
                propertyName
        };
        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                StatusEntry.COLUMN_DATE,
        };

        Long date = null;
        Cursor cursor = db.query(
                StatusEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                selection,  // The columns for the WHERE clause
                selectionArgs, // The values for the WHERE clause
                null,    // don't group the rows
                null,     // don't filter by row groups
                null   // The sort order
        );

        if (cursor != null && cursor.moveToFirst()) {
            date = cursor.getLong(
                    cursor.getColumnIndex(
                            StatusEntry.COLUMN_DATE
                    )
            );
        } // else the date was not saved yet
        if (cursor != null) {
            cursor.close();
        }
        return date;
    }

    /**
     * Flags are stored as a counter of 1. isSet treats any counter above 0 as set.
     */
    public void set(String propertyName) {
        saveStatus(propertyName, 1);
    }

    public void setAskedToRate() {
        set(StatusEntry.ASKED_TO_RATE);
    }

    public void setRejectedToRate() {
        set(StatusEntry.REJECTED_TO_RATE);
    }

    public void setFollowedToRate() {
        set(StatusEntry.FOLLOWED_TO_RATE);
    }

    public boolean askedToRate() {
        return isSet(StatusEntry.ASKED_TO_RATE);
    }

    public boolean rejectedToRate() {
        return isSet(StatusEntry.REJECTED_TO_RATE);
    }

    public boolean followedToRate() {
        return isSet(StatusEntry.FOLLOWED_TO_RATE);
    }

    /**
     * A missing row and a counter of 0 or below both count as unset.
     */
    public boolean isSet(String propertyName) {
        Integer count = getStatus(propertyName);
        return count != null && count > 0;
    }

    /**
     * Returns the streak after this send. A success adds one to the stored streak: a stored 3
     * becomes 4, and the first success gives 1.
     */
    public int updateSentSuccessfullyContinuouslySms(final Boolean isSuccessfully) {
        int count = 0;
        boolean entryExists = false;
        // init current counter data
        if (isSuccessfully) {
            SQLiteDatabase db = sqlHelper.getReadableDatabase();

            String selection = StatusEntry.COLUMN_NAME_ID + "=?";
            String[] selectionArgs = {
                    StatusEntry.SENT_SUCCESSFULLY_CONTINUOUSLY
            };
            // Define a projection that specifies which columns from the database
            // you will actually use after this query.
            String[] projection = {
                    StatusEntry.COLUMN_COUNTER,
            };

            final Cursor cursor = db.query(
                    StatusEntry.TABLE_NAME,  // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,  // The columns for the WHERE clause
                    selectionArgs, // The values for the WHERE clause
                    null,    // don't group the rows
                    null,     // don't filter by row groups
                    null   // The sort order
            );

            if (cursor != null && cursor.moveToFirst()) {
                entryExists = true;
                count = cursor.getInt(
                        cursor.getColumnIndex(
                                StatusEntry.COLUMN_COUNTER
                        )
                );
            } // else count was not saved yet

            cursor.close();
        } else {
            // On a failure the counter starts at -1 so that the increment below yields 0, and a
            // stored streak is reset rather than joined by a second row.
            count = -1;
            entryExists = getStatus(StatusEntry.SENT_SUCCESSFULLY_CONTINUOUSLY) != null;
        }

        // Gets the data repository in write mode
        SQLiteDatabase db = sqlHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(StatusEntry.COLUMN_NAME_ID, StatusEntry.SENT_SUCCESSFULLY_CONTINUOUSLY);
        // The increment is shared by both branches, which is why the failure path starts at -1.
        ++count;
        values.put(StatusEntry.COLUMN_COUNTER, count);

        if (entryExists) {
            String selection = StatusEntry.COLUMN_NAME_ID + "=?";
            String[] selectionArgs = {
                    StatusEntry.SENT_SUCCESSFULLY_CONTINUOUSLY
            };

            db.update(
                    StatusEntry.TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);
        } else {
            // Insert the new row, returning the primary key value of the new row
            db.insert(
                    StatusEntry.TABLE_NAME,
                    null,
                    values);
        }
        return count;
    }

    /**
     * Counts one more sent message for an operator. The count lives in the "updated" column and
     * starts at 1.
     */
    public void incrementSmsCounter(final Integer operatorId) {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        // The id is compared as text with LIKE. For plain digits, with no wildcards, this matches
        // only the same number.
        String selection = SmsCounterStatisticsEntry.COLUMN_NAME_OPERATOR_ID + " LIKE ?";
        String[] selectionArgs = {
                String.valueOf(operatorId)
        };
        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                SmsCounterStatisticsEntry._ID,
                SmsCounterStatisticsEntry.COLUMN_NAME_OPERATOR_ID,
                SmsCounterStatisticsEntry.COLUMN_NAME_UPDATED
        };

        Integer count = null;
        Cursor cursor = db.query(
                SmsCounterStatisticsEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                selection,  // The columns for the WHERE clause
                selectionArgs, // The values for the WHERE clause
                null,    // don't group the rows
                null,     // don't filter by row groups
                null   // The sort order
        );

        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(
                    cursor.getColumnIndex(
                            SmsCounterStatisticsEntry.COLUMN_NAME_UPDATED
                    )
            );
        } // else count wasnot saved yet

        cursor.close();

        if (count == null) {
            insertSentSmsData(operatorId, 1);
        } else {
            count++;
            updateSentSmsData(operatorId, count);
        }
    }

    private void insertSentSmsData(final Integer operatorId, final Integer count) {
        // Gets the data repository in write mode
        SQLiteDatabase db = sqlHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(SmsCounterStatisticsEntry.COLUMN_NAME_OPERATOR_ID, operatorId);
        values.put(SmsCounterStatisticsEntry.COLUMN_NAME_UPDATED, count);

        // Insert the new row, returning the primary key value of the new row
        db.insert(
                SmsCounterStatisticsEntry.TABLE_NAME,
                null,
                values);
    }

    private void updateSentSmsData(final Integer operatorId, final Integer count) {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(SmsCounterStatisticsEntry.COLUMN_NAME_UPDATED, count);

        String selection = SmsCounterStatisticsEntry.COLUMN_NAME_OPERATOR_ID + " LIKE ?";
        String[] selectionArgs = {
                String.valueOf(operatorId)
        };

        db.update(
                SmsCounterStatisticsEntry.TABLE_NAME,
                values,
                selection,
                selectionArgs);
    }

    public Cursor readCaptchasData() {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                CaptchaStatisticsEntry._ID,
                CaptchaStatisticsEntry.COLUMN_NAME_OPERATOR_ID,
                CaptchaStatisticsEntry.COLUMN_NAME_RESOLVED_OK,
                CaptchaStatisticsEntry.COLUMN_NAME_FAIL_TO_RESOLVE,
        };

        Cursor cursor = db.query(
                CaptchaStatisticsEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                null,  // The columns for the WHERE clause
                null, // The values for the WHERE clause
                null,    // don't group the rows
                null,     // don't filter by row groups
                null   // The sort order
        );

        return cursor;
    }

    /**
     * Counts one captcha outcome for an operator. Successes go to the resolved column and failures
     * to the failed column.
     */
    public void incrementCaptchasCounter(final Integer operatorId, boolean isSuccessfully) {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        String selection = CaptchaStatisticsEntry.COLUMN_NAME_OPERATOR_ID + " LIKE ?";
        String[] selectionArgs = {
                String.valueOf(operatorId)
        };
        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                CaptchaStatisticsEntry._ID,
                CaptchaStatisticsEntry.COLUMN_NAME_OPERATOR_ID,
                CaptchaStatisticsEntry.COLUMN_NAME_RESOLVED_OK,
                CaptchaStatisticsEntry.COLUMN_NAME_FAIL_TO_RESOLVE
        };

        Integer count = null;


        Cursor cursor = db.query(
                CaptchaStatisticsEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                selection,  // The columns for the WHERE clause
                selectionArgs, // The values for the WHERE clause
                null,    // don't group the rows
                null,     // don't filter by row groups
                null   // The sort order
        );

        // Only the column for this outcome is read. The other column's value does not affect the
        // new count.
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = isSuccessfully ?
                    cursor.getColumnIndex(CaptchaStatisticsEntry.COLUMN_NAME_RESOLVED_OK)
                    :
                    cursor.getColumnIndex(CaptchaStatisticsEntry.COLUMN_NAME_FAIL_TO_RESOLVE);

            count = cursor.getInt(columnIndex);
        } // else count was not saved yet

        cursor.close();

        // A missing row is created with 1 in the chosen column and 0 in the other. An existing row
        // has only the chosen column raised by one.
        if (count == null) {
            insertCaptchasResolvedData(operatorId, isSuccessfully, 1);
        } else {
            count++;
            updateCaptchasResolvedData(operatorId, isSuccessfully, count);
        }
    }

    private void insertCaptchasResolvedData(final Integer operatorId, final boolean isResolvedCount, final Integer count) {
        // Gets the data repository in write mode
        SQLiteDatabase db = sqlHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(CaptchaStatisticsEntry.COLUMN_NAME_OPERATOR_ID, operatorId);
        if (isResolvedCount) {
            // The other counter is written as 0 so that a later update of it increments from 0
            // instead of reading a SQL NULL.
            values.put(CaptchaStatisticsEntry.COLUMN_NAME_RESOLVED_OK, count);
            values.put(CaptchaStatisticsEntry.COLUMN_NAME_FAIL_TO_RESOLVE, 0);
        } else {
            values.put(CaptchaStatisticsEntry.COLUMN_NAME_RESOLVED_OK, 0);
            values.put(CaptchaStatisticsEntry.COLUMN_NAME_FAIL_TO_RESOLVE, count);
        }

        // Insert the new row, returning the primary key value of the new row
        db.insert(
                CaptchaStatisticsEntry.TABLE_NAME,
                null,
                values);
    }

    private void updateCaptchasResolvedData(final Integer operatorId, final boolean isResolvedCount, final Integer count) {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // Only the chosen column is updated, so the opposite counter keeps its value.
        if (isResolvedCount) {
            values.put(CaptchaStatisticsEntry.COLUMN_NAME_RESOLVED_OK, count);
        } else {
            values.put(CaptchaStatisticsEntry.COLUMN_NAME_FAIL_TO_RESOLVE, count);
        }

        String selection = CaptchaStatisticsEntry.COLUMN_NAME_OPERATOR_ID + " LIKE ?";
        String[] selectionArgs = {
                String.valueOf(operatorId)
        };

        db.update(
                CaptchaStatisticsEntry.TABLE_NAME,
                values,
                selection,
                selectionArgs);
    }


    /**
     * Drops and re-creates the statistics tables. Rate flags, the success streak and the
     * per-number counts are kept.
     */
    public void clearStatisticsData() {
        sqlHelper.clearStatisticsData();
    }

    /**
     * Counts one occurrence of an ads event. The count is kept in the "updated" column and starts
     * at 1.
     */
    public void incrementAdsCounter(final String eventId) {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        // The event id is a LIKE pattern. A "%" or "_" in it matches other event ids, and ASCII
        // letters match regardless of case.
        String selection = AdsStatisticsEntry.COLUMN_NAME_EVENT_ID + " LIKE ?";
        String[] selectionArgs = {
                eventId
        };
        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                AdsStatisticsEntry._ID,
                AdsStatisticsEntry.COLUMN_NAME_EVENT_ID,
                AdsStatisticsEntry.COLUMN_NAME_UPDATED
        };

        Integer count = null;
        Cursor cursor = db.query(
                AdsStatisticsEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                selection,  // The columns for the WHERE clause
                selectionArgs, // The values for the WHERE clause
                null,    // don't group the rows
                null,     // don't filter by row groups
                null   // The sort order
        );

        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(
                    cursor.getColumnIndex(
                            AdsStatisticsEntry.COLUMN_NAME_UPDATED
                    )
            );
        } // else count was not saved yet

        cursor.close();

        if (count == null) {
            insertAdsData(eventId, 1);
        } else {
            count++;
            updateAdsData(eventId, count);
        }
    }

    private void insertAdsData(final String eventId, final Integer count) {
        // Gets the data repository in write mode
        SQLiteDatabase db = sqlHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(AdsStatisticsEntry.COLUMN_NAME_EVENT_ID, eventId);
        values.put(AdsStatisticsEntry.COLUMN_NAME_UPDATED, count);

        // Insert the new row, returning the primary key value of the new row
        db.insert(
                AdsStatisticsEntry.TABLE_NAME,
                null,
                values);
    }

    private void updateAdsData(final String eventId, final Integer count) {
        SQLiteDatabase db = sqlHelper.getReadableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(AdsStatisticsEntry.COLUMN_NAME_UPDATED, count);

        String selection = AdsStatisticsEntry.COLUMN_NAME_EVENT_ID + " LIKE ?";
        String[] selectionArgs = {
                eventId
        };

        db.update(
                AdsStatisticsEntry.TABLE_NAME,
                values,
                selection,
                selectionArgs);
    }
}
