/*
 * Stand-in under the shrunk name the code uses for the HTTP client's thread-safe connection
 * manager (ThreadSafeClientConnManager); it hands on to httpclient 4.5's pooling manager. Secure
 * connections use the JDK's default TLS socket factory and hostname verifier.
 */
package org.a.a.f.c.a;

import org.a.a.c.c.g;
import org.a.a.i.d;
import org.apache.http.HttpHost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class h {
	final PoolingHttpClientConnectionManager manager;

	public h(d params, g schemes) {
		manager = new PoolingHttpClientConnectionManager(schemes.registry());
	}

	public h() {
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.register("https", new Tls())
				.build();
		manager = new PoolingHttpClientConnectionManager(registry);
	}

	public PoolingHttpClientConnectionManager manager() {
		return manager;
	}

	/** Shuts the manager down, closing every connection. */
	public void b() {
		manager.shutdown();
	}

	private static class Tls implements LayeredConnectionSocketFactory {
		private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

		@Override
		public Socket createSocket(HttpContext context) throws IOException {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
				InetSocketAddress local, HttpContext context) throws IOException {
			if (local != null) {
				socket.bind(local);
			}
			socket.connect(remote, timeout);
			return createLayeredSocket(socket, host.getHostName(), remote.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			SSLSocket ssl = (SSLSocket) factory.createSocket(socket, target, port, true);
			ssl.startHandshake();
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
				ssl.close();
				throw new SSLException("host name does not match the certificate: " + target);
			}
			return ssl;
		}
	}
}
