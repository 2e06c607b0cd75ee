/*
 * Checks that ServletUtils.send ignores the Range header when If-Range does not match, and sends
 * the whole body. JDK dynamic proxies serve as request and response, and an in-memory stream
 * captures what is written.
 */
package de.cyvelix.util.j2ee.cookie;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Resources are served through ServletUtils.send, which answers Range requests.
 */
class ServletUtilsTest {

    /**
     * A resumed download names an older version in If-Range, so the whole current content is sent.
     */
    @Test
    void rangeForOlderVersionSendsWholeContent() throws Exception {
        // The range asks for bytes 2 to 4, which is three bytes. The If-Range value is a weak
        // entity tag that the test expects not to match the resource, so the range must be
        // dropped.
        Map<String, String> headers = Map.of("Range", "bytes=2-4", "If-Range", "W/\"10-1\"");
        // Every call except getHeader returns null, so the request reports no method, URI or
        // parameters. A call to a method returning a primitive would fail, because the proxy
        // cannot unbox null.
        HttpServletRequest request = (HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (proxy, method, args) ->
                        method.getName().equals("getHeader") ? headers.get((String)args[0]) : null);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Every byte that send writes through the output stream lands in body.
        ServletOutputStream out = new ServletOutputStream() {
            @Override
            public void write(int b) {
                body.write(b);
            }
        };
        // containsHeader must answer false rather than null because it returns boolean. All other
        // calls, such as setStatus or setHeader, are silently dropped, so only the body can be
        // checked.
        HttpServletResponse response = (HttpServletResponse)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HttpServletResponse.class}, (proxy, method, args) ->
                        method.getName().equals("getOutputStream") ? out : method.getName().equals("containsHeader") ? false : null);

        byte[] data = "0123456789".getBytes(StandardCharsets.US_ASCII);
        ServletUtils.send(request, response, "application/pdf", new ByteArrayInputStream(data), null, data.length, null);

        // All ten bytes arrive, not the three of the range, which shows the full content was sent.
        assertEquals("0123456789", body.toString(StandardCharsets.US_ASCII));
    }
}
