/*
 * Passes WebView renderer callbacks from the Chromium support-library boundary to a
 * RendererEventListener. Each callback first wraps the raw InvocationHandler into a RenderProcess
 * through ReflectionHelper. It then calls the listener on the supplied executor, or directly on
 * the calling thread when no executor was given.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import apkmanager.stringen.v1.StringDecryptor;

import java.lang.reflect.InvocationHandler;
import java.util.concurrent.Executor;

import org.chromium.support_lib_boundary.WebViewRendererClientBoundaryInterface;

public class RendererClientAdapter implements WebViewRendererClientBoundaryInterface {
    /**
     * This single static array is returned as is by getSupportedFeatures for every instance.
     */
    public static final String[] supportedFeatures = {StringDecryptor._se_v1("").intern()};
    /**
     * When this is null, listener calls happen synchronously on the callback thread.
     */
    public final Executor executor;
    public final RendererEventListener listener;

    @SuppressLint({"LambdaLast"})
    public RendererClientAdapter(Executor executor, RendererEventListener rendererEventListener) {
        this.executor = executor;
        this.listener = rendererEventListener;
    }

    @Override // org.chromium.support_lib_boundary.WebViewRendererClientBoundaryInterface
    public final String[] getSupportedFeatures() {
        return supportedFeatures;
    }

    @Override // org.chromium.support_lib_boundary.WebViewRendererClientBoundaryInterface
    public final void onRendererResponsive(WebView webView, InvocationHandler invocationHandler) {
        Runnable runnable;
        // The RenderProcess is built on the calling thread before any hand-off, so the executor
        // only receives the wrapped object.
        final RenderProcess renderProcessCreateRenderProcess = ReflectionHelper.createRenderProcess(invocationHandler);
        final RendererEventListener rendererEventListener = this.listener;
        // These final locals are what the anonymous Runnable captures, since it may run after this
        // method returns.
        final WebView webView2 = webView;
        Executor executor = this.executor;
        if (executor != null) {
            runnable = new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    rendererEventListener.onRenderProcessResponsive(webView2, renderProcessCreateRenderProcess);
                }
            };
            executor.execute(runnable);
        } else {
            // With no executor, the listener runs right away on the thread that delivered the
            // callback.
            rendererEventListener.onRenderProcessResponsive(webView, renderProcessCreateRenderProcess);
        }
    }

    @Override // org.chromium.support_lib_boundary.WebViewRendererClientBoundaryInterface
    public final void onRendererUnresponsive(WebView webView, InvocationHandler invocationHandler) {
        Runnable runnable;
        // Follows the responsive path exactly and differs only in the listener method it calls.
        final RenderProcess renderProcessCreateRenderProcess = ReflectionHelper.createRenderProcess(invocationHandler);
        final RendererEventListener rendererEventListener = this.listener;
        final WebView webView2 = webView;
        Executor executor = this.executor;
        if (executor != null) {
            runnable = new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    rendererEventListener.onRenderProcessUnresponsive(webView2, renderProcessCreateRenderProcess);
                }
            };
            executor.execute(runnable);
        } else {
            rendererEventListener.onRenderProcessUnresponsive(webView, renderProcessCreateRenderProcess);
        }
    }
}
