/*
 * Reads a 64-bit ELF header and finds table entries using 64-bit field widths and entry sizes.
 */
package com.igexin.elf;

import java.io.IOException;

/** Layout of a 64-bit ELF file. */
public final class ElfLayout64 extends ElfLayout {
    public ElfLayout64(boolean bigEndian, ElfReader reader) throws IOException {
        super(bigEndian, reader);
        // In the 64-bit header, e_phoff and e_shoff are 8-byte words at 32 and 40, and the program
        // header entry size, entry count and section header entry size are at 54, 56 and 58.
        phoff = u64(32);
        shoff = u64(40);
        phentsize = (int) u16(54);
        phnum = u16(56);
        shentsize = (int) u16(58);
    }

    @Override
    public ProgramHeader getProgramHeader(long index) throws IOException {
        long base = phoff + index * phentsize;
        ProgramHeader header = new ProgramHeader();
        // p_type is still 4 bytes, followed by p_flags at 4. p_offset, p_vaddr and p_memsz are
        // read at 8, 16 and 40.
        header.type = u32(base);
        header.offset = u64(base + 8);
        header.vaddr = u64(base + 16);
        header.size = u64(base + 40);
        return header;
    }

    @Override
    public SectionHeader getFirstSectionHeader() throws IOException {
        SectionHeader header = new SectionHeader();
        // Byte 44 of a 64-bit section header is sh_info, placed after the 8-byte address, offset
        // and size fields.
        header.info = u32(shoff + 44);
        return header;
    }

    @Override
    public DynamicEntry getDynamicEntry(long segmentOffset, int index) throws IOException {
        // Each 64-bit dynamic entry is 16 bytes, so entry 2 of a segment at 0x100 starts at 0x120.
        long base = segmentOffset + index * 16L;
        DynamicEntry entry = new DynamicEntry();
        entry.tag = u64(base);
        entry.value = u64(base + 8);
        return entry;
    }
}
