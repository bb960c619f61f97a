/*
 * Holds PushRecord objects in a lazily created singleton map keyed by record id. launch stores a
 * record and then opens PushActivity with the id as an extra, so the activity can fetch the record
 * through get and drop it through remove.
 */
package com.igexin.push.core.cache;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

public final class PushTaskCache {
  private static PushTaskCache singleton;
  private Map<Long, PushRecord> instance = new HashMap<>();

  private PushTaskCache() {  }

  public static PushTaskCache getInstance() {
    if (singleton == null) {
      singleton = new PushTaskCache();
    }

    return singleton;
  }

  private void launch(PushRecord record) {
    if (record == null) {
      return;
    }

    // Stored before the activity starts, so a lookup by the passed id can find it; a duplicate id
    // replaces the earlier record.
    instance.put(record.getId(), record);
    Intent intent = new Intent(PushConfig.context, PushActivity.class);
    intent.putExtra(StringDecryptor.decrypt("").intern(), record.getId());
    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
    Intent flags = intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    PushConfig.context.startActivity(flags);
  }

  /**
   * Returns null for an unknown id.
   */
  public final PushRecord get(Long id) {
    return instance.get(id);
  }

  public final void remove(PushRecord record) {
    if (record != null) {
      instance.remove(record.getId());
    }
  }

  private void discard(PushRecord record) {
    if (record != null) {
      remove(record);
    }
  }

  private void store(PushRecord record) {
    if (record != null) {
      instance.put(record.getId(), record);
    }
  }

}
