/*
 * Reflection helpers for model classes. getElementType picks the generic argument of a Map or List
 * field by position and passes it to getTypeArgument. It returns null for other field kinds, raw
 * types, or names that cannot be loaded. getAllFields gathers fields from the whole class
 * hierarchy and drops those whose names contain a marker.
 */
package com.huawei.updatesdk.codec;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.a.a.a;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FieldUtil {
    private static final String TAG = "";

    public static Class getElementType(Field field) {
        // Maps use their value type, lists their element type
        int typeIndex;
        // Map is tested first, so a type that is both a Map and a List uses index 1.
        if (Map.class.isAssignableFrom(field.getType())) {
            typeIndex = 1;
        } else if (!List.class.isAssignableFrom(field.getType())) {
            return null;
        } else {
            typeIndex = 0;
        }
        return getTypeArgument(field, typeIndex);
    }

    private static Class getTypeArgument(Field field, int typeIndex) {
        Type genericType = field.getGenericType();
        // A raw field, or one with too few type arguments, falls through to null.
        if (genericType instanceof ParameterizedType) {
            Type[] objs = ((ParameterizedType) genericType).getActualTypeArguments();
            if (objs != null && objs.length > typeIndex) {
                try {
                    if (objs[typeIndex] instanceof Class) {
                        return (Class) objs[typeIndex];
                    }
                    // Extract the class name from the type's textual form
                    String argClassName = objs[typeIndex].toString();
                    int indexBlank = argClassName.indexOf(StringDecryptor.decrypt("").intern());
                    if (indexBlank < 0) {
                        indexBlank = 0;
                    }
                    int indexComma = argClassName.indexOf(StringDecryptor.decrypt("").intern());
                    if (indexComma < 0) {
                        indexComma = argClassName.length();
                    }
                    return Class.forName(argClassName.substring(indexBlank, indexComma));
                } catch (ClassNotFoundException e) {
                    a.c(TAG, StringDecryptor.decrypt("").intern() + e.getMessage());
                }
            }
        }
        return null;
    }

    public static Field[] getAllFields(Class cls) {
        Field[] fieldArr;
        // Recurses up to the root class, which has no superclass, so superclass fields come before
        // the class's own in the merged array. When the parent gives nothing, as Object does, the
        // declared array is used as is.
        if (cls.getSuperclass() != null) {
            fieldArr = getAllFields(cls.getSuperclass());
        } else {
            fieldArr = null;
        }
        Field[] fieldArr2 = cls.getDeclaredFields();
        if (fieldArr != null && fieldArr.length > 0) {
            Field[] tempFields = new Field[(fieldArr2.length + fieldArr.length)];
            System.arraycopy(fieldArr, 0, tempFields, 0, fieldArr.length);
            System.arraycopy(fieldArr2, 0, tempFields, fieldArr.length, fieldArr2.length);
            fieldArr2 = tempFields;
        }
        // Drop fields whose name contains the marker string
        ArrayList arrayList = new ArrayList();
        for (Field currentField : fieldArr2) {
            if (currentField.getName().indexOf(StringDecryptor.decrypt("").intern()) < 0) {
                arrayList.add(currentField);
            }
        }
        // A new array is built only when a field was dropped; otherwise the merged array is
        // returned directly.
        if (arrayList.size() != fieldArr2.length) {
            fieldArr2 = new Field[arrayList.size()];
            arrayList.toArray(fieldArr2);
        }
        return fieldArr2;
    }
}
