/*
 * Turns a servlet request into start parameters, storing every request parameter value and
 * re-decoding it when the system settings require. The request headers and the client address are
 * kept alongside. The public constructor fixes the encoding to UTF-8, so decoding then runs only
 * when the settings ask for it. duplicate and copy carry over the query string and parameters but
 * not the headers or client address. toString produces a diagnostic dump of all of this.
 */
package de.cyvelix.framework.modules.gui.misc.startparameter;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.encoding.EncodingUtils;
import de.cyvelix.util.system.SystemUtils;

import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class HttpRequestParameters extends StartParameters {

    private String queryString;

    private Map<String, List<String>> headers = new HashMap<String, List<String>>();

    /**
     * This stays unknown for instances made with the query-string constructor, which includes
     * every duplicate.
     */
    private String remoteAddress = "unknown";

    public HttpRequestParameters(HttpServletRequest request) {
        this(request, "UTF-8");
    }

    private HttpRequestParameters(HttpServletRequest request, String encoding) {

        // The system settings are read afresh from the current application's configuration for
        // each request.
        ConfigBase configuration = AbstractApplication.getCurrentApplication().getConfiguration();
        SystemSettings systemSettings = new SystemSettings();
        systemSettings.read(configuration, "dwsettings/system");

        queryString = request.getQueryString();
        if (queryString == null) {
            queryString = "";
        }
        Enumeration<String> parameterNamenEnum = request.getParameterNames();
        while (parameterNamenEnum.hasMoreElements()) {
            String curParam = parameterNamenEnum.nextElement();
            String[] values = request.getParameterValues(curParam);
            // This flag is the same for every parameter, because it depends only on the settings
            // and the encoding.
            boolean decodeIfNeeded = systemSettings.isUtf8DecodingNecessaryForRequestParameters() || !encoding.equals("UTF-8");
            // Each value goes through setParameter, so a name sent several times, e.g. a=1&a=2,
            // ends with the value delivered last. Values that are set are not added to
            // parameterOrder.
            for (String curValue : values) {
                String value = curValue;
                if (decodeIfNeeded) {
                    try {
                        value = CharsetCodec.decode(curValue, encoding);
                    } catch (UTFDataFormatException e) {
                        // On a decoding failure, value still holds the raw string, so the raw
                        // string is what gets logged and stored.
                        Logger2.getInstance().logExceptionWithMessage(e, "start parameter value: " + value);
                    } catch (UnsupportedEncodingException e) {
                        Logger2.getInstance().logException(e);
                    }
                }
                setParameter(curParam, value);
            }
        }

        // Headers auslesen
        headers = new HashMap<String, List<String>>();
        Enumeration<String> headerNames = request.getHeaderNames();
        while (headerNames.hasMoreElements()) {
            String curName = headerNames.nextElement();
            // Each header name maps to all of its values, in the order the request returns them.
            List<String> curValues = new ArrayList<String>();
            headers.put(curName, curValues);
            Enumeration<String> headerValuesEnum = request.getHeaders(curName);
            while (headerValuesEnum.hasMoreElements()) {
                curValues.add(headerValuesEnum.nextElement());
            }
        }

        // IP-Adresse des Remote-Clients auslesen
        remoteAddress = request.getRemoteAddr();
    }

    /**
     * This is a read-only view of the map; the value lists inside it are not wrapped.
     */
    public Map<String, List<String>> getHeaders() {
        return Collections.unmodifiableMap(headers);
    }

    /**
     * This constructor leaves headers empty and remoteAddress at unknown.
     */
    protected HttpRequestParameters(String queryString) {
        this.queryString = queryString;
    }

    public HttpRequestParameters duplicate() {
        HttpRequestParameters result = new HttpRequestParameters(this.queryString);
        result.parameters = new HashMap<>(this.parameters);
        result.parameterOrder = new ArrayListEx<>(this.parameterOrder);
        return result;
    }

    public String getQueryString() {
        return queryString;
    }


    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append(SystemUtils.LINE_SEPARATOR);
        result.append("HTTP request from:" + remoteAddress + SystemUtils.LINE_SEPARATOR);
        result.append("HTTP request parameter:" + SystemUtils.LINE_SEPARATOR);
        for (String curParam : parameters.keySet()) {
            String value = parameters.get(curParam);
            String utf8Value = EncodingUtils.toUtf8String(value);
            // Each value is printed as stored, after UTF-8 conversion, and as hex of that
            // conversion, so a wrongly decoded value can be checked by its characters and its
            // bytes.
            result.append("\t" + curParam + "=" + value + " (UTF-8: '" + utf8Value + "'" + ", UTF-8 as Hex: '" + StringUtil.toHexString(utf8Value) + "')" + SystemUtils.LINE_SEPARATOR);
        }
        result.append("HTTP request header:" + SystemUtils.LINE_SEPARATOR);
        for (String curHeader : headers.keySet()) {
            for (String curValue : headers.get(curHeader)) {
                result.append("\t" + curHeader + "=" + curValue + SystemUtils.LINE_SEPARATOR);
            }
        }
        return result.toString();
    }

    @Override
    public StartParameters copy() {
        return duplicate();
    }

}
