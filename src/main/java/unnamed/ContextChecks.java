package unnamed;

public final class ContextChecks {
    // True for a missing context, which no dispatcher can be taken from
    public static boolean isSpecial(DispatcherContext context) {
        return context == null;
    }
}
