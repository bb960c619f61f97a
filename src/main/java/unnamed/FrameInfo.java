package unnamed;

// One stack frame of a ThrowableInfo
public final class FrameInfo {
    private final StackTraceElement element;

    public FrameInfo(StackTraceElement element) {
        this.element = element;
    }

    public StackTraceElement getElement() {
        return element;
    }
}
