package com.igexin.elf;

/** Marks a reader of ELF files. */
public interface ElfFile {
}
