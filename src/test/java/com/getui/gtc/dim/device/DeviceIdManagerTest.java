package com.getui.gtc.dim.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.DimManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdManagerTest {

    @Test
    public void noManufacturerMatchesTheHiddenNamesSoThereIsNoId() {
        Robolectric.setupContentProvider(GtcProvider.class);
        // the device-info start hands the lookup its Context; with no provider nothing is bound
        DimManager.getInstance();
        assertNotNull(DeviceIdManager.appContext);
        assertFalse(DeviceIdManager.initialized);
        DeviceIdManager.initialized = true;
        assertNull(DeviceIdManager.provider);
        assertFalse(DeviceIdManager.isSupported());
        assertNull(DeviceIdManager.getOaid());
        // a vendor provider binds to a package whose name is hidden
        assertFalse(new DeviceIdManager.DefaultVendorProvider().bindProvider(DeviceIdManager.appContext));
    }
}
