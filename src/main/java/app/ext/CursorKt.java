package app.ext;

import android.database.Cursor;

public final class CursorKt {

    /**
     * Returns the value at the column index corresponding to the key name.
     * @param cursor The cursor.
     * @param key The column name.
     */
    public static final int getInt(Cursor cursor, String key) {
        // key must name a column, since getColumnIndex gives -1 otherwise. The cursor must be
        // positioned on a row.
        return cursor.getInt(cursor.getColumnIndex(key));
    }

    /**
     * Returns the value as an [Int] at the column index corresponding to the key name, or null if the cell is SQL `Null`.
     * @param cursor The cursor.
     * @param key The column name.
     * @return The value or null.
     */
    public static final Integer getIntOrNull(Cursor cursor, String key) {
        int columnIndex = cursor.getColumnIndex(key);
        // isNull is checked first because getInt alone cannot tell SQL NULL apart from 0.
        return cursor.isNull(columnIndex) ? null : Integer.valueOf(cursor.getInt(columnIndex));
    }

    /**
     * Returns the value as a [String] at the column index corresponding to the key name.
     * @param cursor The cursor.
     * @param key The column name.
     */
    public static final String getString(Cursor cursor, String key) {
        return cursor.getString(cursor.getColumnIndex(key));
    }
}
