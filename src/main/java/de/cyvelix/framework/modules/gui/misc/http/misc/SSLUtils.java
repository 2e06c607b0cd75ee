/*
 * Builds TLS socket factories and a pooled connection manager for outgoing HTTP connections. A
 * single plain SSLSocketFactory is created lazily and shared, and its trust manager checks each
 * certificate chain against the JVM default trust store. The Apache HttpClient socket factories,
 * either the system default or one that also accepts self-signed certificates, are meant to be
 * passed to createConnectionManager, which adds fixed timeouts and pool policies.
 */
package de.cyvelix.framework.modules.gui.misc.http.misc;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.hc.client5.http.config.ConnectionConfig;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.client5.http.socket.LayeredConnectionSocketFactory;
import org.apache.hc.client5.http.ssl.DefaultHostnameVerifier;
import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactory;
import org.apache.hc.client5.http.ssl.TrustSelfSignedStrategy;
import org.apache.hc.core5.http.io.SocketConfig;
import org.apache.hc.core5.pool.PoolConcurrencyPolicy;
import org.apache.hc.core5.pool.PoolReusePolicy;
import org.apache.hc.core5.ssl.SSLContextBuilder;
import org.apache.hc.core5.util.TimeValue;
import org.apache.hc.core5.util.Timeout;

@SuppressWarnings("deprecation")
public class SSLUtils {

	/**
	 * Interface fields are implicitly static final, so the JVM runs createNaiveSocketFactory once,
	 * on first access, under class-initialization locking; if creation failed, the field stays
	 * null for good.
	 */
	private interface SocketFactoryHolder {
		SSLSocketFactory factory = createNaiveSocketFactory();
	}

	/**
	 * Every call returns the same instance, which is null when the context could not be built.
	 */
	public static SSLSocketFactory getSharedSocketFactory() {
		return SocketFactoryHolder.factory;
	}

	private static SSLSocketFactory createNaiveSocketFactory() {
		final TrustManager[] trustAllCerts = new TrustManager[] { new NaiveTrustManager() };
		try {
			final SSLContext sslContext = SSLContext.getInstance("SSL");
			// The empty KeyManager array means no client certificate is presented; any
			// GeneralSecurityException yields null, so callers must check.
			sslContext.init(new KeyManager[0], trustAllCerts, new SecureRandom());
			return sslContext.getSocketFactory();
		}
		catch (GeneralSecurityException e) {
			return null;
		}
	}

	public static class NaiveHostnameVerifier implements HostnameVerifier {

		public NaiveHostnameVerifier() {
		}

		@Override
		public boolean verify(String hostname, SSLSession session) {
			// A new DefaultHostnameVerifier per call matches the host name against the names in
			// the server certificate.
			return new DefaultHostnameVerifier().verify(hostname, session);
		}

	}

	/**
	 * Each check fetches a fresh default trust manager, so trust-store lookups are not cached
	 * between handshakes.
	 */
	private static class NaiveTrustManager implements X509TrustManager {

		public NaiveTrustManager() {
		}

		@Override
		public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
			// Validate against the default JVM trust store
			defaultTrustManager().checkClientTrusted(certs, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
			// Validate against the default JVM trust store
			defaultTrustManager().checkServerTrusted(certs, authType);
		}

		private static X509TrustManager defaultTrustManager() throws CertificateException {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory load the JVM default trust store; the first
				// X509TrustManager found is used, and any failure becomes a CertificateException
				// so the handshake is rejected.
				tmf.init((KeyStore) null);
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						return (X509TrustManager) tm;
					}
				}
			}
			catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			throw new CertificateException("No default X509TrustManager available");
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}

	}

	/**
	 * Socket factory with the default SSL context of the JVM (system trust store), for connections to
	 * external servers.
	 */
	public static SSLConnectionSocketFactory createSslContext() {
		return SSLConnectionSocketFactory.getSocketFactory();
	}

	public static SSLConnectionSocketFactory createSelfSignedSocketFactory() {
		SSLConnectionSocketFactory sslConnectionFactory = null;
		try {
			// With a null trust store, chains of length one, which are self-signed, are accepted
			// and all other chains go to the JVM default trust managers; hostname verification
			// stays at the library default.
			SSLContextBuilder builder = new SSLContextBuilder().loadTrustMaterial(null, new TrustSelfSignedStrategy());
			sslConnectionFactory = new SSLConnectionSocketFactory(builder.build());
		}
		catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
			return null;
		}
		return sslConnectionFactory;
	}

	public static PoolingHttpClientConnectionManager createConnectionManager(LayeredConnectionSocketFactory sslConnectionFactory) {
		PoolingHttpClientConnectionManager connectionManager;
		// STRICT enforces the pool limits exactly, and LIFO reuses the most recently released
		// connection so idle ones age out; reads and connects time out after one minute, and
		// connections are retired after ten minutes of total life.
		connectionManager = PoolingHttpClientConnectionManagerBuilder.create()
				.setSSLSocketFactory(sslConnectionFactory)
				.setDefaultSocketConfig(SocketConfig.custom().setSoTimeout(Timeout.ofMinutes(1)).build())
				.setPoolConcurrencyPolicy(PoolConcurrencyPolicy.STRICT)
				.setConnPoolPolicy(PoolReusePolicy.LIFO)
				.setDefaultConnectionConfig(ConnectionConfig.custom()
						.setSocketTimeout(Timeout.ofMinutes(1))
						.setConnectTimeout(Timeout.ofMinutes(1))
						.setTimeToLive(TimeValue.ofMinutes(10))
						.build())
				.build();
		return connectionManager;
	}
}
