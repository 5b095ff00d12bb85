/*
 * Checks the app's SMS data rules without any activity. CursorSorter merges two stores newest
 * first, SortCursor joins them oldest first by date, and a null store counts as empty.
 * SMSDataKeeper shows a time from today's midnight on and a date before it. The app's SQLite
 * helper keeps a captcha answer as the text it was given.
 */
package belsaria.sender.russia.ss;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import belsaria.sender.freesmsmainapp.dao.db.by.SenderFsSQLHelper;
import belsaria.sender.freesmsmainapp.dao.sms.hybrid.CursorSorter;
import belsaria.sender.freesmsmainapp.dao.sms.hybrid.SortCursor;
import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;

@RunWith(RobolectricTestRunner.class)
public class SmsStoreRulesTest {

    private static final String[] COLUMNS = {"_id", "address", "body", "date", "type"};

    @Test
    public void conversationsMergeNewestFirstAndThreadsOldestFirst() {
        // Dates 10 and 30 in one store and 20 and 40 in the other merge to d(40), c(30), b(20),
        // a(10); all four rows come back even though the last argument is 3.
        List<String> merged = bodies(CursorSorter.mergeAndSortDesc(store("a", 10, "c", 30), store("b", 20, "d", 40), 3));
        assertEquals(Arrays.asList("d", "c", "b", "a"), merged);

        List<String> thread = bodies(new SortCursor(new Cursor[]{store("b", 20, "d", 40), store("a", 10, "c", 30)}, "date"));
        assertEquals(Arrays.asList("a", "b", "c", "d"), thread);
    }

    @Test
    public void aMissingStoreCountsAsEmpty() {
        assertEquals(Arrays.asList("c", "a"), bodies(CursorSorter.mergeAndSortDesc(null, store("a", 10, "c", 30), 3)));
        assertEquals(Arrays.asList("c", "a"), bodies(CursorSorter.mergeAndSortDesc(store("a", 10, "c", 30), null, 3)));
        // The second store holds c before a, yet a (10) comes first, so SortCursor also orders the
        // rows within a single store.
        assertEquals(Arrays.asList("a", "c"), bodies(new SortCursor(new Cursor[]{null, store("c", 30, "a", 10)}, "date")));
    }

    @Test
    public void todaysMessagesShowTheTimeFromMidnightOn() {
        SMSDataKeeper.initCalendar();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long today = midnight.getTimeInMillis();

        assertEquals(SMSDataKeeper.timeFormat.format(today), new SMSDataKeeper("+79123456789", "x", today, 2).getDate());
        // One millisecond before midnight already falls on the previous day and shows a date.
        assertEquals(SMSDataKeeper.dateFormat.format(today - 1),
                new SMSDataKeeper("+79123456789", "x", today - 1, 2).getDate());
    }

    @Test
    public void aSolvedCaptchaKeepsItsLeadingZero() {
        SenderFsSQLHelper helper = new SenderFsSQLHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A numeric column would turn 01234 into 1234 under SQLite's type affinity, so this check
        // catches a change to the column's type.
        values.put("captcha_text", "01234");
        db.insert("life_by_solved_captchas", null, values);
        Cursor cursor = db.query("life_by_solved_captchas", new String[]{"captcha_text"}, null, null, null, null, null);
        cursor.moveToFirst();
        assertEquals("01234", cursor.getString(0));
        cursor.close();
        helper.close();
    }

    /**
     * Two rows for the same address, with the values in the order of COLUMNS.
     */
    private static MatrixCursor store(String body1, long date1, String body2, long date2) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        cursor.addRow(new Object[]{1, "+79123456789", body1, date1, 2});
        cursor.addRow(new Object[]{2, "+79123456789", body2, date2, 2});
        return cursor;
    }

    private static List<String> bodies(Cursor cursor) {
        List<String> bodies = new ArrayList<String>();
        for (SMSDataKeeper row : AppTestSupport.rows(cursor)) {
            bodies.add(row.getSms());
        }
        return bodies;
    }
}
