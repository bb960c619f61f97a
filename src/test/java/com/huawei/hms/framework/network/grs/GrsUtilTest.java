/*
 * Checks the expiry helpers against the current clock, then the hash, mask and User-Agent helpers.
 */
package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.framework.network.grs.util.ExpireUtils;
import com.huawei.hms.framework.network.grs.util.HashUtils;
import com.huawei.hms.framework.network.grs.util.UserAgentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsUtilTest {
    @Test
    public void lookupHelpers() {
        long now = System.currentTimeMillis();
        // isExpired takes an absolute time in milliseconds: one second ago has passed, one minute
        // ahead has not, and null counts as expired.
        assertTrue(ExpireUtils.isExpired(now - 1000));
        assertFalse(ExpireUtils.isExpired(now + 60000));
        assertTrue(ExpireUtils.isExpired(null));
        // isExpiredWithin looks ahead by the window: an expiry 1000 ms away falls inside a 60000
        // ms window, and one 120000 ms away does not.
        assertTrue(ExpireUtils.isExpiredWithin(now + 1000, 60000));
        assertFalse(ExpireUtils.isExpiredWithin(now + 120000, 60000));

        // digest algorithm, mask pattern and User-Agent format are hidden strings
        assertNull(HashUtils.digest2("abc"));
        assertEquals("abc", HashUtils.maskMatchedChars("abc"));
        assertEquals("update", UserAgentUtils.getUserAgent(RuntimeEnvironment.getApplication(), "update", "DE"));
    }
}
