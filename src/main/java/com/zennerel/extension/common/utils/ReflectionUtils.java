package com.zennerel.extension.common.utils;

import java.lang.reflect.Field;

/**
 * Reads classes that may or may not be packaged.
 */
public class ReflectionUtils {

    /**
     * The value of a static field, typed; null when the field holds another type.
     */
    public static <T> T getClassStaticFieldWithType(Class<?> owner, Class<T> type, String name)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
