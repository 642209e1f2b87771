/*
 * Wraps Sugar ORM's static record operations and adds an insert-or-replace save that writes to
 * SQLite directly. The SQLiteDatabase and the entity-to-id map are read from private fields of the
 * current SugarContext by reflection, so SugarContext.getSugarContext() must already hold a
 * context. insertOrUpdate collects column values from the entity's table fields and saves nested
 * entities and lists first. It then keeps the id and @IgnoreUpdate columns of an already stored
 * row, inserts with CONFLICT_REPLACE and writes the new id back to the object. The collection
 * overload runs the single-object save for each element inside one transaction.
 */
package com.dorbetec.library.android.standard.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.orm.SugarContext;
import com.orm.SugarDb;
import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;
import com.orm.util.ManifestHelper;
import com.orm.util.ReflectionUtil;
import com.dorbetec.library.android.standard.data.annotation.IgnoreUpdate;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class Database {

    /**
     * Log tag, set to the fully qualified class name.
     */
    private static final String SUGAR = Database.class.getName();

    /**
     * Reads the private sugarDb field of the current SugarContext and returns its SQLiteDatabase;
     * a missing field or a failed access surfaces as the declared exceptions, which both callers
     * in this class catch.
     */
    private static SQLiteDatabase getDB() throws NoSuchFieldException,
            IllegalAccessException {
        Field sugarDbField = SugarContext.class
                .getDeclaredField("sugarDb");
        sugarDbField.setAccessible(true);
        return ((SugarDb) sugarDbField.get(SugarContext.getSugarContext()))
                .getDB();
    }

    public static Long save(Object object) {
        return SugarRecord.save(object);
    }

    public static <T> void save(Collection<T> objects) {
        SugarRecord.saveInTx(objects);
    }


    /**
     * Inserts the entity, or replaces the existing row if it is already stored.
     *
     * @param object object to be inserted
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public static long insertOrUpdate(Object object) {
        try {
            // The same map is filled at the end of this method for @Table classes without an id
            // field, so reading it lets a repeated save of such an object reuse its id.
            Field entitiesMapField = SugarContext.class.getDeclaredField("entitiesMap");
            entitiesMapField.setAccessible(true);
            Map<Object, Long> entitiesMap = (Map<Object, Long>) entitiesMapField.get(SugarContext.getSugarContext());
            if (entitiesMap == null) {
                // A null map falls into the outer catch, and the method returns -1.
                throw new Exception("Failed to reflect entitiesMap field");
            }

            SQLiteDatabase sqLiteDatabase = getDB();
            List<Field> columns = ReflectionUtil.getTableFields(object.getClass());
            ContentValues values = new ContentValues(columns.size());
            // Separate fields that are being ignore from update
            Field idField = null;
            List<Field> ignoreUpdateFields = new ArrayList<Field>();
            List<Field> uniqueFields = new ArrayList<Field>();

            // One pass over the table fields saves related entities first, copies each value into
            // values, and picks out the id, @IgnoreUpdate and @Unique fields.
            for (Field column : columns) {
                column.setAccessible(true);
                if (SugarRecord.isSugarEntity(column.getType())) {
                    try {
                        // A nested entity is saved before its owner so its row exists when the
                        // owner's column value is built; a null nested value makes the recursive
                        // call fail inside its own catch and return -1 without stopping this save.
                        insertOrUpdate(column.get(object)); //Save recursively
                    } catch (IllegalAccessException e) {
                        if (ManifestHelper.getDebugEnabled(ApplicationBase.getContext())) {
                            Log.i(SUGAR, object.getClass().getSimpleName() + e.getMessage());
                        }
                    }
                } else if (column.getType().equals(List.class)) {
                    try {
                        // List fields go through the collection overload, which opens a nested
                        // transaction; a null list fails there and is only logged in debug mode.
                        insertOrUpdate((Collection) column.get(object));
                    } catch (IllegalAccessException e) {
                        if (ManifestHelper.getDebugEnabled(ApplicationBase.getContext())) {
                            Log.i(SUGAR, object.getClass().getSimpleName() + e.getMessage());
                        }
                    }
                }
                ReflectionUtil.addFieldValueToColumn(values, column, object, entitiesMap);

                // Matches the Java field name exactly, so only a field named id becomes the id
                // field.
                if (column.getName().equals("id")) {
                    idField = column;
                }
                if (column.isAnnotationPresent(IgnoreUpdate.class)) {
                    ignoreUpdateFields.add(column);
                }
                if (column.isAnnotationPresent(Unique.class)) {
                    uniqueFields.add(column);
                }
            }

            // For an object saved earlier without an id field, its remembered id is put into
            // values so the insert below targets the same row.
            if (SugarRecord.isSugarEntity(object.getClass()) && entitiesMap.containsKey(object)) {
                values.put("id", entitiesMap.get(object));
            }

            // Only entities with @IgnoreUpdate fields look up the stored row, because only they
            // need values carried over from it.
            if (!ignoreUpdateFields.isEmpty()) {
                try {
                    Object objectRetrieved;
                    // The id can sit under either key: one from the column loop, the lower-case
                    // one from entitiesMap.
                    Object id = values.get("ID");
                    if (id == null) {
                        id = values.get("id");
                    }
                    // Without @Unique fields the stored row is found by id; with them, by matching
                    // every unique column at once.
                    if (uniqueFields.isEmpty()) {
                        objectRetrieved = Database.findById(object.getClass(), (Long) id);
                    } else {
                        StringBuilder whereClause = new StringBuilder();
                        List<String> whereArgs = new ArrayList<String>();
                        for (int i = 0; i < uniqueFields.size(); i++) {
                            try {
                                Field uniqueField = uniqueFields.get(i);
                                uniqueField.setAccessible(true);
                                // Example: unique fields with @Column names name and code, holding
                                // ann and 7, build the clause name = ? AND code = ? with the
                                // arguments ann and 7.
                                String columnName = DatabaseNamingHelper.toColumnName(uniqueField);
                                Object valueToAdd = uniqueField.get(object);
                                if (i == 0) {
                                    whereClause.append(columnName).append(" = ?");
                                } else {
                                    whereClause.append(" AND ").append(columnName).append(" = ?");
                                }
                                whereArgs.add(String.valueOf(valueToAdd));
                            } catch (IllegalAccessException e) {
                                // A field that cannot be read is left out of both the clause and
                                // the arguments.
                                e.printStackTrace();
                            }
                        }
                        // Only the first matching row is used.
                        List<?> results = Database.find(object.getClass(), whereClause.toString(), whereArgs.toArray(new String[whereArgs.size()]));
                        if (!results.isEmpty()) {
                            objectRetrieved = results.get(0);
                        } else {
                            objectRetrieved = null;
                        }
                    }

                    // Values from the stored row overwrite the new ones for the id and each
                    // @IgnoreUpdate field, so the replacing insert keeps them; if no row was found
                    // or there is no id field, the new values stand.
                    if ((objectRetrieved != null) && (idField != null)) {
                        // Preserve the id for tables with Unique column(s).
                        DatabaseReflectionUtil.addFieldValue(values, idField, objectRetrieved);
                        for (Field field : ignoreUpdateFields) {
                            DatabaseReflectionUtil.addFieldValue(values, field, objectRetrieved);
                        }
                    }

                } catch (IllegalAccessException e) {
                    // A read failure here is only logged, and the save goes on with the new
                    // values.
                    if (ManifestHelper.getDebugEnabled(ApplicationBase.getContext())) {
                        Log.e("Sugar", e.getMessage());
                    }

                }
            }

            // make sure the ORM will do the insert instead of trying the update even if has Unique column(s).
            // Use CONFLICT_REPLACE as a final fall back.
            long id = sqLiteDatabase.insertWithOnConflict(DatabaseNamingHelper.toTableName(object.getClass())
                    , null, values, SQLiteDatabase.CONFLICT_REPLACE);

            // make sure Id is set
            if ((object.getClass()).isAnnotationPresent(com.orm.dsl.Table.class)) {
                // For @Table classes the new id goes into the id field when there is one;
                // otherwise it is stored in entitiesMap keyed by the object, which the earlier
                // lookup reads on the next save.
                if (idField != null) {
                    idField.setAccessible(true);
                    try {
                        idField.set(object, id);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    entitiesMap.put(object, id);
                }
            } else if (SugarRecord.class.isAssignableFrom(object.getClass())) {
                ((SugarRecord) object).setId(id);
            }

            if (ManifestHelper.getDebugEnabled(ApplicationBase.getContext())) {
                Log.i(SUGAR, object.getClass().getSimpleName() + " saved : " + id);
            }

            // This is the row id from insertWithOnConflict, which is -1 when SQLite reports an
            // error.
            return id;
        } catch (Exception e) {
            Log.e(SUGAR, "Failed to insert or update: " + e);
        }

        // Any exception above, including a failed reflection step, ends here with -1.
        return -1;
    }

    /**
     * Inserts or updates each record individually inside a single transaction.
     */
    public static <T> void insertOrUpdate(Collection<T> objects) {
        // Declared outside the try so the finally block can end a transaction that was begun.
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = getDB();
            sqLiteDatabase.beginTransaction();

            for (T object : objects) {
                // Each element's save catches its own exceptions and returns -1, so a failed
                // element neither stops the loop nor keeps the transaction from being marked
                // successful.
                insertOrUpdate(object);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            if (ManifestHelper.getDebugEnabled(ApplicationBase.getContext())) {
                Log.i(SUGAR, "Error in saving in transaction " + e.getMessage());
            }
        } finally {
            if (sqLiteDatabase != null) {
                // endTransaction commits only if setTransactionSuccessful ran, so an exception in
                // the loop rolls everything back; if getDB failed, no transaction was begun and
                // none is ended.
                sqLiteDatabase.endTransaction();
            }
        }
    }

    public static void drop(String tableName) {
        try {
            // Table names cannot be bound as parameters, so the identifier is quoted instead
            SugarRecord.executeQuery("DROP TABLE \"" + tableName.replace("\"", "\"\"") + "\"");
        } catch (Exception ex) {
            // Every failure is reported as a missing table, whatever its cause.
            Log.e(SUGAR, "Cannot drop table: " + tableName + " - not exist");
        }
    }

    public static <T> void drop(Class<T> type) {
        try {
            // Uses the same table naming as insertOrUpdate, so it drops the table that method
            // writes to.
            drop(DatabaseNamingHelper.toTableName(type));
        } catch (Exception ex) {
            Log.e(SUGAR, "Cannot drop table from type: " + type.getSimpleName() + " - " + ex);
        }
    }

    public static <T> Integer deleteAll(Class<T> type) {
        // A null where clause deletes every row of the type's table.
        return SugarRecord.deleteAll(type, null);
    }

    public static <T> Integer deleteAll(Class<T> type, String whereClause, String... whereArgs) {
        return SugarRecord.deleteAll(type, whereClause, whereArgs);
    }

    public static <T> T findById(Class<T> type, Long id) {
        return SugarRecord.findById(type, id);
    }

    public static <T> List<T> findAll(Class<T> type, String orderBy) {
        // Null selection, grouping and limit fetch every row, ordered by orderBy when it is not
        // null.
        return SugarRecord.find(type, null, null, null, orderBy, null);
    }

    public static <T> List<T> findAll(Class<T> type) {
        return findAll(type, null);
    }

    public static <T> List<T> find(Class<T> type, String whereClause,
                                   String[] whereArgs, String groupBy, String orderBy, String limit) {
        return SugarRecord.find(type, whereClause, whereArgs, groupBy, orderBy, limit);
    }

    public static <T> List<T> find(Class<T> type, String whereClause,
                                   String... whereArgs) {
        return SugarRecord.find(type, whereClause, whereArgs);
    }

    public static <T> Long count(Class<T> type) {
        return SugarRecord.count(type);
    }

    public static <T> Long count(Class<T> type, String whereClause,
                                 String... whereArgs) {
        return SugarRecord.count(type, whereClause, whereArgs);
    }

    /**
     * Reaches the database the same way getDB does; on any failure it logs the query and returns
     * null, and a caller owns any cursor it gets back and must close it.
     */
    public static Cursor rawQuery(String query, String[] selectionArgs) {
        try {
            Field sugarDbField = SugarContext.class.getDeclaredField("sugarDb");
            sugarDbField.setAccessible(true);
            SQLiteDatabase sqLiteDatabase = ((SugarDb) sugarDbField.get(SugarContext.getSugarContext())).getDB();
            return sqLiteDatabase.rawQuery(query, selectionArgs);
        } catch (Exception e) {
            Log.e(SUGAR, "Cannot execute query: " + query);
        }

        return null;
    }

}
