/*
 * Supplies AbstractDb with the cache database's name, taken from StringDecryptor, and a fixed
 * schema version of 1.
 */
package com.getui.gtc.dim.store;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.db.AbstractDb;

public class CacheDb extends AbstractDb {
    @Override // com.getui.gtc.base.db.AbstractDb
    public String getDbName() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override // com.getui.gtc.base.db.AbstractDb
    public int getVersion() {
        return 1;
    }
}
