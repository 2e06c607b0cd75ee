/*
 * Answers an HTTP request with a diagnostic HTML page that echoes the request method, URI, path
 * info, content type, two encoding flags and every parameter, and also writes the same details as
 * one debug log line. serve calls renderPage, which builds the log line first and then fills
 * placeholders in an HTML template. Both read the encoding flags from the BrowserInfo singleton
 * when one exists. The PluginContext is used only for its logger, and
 * CallbackUrlSettings.createEndpoint creates one instance per endpoint.
 */
package de.cyvelix.framework.modules.plugins.requestinfo;

import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallback;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallbackResult;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.Utils;

import java.io.IOException;

public class RequestInfoCallback implements HttpCallback {

    private final PluginContext context;

    public RequestInfoCallback(PluginContext context) {
        this.context = context;
    }

    @Override
    public HttpCallbackResult serve(HttpRequest httpRequest, HttpResponse httpResponse) throws IOException {
        try {
            // The header is set before the body is written, and String.getBytes() encodes the page
            // with the platform default charset.
            httpResponse.setHeader("Content-Type", "text/html");
            httpResponse.getOutputStream(false).write(renderPage(httpRequest).getBytes());
        } catch (Exception e) {
            // A failure while rendering or writing is logged at debug level and not rethrown.
            Logger2.log(context.getLogger(), LogType.DEBUG, e);
        } finally {
            // Because this is in finally, the response is finished after both success and failure.
            httpResponse.finish();
        }

        // The same result is returned whether rendering succeeded or failed.
        return HttpCallbackResult.PROCESSING_FINISHED;
    }

    // request.uriUTF8DecodedByServer computation
    private String uriUtf8Flag(BrowserInfo browserInfo) {
        // Prints the isGetAllowed flag as "true" or "false", or a marker text when no BrowserInfo
        // instance is available.
        if (browserInfo != null) {
            return String.valueOf(browserInfo.isGetAllowed());
        }
        return "[missing BrowserInfo]";
    }

    // request.UTF8DecodedByServer computation
    private static String encodingFlag(HttpRequest httpRequest, BrowserInfo browserInfo) {
        // Reports whether BrowserInfo allows the method of this request, and uses the same marker
        // text when BrowserInfo is null.
        if (browserInfo != null) {
            return String.valueOf(browserInfo.allowsMethod(httpRequest.getMethod()));
        }
        return "[missing BrowserInfo]";
    }

