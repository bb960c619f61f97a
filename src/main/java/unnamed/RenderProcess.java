package unnamed;

import java.lang.reflect.InvocationHandler;

// A WebView renderer process, as the support library hands it over
public final class RenderProcess {
    public final InvocationHandler boundary;

    public RenderProcess(InvocationHandler boundary) {
        this.boundary = boundary;
    }
}
