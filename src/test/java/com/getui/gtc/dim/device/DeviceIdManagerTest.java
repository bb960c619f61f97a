package com.getui.gtc.dim.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.getui.gtc.base.GtcProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdManagerTest {

    @Test
    public void noManufacturerMatchesTheHiddenNamesSoThereIsNoId() {
        DeviceIdManager.appContext = Robolectric.setupContentProvider(GtcProvider.class).getContext();
        DeviceIdManager.initialized = true;
        assertNull(DeviceIdManager.provider);
        assertFalse(DeviceIdManager.isSupported());
        assertNull(DeviceIdManager.getOaid());
        // a vendor provider binds to a package whose name is hidden
        assertFalse(new DeviceIdManager.DefaultVendorProvider().bindProvider(DeviceIdManager.appContext));
    }
}
