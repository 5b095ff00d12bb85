package belsaria.sender.freesmsmainapp.dao.sms.hybrid;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * The rows of several cursors as one, in ascending order of the named column (oldest first for
 * "date"). A null cursor counts as empty.
 */
public class SortCursor extends CursorWrapper {

    public SortCursor(Cursor[] cursors, String sortColumn) {
        super(CursorSorter.merge(cursors, columnIndex(cursors, sortColumn), false));
    }

    private static int columnIndex(Cursor[] cursors, String sortColumn) {
        for (Cursor cursor : cursors) {
            if (cursor != null) {
                return cursor.getColumnIndexOrThrow(sortColumn);
            }
        }
        return 0;
    }
}
