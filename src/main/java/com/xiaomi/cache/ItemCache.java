package com.xiaomi.cache;

import com.xiaomi.stats.event.BaseRecord;

import java.util.ArrayList;
import java.util.HashMap;

/* Keeps event records and writes them to the cache files, from which they are uploaded. */
public interface ItemCache {
    void uploadCachedFiles();

    void addItem(BaseRecord item);

    void setPendingItems(HashMap<String, ArrayList<BaseRecord>> pendingItems);

    void flushAll();
}
