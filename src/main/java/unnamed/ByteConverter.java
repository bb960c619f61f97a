package unnamed;

import java.nio.charset.StandardCharsets;

// Text to its UTF-8 bytes
public class ByteConverter {
    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
