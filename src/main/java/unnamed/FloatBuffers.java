/*
 * Creates direct float buffers in native byte order, sized at four bytes per float. They are
 * either empty with a given length or filled from a float array. Filled buffers are flipped, so
 * reading starts at position 0 and stops at the element count.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public final class FloatBuffers {

    public static final FloatBuffer allocateFloatBuffer(int size) {
        // Four bytes per float: size 10 allocates 40 bytes, giving a capacity of 10 floats. The
        // limit is set to that capacity so the whole buffer is usable.
        FloatBuffer buffer = ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) buffer).limit(buffer.capacity());

        String message = StringDecryptor._se_v1("");
        Preconditions.checkNotNull(buffer, message.intern());
        return buffer;
    }

    public static final FloatBuffer copyToFloatBuffer(float... original) {
        String message = StringDecryptor._se_v1("");

        Preconditions.checkNotNullParameter(original, message.intern());
        float[] copy = Arrays.copyOf(original, original.length);
        return toFloatBuffer(copy);
    }

    public static final FloatBuffer toFloatBuffer(float[] data) {
        String message = StringDecryptor._se_v1("");

        Preconditions.checkNotNullParameter(data, message.intern());
        ByteOrder order = ByteOrder.nativeOrder();
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(data.length * 4).order(order);
        FloatBuffer buffer = byteBuffer.asFloatBuffer().put(data);
        ((Buffer) buffer).flip();
        String resultMessage = StringDecryptor._se_v1("");

        Preconditions.checkNotNull(buffer, resultMessage.intern());
        return buffer;
    }
}
