/*
 * Calls PingHandler directly with a hand-built GET request and a response that writes into a byte
 * buffer, then checks the returned callback state and the raw status line and header.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallbackResult;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.http.server.RequestHeaders;

import org.junit.jupiter.api.Test;

/**
 * WEB-API ping: a GET on /WEB-API/ping is answered with 200 and a finished response, without
 * an authorization check.
 */
class PingHandlerTest {

    @Test
    void pingIsAnsweredWithOk() throws Exception {
        PingHandler ping = new PingHandler();
        ByteArrayOutputStream socket = new ByteArrayOutputStream();
        // The request path lies below the "/app" context, so the handler must match the part after
        // it; the headers and body are empty.
        HttpRequest request = new HttpRequest("http://localhost:8080", "/app", "/app/WEB-API/ping",
                                              new RequestHeaders(new Hashtable<>()), new ByteArrayInputStream(new byte[0]), "", 0, "GET");

        HttpCallbackResult result = ping.serve(request, new HttpResponse(socket));

        assertEquals(HttpCallbackResult.PROCESSING_FINISHED, result);
        // ISO-8859-1 maps each byte to one character, so the raw status line and headers read back
        // unchanged.
        String answer = socket.toString(StandardCharsets.ISO_8859_1);
        assertTrue(answer.startsWith("HTTP/1.1 200 "), answer);
        assertTrue(answer.contains("Content-Type: text/html"), answer);
    }
}
