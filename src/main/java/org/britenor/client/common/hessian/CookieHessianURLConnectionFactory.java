/*
 * Builds the HTTP connections for Hessian calls. Each call copies the proxy factory's timeouts and
 * the last kept session cookie. Each reply's Set-Cookie headers can replace sessionCookie, which
 * every later connection shares. setHessianProxyFactory must run before open, because open reads
 * proxyFactory.
 */
package org.britenor.client.common.hessian;

import com.caucho.hessian.client.AbstractHessianConnection;
import com.caucho.hessian.client.HessianConnection;
import com.caucho.hessian.client.HessianConnectionException;
import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.client.HessianURLConnectionFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * Hessian connections that keep the server's session: the session cookie (JSESSIONID) that the
 * server sets is sent back with every later call through the same proxy factory, so /login.hessian
 * and /fm.hessian share one server session. Otherwise a connection behaves like Hessian's own
 * HessianURLConnection: a reply other than 200 raises a HessianConnectionException whose message
 * starts with the status code.
 */
public class CookieHessianURLConnectionFactory extends HessianURLConnectionFactory {

	private HessianProxyFactory proxyFactory;

	/** "JSESSIONID=..." as the server last set it; null until then */
	private volatile String sessionCookie;

	@Override
	public void setHessianProxyFactory(HessianProxyFactory factory) {
		super.setHessianProxyFactory(factory);
		this.proxyFactory = factory;
	}

	@Override
	public HessianConnection open(URL url) throws IOException {
		URLConnection conn = url.openConnection();
		// A connect timeout of 0 is passed on and means no limit; a negative one is skipped, since
		// URLConnection rejects negative values.
		if (proxyFactory.getConnectTimeout() >= 0) {
			conn.setConnectTimeout((int) proxyFactory.getConnectTimeout());
		}
		if (proxyFactory.getReadTimeout() > 0) {
			conn.setReadTimeout((int) proxyFactory.getReadTimeout());
		}
		// Lets getOutputStream write the request body.
		conn.setDoOutput(true);
		// The first call sends no cookie; calls after the server sets one send it back.
		if (sessionCookie != null) {
			conn.setRequestProperty("Cookie", sessionCookie);
		}
		return new CookieHessianURLConnection(url, conn);
	}

	// keeps the session cookie of a reply's Set-Cookie headers
	private void keepSessionCookie(URLConnection conn) {
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
				for (String setCookie : header.getValue()) {
					// Keeps only the name=value part, e.g. "JSESSIONID=AB12; Path=/; HttpOnly"
					// gives "JSESSIONID=AB12".
					String cookie = setCookie.split(";", 2)[0].trim();
					// Other cookies are ignored; if several JSESSIONID values come, the last one
					// wins.
					if (cookie.startsWith("JSESSIONID=")) {
						sessionCookie = cookie;
					}
				}
			}
		}
	}

	private class CookieHessianURLConnection extends AbstractHessianConnection {
		private final URL url;
		private URLConnection conn;
		private int statusCode;
		private String statusMessage;

		CookieHessianURLConnection(URL url, URLConnection conn) {
			this.url = url;
			this.conn = conn;
		}

		@Override
		public void addHeader(String key, String value) {
			conn.setRequestProperty(key, value);
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			return conn.getOutputStream();
		}

		@Override
		public void sendRequest() throws IOException {
			// A non-HTTP connection skips the status check, leaving statusCode 0.
			if (!(conn instanceof HttpURLConnection)) {
				return;
			}
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			// If reading the status throws, the call is reported as a 500 failure.
			statusCode = 500;
			try {
				statusCode = httpConn.getResponseCode();
			} catch (Exception e) {
			}
			// Runs before the status check, so an error reply can still set the session.
			keepSessionCookie(httpConn);
			if (statusCode == 200) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			try {
				InputStream is = httpConn.getErrorStream();
				if (is != null) {
					int ch;
					// Each byte becomes one char, so the error text is not decoded as UTF-8 or any
					// other charset.
					while ((ch = is.read()) >= 0) {
						sb.append((char) ch);
					}
					is.close();
				}
			} catch (IOException e) {
				throw new HessianConnectionException("HessianProxy cannot connect to '" + url, e);
			}
			statusMessage = sb.toString();
			// E.g. a 404 reply whose body is "not found" gives the message "404: not found".
			throw new HessianConnectionException(statusCode + ": " + statusMessage);
		}

		@Override
		public int getStatusCode() {
			return statusCode;
		}

		@Override
		public String getStatusMessage() {
			return statusMessage;
		}

		@Override
		public InputStream getInputStream() throws IOException {
			return conn.getInputStream();
		}

		@Override
		public String getContentEncoding() {
			return conn.getContentEncoding();
		}

		@Override
		public void destroy() {
			// conn is cleared before disconnecting, so the connection is not used again after
			// destroy.
			URLConnection old = conn;
			conn = null;
			if (old instanceof HttpURLConnection) {
				((HttpURLConnection) old).disconnect();
			}
		}
	}
}
