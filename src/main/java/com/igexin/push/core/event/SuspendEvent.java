package com.igexin.push.core.event;

/** Suspends delivery of queued items until the next status message. */
public final class SuspendEvent {
}
