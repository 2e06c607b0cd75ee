/*
 * Processing step that sends data to a REST service as JSON. setValue takes the JSON definition
 * from the data context, lets it build the outgoing object, serializes it with Genson and POSTs it
 * to the host built from scheme, hostname and port, at path. The deserialized answer is stored in
 * the data context under JSON_RESPONSE and in the processing context as result, where a later
 * export step can read it. Host, client and HTTP context are built on first use and reused by
 * later calls on the same instance.
 */
package de.cyvelix.framework.modules.binding.rest.json.process;

import com.owlike.genson.Genson;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.processing.ProcessingContext;
import de.cyvelix.framework.modules.binding.processing.config.ProcessingItemConfig;
import de.cyvelix.framework.modules.binding.rest.json.JsonKey;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.JsonDefinitionConfig;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.misc.http.misc.SSLUtils;
import de.cyvelix.framework.utils.GensonUtils;
import de.cyvelix.util.StringUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.protocol.HttpClientContext;
import org.apache.hc.core5.http.ClassicHttpRequest;
import org.apache.hc.core5.http.HttpHost;
import org.apache.hc.core5.http.HttpStatus;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.apache.hc.core5.http.io.support.ClassicRequestBuilder;

/**
 * Eine Prozess des mittels POST-Request und JSON kommuniziert.
 */
public class JsonProcessExecute extends ProcessingItemConfig {

    public static final String TYPE = "jsonProcessExecute";
    /**
     * Shared by all instances, both for serializing the request and for deserializing the
     * response.
     */
    private static final Genson genson = GensonUtils.createDefaultGenson(false);

    private String hostname;
    private int port;
    private String path;
    private String scheme;

    /**
     * Transient, so they are left out of Java serialization; the getters below create them on
     * first use.
     */
    private transient HttpClientContext httpContext;
    private transient HttpHost httpHost;
    private transient CloseableHttpClient httpClient;

    public JsonProcessExecute() {
        super(TYPE);
    }

    @Override
    public void setValue(final DataContext dataContext, final ProcessingContext processingContext) {
        // Any exception from building, sending or parsing is caught and recorded under the error
        // keys instead of being thrown, so setValue returns normally with error.isSet true, the
        // exception and its message.
        try {
            final JsonDefinitionConfig tableInOqutConfig = dataContext.get(JsonKey.JSON_CONFIG);
            Object outJson = tableInOqutConfig.createOutJson(dataContext);
            requestRest(outJson, dataContext, processingContext);
        } catch (Exception e) {
            processingContext.setValue("error.isSet", true);
            processingContext.setValue("error.exception", e);
            processingContext.setValue("error.msg", e.getMessage());
        }
    }

    @Override
    public ConfigItem createEmpty() {
        return new JsonProcessExecute();
    }

    private void requestRest(final Object payload, final DataContext dataContext, final ProcessingContext processingContext) throws IOException {
        String jsonString = genson.serialize(payload);
        StringEntity jsonEntity = new StringEntity(jsonString, StandardCharsets.UTF_8);
        HttpHost httpHost = getHttpHost();
        // The path is sent as the request target relative to the host passed to execute.
        ClassicHttpRequest request = ClassicRequestBuilder.post(getPath())
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .setEntity(jsonEntity)
                .build();

        // The handler reads the whole body as UTF-8 before checking the status, so an error
        // answer's body is still available.
        final Object result = getClient().execute(httpHost, request, getContext(), (response) -> {
            String content = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            if (response.getCode() == HttpStatus.SC_OK) {
                return genson.deserialize(content, Object.class);
            } else {
                // A non-200 answer is flagged as an error, yet a non-empty body is still
                // deserialized and stored below like a normal result, so later steps see the error
                // payload.
                processingContext.setValue("error.isSet", true);
                processingContext.setValue("error.msg", "http code is " + response.getCode());
                if (StringUtil.isNonEmpty(content)) {
                    return genson.deserialize(content, Object.class);
                } else {
                    return null;
                }
            }
        });
        // When the handler returned null, which happens for an empty non-200 body, neither context
        // is written and any earlier value stays.
        if (result != null) {
            dataContext.put(JsonKey.JSON_RESPONSE, result);
            processingContext.setValue("result", result);
        }
    }

    private HttpClientContext getContext() {
        if (httpContext == null) {
            this.httpContext = HttpClientContext.create();
        }
        return this.httpContext;
    }

    private HttpHost getHttpHost() {
        if (httpHost == null) {
            // Cached after the first call, so changing scheme, hostname or port afterwards does
            // not affect requests.
            this.httpHost = new HttpHost(getScheme(), getHostname(), getPort());
        }
        return this.httpHost;
    }

    private CloseableHttpClient getClient() {
        if (this.httpClient == null) {
            this.httpClient = HttpClients.custom()
                    .setConnectionManager(SSLUtils.createConnectionManager(SSLUtils.createSslContext()))
                    .build();
        }
        return this.httpClient;
    }


    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
