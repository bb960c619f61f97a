package com.igexin.push.net.event;

/** The push link was closed. */
public final class DisconnectEvent {
}
