/*
 * A cancellation exception for a job that can be resumed once. With no cause given, it builds a
 * CancellationException whose message includes the job's string form. tryResume atomically moves
 * _resumed from 0 to 1, so only the first caller gets true.
 */
package unnamed;

import apkmanager.stringen.v1.H33dc6ddd;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class CancelSignal extends BaseCancelException {
    public static final AtomicIntegerFieldUpdater resumedUpdater = AtomicIntegerFieldUpdater.newUpdater(CancelSignal.class, H33dc6ddd._se_v1("").intern());
    private volatile int _resumed = 0;

    public CancelSignal(Job<?> job, Throwable cause, boolean flag) {
        super(cause == null ? new CancellationException(H33dc6ddd._se_v1("").intern().concat(String.valueOf(job)).concat(H33dc6ddd._se_v1("").intern())) : cause, flag);
    }

    public final boolean tryResume() {
        return resumedUpdater.compareAndSet(this, 0, 1);
    }
}
