package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Forwards calls to a delegate.  Extend this class to augment the behavior of a
 * timeout.
 */
public class ForwardingTimeout extends Timeout {

    public Timeout delegate;

    public ForwardingTimeout(Timeout delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
        }
        this.delegate = delegate;
    }

    @Override
    public void throwIfReached() throws IOException {
        delegate.throwIfReached();
    }

    @Override
    public Timeout timeout(long timeout, TimeUnit unit) {
        return delegate.timeout(timeout, unit);
    }

    @Override
    public Timeout deadline(long deadlineNanos) {
        return delegate.deadline(deadlineNanos);
    }

    @Override
    public Timeout clearTimeout() {
        return delegate.clearTimeout();
    }

    @Override
    public Timeout clearDeadline() {
        return delegate.clearDeadline();
    }

    @Override
    public boolean hasDeadline() {
        return delegate.hasDeadline();
    }

    @Override
    public long deadlineNanos() {
        return delegate.deadlineNanos();
    }

    /** Returns the timeout to which this instance delegates. */
    public final Timeout getDelegate() {
        return delegate;
    }

    /**
     * Sets the delegate of this to {@code delegate}.
     *
     * @param delegate not null
     * @return this
     */
    public final ForwardingTimeout setDelegate(Timeout delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
        }
        this.delegate = delegate;
        return this;
    }
}
