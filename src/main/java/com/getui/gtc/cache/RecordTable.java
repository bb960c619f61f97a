/*
 * Declares a second AbstractTable whose name and create statement come from
 * StringDecryptor._se_v1, with no extra columns or caching.
 */
package com.getui.gtc.cache;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.db.AbstractTable;

public class RecordTable extends AbstractTable {
    public RecordTable() {
    }

    @Override
    public String getTableName() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override
    public String createSql() {
        return StringDecryptor._se_v1("").intern();
    }
}
