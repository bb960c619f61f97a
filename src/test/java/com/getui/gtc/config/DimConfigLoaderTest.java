package com.getui.gtc.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dyc.config.ConfigFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DimConfigLoaderTest {

    @Test
    public void appliesTheStoredServerSettings() {
        Context context = Robolectric.setupContentProvider(GtcProvider.class).getContext();
        // the request cache's file and the module name are hidden (""), like the dynamic config's file
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("", "{\"\":\"7\"}").commit();
        DimManager.getInstance().settings.clear();
        new DimConfigLoader((byte) 0);
        // all setting names are hidden (""): the numeric items fail at pair[1], only the plain value is set
        assertEquals(Collections.singletonMap("", Collections.singletonMap("", "7")), DimManager.getInstance().settings);
        // one file: the cached tuning also reads as the dynamic config of module ""
        assertEquals(Collections.singletonMap("", "7"), ConfigFacade.loadConfigByKey(context, ""));
    }
}
