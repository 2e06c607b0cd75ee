package de.cyvelix.framework.modules.gui.misc.http.server;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.security.CipherWrapper;
import de.cyvelix.util.security.cipher.CipherConstants;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An HTTP request as passed to a {@link HttpCallback HttpCallback}.
 */
public class HttpRequest {

	private RequestHeaders headers;

	private InputStream bodyStream;
	private long contentLength;
	private String contentType;

	private String method;
	private String uri;
	private String baseUrl;
	private String contextPath;

	private InputStream decryptedStream;
	private Map parameters;
	private Map<String, Object> attributes;
	private boolean secure = false;


	/**
	 * Leaves parameters and attributes null and secure false.
	 */
	public HttpRequest(String baseUrl, String contextPath, String uri, RequestHeaders headers, InputStream bodyStream, String contentType, long contentLength, String method) {
		this.baseUrl = baseUrl;
		this.contextPath = contextPath;
		this.uri = uri;
		this.headers = headers;
		this.bodyStream = bodyStream;
		this.contentLength = contentLength;
		this.contentType = contentType;
		this.method = method;
	}

	public HttpRequest(String baseUrl, String contextPath, String uri, RequestHeaders headers, InputStream bodyStream, String contentType, long contentLength, String method, Map parameters) {
		this(baseUrl, contextPath, uri, headers, bodyStream, contentType, contentLength, method, parameters, null, false);
	}

	public HttpRequest(String baseUrl, String contextPath, String uri, RequestHeaders headers, InputStream bodyStream, String contentType, long contentLength, String method, Map parameters, Map<String, Object> attributes, boolean isSecure) {
		this(baseUrl, contextPath, uri, headers, bodyStream, contentType, contentLength, method);
		this.parameters = parameters;
		this.attributes = attributes;
		this.secure = isSecure;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getContextPath() {
		return contextPath;
	}

	public String getUri() {
		return uri;
	}

	/**
	 * The query string is cut off before decoding, so a "?" that is encoded in the path is kept.
	 */
	public String getDecodedPath() {
		String raw = uri;
		if (StringUtil.contains(raw, "?")) {
			raw = StringUtil.substringBefore(raw, "?");
		}
		String decoded = WebTextUtils.getUrlPath(raw);
		return decoded;
	}

	/**
	 * The URI as requested, including the query string
	 */
	public String getRequestUri() {
		return getUri();
	}

	/**
	 * The path of the URI without the query string, not decoded
	 */
	public String getRequestPath() {
		String raw = uri;
		if (StringUtil.contains(raw, "?")) {
			raw = StringUtil.substringBefore(raw, "?");
		}
		return raw;
	}

	/**
	 * The decoded path without the query string, see {@link #getDecodedPath()}
	 */
	public String getPath() {
		return getDecodedPath();
	}

	/**
	 * The decoded path behind the context path, e.g. "/app" for "/viewer/app" in the context "/viewer"
	 */
	public String getPathInfo() {
		String path = getDecodedPath();
		if ((contextPath != null) && !contextPath.isEmpty() && path.startsWith(contextPath)) {
			path = path.substring(contextPath.length());
		}
		return path;
	}

	/**
	 * The name of the web application: the context path without its leading '/'
	 */
	public String getContextName() {
		if (contextPath == null) {
			return "";
		}
		return contextPath.startsWith("/") ? contextPath.substring(1) : contextPath;
	}

	/**
	 * The full URL of the request: base URL and URI including the query string
	 */
	public String getRequestUrl() {
		return ((baseUrl != null) ? baseUrl : "") + uri;
	}

	/**
	 * Method and URI of the request for log output, e.g. "GET /viewer/app?x=1"
	 */
	public String getRequestInfo() {
		return method + " " + uri;
	}

	public String getHeader(String name) {
		return headers.getHeader(name);
	}

	/**
	 * The header is parsed as a date by HttpUtil.parseDate, not as a plain number.
	 */
	public long getLongHeader(String name) {
		return HttpUtil.parseDate(getHeader(name));
	}

	public Iterator<String> getHeaderNames() {
		return headers.getHeaderNames();
	}

	/**
	 * The decrypted stream is created once and reused, so the cipher state carries across calls.
	 * Each call adds a new 32 KiB buffer, and bytes already buffered by an earlier wrapper are not
	 * seen through a later one.
	 */
	public BufferedInputStream getInputStream(boolean decrypt) throws IOException {
		if (decrypt) {
			if (decryptedStream == null) {
				decryptedStream = new CipherWrapper("Auto", CipherConstants.STREAM_ALGORITHM, CipherConstants.STREAM_KEY, CipherConstants.STREAM_PARAMETERS).wrapInputStream(bodyStream);
			}
			return new BufferedInputStream(decryptedStream, 32768);
		}
		return new BufferedInputStream(bodyStream, 32768);
	}

	public long getContentLength() {
		return contentLength;
	}


	public String getContentType() {
		return contentType;
	}

	public String getMethod() {
		return method;
	}

	@SuppressWarnings("unchecked")
	public Map<String, String[]> getParameterMap() {
		return (Map<String, String[]>)parameters;
	}

	/**
	 * Returns the first value only. Returns null when there is no query map or the name is absent.
	 */
	public String getParameter(String name) {
		if (parameters == null) {
			return null;
		}
		if (!parameters.containsKey(name)) {
			return null;
		}
		return ((String[])parameters.get(name))[0];
	}

	public Object getAttribute(String name) {
		if (attributes == null) {
			return null;
		}
		return attributes.get(name);
	}

	/**
	 * The attribute map is created on the first set.
	 */
	public void setAttribute(String name, Object value) {
		if (attributes == null) {
			attributes = new HashMap<String, Object>();
		}
		attributes.put(name, value);
	}

	/**
	 * True, if the servlet has found the request to come from a trusted source for a secure start with cipher
	 * (the servlet sets the attribute "trustedCipherStartRequest" then)
	 */
	public boolean containsTrustedCipher() {
		return Boolean.TRUE.equals(getAttribute("trustedCipherStartRequest"));
	}

	public boolean isSecure() {
		return secure;
	}

	/**
	 * see {@link #getInputStream(boolean)}
	 */
	public BufferedInputStream getBufferedInputStream(boolean decrypt) throws IOException {
		return getInputStream(decrypt);
	}

	/**
	 * see {@link #readBody()}
	 */
	public byte[] getBody() throws IOException {
		return readBody();
	}

	/**
	 * The length comes from the Content-Length header, not the contentLength field; a value that
	 * is not a number throws NumberFormatException. If the stream ends early, the rest of the
	 * array stays zero. Returns null when the header is absent.
	 */
	public byte[] readBody() throws IOException {
		BufferedInputStream bufferedInputStream = new BufferedInputStream(getInputStream(false));
		String contentLength = getHeader("Content-Length");
		if (contentLength != null) {
			int length = Integer.parseInt(contentLength);
			byte[] body = new byte[length];
			int off = 0;
			int count = 0;
			do {
				int read = bufferedInputStream.read(body, off, length - off);
				if (read > 0) {
					off = off + read;
				}
				count = read;
			}
			while (count >= 0 && off < length);
			return body;
		}
		return null;
	}
}
