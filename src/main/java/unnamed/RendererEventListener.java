package unnamed;

import android.webkit.WebView;

// Told when a WebView's renderer stops or starts answering again
public interface RendererEventListener {
    void onRenderProcessResponsive(WebView view, RenderProcess renderProcess);

    void onRenderProcessUnresponsive(WebView view, RenderProcess renderProcess);
}
