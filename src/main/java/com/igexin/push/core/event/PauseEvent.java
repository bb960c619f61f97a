package com.igexin.push.core.event;

/** Pauses delivery of queued items until the next status message. */
public final class PauseEvent {
}
