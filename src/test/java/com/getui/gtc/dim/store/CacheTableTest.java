package com.getui.gtc.dim.store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.dim.AllowSysCall;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.NoSuchAlgorithmException;

@RunWith(RobolectricTestRunner.class)
public class CacheTableTest {

    @Test
    public void storeCannotEncryptOrOpenItsHiddenDatabaseSoNothingIsKept() {
        Robolectric.setupContentProvider(GtcProvider.class);
        CacheTable table = new CacheTable();
        new CacheDb().addTable(table).open();
        // the value cipher's key algorithm is hidden (""), so the write stops before the database: false
        assertThrows(NoSuchAlgorithmException.class, () -> SecureCryptTools.getInstance().encrypt(new byte[1]));
        assertFalse(table.writeEntry("imei", "value"));
        // database name "" fails to open: the read finds nothing
        assertNull(table.readEntry("imei"));
        // the manager then asks the system, whose telephony service name is hidden too
        assertNull(DimManager.getInstance().get(new DimRequest.Builder().key("imei").allowSysCall(AllowSysCall.ALL_ALLOW).build()));
    }
}
