// Stand-in for the coroutine library's dispatcher holder: its default dispatcher
package kotlinx.coroutines;

import unnamed.Dispatcher;

public final class b {
    public static final Dispatcher h = new Dispatcher();
}
