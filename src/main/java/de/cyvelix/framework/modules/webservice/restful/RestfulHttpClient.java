/*
 * HTTP client for REST calls built on Apache HttpClient 5. sendObject serializes a transfer object
 * to JSON with Genson and passes it to sendRequest. sendRequest resolves the base URL, builds the
 * request via buildRequest, and runs it on a fresh client that is closed after each call. A 200
 * answer becomes a UTF-8 string. Any other status, as well as I/O and URL errors, becomes a
 * RestfulException.
 */
package de.cyvelix.framework.modules.webservice.restful;

import com.owlike.genson.Genson;

import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.http.misc.SSLUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.utils.GensonUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.TextEncoding;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.entity.EntityBuilder;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactory;
import org.apache.hc.core5.http.ClassicHttpRequest;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpHost;
import org.apache.hc.core5.http.io.support.ClassicRequestBuilder;

public class RestfulHttpClient {

    /**
     * Created once per instance; the compact flag decides the JSON format it produces.
     */
    private final Genson genson;

    private static final Charset encoding = Charset.forName(TextEncoding.UTF_8.getCharsetName());

    public RestfulHttpClient(final boolean compact) {
        genson = GensonUtils.createDefaultGenson(compact);
    }

    /**
     * A null outputObject leaves the body null, so buildRequest then chooses GET.
     */
    public String sendObject(final String applicationUri,
                             final String requestMapping,
                             final RESTfulTransferObjectInterface outputObject,
                             final String responseContentType,
                             final int timeoutSeconds,
                             final Map<String, String> headers) throws RestfulException {
        String jsonText = null;
        if (outputObject != null) {
            jsonText = genson.serialize(outputObject);
        }
        return sendRequest(applicationUri, requestMapping, jsonText, responseContentType, timeoutSeconds, headers, null);
    }

    /**
     * Returns the body text on 200 when responseContentType is set and "" on 200 without it.
     * Returns null after an error dialog when the base URL cannot be resolved. Throws
     * RestfulException for any other status, including 201 or 204.
     */
    public String sendRequest(String applicationUri,
                              final String requestMapping,
                              final String body,
                              final String responseContentType,
                              final int timeoutSeconds,
                              final Map<String, String> headers,
                              final String method) throws RestfulException {
        // A value that is not a full URL is treated as a path below the browser's application URL.
        if (!Utils.isUrl(applicationUri)) {
            applicationUri = resolveAppUrl(applicationUri);
            if (applicationUri == null) {
                MessageDialogs.showError("!!Fehler beim Abfragen der Applikations URL des Browsers", "!!Fehler");
                return null;
            }
        }

        final URL url = toUrl(applicationUri);
        final HttpHost target = new HttpHost(url.getProtocol(), url.getHost(), url.getPort());
        final String path = url.getPath() + requestMapping;

        byte[] payload = null;
        // An empty body is treated like no body and therefore defaults to GET.
        if ((body != null) && !body.isEmpty()) {
            payload = body.getBytes(encoding);
        }

        // A new client and connection manager is built for every call and released by the
        // try-with-resources block below.
        final HttpClientBuilder clientBuilder = HttpClients.custom()
                .setConnectionManager(SSLUtils.createConnectionManager(createSslSocketFactory()));
        // Only the connection request timeout is set; zero or a negative value keeps the library
        // defaults.
        if (timeoutSeconds > 0) {
            clientBuilder.setDefaultRequestConfig(RequestConfig.custom().setConnectionRequestTimeout(timeoutSeconds, TimeUnit.SECONDS).build());
        }

        try (CloseableHttpClient httpClient = clientBuilder.build();
             CloseableHttpResponse response = httpClient.execute(target, buildRequest(path, payload, responseContentType, headers, method))) {

            if (response.getCode() == 200) {
                if (responseContentType != null) {
                    final byte[] bytes = Utils.readAllBytes(response.getEntity().getContent());
                    if (bytes != null) {
                        return new String(bytes, encoding);
                    }
                    // kam in den Timeout
                    throw new RestfulException(408, "Timeout");
                }
            }
            else {
                // A 404 with an empty body falls back to the reason phrase, for example "Not
                // Found".
                final byte[] bytes = (response.getEntity() != null) ? Utils.readAllBytes(response.getEntity().getContent()) : null;
                String reason = (bytes != null) ? new String(bytes, encoding) : "";
                if (reason.isEmpty()) {
                    reason = response.getReasonPhrase();
                }
                throw new RestfulException(response.getCode(), reason);
            }
        }
        catch (IOException e) {
            // Network failures are reported as status 500 carrying the exception message.
            throw new RestfulException(500, e.getMessage());
        }
        // Reached only for a 200 answer when no responseContentType was requested.
        return "";
    }

    private SSLConnectionSocketFactory createSslSocketFactory() throws RestfulException {
        return SSLConnectionSocketFactory.getSocketFactory();
    }

    private URL toUrl(final String applicationUri) throws RestfulException {
        try {
            return new URL(applicationUri);
        }
        catch (final MalformedURLException e) {
            throw new RestfulException(500, e.getMessage());
        }
    }

    /**
     * An explicit httpOperation wins; otherwise a body selects POST and no body selects GET. The
     * JSON entity is attached only for POST or PUT, so a body sent with DELETE is dropped. Entries
     * in headers are added after Accept, so a custom Accept header yields two Accept headers.
     */
    private ClassicHttpRequest buildRequest(final String path, final byte[] body, final String responseContentType, final Map<String, String> headers, final String httpOperation) {
        final String method;
        if (StringUtil.allNonEmpty(httpOperation)) {
            method = httpOperation;
        }
        else {
            if (body == null) {
                method = "GET";
            }
            else {
                method = "POST";
            }
        }
        ClassicRequestBuilder requestBuilder = ClassicRequestBuilder.create(method)
                .setUri(path);
        if ((body != null) && (method.equals("POST") || method.equals("PUT"))) {
            requestBuilder.setEntity(EntityBuilder.create()
                                             .setContentType(ContentType.APPLICATION_JSON)
                                             .setBinary(body).build());
        }
        if (responseContentType != null) {
            requestBuilder.addHeader("Accept", responseContentType);
        }
        if (headers != null) {
            headers.forEach(requestBuilder::addHeader);
        }
        return requestBuilder.build();
    }

    /**
     * "api" becomes "/api" before it is appended. Returns null when there is no current
     * BrowserInfo, which sendRequest reports with a dialog.
     */
    protected String resolveAppUrl(final String path) {
        String requestPath = path;
        if (!requestPath.startsWith("/")) {
            requestPath = "/" + requestPath;
        }
        final BrowserInfo browserInfo = BrowserInfo.currentInstance();
        if (browserInfo != null) {
            // Strips a trailing '/' from the base so that "…/" plus "/api" does not give a doubled
            // slash.
            return StringUtil.removeTrailingChar(browserInfo.getLanguageTag(), '/') + requestPath;
        }
        return null;
    }
}
