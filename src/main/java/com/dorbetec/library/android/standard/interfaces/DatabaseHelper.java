/*
 * Contract for class-based persistence. Queries, counts and deletes take an entity class plus
 * optional SQL-style selection, grouping, having and ordering arguments, while save stores one
 * object or a collection.
 */
package com.dorbetec.library.android.standard.interfaces;

import android.database.Cursor;

import java.util.Collection;
import java.util.List;

public interface DatabaseHelper {

    void drop(String clazz);

    <T> List<T> findAllToList(Class<T> clazz, String orderBy);

    <T> List<T> findAllToList(Class<T> clazz);

    <T> List<T> find(Class<T> clazz, String selection, String... selectionArgs);

    <T> List<T> find(Class<T> clazz, String selection, String[] selectionAndHavingArgs, String groupBy, String having, String orderBy);

    <T> Long count(Class<T> clazz, String selection, String... selectionArgs);

    <T> Long count(Class<T> clazz);

    <T> T findById(Class<T> clazz, Long id);

    <T> Integer deleteAll(Class<T> clazz);

    <T> Integer deleteAll(Class<T> clazz, String whereClause, String... whereArgs);

    Cursor rawQuery(String sql, String[] selectionArgs);

    <T> void save(Collection<T> data);

    /**
     * Saving a single object returns a Long, unlike the collection overload, which returns
     * nothing.
     */
    Long save(Object data);

}
