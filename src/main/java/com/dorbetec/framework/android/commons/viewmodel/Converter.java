/*
 * Builds ViewModel instances from arbitrary source objects by reflection. convert creates the
 * model through its no-argument constructor. For each field that the model class itself declares
 * with @Convert, fillField then copies the source field named by the annotation. Nested models,
 * arrays and Lists go back through convertToList and convertToArray, which call convert for each
 * element, so conversion recurses down the object graph. Any exception inside convert is logged
 * and becomes a null result.
 */
package com.dorbetec.framework.android.commons.viewmodel;

import android.util.Log;

import com.dorbetec.framework.android.annotation.Convert;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Converter {

    static <E extends ViewModel> E convert(Class<E> modelClass, Object dto) {
        if (modelClass == null || dto == null) return null;

        try {
            ViewModel model = modelClass.newInstance();
            Class dtoClass = dto.getClass();

            // Only fields declared on the model class itself are read. A class with no declared
            // fields yields null rather than an empty model.
            Field[] fields = modelClass.getDeclaredFields();
            if (fields.length <= 0) return null;

            for (Field field : fields) {
                fillField(field, dtoClass, dto, model);
            }

            return (E) model;
        } catch (Exception e) {
            Log.e("VIPER", "error convert model " + dto.getClass().getName() + " to " + modelClass.getName());
            e.printStackTrace();
        }

        return null;
    }

    static <E extends ViewModel> List<E> convertToList(Class<E> modelClass, Object values[]) {
        if (modelClass == null || values == null) return null;

        List<E> models = new ArrayList<>();
        for (Object dto : values) {
            ViewModel model = convert(modelClass, dto);
            // One null element makes the whole result null, including a null entry in the input.
            // An empty input gives an empty list.
            if (model == null) return null;

            models.add((E) model);
        }

        return models;
    }

    static <E extends ViewModel> List<E> convertToList(Class<E> modelClass, List<?> values) {
        if (modelClass == null || values == null) return null;

        List<E> models = new ArrayList<>();
        for (Object dto : values) {
            ViewModel model = convert(modelClass, dto);
            if (model == null) return null;

            models.add((E) model);
        }

        return models;
    }

    static <E extends ViewModel> E[] convertToArray(Class<E> modelClass, Object values[]) {
        if (modelClass == null || values == null) return null;

        // Array.newInstance gives an array whose runtime type is E[], so the result can be stored
        // in a field declared with that array type.
        E[] models = (E[]) Array.newInstance(modelClass, values.length);
        for (int i = 0; i < values.length; i++) {
            ViewModel model = convert(modelClass, values[i]);
            if (model == null) return null;

            models[i] = (E) model;
        }

        return models;
    }

    static <E extends ViewModel> E[] convertToArray(Class<E> modelClass, List<?> values) {
        if (modelClass == null || values == null) return null;

        E[] models = (E[]) Array.newInstance(modelClass, values.size());
        for (int i = 0; i < values.size(); i++) {
            ViewModel model = convert(modelClass, values.get(i));
            if (model == null) return null;

            models[i] = (E) model;
        }

        return models;
    }

    private static void fillField(Field field, Class dtoClass, Object dto, Object model) throws NoSuchFieldException, IllegalAccessException {
        Convert convert = field.getAnnotation(Convert.class);
        if (convert == null) return;

        // The source field is looked up on the source object's runtime class only. A field
        // inherited from a superclass therefore throws NoSuchFieldException, and the whole convert
        // returns null.
        Field dtoField = dtoClass.getDeclaredField(convert.value());
        dtoField.setAccessible(true);
        field.setAccessible(true);

        Object value = dtoField.get(dto);
        Class dtoType = dtoField.getType();
        Class modelType = field.getType();

        // Primitives, String, the listed boxed types and enums are copied as is, as are arrays and
        // Lists of non-ViewModel elements. Every other type is converted recursively as a ViewModel.
        if (isPrimitive(field)) {
            field.set(model, value);
        } else {
            Object converted;

            if (modelType.isArray()) {
                // For non-ViewModel elements the source array is taken by reference, not copied.
                // ViewModel elements are converted one by one from an array or a List.
                if (dtoType.isArray() && !ViewModel.class.isAssignableFrom(modelType.getComponentType())) {
                    converted = value;
                } else if (dtoType.isArray()) {
                    Object[] arr = (Object[]) value;
                    converted = convertToArray(modelType.getComponentType(), arr);
                } else if (List.class.isAssignableFrom(dtoType)) {
                    List list = (List) value;
                    converted = convertToArray(modelType.getComponentType(), list);
                } else
                    throw new NoSuchFieldException("Because destination field: " + field.getName() + " is array, source field: " + dtoField.getName() + " must be array or List");
            } else if (modelType.isAssignableFrom(List.class)) {
                // Reached for fields typed List or one of its supertypes. The field must be
                // declared with a type argument, since a raw List has no ParameterizedType and
                // this cast fails.
                Type genericType = field.getGenericType();
                ParameterizedType pType = (ParameterizedType) genericType;
                Class classInstance = (Class) pType.getActualTypeArguments()[0];
                boolean elementsAreModels = ViewModel.class.isAssignableFrom(classInstance);

                if (dtoType.isArray()) {
                    Object[] arr = (Object[]) value;
                    // Plain elements from an array are copied into a new ArrayList, while a source
                    // List is reused by reference.
                    converted = elementsAreModels ? convertToList(classInstance, arr) : (arr == null ? null : new ArrayList<Object>(Arrays.asList(arr)));
                } else if (List.class.isAssignableFrom(dtoType)) {
                    List list = (List) value;
                    converted = elementsAreModels ? convertToList(classInstance, list) : list;
                } else
                    throw new NoSuchFieldException("Because destination field: " + field.getName() + " is List, source field: " + dtoField.getName() + " must be array or List");
            } else {
                // Any other type is treated as a nested model, and a null source value gives null
                // here.
                converted = convert(modelType, value);
            }

            // A null result leaves the field at the value the model's constructor gave it.
            if (converted != null) {
                field.set(model, converted);
            }
        }
    }

    private static boolean isPrimitive(Field field) {
        // Boxed types and enums are copied as is, like primitives.
        return field.getType().isPrimitive() ||
                field.getType().equals(String.class) ||
                field.getType().equals(Long.class) ||
                field.getType().equals(Integer.class) ||
                field.getType().equals(Float.class) ||
                field.getType().equals(Double.class) ||
                field.getType().equals(Boolean.class) ||
                field.getType().equals(Short.class) ||
                field.getType().equals(Byte.class) ||
                field.getType().equals(Character.class) ||
                field.getType().isEnum();
    }
}
