package de.cyvelix.util;

import de.cyvelix.framework.modules.gui.misc.http.HttpConstants;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.io.File;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Static helpers for HTTP headers, query strings, URLs and servlet paths.
 */
public class ServletUtil {

	/** Setzt den ContentType auf HTML (UTF-8) und stellt HTTP-Antworthinweise ein, die verhindern, dass die Antwort vom Browser zwischengespeichert wird. */
	public static void setHtmlNoCacheHeaders(HttpServletResponse response) {
		response.setContentType("text/html; charset=UTF-8");
		ServletUtil.setNoCacheHeaders(response);
	}

	/**
	 * Setzt den ContentType auf den angegebenen gewünschten Wert und setzt
	 * anschließend die Header, die das Caching vermeiden.
	 */
	public static void setContentTypeNoCache(HttpServletResponse response,
													String contentType) {
		response.setContentType(contentType);
		ServletUtil.setNoCacheHeaders(response);
	}

	/** Versieht die übergebende HTTP-Antwort mit Headers, die das Caching vermeiden. */
	public static void setNoCacheHeaders(HttpServletResponse response) {
		// An Expires time at the epoch marks the response as already stale.
		response.setDateHeader("Expires", 0);
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control",
				"no-cache,no-store,must-revalidate,post-check=0,pre-check=0");

