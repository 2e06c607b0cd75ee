/*
 * Maps a document MIME type to a tile category and the DefaultImages icon name shown for it.
 * fromMimeType builds the lookup table on first use. Any type not in the table, including null,
 * falls back to BROKEN, which uses the generic document icon.
 */
package de.cyvelix.apps.etk.base.docu.misc.tiles;

import de.cyvelix.apps.etk.base.misc.images.DefaultImages;

import java.util.HashMap;
import java.util.Map;

public enum TileType {
    POWERPOINT("powerpoint", DefaultImages.RESPONSIVE_APP_POWERPOINT.getName()),
    WORD("word", DefaultImages.RESPONSIVE_APP_WORD.getName()),
    EXCEL("excel", DefaultImages.RESPONSIVE_APP_EXCEL.getName()),
    IMAGE("image", DefaultImages.RESPONSIVE_APP_IMAGE.getName()),
    PDF("pdf", DefaultImages.RESPONSIVE_APP_PDF.getName()),
    XML("xml", DefaultImages.RESPONSIVE_APP_XML.getName()),
    RTF("rtf", DefaultImages.RESPONSIVE_APP_RTF.getName()),
    BROKEN("broken", DefaultImages.RESPONSIVE_APP_DOCUMENT.getName()),
    HTML("html", DefaultImages.RESPONSIVE_APP_HTML.getName()),
    EXE("exe", DefaultImages.RESPONSIVE_APP_EXE.getName()),
    MP4("mp4", DefaultImages.RESPONSIVE_APP_VIDEO.getName()),
    MP3("mp3", DefaultImages.RESPONSIVE_APP_MUSIC.getName()),
    ZIP("zip", DefaultImages.RESPONSIVE_APP_ZIP.getName());

    String key;
    String displayName;

    TileType(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }


    /**
     * Null until the first fromMimeType call, which fills it through initMimeTypes.
     */
    static Map<String, TileType> mimeTypes;

    protected static void initMimeTypes() {
        mimeTypes = new HashMap<>();
        mimeTypes.put("application/vnd.ms-powerpoint", POWERPOINT);
        mimeTypes.put("application/pdf", PDF);
        mimeTypes.put("application/msword", WORD);
        mimeTypes.put("application/vnd.ms-excel", EXCEL);
        mimeTypes.put("image/svg+xml", IMAGE);
        mimeTypes.put("application/octet-stream", IMAGE);
        mimeTypes.put("text/html", HTML);
        // This key was put above with IMAGE. The later put replaces it, so
        // "application/octet-stream" resolves to EXE.
        mimeTypes.put("application/octet-stream", EXE);
        mimeTypes.put("application/xml", XML);
        mimeTypes.put("application/zip", ZIP);
        mimeTypes.put("video/mp4", MP4);
        mimeTypes.put("audio/mpeg", MP3);
        mimeTypes.put("image/png", IMAGE);
        mimeTypes.put("image/jpeg", IMAGE);
        mimeTypes.put("image/tiff", IMAGE);
        mimeTypes.put("image/gif", IMAGE);
    }

    /**
     * Example: "image/png" gives IMAGE and its image name. "text/plain" is not in the table, so it
     * gives BROKEN.
     */
    protected static TileType fromMimeType(String mimeType) {
        if (mimeTypes == null) {
            initMimeTypes();
        }
        TileType cancidate = mimeTypes.get(mimeType);
        return cancidate != null ? cancidate : BROKEN;
    }
}
