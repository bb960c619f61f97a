package com.igexin.elf;

/** An entry of the dynamic segment. */
public final class DynamicEntry {
    public long tag;
    public long value;
}
