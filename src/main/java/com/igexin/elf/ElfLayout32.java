/*
 * Reads a 32-bit ELF header and finds table entries using 32-bit field widths and entry sizes.
 */
package com.igexin.elf;

import java.io.IOException;

/** Layout of a 32-bit ELF file. */
public final class ElfLayout32 extends ElfLayout {
    public ElfLayout32(boolean bigEndian, ElfReader reader) throws IOException {
        super(bigEndian, reader);
        // In the 32-bit header, e_phoff and e_shoff are 4-byte words at 28 and 32, and the program
        // header entry size, entry count and section header entry size are at 42, 44 and 46.
        phoff = u32(28);
        shoff = u32(32);
        phentsize = (int) u16(42);
        phnum = u16(44);
        shentsize = (int) u16(46);
    }

    @Override
    public ProgramHeader getProgramHeader(long index) throws IOException {
        // Entry n starts at phoff + n * phentsize. p_offset, p_vaddr and p_memsz are read at 4, 8
        // and 20, skipping p_paddr at 12 and p_filesz at 16.
        long base = phoff + index * phentsize;
        ProgramHeader header = new ProgramHeader();
        header.type = u32(base);
        header.offset = u32(base + 4);
        header.vaddr = u32(base + 8);
        header.size = u32(base + 20);
        return header;
    }

    @Override
    public SectionHeader getFirstSectionHeader() throws IOException {
        SectionHeader header = new SectionHeader();
        // This is section 0 at shoff; byte 28 of a 32-bit section header is sh_info.
        header.info = u32(shoff + 28);
        return header;
    }

    @Override
    public DynamicEntry getDynamicEntry(long segmentOffset, int index) throws IOException {
        // Each 32-bit dynamic entry is 8 bytes, a tag and then a value, so entry 2 of a segment at
        // 0x100 starts at 0x110.
        long base = segmentOffset + index * 8L;
        DynamicEntry entry = new DynamicEntry();
        entry.tag = u32(base);
        entry.value = u32(base + 4);
        return entry;
    }
}
