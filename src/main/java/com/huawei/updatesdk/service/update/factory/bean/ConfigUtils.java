/*
 * Base class of request beans that turns its own instance fields into a name=value body by
 * reflection and shares one server URL across all instances. Subclasses set method in their
 * constructors. getUrl returns null until setServerUrl has run.
 */
package com.huawei.updatesdk.service.update.factory.bean;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.codec.CodecUtil;
import com.huawei.updatesdk.codec.FieldUtil;

import java.lang.reflect.Field;

// Base of the server's request beans: posted to the server URL as name=value pairs of its fields.
public class ConfigUtils {
    /**
     * Static, so every request instance sees whichever URL was set last.
     */
    private static String serverUrl;
    protected String method;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public String getUrl() {
        return serverUrl;
    }

    public String getMethod() {
        return method;
    }

    public String getBody() throws IllegalAccessException {
        StringBuilder body = new StringBuilder();
        for (Field field : FieldUtil.getAllFields(getClass())) {
            field.setAccessible(true);
            // Static and transient fields are skipped, the same rule TaskResult applies to JSON.
            // This keeps serverUrl out of the body.
            Object value = TaskResult.isData(field) ? field.get(this) : null;
            if (value != null) {
                // The separator goes before every pair except the first, and each value is
                // URL-encoded. A null field is left out entirely, so a request built with a null
                // country sends no country pair.
                body.append(body.length() == 0 ? "" : StringDecryptor._se_v1("").intern()).append(field.getName()).append('=')
                        .append(CodecUtil.urlEncode(String.valueOf(value)));
            }
        }
        return body.toString();
    }
}
