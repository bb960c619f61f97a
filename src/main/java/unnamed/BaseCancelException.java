package unnamed;

// The outcome of a coroutine that ended with an exception; `handled` tells whether it was dealt with
public class BaseCancelException {
    public final Throwable cause;
    public final boolean handled;

    public BaseCancelException(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }
}
