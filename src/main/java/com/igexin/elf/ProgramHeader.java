package com.igexin.elf;

/** A program header: segment type, file offset, virtual address and size in memory. */
public final class ProgramHeader {
    public long type;
    public long offset;
    public long vaddr;
    public long size;
}
