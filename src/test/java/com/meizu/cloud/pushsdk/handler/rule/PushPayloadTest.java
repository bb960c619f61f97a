/*
 * Tests check that payload models read their values from JSON strings and survive Android parcels.
 * Each model is built from JSON and read through its getters. TaskConfig and MessageRecord are
 * then written to a Parcel, rewound and rebuilt through CREATOR, and the copy is compared with the
 * original.
 */
package com.meizu.cloud.pushsdk.handler.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.meizu.cloud.pushsdk.handler.MessageV3;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushPayloadTest {

    @Test
    public void modelsReadTheirJsonUnderHiddenKeysAndSurviveParcels() {
        // every key is "": one value fills each field
        PushPayload payload = new PushPayload("{\"\":{\"\":3}}", "scheme", "path");
        assertEquals(3, payload.getStats().getClickTimes());
        // The stored number 3 reads back as the string "3" for the name and as true for enabled,
        // so each getter converts the one value to its own type.
        assertEquals("3", payload.getInfo().getName());
        assertTrue(payload.getInfo().isEnabled());
        assertEquals("path", payload.getInfo().getPath());

        // the level is read first; the same value is no boolean, so the rest stays unset
        TaskConfig config = new TaskConfig("{\"\":2}", "{\"\":{}}", "s", "p");
        assertEquals(2, config.getLevel());
        assertFalse(config.isActive());
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 after writing, or createFromParcel would start
        // reading at the end of the data.
        parcel.setDataPosition(0);
        TaskConfig copy = TaskConfig.CREATOR.createFromParcel(parcel);
        assertEquals(2, copy.getLevel());
        // The schema "s" given to the constructor survives the round trip inside the nested
        // target's info.
        assertEquals("s", copy.getTarget().getInfo().getSchema());

        // The title "t" does not appear in the JSON, and only the type value is written.
        assertEquals("{\"\":\"dev\"}", EventParams.newBuilder().setTitle("t").setType("dev").build().toJson());

        MessageRecord record = new MessageRecord(MessageV3.parse("p", "up", "1", "d", "t", "s", "{\"\":\"Hi\"}", false, 0));
        record.setState(4);
        parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MessageRecord back = MessageRecord.CREATOR.createFromParcel(parcel);
        assertEquals(4, back.getState());
        // After the parcel copy, the title "Hi" comes from the JSON string passed to parse, and
        // the upload package name comes from its second argument "up".
        assertEquals("Hi", back.getMessage().getTitle());
        assertEquals("up", back.getMessage().getUploadDataPackageName());
    }

    @Test
    public void linkFlagOneIsEnabledAndZeroDisabled() throws Exception {
        // fromJson maps the integer flag to a boolean: 1 gives enabled and 0 gives disabled.
        assertTrue(AppLink.fromJson(new JSONObject("{\"\":1}")).isEnabled());
        assertFalse(AppLink.fromJson(new JSONObject("{\"\":0}")).isEnabled());
    }
}
