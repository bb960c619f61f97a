/*
 * Base for reading an ELF header's table offsets, entry sizes and counts through an ElfReader,
 * with one subclass for each word size. A subclass reads the header fields in its constructor and
 * then locates program headers, the first section header and dynamic entries from those values.
 */
package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The header of an ELF file and the layout of its tables, in the file's word size and byte order. */
public abstract class ElfLayout {
    public final boolean bigEndian;
    public final ElfReader reader;
    /**
     * This single 8-byte scratch buffer is reused by every u16, u32 and u64 read.
     */
    protected final ByteBuffer buffer = ByteBuffer.allocate(8);
    public long phoff;
    public long shoff;
    public int phentsize;
    public int shentsize;
    public long phnum;

    protected ElfLayout(boolean bigEndian, ElfReader reader) {
        this.bigEndian = bigEndian;
        this.reader = reader;
        // The byte order must be set here, before any read, because subclass constructors read
        // header fields as soon as super returns.
        buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
    }

    protected final long u16(long offset) throws IOException {
        return reader.readUnsignedShort(buffer, offset);
    }

    protected final long u32(long offset) throws IOException {
        return reader.readUnsignedInt(buffer, offset);
    }

    protected final long u64(long offset) throws IOException {
        return reader.readLong(buffer, offset);
    }

    public abstract ProgramHeader getProgramHeader(long index) throws IOException;

    public abstract SectionHeader getFirstSectionHeader() throws IOException;

    public abstract DynamicEntry getDynamicEntry(long segmentOffset, int index) throws IOException;
}
