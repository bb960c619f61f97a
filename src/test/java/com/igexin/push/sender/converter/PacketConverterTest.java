/*
 * Tests PacketConverter in both directions: raw PushMessage packets become typed messages chosen
 * by type and kind, and messages are turned back into packets. It also checks that several message
 * classes survive an encode/decode round trip, and what they encode to when their fields are left
 * unset. The packet helper fills a raw packet's header and then decodes the body bytes into it.
 * Unknown type and kind combinations decode to null, and transform gives null for objects that are
 * not messages.
 */
package com.igexin.push.sender.converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.message.AckMessage;
import com.igexin.push.message.BatchMessage;
import com.igexin.push.message.ClientInfoMessage;
import com.igexin.push.message.DataMessage;
import com.igexin.push.message.ListItem;
import com.igexin.push.message.PayloadMessage;
import com.igexin.push.message.PingMessage;
import com.igexin.push.message.PushMessage;
import com.igexin.push.message.SequenceMessage;
import com.igexin.push.message.StatusMessage;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Packets to messages and back, and the messages' wire codec. */
@RunWith(RobolectricTestRunner.class)
public class PacketConverterTest {
    /**
     * One converter is shared by every test, built over a fresh PacketFramer.
     */
    private final PacketConverter converter = new PacketConverter("converter", new PacketFramer());

    /**
     * Header fields are set first and the body is decoded last; the varargs body may be empty, as
     * with type 55.
     */
    private static PushMessage packet(int type, int kind, int option, byte... body) {
        PushMessage packet = new PushMessage();
        packet.type = type;
        packet.kind = kind;
        packet.option = option;
        packet.decode(body);
        return packet;
    }

    @Test
    public void packetsBecomeMessagesByTypeAndKind() {
        // Type 97 with kind 7 and the single body byte 3 gives an AckMessage whose result is 3.
        Object ack = converter.decode(packet(97, 7, 0, (byte) 3));
        assertTrue(ack instanceof AckMessage);
        assertEquals(3, ((AckMessage) ack).result);
        // kind 1 needs a valid response, which the hidden charset never gives
        assertNull(converter.decode(packet(97, 1, 0, (byte) 0)));
        // Type 55 has no message class and type 26 with option 32 is rejected; both give null, not
        // an exception.
        assertNull(converter.decode(packet(55, 7, 0)));
        assertNull(converter.decode(packet(26, 7, 32, new byte[16])));

        PingMessage ping = new PingMessage();
        // headerSize is carried into the packet; a ping has no body, so type and dataLength are
        // both 0.
        ping.headerSize = 4;
        PushMessage out = (PushMessage) converter.transform(ping);
        assertEquals(0, out.type);
        assertEquals(4, out.headerSize);
        assertEquals(0, out.dataLength);
        // Anything that is not a message transforms to null.
        assertNull(converter.transform("text"));
    }

    @Test
    public void wireCodecRoundTripsWhereNoHiddenCharsetIsNeeded() {
        BatchMessage batch = new BatchMessage();
        batch.timestamp = 77L;
        batch.kind = 2;
        // Four distinct bytes make a swapped byte order show up as a different checksum after
        // decoding.
        batch.checksum = 0x01020304;
        batch.items = new ArrayList<>();
        ListItem item = new ListItem();
        item.tag = 3;
        item.text = "x";
        batch.items.add(item);
        batch.note = "";
        BatchMessage back = new BatchMessage();
        back.decode(batch.encode());
        assertEquals(77L, back.timestamp);
        assertEquals(2, back.kind);
        assertEquals(0x01020304, back.checksum);
        assertEquals(1, back.items.size());
        assertEquals(3, back.items.get(0).tag);

        SequenceMessage push = new SequenceMessage();
        push.seq = 9L;
        SequenceMessage pushBack = new SequenceMessage();
        pushBack.decode(push.encode());
        assertEquals(9L, pushBack.seq);

        StatusMessage status = new StatusMessage();
        status.value = 123L;
        StatusMessage statusBack = new StatusMessage();
        statusBack.decode(status.encode());
        assertEquals(123L, statusBack.value);

        ClientInfoMessage info = new ClientInfoMessage("n", "v", "t", "d");
        // Each string is written as one length byte followed by its bytes: "n" becomes 1, 'n'.
        assertArrayEquals(new byte[] {1, 'n', 1, 'v', 1, 't', 1, 'd'}, info.encode());
        // the hidden charset makes every string undecodable
        DataMessage data = new DataMessage();
        data.appId = "a";
        data.content = "c";
        data.extraText = "e";
        assertNull(data.encode());
    }

    @Test
    public void messagesWithUnsetFieldsEncodeAsEmpty() {
        // messages as their constructors leave them, with a charset that the JVM knows
        DataMessage data = new DataMessage();
        data.charset = "UTF-8";
        // Unset DataMessage and PayloadMessage encode to the same 15 bytes, with only the third
        // one set to 1; an unset BatchMessage encodes to 15 zero bytes.
        assertArrayEquals(new byte[] {0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, data.encode());
        PayloadMessage payload = new PayloadMessage();
        payload.charset = "UTF-8";
        assertArrayEquals(new byte[] {0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, payload.encode());
        assertArrayEquals(new byte[15], new BatchMessage().encode());
    }
}
