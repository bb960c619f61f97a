/*
 * Declares a database for AbstractDb, giving its name and a fixed schema version of 1.
 */
package com.getui.gtc.cache;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.db.AbstractDb;

public class CacheDb extends AbstractDb {
    public CacheDb() {
    }

    @Override
    public String getDbName() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
