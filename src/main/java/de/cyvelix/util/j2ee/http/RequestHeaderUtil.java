/*
 * Static helpers that read an HttpServletRequest: a multi-line diagnostic dump, the client's
 * preferred languages from the accept-language header, and client or proxy addresses taken from a
 * configurable forwarding header. The address helpers share one rule. A null or empty header name
 * means the header is not consulted, a missing or empty header counts as not proxied, and a
 * comma-separated value is reduced to its last trimmed entry. dumpHeaders, getLanguages and
 * getForwardedHeader only delegate, so each gives the same result as the method it calls. No state
 * is kept, and each call reads only its own request.
 */
package de.cyvelix.util.j2ee.http;

import de.cyvelix.util.ServletUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.sort.SortUtils;

import java.io.UTFDataFormatException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class RequestHeaderUtil {

    /**
     * Builds a text block framed by start and end marker lines that carry comment. It holds one
     * name=value line per request property, then one line per parameter and one per header, each
     * ended with SystemUtils.lineSeparator.
     */
    public static String dumpRequest(HttpServletRequest req, String comment) {
        StringBuilder sb = new StringBuilder();
        sb.append("* Start ").append(comment).append(" Request **************************************************************************************").append(SystemUtils.lineSeparator);
        sb.append("secure=").append(req.isSecure()).append(SystemUtils.lineSeparator);
        sb.append("serverName=").append(req.getServerName()).append(SystemUtils.lineSeparator);
        sb.append("method=").append(req.getMethod()).append(SystemUtils.lineSeparator);
        sb.append("pi=").append(req.getPathInfo()).append(SystemUtils.lineSeparator);
        sb.append("pt=").append(req.getPathTranslated()).append(SystemUtils.lineSeparator);
        sb.append("qs=").append(ServletUtil.getRequestQueryString(req)).append(SystemUtils.lineSeparator);
        sb.append("ruri=").append(req.getRequestURI()).append(SystemUtils.lineSeparator);
        sb.append("rurl=").append(req.getRequestURL().toString()).append(SystemUtils.lineSeparator);
        sb.append("sp=").append(req.getServletPath()).append(SystemUtils.lineSeparator);
        sb.append("remoteAddr=").append(req.getRemoteAddr()).append(SystemUtils.lineSeparator);
        sb.append("remoteHost=").append(req.getRemoteHost()).append(SystemUtils.lineSeparator);
        sb.append("Parameters:").append(SystemUtils.lineSeparator);
        // Parameter names come from the parameter map's key set, so their order is whatever that
        // map yields.
        Set keySet = req.getParameterMap().keySet();
        for (Object aKeySet : keySet) {
            String key = (String)aKeySet;
            StringBuilder value = new StringBuilder();
            String[] values = req.getParameterValues(key);
            for (int i = 0; i < values.length; i++) {
                String curVal;
                try {
                    // Each value is decoded on its own. A value that fails is replaced by an error
                    // note, so one bad value does not abort the dump. Several values are joined
                    // with ", ", giving for example tag=a, b.
                    curVal = CharsetCodec.decodeUtf8(values[i]);
                } catch (UTFDataFormatException e) {
                    curVal = "UTF-8 error with message: " + e.getMessage();
                }
                value.append(curVal);
                if (i < values.length - 1) {
                    value.append(", ");
                }
            }
            sb.append(key).append("=").append(value).append(SystemUtils.lineSeparator);
        }
        sb.append("Headers:").append(SystemUtils.lineSeparator);
        for (Enumeration e = req.getHeaderNames(); e.hasMoreElements();) {
            String headerKey = (String)e.nextElement();
            // getHeader gives only the first value of a repeated header, so a header sent twice
            // shows once.
            String headerValue = req.getHeader(headerKey);
            sb.append(headerKey).append("=").append(headerValue).append(SystemUtils.lineSeparator);
        }
        sb.append("* End ").append(comment).append(" Request **************************************************************************************").append(SystemUtils.lineSeparator);
        return sb.toString();
    }

    /**
     * Returns an empty list when the header is absent. For "de-DE,en;q=0.8" the entries become
     * "de_DE" with priority "1.0" and "en" with priority "0.8". An entry with ';' but no '=' is
     * dropped entirely.
     */
    public static List<String> getAcceptedLanguages(HttpServletRequest req) {
        String header = req.getHeader("accept-language");
        List<String> listLang = new ArrayList<String>(0);
        List<String> listPri = new ArrayList<String>(0);
        if (header == null) {
            return listLang;
        }
        String[] split = StringUtil.splitString(header, ",");
        for (String s : split) {
            if (StringUtil.containsChar(s, ';')) {
                String lang = StringUtil.substringBeforeChar(s, ';').trim();
                String priPart = StringUtil.substringAfterChar(s, ';').trim();
                if (StringUtil.containsChar(priPart, '=')) {
                    String pri = StringUtil.substringAfterChar(s, '=').trim();
                    listLang.add(normalizeLanguage(lang));
                    listPri.add(pri);
                }
            } else {
                listLang.add(normalizeLanguage(s));
                listPri.add("1.0");
            }
        }
        // Both lists are sorted together, keyed by the priority strings, so the returned order
        // follows the q values rather than the order in the header.
        SortUtils.sortByKeys(listLang, listPri, false, true, false);
        return listLang;
    }

    /**
     * Turns "en-us" into "en_US" and "FR" into "fr": the part before the dash is lower-cased, the
     * part after it is upper-cased, and the two are joined with '_'.
     */
    private static String normalizeLanguage(String lang) {
        lang = lang.trim();
        if (StringUtil.containsChar(lang, '-')) {
            String first = StringUtil.substringBeforeChar(lang, '-').trim();
            String second = StringUtil.substringAfterChar(lang, '-').trim();
            return first.toLowerCase() + "_" + second.toUpperCase();
        } else {
            return lang.toLowerCase();
        }
    }

    // Uses the last entry of the given client IP header, falling back to the remote address
    public static String getClientIp(HttpServletRequest req, String clientIpHeader) {
        String clientIp = null;
        if (clientIpHeader != null && !clientIpHeader.isEmpty()) {
            clientIp = req.getHeader(clientIpHeader);
        }
        // Without the header the direct peer address is the client address.
        if (clientIp == null || clientIp.equals("")) {
            return req.getRemoteAddr();
        } else {
            String[] split = StringUtil.splitByDelimiter(clientIp, ",", false);
            // For a header value "a, b" this returns "b".
            String lastEntry = split[split.length - 1].trim();
            return lastEntry;
        }
    }

    /**
     * Does the reverse of getClientIp. It returns the direct peer address, which is whatever
     * forwarded the request, only when the forwarding header is present, and "" when the request
     * was not proxied.
     */
    public static String getRemoteAddrIfProxied(HttpServletRequest req, String clientIpHeader) {
        String clientIp = null;
        if (clientIpHeader != null && !clientIpHeader.isEmpty()) {
            clientIp = req.getHeader(clientIpHeader);
        }
        if (clientIp == null || clientIp.equals("")) {
            return "";
        } else {
            return req.getRemoteAddr();
        }
    }

    /**
     * Diagnostic text of the request (see {@link #dumpRequest(HttpServletRequest, String)}).
     */
    public static String dumpHeaders(HttpServletRequest req, String comment) {
        return dumpRequest(req, comment);
    }

    /**
     * Languages of the "accept-language" header, best first (see {@link #getAcceptedLanguages(HttpServletRequest)}).
     */
    public static List<String> getLanguages(HttpServletRequest req) {
        return getAcceptedLanguages(req);
    }

    /**
     * Raw value of the given proxy header; "" when the header name is empty or the header is
     * missing.
     */
    public static String getProxyHeaderValue(HttpServletRequest req, String proxyHeader) {
        // Mapping both a missing name and a missing header to "" lets callers test with isEmpty()
        // instead of checking for null, as getForwardedIpAddress does.
        if (proxyHeader == null || proxyHeader.isEmpty()) {
            return "";
        }
        String value = req.getHeader(proxyHeader);
        return value == null ? "" : value;
    }

    /**
     * Raw value of the header a reverse proxy sets for forwarded requests; "" when the request
     * did not come through it (see {@link #getProxyHeaderValue(HttpServletRequest, String)}).
     */
    public static String getForwardedHeader(HttpServletRequest req, String forwardHeader) {
        return getProxyHeaderValue(req, forwardHeader);
    }

    /**
     * Last entry of the forward header, i.e. the address the reverse proxy saw; "" when the
     * header is missing.
     */
    public static String getForwardedIpAddress(HttpServletRequest req, String forwardHeader) {
        String value = getForwardedHeader(req, forwardHeader);
        if (value.isEmpty()) {
            return "";
        }
        // Uses the same last-entry rule as getClientIp, but returns "" rather than the remote
        // address when the header is missing.
        String[] split = StringUtil.splitByDelimiter(value, ",", false);
        return split[split.length - 1].trim();
    }
}
