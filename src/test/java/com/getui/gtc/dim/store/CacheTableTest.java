package com.getui.gtc.dim.store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.AllowSysCall;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheTableTest {

    @Test
    public void storeCannotOpenItsHiddenDatabaseSoNothingIsKept() {
        Robolectric.setupContentProvider(GtcProvider.class);
        CacheTable table = new CacheTable();
        new CacheDb().addTable(table).open();
        // database name "" fails to open: the write reports false, the read finds nothing
        assertFalse(table.writeEntry("imei", "value"));
        assertNull(table.readEntry("imei"));
        // the manager then asks the system, whose telephony service name is hidden too
        assertNull(DimManager.getInstance().get(new DimRequest.Builder().key("imei").allowSysCall(AllowSysCall.ALL_ALLOW).build()));
    }
}
