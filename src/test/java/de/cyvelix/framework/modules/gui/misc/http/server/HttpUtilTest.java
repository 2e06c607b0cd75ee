/*
 * Parses an HTTP date in a fresh test, so no earlier formatting call has prepared HttpUtil's date
 * handling.
 */
package de.cyvelix.framework.modules.gui.misc.http.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Interner HTTP-Server: ein If-Modified-Since-Datum wird gelesen, auch wenn noch kein Datum formatiert wurde.
 */
class HttpUtilTest {

    @Test
    void parseDateBeforeAnyFormatDate() {
        // The expected value is the instant in milliseconds since the epoch, so the GMT zone must
        // be honoured.
        assertEquals(784111777000L, HttpUtil.parseDate("Sun, 06 Nov 1994 08:49:37 GMT"));
    }
}
