/*
 * Adapts a WebViewDelegate to the service worker boundary interface of the WebView support
 * library. Each intercepted request goes to the delegate, and its response is returned unchanged.
 */
package unnamed;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import apkmanager.stringen.v1.H33dc6ddd;

import org.chromium.support_lib_boundary.ServiceWorkerClientBoundaryInterface;

public class ServiceWorkerClientAdapter implements ServiceWorkerClientBoundaryInterface {
    public final WebViewDelegate delegate;

    public ServiceWorkerClientAdapter(WebViewDelegate clientDelegate) {
        this.delegate = clientDelegate;
    }

    @Override
    public String[] getSupportedFeatures() {
        // The boundary layer reads this list to learn which features the client supports; exactly
        // one feature string is declared.
        return new String[]{H33dc6ddd._se_v1("").intern()};
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebResourceRequest webResourceRequest) {
        return delegate.shouldInterceptRequest(webResourceRequest);
    }
}
