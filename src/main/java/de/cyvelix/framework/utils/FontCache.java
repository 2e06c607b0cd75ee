/*
 * Caches a GuiSize per font and text, wrapped in a FlaggedDimension together with an auto-release
 * flag, and tracks the auto-release keys under random ids. Keys go through FontAndText.of, which
 * interns them in weak maps so that equal font/text pairs share one instance. A put with
 * autoRelease registers the key in idleEntries; a put without it removes the key's id from both
 * maps. reactivate moves ids to activeEntries and stamps the time. getKeys, at most once per
 * second, moves active entries untouched for more than 10 seconds back to idle and then returns
 * the idle ids, and getKeyOf maps an id back to its key.
 */
package de.cyvelix.framework.utils;

import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.cache.LruCache;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.collections4.map.AbstractReferenceMap;
import org.apache.commons.collections4.map.ReferenceMap;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class FontCache {

    // weak maps that hand out one shared instance per equal font and per equal key
    static Map<Font, Font> internedFonts = Collections.synchronizedMap(new ReferenceMap(AbstractReferenceMap.ReferenceStrength.WEAK, AbstractReferenceMap.ReferenceStrength.WEAK, true));
    /**
     * Weak keys and values let an interned pair disappear once nothing else references it; the
     * value stored is the key object itself.
     */
    static Map<FontAndText, FontAndText> internedKeys = Collections.synchronizedMap(new ReferenceMap(AbstractReferenceMap.ReferenceStrength.WEAK, AbstractReferenceMap.ReferenceStrength.WEAK, true));

    /**
     * Equality and hash cover both font and text, so interning equal pairs returns the same
     * instance.
     */
    public static class FontAndText {

        private Font font;
        private String text;

        private FontAndText(Font font, String text) {
            this.font = font;
            this.text = text;
        }

        public static FontAndText of(Font font, String text) {
            return intern(font, text);
        }

        private static FontAndText intern(Font font, String text) {
            // A temporary probe instance is used for the lookup. On a miss, the stored key holds
            // the interned Font, so equal fonts share one Font object across different texts.
            FontAndText candidate = internedKeys.get(new FontAndText(font, text));
            if (candidate != null) {
                return candidate;
            } else {
                candidate = new FontAndText(internFont(font), text);
                internedKeys.put(candidate, candidate);
                return candidate;
            }
        }

        /**
         * The first Font seen for an equal value becomes the shared instance.
         */
        private static Font internFont(Font font) {
            Font f = internedFonts.get(font);
            if (f != null) {
                return f;
            } else {
                internedFonts.put(font, font);
                return font;
            }
        }

        public Font getFont() {
            return font;
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return "FontAndText{" +
                    "font=" + font +
                    ", text='" + text + '\'' +
                    '}';
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder().append(font).append(text).toHashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof FontAndText) {
                FontAndText other = (FontAndText)obj;
                EqualsBuilder eqBuilder = new EqualsBuilder();
                return eqBuilder.append(font, other.font).append(text, other.text).isEquals();
            } else {
                return false;
            }
        }

    }

    /**
     * lastUsed starts at 0, so a new entry counts as expired until touch is called.
     */
    public static class CacheEntry {

        private FontAndText key;
        private long lastUsed;

        public CacheEntry(FontAndText key) {
            this.key = key;
            lastUsed = 0;
        }

        public FontAndText getKey() {
            return key;
        }

        public boolean isExpired() {
            // Expired once the last touch lies more than 10000 ms in the past.
            return lastUsed < (System.currentTimeMillis() - 10000);
        }

        public void touch() {
            lastUsed = System.currentTimeMillis();
        }

    }

    private long lastExpiry = 0;

    /**
     * Keyed by interned FontAndText, so lookups with an equal font and text hit the same entry.
     */
    LruCache<FontAndText, FlaggedDimension> cache = new LruCache<>(10000, 120, true);

    /**
     * Maps random hex ids to entries; reactivate and expireEntries move an id between the two maps
     * rather than copying it.
     */
    Map<String, CacheEntry> activeEntries = new ConcurrentHashMap<>();
    Map<String, CacheEntry> idleEntries = new ConcurrentHashMap<>();

    public FlaggedDimension get(Font font, String text) {
        return cache.get(FontAndText.of(font, text));
    }

    public void put(Font font, String text, GuiSize size, boolean autoRelease) {
        FontAndText key = FontAndText.of(font, text);
        cache.put(key, new FlaggedDimension(size, autoRelease));
        if (autoRelease) {
            // An auto-release put adds a new random id only if the key is not listed under one yet.
            if (findKey(key) == null) {
                idleEntries.put(StringUtil.randomUuidHex(), new CacheEntry(key));
            }
        } else {
            // Drops the key's id from both maps, so getKeys no longer reports it.
            String entryKey = findKey(key);
            if (entryKey != null) {
                idleEntries.remove(entryKey);
                activeEntries.remove(entryKey);
            }
        }
    }

    /**
     * Scans activeEntries first and then idleEntries, linearly; it returns the first matching id
     * or null.
     */
    private String findKey(FontAndText key) {
        for (Map.Entry<String, CacheEntry> entry : activeEntries.entrySet()) {
            if (entry.getValue().getKey().equals(key)) {
                return entry.getKey();
            }
        }
        for (Map.Entry<String, CacheEntry> entry : idleEntries.entrySet()) {
            if (entry.getValue().getKey().equals(key)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Expiry runs at most once per 1000 ms. The returned list is a copy, so later changes to
     * idleEntries do not show in it.
     */
    public Collection<String> getKeys() {
        if (lastExpiry < (System.currentTimeMillis() - 1000)) {
            expireEntries();
            lastExpiry = System.currentTimeMillis();
        }
        return new ArrayList(idleEntries.keySet());
    }

    private void expireEntries() {
        // Expired entries are collected into a list first, so the removals do not run while the
        // stream still walks the same entry set.
        activeEntries.entrySet().stream().filter(e -> e.getValue().isExpired()).collect(Collectors.toList()).forEach(e -> {
            activeEntries.remove(e.getKey());
            idleEntries.put(e.getKey(), e.getValue());
        });
    }

    /**
     * Ids that are unknown or already active are ignored. A found id is touched, so it stays
     * active for 10 seconds after this call.
     */
    public void reactivate(Collection<String> keys) {
        for (String key : keys) {
            CacheEntry entry = idleEntries.get(key);
            if (entry != null) {
                entry.touch();
                activeEntries.put(key, entry);
                idleEntries.remove(key);
            }
        }
    }

    /**
     * Looks in the active map first, then the idle one, and returns null for an unknown id.
     */
    public FontAndText getKeyOf(String key) {
        CacheEntry entry = activeEntries.get(key);
        if (entry != null) {
            return entry.getKey();
        } else {
            entry = idleEntries.get(key);
            if (entry != null) {
                return entry.getKey();
            } else {
                return null;
            }
        }
    }

}
