/*
 * Wraps the platform's TLS socket factory so that its sockets check server chains with one given
 * trust manager; each create method passes straight through, and create gives the shared
 * SecureSslSocketFactory instance.
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

// TLS sockets whose server chains are checked by the given trust manager
public class TrustedSslSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    public TrustedSslSocketFactory(X509TrustManager trustManager) throws KeyManagementException, NoSuchAlgorithmException {
        // The protocol name comes from a fixed string; null key managers and a null random source
        // let the platform supply its defaults.
        SSLContext sslContext = SSLContext.getInstance(StringDecryptor._se_v1("").intern());
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        // The delegate is fixed at construction, so all sockets share this context and its trust
        // manager.
        delegate = sslContext.getSocketFactory();
    }

    // The one factory over the app's trust store
    public static SSLSocketFactory create(Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        return SecureSslSocketFactory.getInstance(context);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suite lists come from the delegate, so they match what its sockets offer.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over an already connected socket, such as one through a proxy; autoClose decides
     * whether closing the TLS socket also closes that one.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
