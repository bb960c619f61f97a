package com.igexin.push.sender;

/** Gives the delay before the next reconnect. */
public interface BackoffProvider {
    long nextInterval();
}
