/*
 * Maps fields and classes to SQL column and table names. An explicit @Column or @Table name wins;
 * otherwise Sugar's default conversion of the Java name is used.
 */
package com.dorbetec.library.android.standard.data;

import com.orm.dsl.Column;
import com.orm.dsl.Table;
import com.orm.util.NamingHelper;

import java.lang.reflect.Field;

class DatabaseNamingHelper extends NamingHelper {

    public static String toColumnName(Field field) {
        if (field.isAnnotationPresent(Column.class)) {
            return field.getAnnotation(Column.class).name();
        }

        return toSQLNameDefault(field.getName());
    }

    public static String toTableName(Class<?> table) {
        String tableName = "";

        if (table.isAnnotationPresent(com.orm.dsl.Table.class)) {
            Table tableAnnotation = table.getAnnotation(com.orm.dsl.Table.class);
            tableName = tableAnnotation.name();

            // An @Table with an empty name falls back to the default built from the simple class
            // name.
            if ("".equals(tableName)) tableName = NamingHelper.toSQLNameDefault(table.getSimpleName());
        } else {
            tableName = NamingHelper.toSQLNameDefault(table.getSimpleName());
        }

        return tableName;
    }

}
