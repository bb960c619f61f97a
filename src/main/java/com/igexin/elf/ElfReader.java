/*
 * Reads an ELF file through a FileChannel with positional reads, mainly to list the shared
 * libraries named in its dynamic section. readNeededLibraries checks the magic number, picks a 32-
 * or 64-bit layout from EI_CLASS and the byte order from EI_DATA, finds the PT_DYNAMIC segment,
 * and collects the DT_NEEDED name offsets and the DT_STRTAB address. It then maps that address to
 * a file offset through the PT_LOAD segments and reads each NUL-terminated name. The layout
 * objects call back into readLong, readUnsignedInt and readUnsignedShort to read headers. The
 * caller must close the reader to release the channel.
 */
package com.igexin.elf;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads various bits of information from an ELF file.
 */
public final class ElfReader implements ElfFile, Closeable {

    private final int magic;
    /**
     * Every read passes an absolute offset, so results do not depend on the channel's current
     * position.
     */
    private final FileChannel channel;

    public ElfReader(File file) throws FileNotFoundException {
        this.magic = 1179403647; // "\177ELF" read as a little-endian int
        if (file == null || !file.exists()) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }
        // Opening the stream can still throw FileNotFoundException, for example when the path is a
        // directory.
        this.channel = new FileInputStream(file).getChannel();
    }

    /**
     * Converts the virtual address {@code vaddr} from one of the PT_LOAD segments to an offset
     * in the file.
     */
    private static long toFileOffset(ElfLayout layout, long phnum, long vaddr) throws IOException {
        // Example: a PT_LOAD at vaddr 0x1000, size 0x500 and offset 0x800 maps vaddr 0x1200 to
        // 0xA00. The end bound is inclusive, and an address in no PT_LOAD segment throws.
        for (long i = 0; i < phnum; i++) {
            ProgramHeader phdr = layout.getProgramHeader(i);
            if (phdr.type == 1L) { // PT_LOAD
                long start = phdr.vaddr;
                long end = start + phdr.size;
                if (start <= vaddr && vaddr <= end) {
                    long offset = vaddr - start;
                    return phdr.offset + offset;
                }
            }
        }
        throw new IllegalStateException(StringDecryptor._se_v1("").intern());
    }

    private void readFully(ByteBuffer buffer, long offset, int length) throws IOException {
        ((Buffer) buffer).position(0);
        ((Buffer) buffer).limit(length);
        // A channel read may return fewer bytes than asked, so the loop keeps reading at the
        // advanced offset until length bytes are in. The limit stops it at exactly length, and the
        // buffer needs at least that capacity.
        for (long i = 0; i < length; ) {
            int n = channel.read(buffer, offset + i);
            if (n == -1) {
                throw new EOFException();
            }
            i += n;
        }
        ((Buffer) buffer).position(0);
    }

    /**
     * Checks the magic number and picks the layout class in the same way as the start of
     * readNeededLibraries.
     */
    private ElfLayout parseLayout() throws IOException {
        channel.position(0);
        ByteBuffer buf = ByteBuffer.allocate(8);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        if (readUnsignedInt(buf, 0L) != magic) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }

        // The e_ident[EI_CLASS] (32-bit vs 64-bit) determines the ELF layout structure.
        short elfClass = readByte(buf, 4);
        // e_ident[EI_DATA] stores the endianness (big vs little); 2 is ELFDATA2MSB.
        boolean bigEndian = readByte(buf, 5) == 2;
        switch (elfClass) {
            case 1: return new ElfLayout32(bigEndian, this);
            case 2: return new ElfLayout64(bigEndian, this);
            default: throw new IllegalStateException(StringDecryptor._se_v1("").intern());
        }
    }

    /**
     * Reads one byte per call and maps each byte directly to a char; it stops only at a NUL byte
     * or when readFully throws EOFException.
     */
    private String readCString(ByteBuffer buf, long offset) throws IOException {
        StringBuilder sb = new StringBuilder();
        while (true) {
            final long _offset = offset + 1;
            short b = readByte(buf, offset);
            if (b == 0) {
                return sb.toString();
            } else {
                sb.append((char) b);
            }
            offset = _offset;
        }
    }

    private short readByte(ByteBuffer buf, long offset) throws IOException {
        readFully(buf, offset, 1);
        // Masking yields 0..255, so bytes above 0x7F are not read as negative.
        return (short) (buf.get() & 0xFF);
    }

    public final long readLong(ByteBuffer buf, long offset) throws IOException {
        readFully(buf, offset, 8);
        return buf.getLong();
    }

    /**
     * Returns a list of the names of shared libraries that this file depends on.
     */
    public final List<String> readNeededLibraries() throws IOException {
        channel.position(0);
        List<String> names = new ArrayList<>();
        channel.position(0);
        ByteBuffer buf = ByteBuffer.allocate(8);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        if (readUnsignedInt(buf, 0L) != magic) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }
        short elfClass = readByte(buf, 4); // e_ident[EI_CLASS]
        short elfData = readByte(buf, 5); // e_ident[EI_DATA]
        boolean bigEndian = elfData == 2; // ELFDATA2MSB
        ElfLayout layout;
        switch (elfClass) {
            case 1: layout = new ElfLayout32(bigEndian, this); break;
            case 2: layout = new ElfLayout64(bigEndian, this); break;
            default: throw new IllegalStateException(StringDecryptor._se_v1("").intern());
        }

        // Later multi-byte reads through buf2 follow the file's own byte order, while the magic
        // check above always reads little-endian.
        final ByteOrder byteOrder = layout.bigEndian
                ? ByteOrder.BIG_ENDIAN
                : ByteOrder.LITTLE_ENDIAN;
        ByteBuffer buf2 = ByteBuffer.allocate(8);
        buf2.order(byteOrder);

        // With PN_XNUM the real program header count is kept in the first section header.
        long phnum = layout.phnum;
        if (phnum == 0xFFFF) {
            phnum = layout.getFirstSectionHeader().info;
        }
        long dynamicSegmentOffset = 0;

        // Find the PT_DYNAMIC segment.
        for (long i = 0; i < phnum; i++) {
            ProgramHeader phdr = layout.getProgramHeader(i);
            if (phdr.type == 2L) { // PT_DYNAMIC
                dynamicSegmentOffset = phdr.offset;
                break;
            }
        }

        // A file with no PT_DYNAMIC segment, which reads here as offset 0, names no libraries.
        if (dynamicSegmentOffset == 0) {
            return Collections.unmodifiableList(names);
        }

        List<Long> neededNameOffsets = new ArrayList<>();
        int dynamicEntryNumber = 0;
        long stringTablePointer = 0;
        DynamicEntry dynamicEntry;
        // The do-while also reads the DT_NULL entry and stops after it. Names are only collected
        // as offsets because DT_STRTAB may come after the DT_NEEDED entries.
        do {
            dynamicEntry = layout.getDynamicEntry(dynamicSegmentOffset, dynamicEntryNumber++);
            if (dynamicEntry.tag == 1L) { // DT_NEEDED
                neededNameOffsets.add(dynamicEntry.value);
            } else if (dynamicEntry.tag == 5L) { // DT_STRTAB
                stringTablePointer = dynamicEntry.value;
            }
        } while (dynamicEntry.tag != 0L); // DT_NULL

        // Without a string table the collected offsets cannot be resolved to names.
        if (stringTablePointer == 0) {
            throw new IllegalStateException(StringDecryptor._se_v1("").intern());
        }

        // DT_STRTAB holds a virtual address, so it must be mapped through the PT_LOAD segments
        // before reading.
        long stringTableFileOffset = toFileOffset(layout, phnum, stringTablePointer);
        for (Long neededNameOffset : neededNameOffsets) {
            // Example: a string table at file offset 0x400 and a DT_NEEDED value of 0x1A give a
            // name starting at 0x41A.
            long stringOffset = neededNameOffset + stringTableFileOffset;
            names.add(readCString(buf2, stringOffset));
        }
        return names;
    }

    public final long readUnsignedInt(ByteBuffer buf, long offset) throws IOException {
        readFully(buf, offset, 4);
        // Masking keeps the 32-bit value unsigned, so 0xFFFFFFFF reads as 4294967295 instead of
        // -1.
        return (long) buf.getInt() & 0xFFFFFFFFL;
    }

    public final int readUnsignedShort(ByteBuffer buf, long offset) throws IOException {
        readFully(buf, offset, 2);
        return (int) buf.getShort() & 0xFFFF;
    }

    @Override
    public final void close() throws IOException {
        channel.close();
    }
}
