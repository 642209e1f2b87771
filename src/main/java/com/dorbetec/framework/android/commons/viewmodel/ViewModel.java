/*
 * Public entry point for conversion. Model classes extend ViewModel, and callers use these static
 * methods, which forward to the package-private Converter helpers.
 */
package com.dorbetec.framework.android.commons.viewmodel;

import java.util.List;

public class ViewModel extends Converter {

    public static <E extends ViewModel> E convertToVM(Class<E> toModel, Object fromSource) {
        return convert(toModel, fromSource);
    }

    public static <E extends ViewModel> List<E> convertToVMList(Class<E> toModel, Object fromSource) {
        List<E> models = null;

        // The source must be a List or an object array, and anything else yields null. A null
        // source throws NullPointerException at getClass, and a primitive array fails the Object[]
        // cast.
        if (fromSource instanceof List) {
            List<Object> list = (List) fromSource;
            models = convertToList(toModel, list);
        } else {
            if (fromSource.getClass().isArray()) {
                Object[] objects = (Object[]) fromSource;
                models = convertToList(toModel, objects);
            }
        }

        return models;
    }

    public static <E extends ViewModel> E[] convertToVMArray(Class<E> toModel, Object fromSource) {
        E[] models = null;

        if (fromSource instanceof List) {
            List<Object> list = (List) fromSource;
            models = convertToArray(toModel, list);
        } else {
            if (fromSource.getClass().isArray()) {
                Object[] objects = (Object[]) fromSource;
                models = convertToArray(toModel, objects);
            }
        }

        return models;
    }
}
