package unnamed;

// Reads bits most significant first from a byte array
public final class BitReader {
    private final byte[] data;
    private int bitOffset;

    public BitReader(byte[] data) {
        this.data = data;
    }

    public void skip(int bits) {
        bitOffset += bits;
    }

    private int readBit() {
        int bit = (data[bitOffset / 8] >> (7 - bitOffset % 8)) & 1;
        bitOffset++;
        return bit;
    }

    private int readBits(int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            value = (value << 1) | readBit();
        }
        return value;
    }

    public int readUnsignedByte() {
        return readBits(8);
    }

    // An unsigned Exp-Golomb code: n leading zeros, a one, then n bits
    public int readUnsignedInt() {
        int leadingZeros = 0;
        while (readBit() == 0) {
            leadingZeros++;
        }
        return (1 << leadingZeros) - 1 + readBits(leadingZeros);
    }
}
