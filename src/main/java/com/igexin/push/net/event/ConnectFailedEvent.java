package com.igexin.push.net.event;

/** A connect attempt of the push link failed. */
public final class ConnectFailedEvent {
}
