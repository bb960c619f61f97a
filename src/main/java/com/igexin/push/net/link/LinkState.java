package com.igexin.push.net.link;

/** Status of the push link; -1 after a failed connect. */
public final class LinkState {
    public static int status;

    private LinkState() {
    }
}
