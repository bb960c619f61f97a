package unnamed;

import java.lang.reflect.InvocationHandler;

public final class ReflectionHelper {
    // Wraps the support library's renderer handle; none when it hands none
    public static RenderProcess createRenderProcess(InvocationHandler handler) {
        return handler == null ? null : new RenderProcess(handler);
    }
}
