/*
 * Reads the values of an Android Cursor's current row as boxed Java objects, and parses locales
 * from language tags. readRows calls getColumnValue once for each column index from 0 to
 * columnCount-1. In debug builds it also logs each column's index, type code, value and runtime
 * class.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;

import apkmanager.stringen.v1.H33dc6ddd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CursorUtils {
    public static List<Object> readRows(Cursor cursor, int columnCount) {
        // The list is sized to columnCount and holds one entry per column, with null where the
        // column has no readable value.
        ArrayList arrayList = new ArrayList(columnCount);
        for (int column = 0; column < columnCount; column++) {
            Object columnValue = getColumnValue(cursor, column);
            if (BuildConfig.DEBUG) {
                String typeName = null;
                String suffix = H33dc6ddd._se_v1("").intern();
                if (columnValue != null) {
                    // Arrays are described by component type, because getName on an array class
                    // returns a descriptor such as [B.
                    if (columnValue.getClass().isArray()) {
                        typeName = H33dc6ddd._se_v1("").intern()
                                + columnValue.getClass().getComponentType().getName() + suffix;
                    } else {
                        typeName = columnValue.getClass().getName();
                    }
                }
                String message = new StringBuilder()
                        .append(H33dc6ddd._se_v1("").intern()).append(column)
                        .append(H33dc6ddd._se_v1("").intern()).append(cursor.getType(column))
                        .append(H33dc6ddd._se_v1("").intern()).append(columnValue)
                        .append(typeName == null ? "" : H33dc6ddd._se_v1("").intern() + typeName + suffix).toString();
                Log.d(H33dc6ddd._se_v1("").intern(), message);
            }
            arrayList.add(columnValue);
        }
        return arrayList;
    }

    public static Object getColumnValue(Cursor cursor, int i) {
        // Type codes follow Cursor's FIELD_TYPE constants: 1 is an integer returned as Long, 2 a
        // float as Double, 3 a string and 4 a blob as byte[]; 0 (null) and any other code return
        // null.
        int type = cursor.getType(i);
        if (type == 1) {
            return Long.valueOf(cursor.getLong(i));
        }
        if (type == 2) {
            return Double.valueOf(cursor.getDouble(i));
        }
        if (type == 3) {
            return cursor.getString(i);
        }
        if (type != 4) {
            return null;
        }
        return cursor.getBlob(i);
    }

    public static Locale forLanguageTag(String languageTag) {
        return Locale.forLanguageTag(languageTag);
    }

    public static Locale parseLocale(String languageTag) {
        return forLanguageTag(languageTag);
    }
}
