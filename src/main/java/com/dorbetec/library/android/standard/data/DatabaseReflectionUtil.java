/*
 * Writes one field's value into ContentValues under its column name, choosing the stored form by
 * the field's declared type. Database.insertOrUpdate uses it to copy the id and @IgnoreUpdate
 * values from an already stored row over the new ones.
 */
package com.dorbetec.library.android.standard.data;

import android.content.ContentValues;

import com.orm.util.ReflectionUtil;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class DatabaseReflectionUtil extends ReflectionUtil {

    public static void addFieldValue(ContentValues values, Field column, Object object) throws IllegalAccessException {

        Class<?> fieldType = column.getType();
        String columnName = DatabaseNamingHelper.toColumnName(column);
        // The value is read once here and reused by the number, boolean, byte-array and fallback
        // branches.
        Object columnValue = column.get(object);

        // Primitive and wrapper types share a branch; a null wrapper value is stored as SQL NULL.
        if (fieldType.equals(Short.class) || fieldType.equals(short.class)) {
            values.put(columnName, (Short) columnValue);
        } else if (fieldType.equals(Integer.class) || fieldType.equals(int.class)) {
            values.put(columnName, (Integer) columnValue);
        } else if (fieldType.equals(Long.class) || fieldType.equals(long.class)) {
            values.put(columnName, (Long) columnValue);
        } else if (fieldType.equals(Float.class) || fieldType.equals(float.class)) {
            values.put(columnName, (Float) columnValue);
        } else if (fieldType.equals(Double.class) || fieldType.equals(double.class)) {
            values.put(columnName, (Double) columnValue);
        } else if (fieldType.equals(Boolean.class) || fieldType.equals(boolean.class)) {
            values.put(columnName, (Boolean) columnValue);
        } else if (fieldType.equals(BigDecimal.class)) {
            try {
                // BigDecimal is stored as its text form, so 12.50 becomes "12.50"; a null value
                // throws here and is caught to store NULL.
                values.put(columnName, column.get(object).toString());
            } catch (NullPointerException e) {
                values.putNull(columnName);
            }
        } else if (Timestamp.class.equals(fieldType)) {
            try {
                // Timestamp, Date and Calendar values are stored as milliseconds since the epoch;
                // a time one second after the epoch becomes 1000, and null becomes NULL.
                values.put(columnName, ((Timestamp) column.get(object)).getTime());
            } catch (NullPointerException e) {
                values.put(columnName, (Long) null);
            }
        } else if (Date.class.equals(fieldType)) {
            try {
                values.put(columnName, ((Date) column.get(object)).getTime());
            } catch (NullPointerException e) {
                values.put(columnName, (Long) null);
            }
        } else if (Calendar.class.equals(fieldType)) {
            try {
                values.put(columnName, ((Calendar) column.get(object)).getTimeInMillis());
            } catch (NullPointerException e) {
                values.put(columnName, (Long) null);
            }
        } else if (fieldType.equals(byte[].class)) {
            if (columnValue == null) {
                values.put(columnName, "".getBytes(Charset.forName("UTF-8")));
            } else {
                values.put(columnName, (byte[]) columnValue);
            }
        } else if (fieldType.equals(List.class)) {
            // Do nothing. This step is to avoid adding List type to content values.
        } else {
            // Any other type becomes NULL when null, its constant name when an enum, so RED stays
            // "RED", and otherwise the String.valueOf form.
            if (columnValue == null) {
                values.putNull(columnName);
            } else if(fieldType.isEnum()) {
                values.put(columnName, ((Enum) columnValue).name());
            } else {
                values.put(columnName, String.valueOf(columnValue));
            }
        }
    }
}
