// Stand-in for the Glide image loader's singleton (an AAR-only library): its byte-array pool and the
// image header parsers of its registry, as the thumbnail fetcher asks for them.
package com.bumptech.glide;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import unnamed.ArrayBufferPool;

public class a {
    private static a instance;
    private final ArrayBufferPool arrayPool = new ArrayBufferPool();
    private final Registry registry = new Registry();

    public static synchronized a d(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public ArrayBufferPool f() {
        return arrayPool;
    }

    public Registry k() {
        return registry;
    }

    public static class Registry {
        public List<Object> g() {
            return Collections.emptyList();
        }
    }
}
