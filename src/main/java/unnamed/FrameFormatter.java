package unnamed;

// Turns stack frames into text for StackTraceFormatter
public interface FrameFormatter {
    String formatFrame(StackTraceElement frame, boolean isSuppressed, boolean isExceptionInThread);

    String frameLabel(StackTraceElement frame);

    String frameDetails(StackTraceElement frame);
}
