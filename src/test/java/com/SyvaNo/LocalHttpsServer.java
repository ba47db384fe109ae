/*
 * Runs an HTTPS server on loopback with a freshly made self-signed certificate for one host name,
 * together with a small proxy that answers CONNECT and tunnels bytes to that server. The
 * constructor installs a default ProxySelector that routes that host through the proxy, and a
 * default HttpsURLConnection socket factory built from the new key store. close restores both
 * saved defaults, then stops the server and the proxy. Since these defaults are JVM-wide, create
 * the object in try-with-resources so they are put back even when a test fails.
 */
package com.SyvaNo;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * A server on this machine that answers the app's HTTPS requests to one host, as that host would: the requests reach
 * it through a local proxy (as through a network's proxy), and while it runs this JVM trusts the certificate it makes
 * for the host. Requests to other hosts are untouched.
 */
final class LocalHttpsServer implements AutoCloseable {

    private final HttpsServer server;
    private final ServerSocket proxy;
    /**
     * Both defaults are captured in field initializers, which run before the constructor body
     * installs the replacements, so close can put them back.
     */
    private final ProxySelector previousSelector = ProxySelector.getDefault();
    private final SSLSocketFactory previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    LocalHttpsServer(String host, HttpHandler handler) throws Exception {
        File store = File.createTempFile("local-https", ".p12");
        // createTempFile only supplies a unique path; the file is removed so that keytool creates
        // the key store at that path itself.
        store.delete();
        // Runs keytool from the running JDK to make an RSA key pair and certificate valid for 2
        // days. Both its CN and its subject alternative name are the host, which is what HTTPS
        // hostname checks compare against.
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + host, "-ext", "SAN=dns:" + host, "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        // Output is drained before waitFor so the process cannot stall on a full pipe; stderr is
        // merged into the same stream.
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) throw new IllegalStateException("keytool could not make a certificate");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "changeit".toCharArray());
        }
        // Once loaded into memory, the key store file is no longer needed.
        store.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same key store feeds the trust managers, so this context trusts the certificate just
        // made.
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

        // Port 0 picks a free loopback port, and the handler receives every path.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", handler);
        server.start();
        // The proxy also listens on a free loopback port. Its accept loop runs on a daemon thread,
        // which never keeps the JVM alive.
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(this::acceptTunnels);

        final Proxy toProxy = new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // URIs whose host equals the given host go to the proxy. Others go to the previous
                // selector, or connect directly when there was none.
                if (host.equals(uri.getHost())) return Collections.singletonList(toProxy);
                return previousSelector != null ? previousSelector.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** Each CONNECT to the host becomes a tunnel to the server. */
    private void acceptTunnels() {
        // The loop ends when close() closes the proxy socket: accept then throws, and the method
        // returns.
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                InputStream in = client.getInputStream();
                // the CONNECT request ends with an empty line
                for (int ends = 0, b; ends < 4 && (b = in.read()) >= 0; ) ends = (b == '\r' || b == '\n') ? ends + 1 : 0;
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket upstream = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
                // One daemon thread copies each direction.
                daemon(() -> copy(client, upstream));
                daemon(() -> copy(upstream, client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            // shutdownOutput passes the end of stream on without closing the socket, so the
            // opposite direction can still finish.
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "local-https");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close() throws IOException {
        // Defaults are restored first. server.stop(0) waits for no exchange to finish, and closing
        // the proxy socket ends acceptTunnels.
        ProxySelector.setDefault(previousSelector);
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        server.stop(0);
        proxy.close();
    }
}
