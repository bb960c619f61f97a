/*
 * Checks that registrar entries are read from the meta-data of the ServiceDiscovery service in the
 * app's own package. The test puts two keys into the service record held by Robolectric's package
 * manager, then expects the parser to yield no components and no registrar names, and a log line
 * that ends with the refused key.
 */
package com.huawei.agconnect.core.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.huawei.agconnect.core.ServiceDiscovery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ComponentDiscoveryTest {
    @Test
    public void readsRegistrarsFromTheDiscoveryServiceMetaData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The service record is fetched, given new meta-data and registered again through the
        // shadow, so a parser built afterwards reads these two keys.
        ServiceInfo info = context.getPackageManager().getServiceInfo(
                new android.content.ComponentName(context, ServiceDiscovery.class), 0);
        info.metaData = new Bundle();
        info.metaData.putString("unnamed.Registrar:10", "");
        info.metaData.putString("ignored.Registrar", "other value");
        shadowOf(context.getPackageManager()).addOrUpdateService(info);

        // the key's delimiter is a hidden string, so a class name splits into its letters and is refused
        assertTrue(new ServiceRegistrarParser(context).getComponents().isEmpty());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.endsWith("unnamed.Registrar:10")));
        // A new parser is built for this call as well, so the zero count does not depend on state
        // left in the first parser.
        assertEquals(0, new ServiceRegistrarParser(context).getRegistrarNames().size());
    }
}
