/*
 * Presents a Throwable through accessors that wrap its frames, suppressed exceptions and cause in
 * new wrapper objects on each call, so a formatter can walk the whole tree.
 */
package unnamed;

// A Throwable as the stack-trace formatter reads it: class, message, frames, suppressed and cause
public final class ThrowableInfo {
    private final Throwable throwable;

    public ThrowableInfo(Throwable throwable) {
        this.throwable = throwable;
    }

    public String getClassName() {
        return throwable.getClass().getName();
    }

    public String getMessage() {
        return throwable.getMessage();
    }

    public FrameInfo[] getFrames() {
        StackTraceElement[] elements = throwable.getStackTrace();
        FrameInfo[] frames = new FrameInfo[elements.length];
        // Frames keep the Throwable's order, innermost call first.
        for (int i = 0; i < elements.length; i++) {
            frames[i] = new FrameInfo(elements[i]);
        }
        return frames;
    }

    public ThrowableInfo[] getSuppressed() {
        Throwable[] suppressed = throwable.getSuppressed();
        ThrowableInfo[] infos = new ThrowableInfo[suppressed.length];
        for (int i = 0; i < suppressed.length; i++) {
            infos[i] = new ThrowableInfo(suppressed[i]);
        }
        return infos;
    }

    public ThrowableInfo getCause() {
        Throwable cause = throwable.getCause();
        // A cause that is the throwable itself counts as none, so walking the chain stops instead
        // of looping on that self-reference.
        return cause == null || cause == throwable ? null : new ThrowableInfo(cause);
    }
}
