/*
 * Picks a Dispatcher once, at class initialisation: kotlinx.coroutines.b.h, unless a SystemProps
 * flag is set and the current context is a usable Dispatcher.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

public final class DispatcherHolder {
    public static final boolean isDebug = SystemProps.getBoolean(StringDecryptor._se_v1("").intern(), false);
    /**
     * Static fields initialise in textual order, so isDebug must stay above this line or
     * createDispatcher would read false.
     */
    public static final Dispatcher dispatcher = createDispatcher();

    public static final Dispatcher getDispatcher() {
        return dispatcher;
    }

    // Uses the current context only when opted in and it is a usable dispatcher.
    public static final Dispatcher createDispatcher() {
        if (!isDebug) {
            return kotlinx.coroutines.b.h;
        }
        DispatcherContext coroutineContext = CoroutineContexts.currentContext();
        if (!ContextChecks.isSpecial(coroutineContext) && (coroutineContext instanceof Dispatcher)) {
            return (Dispatcher) coroutineContext;
        }
        return kotlinx.coroutines.b.h;
    }
}
