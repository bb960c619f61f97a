/*
 * Base class of response beans that maps between its fields and JSON by reflection, matching JSON
 * keys to field names. Only non-static, non-transient fields take part. fromJson fills fields
 * recursively, including nested beans and lists, and toJson writes them back the same way. The
 * transient status, error and HTTP fields never appear in JSON and are set through their setters.
 * isSuccess combines the transport status with the server's return code.
 */
package com.huawei.updatesdk.service.update.factory.bean;

import com.huawei.updatesdk.codec.FieldUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Base of the server's response beans: filled from the reply's JSON by field name.
public class TaskResult {
    public enum ResultCode {
        CONNECT_ERROR, PARAM_ERROR, ACCESS_ERROR, INDEX_ERROR, INTERRUPTED, IO_ERROR, INVALID_RESPONSE, NO_NETWORK
    }

    // Return code of the server, 0 on success
    protected int rtnCode;
    /**
     * Transient, so JSON never sets it. It stays 0 unless setResponseStatus changes it, and
     * isSuccess requires 0.
     */
    private transient int responseStatus;
    private transient ResultCode errorCause;
    private transient String errorMessage;
    private transient int httpCode;

    /**
     * Only keys present in json are applied. Fields with no matching key keep their current
     * values.
     */
    public void fromJson(JSONObject json) throws JSONException, ReflectiveOperationException {
        fill(this, json);
    }

    /**
     * Returns null rather than throwing when a field cannot be read or a value cannot be put.
     */
    public String toJson() {
        try {
            return toJsonObject(this).toString();
        } catch (JSONException | IllegalAccessException e) {
            return null;
        }
    }

    public boolean isSuccess() {
        // Both must be zero. For example, status 0 with rtnCode 1 returns false.
        return responseStatus == 0 && rtnCode == 0;
    }

    public int getResponseCode() {
        return rtnCode;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setErrorCause(ResultCode errorCause) {
        this.errorCause = errorCause;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    /**
     * Package-private so that ConfigUtils applies the same field rule when building request
     * bodies.
     */
    static boolean isData(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers);
    }

    private static void fill(Object bean, JSONObject json) throws JSONException, ReflectiveOperationException {
        for (Field field : FieldUtil.getAllFields(bean.getClass())) {
            // Checking has() first leaves absent fields untouched instead of making get throw.
            if (isData(field) && json.has(field.getName())) {
                field.setAccessible(true);
                // The element type comes from FieldUtil so that list fields can be built element
                // by element.
                field.set(bean, read(json.get(field.getName()), field.getType(), FieldUtil.getElementType(field)));
            }
        }
    }

    private static Object read(Object value, Class<?> type, Class<?> elementType)
            throws JSONException, ReflectiveOperationException {
        if (value == JSONObject.NULL) {
            return null;
        } else if (type == int.class || type == Integer.class) {
            // Numbers are narrowed through Number, so a JSON 3.9 sent for an int field becomes 3.
            // A non-numeric value throws ClassCastException.
            return ((Number) value).intValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        } else if (type == String.class) {
            // Any JSON value is accepted for a String field via toString; for example, the number
            // 5 becomes "5".
            return value.toString();
        } else if (type == boolean.class || type == Boolean.class) {
            // The parsed object is passed through as is, so a non-boolean JSON value makes
            // Field.set fail.
            return value;
        } else if (List.class.isAssignableFrom(type)) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Elements are converted by the same rules using the declared element type. For
                // example, [1,2] read into a List of Integer gives 1 and 2.
                list.add(read(array.get(i), elementType, null));
            }
            return list;
        }
        // Any other type is treated as a nested bean. It needs a no-argument constructor, and the
        // value must be a JSON object, which is then filled recursively.
        Object bean = type.getDeclaredConstructor().newInstance();
        fill(bean, (JSONObject) value);
        return bean;
    }

    /**
     * Writes every data field, including null ones. org.json's put with a null value removes the
     * key, so null fields end up absent from the output.
     */
    static JSONObject toJsonObject(Object bean) throws JSONException, IllegalAccessException {
        JSONObject json = new JSONObject();
        for (Field field : FieldUtil.getAllFields(bean.getClass())) {
            if (isData(field)) {
                field.setAccessible(true);
                json.put(field.getName(), write(field.get(bean)));
            }
        }
        return json;
    }

    private static Object write(Object value) throws JSONException, IllegalAccessException {
        // Lists become arrays, with each item written recursively, so a list of beans becomes an
        // array of objects.
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(write(item));
            }
            return array;
        } else if (value == null || value instanceof Number || value instanceof String || value instanceof Boolean) {
            return value;
        }
        return toJsonObject(value);
    }
}
