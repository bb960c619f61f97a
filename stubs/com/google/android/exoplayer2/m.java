// Stand-in for the media library's track format: only its language
package com.google.android.exoplayer2;

public final class m {
    public final String c;

    public m(String language) {
        this.c = language;
    }
}
