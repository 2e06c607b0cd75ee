package de.cyvelix.framework.modules.gui.misc.bookmarks;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.j2ee.WebTextUtils;

/**
 * Enthält die Daten eines einzelnen Bookmark-Parameters.
 * Die Werte werden beim Zusammenfassen URL-kodiert.
 */
public class BookmarkEntry {

    private String key;
    private String value;

    BookmarkEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Fasst die Daten des Eintrags in einem String zusammen
     */
    String toEntryString() {
        if (value != null) {
            // Only the value is encoded; the key is written raw, so keys must not contain '=' or
            // '&'.
            return key + "=" + WebTextUtils.encodeFragment(value);
        }
        // A null value is written as the bare key, which parse reads back as a null value.
        return key;
    }

    /**
     * Erstellt einen Eintrag aus einem String
     *
     * @param sIn
     */
    static BookmarkEntry parse(String sIn) {
        String pKey;
        String val = null;
        // The split is at the first '=' only, so later '=' characters stay in the value; key and
        // value are trimmed.
        if (StringUtil.contains4(sIn, "=")) {
            pKey = StringUtil.substringBefore(sIn, "=").trim();
            val = Utils.urlDecodeUtf8(StringUtil.substringAfter(sIn, "=").trim());
        }
        else {
            pKey = sIn.trim();
        }
        return new BookmarkEntry(pKey, val);
    }

}