		// The P3P header is set with every cache setting, whether caching is allowed or forbidden.
		ServletUtil.setP3pHeader(response);
	}

	/**
	 * Setzt die HTTP-Cache-Header auf den angegebenen Wert unter Berücksichtigung
	 * von Tagen/Stunden/Minuten
	 * 
	 * @param response
	 *            Holds objects to send a reply to the servlet's client.
	 * @param iDays
	 *            Tage bis Expiry
	 * @param iHours
	 *            Stunden bis Expiry
	 * @param iMinutes
	 *            Minuten bis Expiry
	 */
	public static void setCacheExpiry(HttpServletResponse response, int iDays,
			int iHours, int iMinutes) {
		// Long factors prevent int overflow, e.g. 30 days is 2,592,000,000 ms, more than
		// Integer.MAX_VALUE.
		response.setDateHeader("Expires", System.currentTimeMillis()
				+ (iDays * 24L * 60L * 60L * 1000L) + (iHours * 60L * 60L * 1000L)
				+ iMinutes * 60L * 1000L);
		response.setHeader("Pragma", "cache");
		response.setHeader("Cache-Control", "public");

		ServletUtil.setP3pHeader(response);
	}

	/** Setzt die P3P Header-Option (Compact Policy). */
	private static void setP3pHeader(HttpServletResponse response) {
		response.setHeader("P3P", "CP=\"CAO PSA OUR\"");
	}

	/**
	 * Setzt den X-FRAME-OPTION-Parameter auf den angegebenen gewünschten Wert
	 * 
	 * @param response
	 * @param xFrameOption gewünschter Wert von X-FRAME-OPTION
	 */
	public static void setFrameOptions(HttpServletResponse response,
			HttpConstants.XFrameOptions xFrameOption) {
		// A null option, or any value other than DENY and SAME_ORIGIN, leaves the header unset.
		if (xFrameOption != null) {
			switch (xFrameOption) {
			case DENY:
				// Never load in frame or iframe
				response.setHeader("x-frame-options",
						HttpConstants.XFrameOptions.DENY.getHeaderValue());
				break;
			case SAME_ORIGIN:
				// Allow loading in Frame or iFrame if the iFrame is from the same origin
				response.setHeader("x-frame-options",
						HttpConstants.XFrameOptions.SAME_ORIGIN.getHeaderValue());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Liefert die Query String, die im Aufruf mitgeschickt wurde, falls vorhanden, und sonst <code>null</code> ist.
	 * 
	 * @param request
	 * @return
	 */
	public static String getRequestQueryString(HttpServletRequest request) {
		String queryString = request.getQueryString();
		// The forward attribute is read only for GET requests that carry no query string of their
		// own; getMethod must be non-null.
		if ((queryString == null)
				&& request.getMethod().toLowerCase().equals("get")) {
			// Query String eines weitergeleiteten (forward) Requests
			queryString = (String) request
					.getAttribute("javax.servlet.forward.query_string");
		}
		return queryString;
	}

	/**
	 * Parst die in der übergebenen URL-QueryString enthaltenen Parameter in einem Properties-Objekt.
	 * <p/>
	 * Verwendet dabei UTF-8 als Charset fuer das URL-Decodieren the URL parameters.
	 * 
	 * @param queryString
	 *            to parse
	 * @return Properties
	 */
	public static Properties parseQueryString(String queryString)
			throws StringIndexOutOfBoundsException {
		try {
			// Any UnsupportedEncodingException is printed and null is returned, so callers must
			// handle null.
			return decodeQueryString(queryString, "UTF-8");
		} catch (UnsupportedEncodingException uue) {
			uue.printStackTrace();
			return null;
		}
	}

	/**
	 * Parses the URL parameters from the given URL in a Properties object.
	 * 
	 * @param charset
	 *            as String used to de-code the URL parameters.
	 * @param queryString
	 *            to parse
	 * @return Properties
	 */
	public static Properties decodeQueryString(String queryString,
			String charset) throws StringIndexOutOfBoundsException,
			UnsupportedEncodingException {

		String decodedValue = null;
		String decodedName = null;

		Properties urlParameters = new Properties();
		StringSplitter st = new StringSplitter(queryString, "&");

		while (st.hasMoreTokens()) {
			String name;
			String value;
			String parameter = st.nextToken();
			// The split happens at the first '=', so "a=b=c" gives name "a" and value "b=c"; a
			// token without '=' gets an empty value.
			if (parameter.contains("=")) {
				name = StringUtil.substringBefore(parameter, "=");
				value = StringUtil.substringAfter(parameter, "=");
			} else {
				name = parameter;
				value = "";
			}

			decodedName = Utils.urlDecode(name, charset);
			decodedValue = Utils.urlDecode(value, charset);
			// A repeated parameter name keeps only the last value.
			urlParameters.setProperty(decodedName, decodedValue);
		}

		return urlParameters;
	}

	/**
	 * Wandelt eine Map in Properties um. Verwendet dabei UTF-8 als Charset
	 * fuer das URL-Decodieren the URL parameters.
	 * 
	 * @param m
	 *            Map, in der die Property-Namen Keys und die zugehoerigen
	 *            Werte Values sind
	 * @return Properties
	 */
	public static Properties mapToProperties(Map m) {
		try {
			// Decoding errors are logged and turned into a null result.
			return mapToProperties(m, "UTF-8");
		} catch (UTFDataFormatException | UnsupportedEncodingException e) {
			Logger2.log(LogCategory.DEFAULT, LogType.ERROR, e);
			return null;
		}

	}

	/**
	 * Wandelt eine Map in Properties um.
	 * 
	 * @param m
	 *            Map, in der die Property-Namen Keys und die zugehoerigen
	 *            Werte (String-Arrays, der erste Eintrag wird verwendet) Values sind
	 * @param aEncoding
	 * 			  Charset encoding, used to re-code the HTTP Request parameter
	 * 
	 * @return Properties
	 */
	public static Properties mapToProperties(Map m, String aEncoding) throws UnsupportedEncodingException, UTFDataFormatException {
		Properties props = new Properties();
		for (Iterator i = m.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			// Only the first entry of each value array is used; values must be String arrays with
			// at least one entry.
			String value = ((String[]) m.get(key))[0];
			// Values are recoded only when an encoding is given.
			if (StringUtil.allNonEmpty(aEncoding)){
				value = CharsetCodec.recode(value, aEncoding);

			}
			props.setProperty(key, value);
		}
		return props;
	}

	/**
	 * Liefert den Query-String einer URL.
	 * <p/>
	 * Beispiel: "http://host.example?ID=123" wird zu "ID=123" "http://host.example?ID=123#Test" wird zu "ID=123"
	 * 
	 * @param url
	 * @return String
	 */
	public static String getUrlQuery(String url) {
		int iQueryCharIndex = url.indexOf('?');
		if (iQueryCharIndex < 0) {
			return "";
		}
		// Only a '#' after the '?' counts as a fragment; a '#' before it is ignored here.
		int aiFragmentCharIndex = url.lastIndexOf('#');
		if (aiFragmentCharIndex > iQueryCharIndex) {
			return url.substring(iQueryCharIndex + 1, aiFragmentCharIndex);
		}
		return url.substring(iQueryCharIndex + 1);
	}

	/**
	 * Liefert den Fragment einer URL.
	 * <p/>
	 * Beispiel: "http://host.example?ID=123#Test" wird zu "Test"
	 * 
	 * @param url
	 * @return
	 */
	public static String getUrlFragment(String url) {
		int iQueryCharIndex = url.indexOf('?');
		int aiFragmentCharIndex = url.lastIndexOf('#');
		// A '#' before the first '?' is not treated as a fragment, so the result is empty.
		if ((aiFragmentCharIndex >= 0) && (aiFragmentCharIndex > iQueryCharIndex)) {
			return StringUtil.substringAfterLastChar(url, '#');
		}
		return "";
	}

	/**
	 * Liefert den Reinen URL ohne Parameter
	 * <p/>
	 * Beispiel: "http://host.example?ID=123#Test" wird zu "http://host.example"
	 * 
	 * @param url
	 * @return
	 */
	public static String getUrlBase(String url) {
		// Cutting at '?' also drops any fragment after it, so the fragment check below runs only
		// for URLs without a query.
		if (StringUtil.containsChar(url, '?')) {
			return StringUtil.substringBeforeChar(url, '?');
		}
		int aiFragmentCharIndex = url.lastIndexOf('#');
		if (aiFragmentCharIndex >= 0) {
			return url.substring(0, aiFragmentCharIndex);
		}
		return url;
	}

	public static boolean isLoopbackAddress(String addr) {
		return addr.equals("127.0.0.1")
		// ipv6:
				|| addr.equals("0:0:0:0:0:0:0:1") || addr.equals("::1");
	}

	public static boolean isLocalhost(String addr) {
		// Only "localhost" is matched, case-insensitively, beyond the loopback forms.
		return isLoopbackAddress(addr)
				|| addr.toLowerCase().equals("localhost");
	}

	/**
	 * Fügt den übergebenen Parameter an eine URL an und verwendet entweder "?" oder "&" als Trennzeichen, je
	 * nachdem ob die URL bereits Parameter enthält. Sind danach noch Fragment-Teile angegeben (TeX#Überschrift), so
	 * wird die Anfügung VOR den Fragment-Teilen eingeschoben.
	 * 
	 * @param pstrUrl
	 *            die Basis-URL
	 * @param pstrParamName
	 *            der URL-Parametername
	 * @param pstrParamValue
	 *            der Parameterwert
	 * @return
	 */
	public static String appendParameter(String pstrUrl,
			String pstrParamName, String pstrParamValue) {
		return appendParameter(pstrUrl, pstrParamName, pstrParamValue, false);
	}

	/**
	 * Fuegt den uebergebenen Parameter an eine URL an und verwendet entweder "?" oder "&" als Trennzeichen, je
	 * nachdem ob die URL bereits Parameter enthaelt. Sind danach noch Fragment-Teile angegeben (TeX#Ueberschrift), so
	 * wird die Anfuegung VOR den Fragment-Teilen eingeschoben.
	 * 
	 * @param pstrUrl
	 *            die Basis-URL
	 * @param pstrParamName
	 *            der URL-Parametername
	 * @param pstrParamValue
	 *            der Parameterwert
	 * @param pfWasttingValueIfValueIsEmpty
	 *            wenn true wird - sofern pstrParamValue leer ist - "=parameterwert" weggelassen
	 * 
	 * @return
	 */
	public static String appendParameter(String pstrUrl, String pstrParamName,
			String pstrParamValue, boolean pfWasttingValueIfValueIsEmpty) {
		String strFragment = "";
		// The fragment is cut off first so that the parameter lands before it, and a '?' inside
		// the fragment does not affect the separator choice.
		if (StringUtil.containsChar(pstrUrl, '#')) {
			strFragment = StringUtil.substringFromFirst(pstrUrl, "#");
			pstrUrl = StringUtil.substringBefore(pstrUrl, "#");
		}
		String strResult = pstrUrl;
		if (StringUtil.containsChar(pstrUrl, '?')) {
			strResult += "&" + pstrParamName;
		} else {
			strResult += "?" + pstrParamName;
		}
		// The value, including '=', is dropped only on request and only when it is empty.
		if (pfWasttingValueIfValueIsEmpty && StringUtil.allEmpty(pstrParamValue)) {
			return strResult + strFragment;
		} else {
			// The name and value go in as they are; the encoded variants escape them first.
			return strResult + "=" + pstrParamValue + strFragment;
		}
	}

	/**
	 * Hängt einen URL-Parameter an die URL im übergebenen StringBuffer an.
	 */
	public static void appendParameter(StringBuffer pstrUrl, String pstrParamName, String pstrParamValue) {
		String strResult = appendParameter(pstrUrl.toString(), pstrParamName, pstrParamValue);
		// The buffer's contents are replaced by the extended URL.
		pstrUrl.setLength(0);
		pstrUrl.append(strResult);
	}

	/**
	 * Hängt einen URL-Parameter an die URL im übergebenen StringBuilder an.
	 */
	public static void appendParameter(StringBuilder pstrUrl, String pstrParamName, String pstrParamValue) {
		String strResult = appendParameter(pstrUrl.toString(), pstrParamName, pstrParamValue);
		pstrUrl.setLength(0);
		pstrUrl.append(strResult);
	}

	/**
	 * Wie appendParameter - encoded aber Parametername und Parameterwert.
	 */
	public static String appendEncodedParameter(String pstrUrl, String pstrParamName, String pstrParamValue) {
		return appendEncodedParameter(pstrUrl, pstrParamName, pstrParamValue, false);
	}

	/**
	 * Wie appendParameter - encoded aber Parametername und Parameterwert.
	 */
	public static String appendEncodedParameter(String pstrUrl, String pstrParamName, String pstrParamValue,
			boolean pfWasttingValueIfValueIsEmpty) {
		// Name and value are encoded before being appended; the URL itself is left as is.
		return appendParameter(pstrUrl, WebTextUtils.encodeFragment(pstrParamName),
				WebTextUtils.encodeFragment(pstrParamValue), pfWasttingValueIfValueIsEmpty);
	}

	/**
	 * Wie appendParameter - encoded Parametername und Parameterwert mittels
	 * {@link de.cyvelix.util.j2ee.WebTextUtils#encodeFragment(java.lang.String)}.
	 */
	public static void appendEncodedParameter(StringBuffer pstrUrl, String pstrParamName, String pstrParamValue) {
		appendParameter(pstrUrl, WebTextUtils.encodeFragment(pstrParamName), WebTextUtils.encodeFragment(pstrParamValue));
	}

	public static String buildHtmlPage(String pstrTitel, String pstrInnerHtml) {
		StringBuffer strHtml = new StringBuffer("<html>\n");
		strHtml.append("  <head>\n");
		strHtml.append("    <title>" + pstrTitel + "</title>\n");
		strHtml.append("  </head>\n");
		strHtml.append("  <body>\n");
		strHtml.append("    " + pstrInnerHtml + "\n");
		strHtml.append("  </body>\n");
		strHtml.append("</html>");
		return strHtml.toString();
	}

	/**
	 * Wandelt ein Property-Objekt in einer URL-kodierte Field-Value Darstellung um.
	 * <p/>
	 * Key und Value des property wird mit UTF-8 URL-kodiert.
	 * 
	 * @param fieldValues
	 *            Properties des Objekts
	 * 
	 * @return String mit den FieldValues in URL Codierung
	 */
	public static String toQueryString(Properties fieldValues) {
		try {
			return toQueryString(fieldValues, "UTF-8");
		} catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
			return null;
		}
	}

	/**
	 * Wandelt ein Property-Objekt in einer URL-kodierte Field-Value Darstellung um.
	 * 
	 * @param encoding
	 *            des Web-Servers, UTF-8 als Default
	 * @param fieldValues
	 *            Properties des Objekts
	 * 
	 * @return String mit den FieldValues in URL-Codierung
	 */
	public static String toQueryString(Properties fieldValues, String encoding)
			throws UnsupportedEncodingException {
		return toQueryString(fieldValues, encoding, true);
	}

	/**
	 * Wandelt ein Property-Objekt in einer URL-kodierte Field-Value Darstellung um.
	 * 
	 * @param encoding
	 *            des Web-Servers, UTF-8 als Default
	 * @param fieldValues
	 *            Properties des Objekts
	 * @param encode
	 *            wenn true, werden Key und Value URL-kodiert
	 * 
	 * @return String mit den FieldValues in URL-Codierung
	 */
	public static String toQueryString(Properties fieldValues, String encoding, boolean encode)
			throws UnsupportedEncodingException {
		StringBuffer buf = new StringBuffer();
		// Properties keys come in hash order, so the parameter order is not stable; use
		// toSortedQueryString for a fixed order.
		for (Enumeration e = fieldValues.keys(); e
				.hasMoreElements();) {
			// '&' is placed only between pairs, never in front of the first one.
			if (buf.length() > 0)
				buf.append("&");
			String key = (String) e.nextElement();
			String name = key;
			String value = fieldValues.getProperty(key);
			if (encode){
				name = Utils.urlEncode(key, encoding);
				value = Utils.urlEncode(fieldValues.getProperty(key), encoding);
			}
			buf.append(name).append("=").append(value);
		}
		return buf.toString();
	}

	/**
	 * Wandelt ein Property-Objekt in einer URL-kodierte Field-Value Darstellung um; die Keys werden dabei sortiert.
	 *
	 * @param fieldValues
	 * @param encoding
	 * @param encode
	 * @throws UnsupportedEncodingException
	 */
	public static String toSortedQueryString(Properties fieldValues, String encoding, boolean encode) throws UnsupportedEncodingException {
		SortedMap<String, String> sortedCFields = new TreeMap<String, String>();
		// stringPropertyNames skips non-String entries; the TreeMap sorts keys lexically before
		// encoding.
		for (String key : fieldValues.stringPropertyNames()) {
			sortedCFields.put(key, fieldValues.getProperty(key));
		}
		StringBuilder sb = new StringBuilder();
		for (String key : sortedCFields.keySet()) {
			String value = sortedCFields.get(key);
			if (sb.length() > 0) {
				sb.append("&");
			}
			if (encode) {
				key = Utils.urlEncode(key, encoding);
				value = Utils.urlEncode(value, encoding);
			}
			sb.append(key + "=" + value);
		}
		return sb.toString();
	}

	/**
	 * Comparator für java.util.Date, der nur bis auf die Sekundengenauigkeit vergleicht.
	 */
	public static Comparator<Date> dateComparator = new Comparator() {

		// Dividing by 1000 drops milliseconds, so times within the same whole second compare
		// equal.
		private int compareDates(Date d1, Date d2) {
			long l1 = d1.getTime() / 1000;
			long l2 = d2.getTime() / 1000;
			return new Long(l1).compareTo(new Long(l2));
		}

		@Override
		public int compare(Object o1, Object o2) {
			return compareDates((Date) o1, (Date) o2);
		}
	};

	public static String resolveRealPath(ServletContext pServletContext, String pstrContextPath) {
		String strResult = null;
		try {
			strResult = resolveRealPath(pServletContext, pstrContextPath, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResult;
	}

	public static String resolveRealPath(ServletContext pServletContext, String pstrContextPath, boolean pfCreateIfNotExisting) throws IOException {
		String strResult = pstrContextPath;
		// Relative paths go through the servlet context; getRealPath may return null, for example
		// in unpacked-less deployments, and then new File fails.
		if (!new File(strResult).isAbsolute()) {
			strResult = pServletContext.getRealPath(toContextPath(strResult));
		}
		if (!(new File(strResult)).exists()) {
			if (pfCreateIfNotExisting) {
				// Only directories are created, never files; a failed mkdirs raises an
				// IOException.
				if (!new File(strResult).mkdirs()) {
					throw new IOException("Could not create file: " + strResult);
				}
			}
		}
		return strResult;
	}

	/**
	 * <p>
	 * Stellt sicher, dass der uebergebene String mit "/" beginnt und ersetzt Backslashes "\" durch Slashes "/".
	 * </p>
	 * 
	 * @param strPath
	 *            der uebergebene String
	 * @return String
	 */
	public static String toContextPath(String strPath) {
		// Die Backslashes ersetzen
		if (strPath.indexOf('\\') > -1) {
			strPath = strPath.replace('\\', '/');
		}
		// fuehrenden Punkt abschneiden
		if (strPath.startsWith(".")) {
			// Only one leading dot is removed, so "./a" becomes "/a" and "." becomes "/".
			strPath = (strPath.length() > 1 ? strPath.substring(1) : "");
		}
		// und mit Slash beginnen
		if (!strPath.startsWith("/")) {
			strPath = "/" + strPath;
		}
		return strPath;
	}

}
