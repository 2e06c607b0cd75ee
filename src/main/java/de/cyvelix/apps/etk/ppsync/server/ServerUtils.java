package de.cyvelix.apps.etk.ppsync.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Hilfsfunktionen für den Sync-Server.
 */
public class ServerUtils {

    /**
     * Creates a new session id that can be used as a directory name: the creation time (yyyyMMddHHmmss) followed by
     * a random part, so ids sort by creation time and never collide.
     */
    public static String createSessionId() {
        // A new formatter per call, because SimpleDateFormat is not thread-safe. It uses the local
        // time zone with second resolution.
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // The result is 14 digits, an underscore and 32 hex characters, 47 characters in all.
        return timestamp + "_" + UUID.randomUUID().toString().replace("-", "");
    }
}
