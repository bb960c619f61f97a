/*
 * Flattens an object's non-static, non-synthetic fields into an insertion-ordered map from joined
 * field paths to leaf values. toFieldMap creates the map and calls collectFields with a null
 * prefix, turning reflection access failures into IllegalArgumentException. collectFields reads
 * each field declared directly on the value's runtime class and stores leaves under the
 * accumulated name. For any other value it recurses with that name as the new prefix.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ObjectFieldMapper {
    /**
     * The leaf check compares exact runtime classes, so only these wrapper types, String and a
     * bare Object instance match; primitive fields arrive already boxed by Field.get.
     */
    public static final Set<Class<?>> SIMPLE_TYPES = Collections.unmodifiableSet(new HashSet<Class<?>>(Arrays.asList(Object.class,
            String.class,
            Boolean.class,
            Character.class,
            Byte.class,
            Short.class,
            Integer.class,
            Long.class,
            Float.class,
            Double.class)));

    public static Map<String, Object> toFieldMap(Object source) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        try {
            collectFields(source, map, null);
        } catch (IllegalAccessException exception) {
            throw new IllegalArgumentException(exception);
        }
        return map;
    }

    public static boolean isSimpleValue(Object value) {
        return value == null || value instanceof Enum || SIMPLE_TYPES.contains(value.getClass());
    }

    public static void collectFields(Object source, Map<String, Object> map, String prefix) throws IllegalAccessException {
        if (source == null) {
            return;
        }

        Field[] declaredFields = source.getClass().getDeclaredFields();
        for (Field childField : declaredFields) {
            // Static fields belong to the class rather than the instance; synthetic ones, such as
            // an inner class's reference to its outer instance, would lead the walk back out of
            // the object.
            if (childField.isSynthetic() || Modifier.isStatic(childField.getModifiers())) {
                continue;
            }

            childField.setAccessible(true);
            Object value = childField.get(source);
            // A field b inside the value of field a is stored as a, then the separator string,
            // then b.
            String fieldName = prefix == null ? childField.getName() : prefix + StringDecryptor._se_v1("").intern() + childField.getName();

            if (isSimpleValue(value)) {
                map.put(fieldName, value);
            } else {
                collectFields(value, map, fieldName);
            }
        }
    }
}
