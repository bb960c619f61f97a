package com.igexin.push.core.action3;

/** An upstream message kept for resending: id, text, type, time sent and resend count. */
public final class CacheItem {
    public long id;
    public String data;
    public byte type;
    public long time;
    public int count;

    public CacheItem(long id, String data, byte type, long time) {
        this.id = id;
        this.data = data;
        this.type = type;
        this.time = time;
    }
}
