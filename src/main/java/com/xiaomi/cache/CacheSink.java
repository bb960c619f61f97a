package com.xiaomi.cache;

import com.xiaomi.stats.event.BaseRecord;

import java.util.HashMap;

/* Merges performance records and writes them to the cache files, from which they are uploaded. */
public interface CacheSink {
    void uploadPending();

    void add(BaseRecord baseRecord);

    void setCacheMap(HashMap<String, HashMap<String, BaseRecord>> hashMap);

    void saveAll();
}
