/*
 * Holds HTTP method, status code and MIME type constants, a status-code table that is filled on
 * first use, and two enums that turn configured names into frame-embedding and byte-range choices.
 * getStatusMessage wraps getReasonPhrase so callers get "" instead of null for codes not in the
 * table. Both enums fall back to a default constant when a name does not match, so their lookups
 * never return null.
 */
package de.cyvelix.framework.modules.gui.misc.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpConstants {

    public static final String HEAD = "HEAD";

    public static final int HTTP_OK = 200;
    public static final int HTTP_PARTIAL_CONTENT = 206;
    public static final int HTTP_NOT_MODIFIED = 304;
    public static final int HTTP_NOT_FOUND = 404;
    public static final int HTTP_RANGE_NOT_SATISFABLE = 416;

    public static final String MIME_TYPE_OCTET_STREAM = "application/octet-stream";
    public static final String MIME_TYPE_MULTIPART_BYTERANGES = "multipart/byteranges";

    /**
     * The map starts empty and is filled on the first getReasonPhrase call; being empty is the
     * only sign that it has not been filled yet.
     */
    private static final Map<Integer, String> statusTexts = new ConcurrentHashMap<Integer, String>(0);

    /**
     * Returns the reason phrase for a code, or null for a code that is not in the table; for
     * example, 404 gives "Not Found" and 418 gives null.
     */
    public static String getReasonPhrase(int code) {

        // Lazy Initialization der Statuscodes
        if (statusTexts.isEmpty()) {
            // After taking the lock the emptiness is checked again, so only the first thread to
            // get the lock fills the table and threads that were waiting skip the puts.
            synchronized (statusTexts) {
                if (statusTexts.isEmpty()) {
                    statusTexts.put(100, "Continue");
                    statusTexts.put(101, "Switching Protocols");

                    statusTexts.put(200, "OK");
                    statusTexts.put(201, "Created");
                    statusTexts.put(202, "Accepted");
                    statusTexts.put(203, "Non-Authoritative Information");
                    statusTexts.put(204, "No Content");
                    statusTexts.put(205, "Reset Content");
                    statusTexts.put(206, "Partial Content");

                    statusTexts.put(300, "Multiple Choices");
                    statusTexts.put(301, "Moved Permanently");
                    statusTexts.put(302, "Found");
                    statusTexts.put(303, "See Other");
                    statusTexts.put(304, "Not Modified");
                    statusTexts.put(305, "Use Proxy");
                    statusTexts.put(307, "Temporary Redirect");

                    statusTexts.put(400, "Bad Request");
                    statusTexts.put(401, "Unauthorized");
                    statusTexts.put(403, "Forbidden");
                    statusTexts.put(404, "Not Found");
                    statusTexts.put(405, "Method Not Allowed");
                    statusTexts.put(406, "Not Acceptable");
                    statusTexts.put(407, "Proxy Authentication Required");
                    statusTexts.put(408, "Request Timeout");
                    statusTexts.put(409, "Conflict");
                    statusTexts.put(410, "Gone");
                    statusTexts.put(411, "Length Required");
                    statusTexts.put(412, "Precondition Failed");
                    statusTexts.put(413, "Request Entity Too Large");
                    statusTexts.put(414, "Request URI Too Long");
                    statusTexts.put(415, "Unsupported Media Type");
                    statusTexts.put(416, "Requested Range Not Satisfiable");
                    statusTexts.put(417, "Expectation Failed");

                    statusTexts.put(500, "Internal Server Error");
                    statusTexts.put(501, "Not Implemented");
                    statusTexts.put(429, "Too many requests");
                    statusTexts.put(502, "Bad Gateway");
                    statusTexts.put(503, "Service Unavailable");
                    statusTexts.put(504, "Gateway Timeout");
                    statusTexts.put(505, "HTTP Version Not Supported");


                }
            }
        }

        return statusTexts.get(code);
    }

    /**
     * The reason phrase of the status code, or "" for a code without one
     */
    public static String getStatusMessage(int code) {
        String reasonPhrase = getReasonPhrase(code);
        return (reasonPhrase != null) ? reasonPhrase : "";
    }

    /**
     * Maps configuration names to a header value for frame embedding; ALLOW carries an empty
     * header value, while DENY and SAME_ORIGIN carry lowercase tokens.
     */
    public enum XFrameOptions {
        ALLOW("allow", "!!Immer erlaubt", ""),
        DENY("deny", "!!Nie erlaubt", "deny"),
        SAME_ORIGIN("sameOrigin", "!!Nur gleiche Quelle/Dom\u00e4ne", "sameorigin");

        /**
         * The field is public, static and mutable, so a change affects every later fromLevel call;
         * with the default 1, level 0 gives ALLOW and level 1 or higher gives DENY.
         */
        public static int threshold = 1; // XFrameOptions.ALLOW wird nur angewandt wenn der Wert unter dieser Grenze liegt

        private String description;
        private String name;
        private String headerValue;

        XFrameOptions(String name, String description, String headerValue) {
            this.name = name;
            this.description = description;
            this.headerValue = headerValue;
        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public String getHeaderValue() {
            return headerValue;
        }

        public static XFrameOptions getDefault() {
            return DENY;
        }

        public static XFrameOptions getAllow() {
            return ALLOW;
        }

        /**
         * Levels below threshold give ALLOW and all other levels give the default DENY, so
         * SAME_ORIGIN is never returned from here.
         */
        public static XFrameOptions fromLevel(int level) {
            if (level < threshold) {
                return ALLOW;
            }
            return getDefault();
        }

        /**
         * Matches the name field, not the enum constant name, and is case-sensitive: "sameOrigin"
         * matches but "SAME_ORIGIN" does not. Null or unknown input gives DENY.
         */
        public static XFrameOptions fromName(String s) {
            for (XFrameOptions type : XFrameOptions.values()) {
                if (type.name.equals(s)) {
                    return type;
                }
            }
            return getDefault();
        }

    }

    /**
     * Byte-range modes chosen by configuration name; the name strings "allow" and "deny" are the
     * same as those used by XFrameOptions.
     */
    public enum ByteRangeOptions {
        AlWAYS_ACTIVE("allow", "!!Immer erlaubt"),
        NEVER_ACTIVE("deny", "!!Nie erlaubt"),
        NOT_ACTIVE_FOR_IE_EDGE("notActiveForIeAndEdge", "!!Nicht erlaubt f\u00fcr IE und Edge");

        private String description;
        private String name;

        ByteRangeOptions(String name, String description) {
            this.name = name;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public static ByteRangeOptions getDefault() {
            return NOT_ACTIVE_FOR_IE_EDGE;
        }

        /**
         * Matching is case-sensitive on the name field, and null or unknown input gives
         * NOT_ACTIVE_FOR_IE_EDGE.
         */
        public static ByteRangeOptions fromName(String s) {
            for (ByteRangeOptions type : ByteRangeOptions.values()) {
                if (type.name.equals(s)) {
                    return type;
                }
            }
            return getDefault();
        }


    }

}
