/*
 * Holds a per-operation timeout and an optional absolute deadline; the setters return this for
 * chaining, and long work calls throwIfReached to stop on interruption or on a passed deadline.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

// A timeout for one operation and a deadline for a whole job
public class Timeout {
    private long timeoutNanos;
    private boolean hasDeadline;
    private long deadlineNanoTime;

    public void throwIfReached() throws IOException {
        if (Thread.interrupted()) {
            // Thread.interrupted clears the flag, so it is set again before throwing and callers
            // can still see the interrupt.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException(StringDecryptor.decrypt("").intern());
        }
        // Subtracting before comparing keeps the check correct when nanoTime values wrap: a
        // deadline 5 ns ahead gives 5, one just passed gives 0 or less.
        if (hasDeadline && deadlineNanoTime - System.nanoTime() <= 0) {
            throw new InterruptedIOException(StringDecryptor.decrypt("").intern());
        }
    }

    public Timeout timeout(long timeout, TimeUnit unit) {
        if (timeout < 0) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern() + timeout);
        }
        timeoutNanos = unit.toNanos(timeout);
        return this;
    }

    public Timeout deadline(long deadlineNanoTime) {
        this.hasDeadline = true;
        this.deadlineNanoTime = deadlineNanoTime;
        return this;
    }

    public Timeout clearTimeout() {
        timeoutNanos = 0;
        return this;
    }

    public Timeout clearDeadline() {
        hasDeadline = false;
        return this;
    }

    public boolean hasDeadline() {
        return hasDeadline;
    }

    public long deadlineNanos() {
        if (!hasDeadline) {
            throw new IllegalStateException(StringDecryptor.decrypt("").intern());
        }
        return deadlineNanoTime;
    }
}
