package com.igexin.elf;

/** The fields of a section header that the reader needs. */
public final class SectionHeader {
    public long info;
}
