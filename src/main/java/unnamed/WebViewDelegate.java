package unnamed;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

// The app's answer to a service worker's resource request
public interface WebViewDelegate {
    WebResourceResponse shouldInterceptRequest(WebResourceRequest request);
}
