/*
 * Cluster event that carries a cache's data in compressed form, keyed by cache name and string
 * parameters. setCacheData serializes the data to JSON with Genson, encodes the text as UTF-8 and
 * gzips it into cacheDataZipped. getCacheData reverses these steps. The string and object views
 * carry @JsonIgnore; the plain name, parameter map and zipped byte accessors do not.
 */
package de.cyvelix.apps.etk.base.project.events;

import com.owlike.genson.GenericType;
import com.owlike.genson.Genson;
import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.GensonUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.ZipUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * ETK spezifisches ClusterEvent zum Übertragen von Cache-Daten
 */
public class SetCacheDataEvent extends AbstractEtkClusterEvent {

    /**
     * A new Genson is built on each call with the same flags, so writing and reading use identical
     * settings and the JSON round-trips.
     */
    private static Genson createGensonForSetCacheDataEvent() {
        return GensonUtils.buildGenson(true, false, true);
    }

    private String cacheName;
    private Map<String, String> cacheParametersMap;
    private byte[] cacheDataZipped;


    public SetCacheDataEvent() {
        this(null, null);
    }

    public SetCacheDataEvent(String cacheName, Map<String, String> cacheParametersMap) {
        // No sender and updateState false, as in GetCacheDataEvent.
        super(null, false);
        this.cacheName = cacheName;
        this.cacheParametersMap = cacheParametersMap;
    }

    /**
     * Liefert einen Schlüssel aus dem Cache-Namen und den Cache-Parametern.
     */
    @JsonIgnore
    public String getCacheKey() {
        // Example: name Parts with parameters {lang=DE} gives Parts||lang=DE, and without a map
        // just Parts. With several entries, their order follows the map's iteration order. A null
        // cacheName yields the text null.
        String result = "";
        if (cacheParametersMap != null) {
            result = "||" + cacheParametersMap.entrySet().stream()
                    .map(entry -> entry.getKey() + "=" + entry.getValue())
                    .collect(Collectors.joining("||"));
        }
        return cacheName + result;
    }

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public Map<String, String> getCacheParametersMap() {
        return cacheParametersMap;
    }

    public void setCacheParametersMap(Map<String, String> cacheParametersMap) {
        this.cacheParametersMap = cacheParametersMap;
    }

    public byte[] getCacheDataZipped() {
        return cacheDataZipped;
    }

    public void setCacheDataZipped(byte[] cacheDataZipped) {
        this.cacheDataZipped = cacheDataZipped;
    }

    @JsonIgnore
    public String getCacheDataAsString() {
        // Null when no data was set, or after it was cleared with a null string.
        if (cacheDataZipped == null) {
            return null;
        }
        try {
            // Gunzips and then decodes as UTF-8, the reverse of setCacheDataAsString.
            return new String(ZipUtils.gunzipBytes(cacheDataZipped), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A corrupt or non-gzip payload is logged and reported as null, the same as no data.
            Logger2.log(LogCategory.CACHE, LogType.ERROR, e);
            return null;
        }
    }

    @JsonIgnore
    public void setCacheDataAsString(String cacheDataString) {
        if (cacheDataString != null) {
            // Only the gzipped UTF-8 bytes are kept, not the string itself.
            cacheDataZipped = ZipUtils.gzipBytes(cacheDataString.getBytes(StandardCharsets.UTF_8));
        } else {
            cacheDataZipped = null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getCacheData(Class<T> c) {
        String cacheDataString = getCacheDataAsString();
        // If StringUtil.allEmpty reports the text as empty, null is returned before any Genson is
        // built.
        if (StringUtil.allEmpty(cacheDataString)) {
            return null;
        }
        Genson genson = createGensonForSetCacheDataEvent();
        // With a null class the JSON is read as Object, and the cast to T is unchecked, so a
        // mismatch shows up only where the caller uses the result.
        if (c != null) {
            return genson.deserialize(cacheDataString, c);
        } else {
            return (T) genson.deserialize(cacheDataString, Object.class);
        }
    }

    @JsonIgnore
    public <T> void setCacheData(T cacheData) {
        // Genson serializes by the runtime type of cacheData. Use the GenericType overload when
        // generic type information matters.
        setCacheDataAsString(createGensonForSetCacheDataEvent().serialize(cacheData));
    }

    @SuppressWarnings("unchecked")
    public <T> T getCacheData(GenericType<T> g) {
        String cacheDataString = getCacheDataAsString();
        if (StringUtil.allEmpty(cacheDataString)) {
            return null;
        }
        Genson genson = createGensonForSetCacheDataEvent();
        // Same fallback as the Class overload: a null GenericType reads the JSON as Object.
        if (g != null) {
            return genson.deserialize(cacheDataString, g);
        } else {
            return (T) genson.deserialize(cacheDataString, Object.class);
        }
    }

    public <T> void setCacheData(T cacheData, GenericType<T> g) {
        Genson genson = createGensonForSetCacheDataEvent();
        // A null GenericType falls back to plain serialize, as in setCacheData(T).
        if (g != null) {
            setCacheDataAsString(genson.serialize(cacheData, g));
        } else {
            setCacheDataAsString(genson.serialize(cacheData));
        }
    }
}
