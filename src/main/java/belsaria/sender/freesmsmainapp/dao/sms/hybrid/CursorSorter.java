package belsaria.sender.freesmsmainapp.dao.sms.hybrid;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Merges SMS cursors into one, ordered by a numeric column. The rows are copied, so the merged
 * cursor stays valid after the sources are closed. A null cursor counts as empty; the columns are
 * those of the first cursor that is not null (none when all are null), and every cursor must have
 * them in that order.
 */
public class CursorSorter {

    /**
     * Newest first when the column is the date.
     */
    public static Cursor mergeAndSortDesc(Cursor first, Cursor second, int column) {
        return merge(new Cursor[]{first, second}, column, true);
    }

    static MatrixCursor merge(Cursor[] cursors, final int column, final boolean descending) {
        String[] columnNames = null;
        List<Object[]> rows = new ArrayList<Object[]>();
        for (Cursor cursor : cursors) {
            if (cursor == null) {
                continue;
            }
            if (columnNames == null) {
                columnNames = cursor.getColumnNames();
            }
            if (cursor.moveToFirst()) {
                do {
                    rows.add(readRow(cursor, columnNames.length));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // A stable sort: rows with the same value keep the order of their cursors.
        Collections.sort(rows, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                int order = Long.compare(asLong(a[column]), asLong(b[column]));
                return descending ? -order : order;
            }
        });
        MatrixCursor merged = new MatrixCursor(columnNames == null ? new String[0] : columnNames);
        for (Object[] row : rows) {
            merged.addRow(row);
        }
        return merged;
    }

    private static Object[] readRow(Cursor cursor, int columnCount) {
        Object[] row = new Object[columnCount];
        for (int i = 0; i < columnCount; i++) {
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    row[i] = cursor.getLong(i);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    row[i] = cursor.getDouble(i);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    row[i] = cursor.getBlob(i);
                    break;
                case Cursor.FIELD_TYPE_NULL:
                    row[i] = null;
                    break;
                default:
                    row[i] = cursor.getString(i);
            }
        }
        return row;
    }

    private static long asLong(Object value) {
        if (value == null) {
            return 0;
        }
        return (value instanceof Number) ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }
}