    /**
     * BrowserInfo.getInstance() is read once, so the log line and the page use the same instance.
     */
    private String renderPage(HttpRequest httpRequest) {
        final BrowserInfo browserInfo = BrowserInfo.getInstance();
        StringBuilder log = new StringBuilder();
        // Log values are not escaped, and a null value appears as "null", for example
        // contentType='null' when the request has no content type.
        log.append("requestMethod='").append(httpRequest.getMethod()).append("'")
                .append(" requestUri='").append(httpRequest.getRequestUri()).append("'")
                .append(" requestPath='").append(httpRequest.getPathInfo()).append("'")
                .append(" contentType='").append(httpRequest.getContentType()).append("'")
                .append(" uriUTF8DecodedByServer='").append(uriUtf8Flag(browserInfo)).append("'")
                .append(" utf8DecodedByServer='").append(encodingFlag(httpRequest, browserInfo)).append("'")
                .append(" parameterMapSize='").append(httpRequest.getParameterMap().size()).append("'");
        // Each parameter is appended as key='value' followed by a space, all inside one
        // "'parameter=(" ... ")" group.
        if (httpRequest.getParameterMap() != null && !httpRequest.getParameterMap().isEmpty()) {
            log.append(" 'parameter=(");
            for (String key : httpRequest.getParameterMap().keySet()) {
                log.append(key).append("='").append(httpRequest.getParameter(key)).append("' ");
            }
            log.append(")");
        }
        Logger2.log(context.getLogger(), LogType.DEBUG, log.toString());

        // The percent-sign placeholders are replaced one by one below, and String.replace swaps
        // every occurrence of each.
        String html = "<html>\n" +
                "<head>\n" +
                "    <title>OCI Test Page</title>\n" +
                "</head>\n" +
                "<body>\n" +
                "        <table>\n" +
                "            <tr><td align=\"right\">requestMethod=</td><td>%REQUEST_METHOD%</td></tr>\n" +
                "            <tr><td align=\"right\">requestURI=</td><td>%REQUEST_URI%</td></tr>\n" +
                "            <tr><td align=\"right\">pathInfo=</td><td>%PATH_INFO_DECODED%</td></tr>\n" +
                "            <tr><td align=\"right\">contentType=</td><td>%CONTENT_TYPE%</td></tr>\n" +
                "            <tr><td align=\"right\">uriUTF8DecodedByServer=</td><td>%UTF8_URI_ENCODING%</td></tr>\n" +
                "            <tr><td align=\"right\">UTF8DecodedByServer=</td><td>%UTF8_ENCODING%</td></tr>\n" +
                "        </table>\n" +
                "</body>";

        // Request values pass through WebTextUtils.getSafeText before they are placed into the
        // markup.
        html = html.replace("%REQUEST_METHOD%", WebTextUtils.getSafeText(httpRequest.getMethod()));
        html = html.replace("%REQUEST_URI%", WebTextUtils.getSafeText(httpRequest.getRequestUri()));
        html = html.replace("%PATH_INFO_DECODED%", WebTextUtils.getSafeText(httpRequest.getPathInfo()));
        // A missing content type becomes an empty cell instead of being passed to getSafeText.
        html = html.replace("%CONTENT_TYPE%",
                httpRequest.getContentType() != null ? WebTextUtils.getSafeText(httpRequest.getContentType()) : "");

        if (browserInfo != null) {
            html = html.replace("%UTF8_URI_ENCODING%", "" + browserInfo.isGetAllowed());
            html = html.replace("%UTF8_ENCODING%", "" + browserInfo.allowsMethod(httpRequest.getMethod()));
        } else {
            // Without BrowserInfo the flags come from request attributes, and a missing attribute
            // shows as the text "null" through the string concatenation, whereas the log line
            // shows the marker text in this case.
            html = html.replace("%UTF8_URI_ENCODING%", "" + httpRequest.getAttribute("isUriUTF8DecodedByServer"));
            html = html.replace("%UTF8_ENCODING%", "" + httpRequest.getAttribute("isUTF8DecodedByServer"));
        }

        // The parameter table is appended only when the map has entries; with no parameters the
        // page ends after the first table.
        if (httpRequest.getParameterMap() != null && !httpRequest.getParameterMap().isEmpty()) {
            html += "<br>\n";
            html += "<table border=\"1\">";
            html += "<tr><th>Parameter</th><th>Value</th><th>Hex</th><th>Decoded (from UTF-8)</th></tr>";
            for (String key : httpRequest.getParameterMap().keySet()) {
                final String parameter = httpRequest.getParameter(key);
                String decoded = parameter;
                // Decoding is tried only when BrowserInfo exists and does not allow the request
                // method; otherwise the Decoded column repeats the raw value.
                if (browserInfo != null && !browserInfo.allowsMethod(httpRequest.getMethod())) {
                    try {
                        decoded = TextEncoding.decodeUtf8(parameter);
                    } catch (Exception e) {
                        // A decoding failure fills the cell with a marker instead of stopping the
                        // page, and that marker is escaped like the other values.
                        decoded = "<failed>";
                    }
                }

                // Key, value and decoded text are escaped, while the Hex column takes the output
                // of Utils.toHex as it is.
                html += "<tr><td>%KEY%</td><td>%VALUE%</td><td>%HEX%</td><td>%DECODED%</td></tr>".replace("%KEY%", WebTextUtils.getSafeText(key))
                        .replace("%VALUE%", WebTextUtils.getSafeText(parameter))
                        .replace("%HEX%", Utils.toHex(parameter))
                        .replace("%DECODED%", WebTextUtils.getSafeText(decoded));

            }
            html += "</table>";
        }
        return html;
    }


}
