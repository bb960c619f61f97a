/*
 * Holds one extra entry of an action as name, value, unit and format strings plus a private key,
 * on top of BaseActionBean; its private accessors only read or assign single fields.
 */
package com.igexin.push.core.action3;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionExtra extends BaseActionBean {
    public String format;
    private String key;
    public String name;
    public String unit;
    public String value;

    /**
     * name, value and unit start as empty strings and format as a helper-supplied string, while
     * key stays null until setKey runs.
     */
    public ActionExtra() {
        this.name = "";
        this.value = "";
        this.unit = "";
        this.format = StringDecryptor._se_v1("").intern();
    }

    private String getKey() {
        return key;
    }

    private void setKey(String key) {
        this.key = key;
    }

    private String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    private String getValue() {
        return value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    private String getUnit() {
        return unit;
    }

    private void setUnit(String unit) {
        this.unit = unit;
    }

    private String getFormat() {
        return format;
    }

    private void setFormat(String format) {
        this.format = format;
    }
}
