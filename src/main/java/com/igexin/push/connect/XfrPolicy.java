package com.igexin.push.connect;

/** Takes the outcome of each latency probe of a server address. */
public interface XfrPolicy {
    void onResult(int result, CachedAddress address);
}
