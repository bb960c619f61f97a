package unnamed;

public final class CoroutineContexts {
    public static final ThreadLocal<DispatcherContext> current = new ThreadLocal<>();

    // The context of the coroutine running on this thread, or null outside one
    public static DispatcherContext currentContext() {
        return current.get();
    }
}
