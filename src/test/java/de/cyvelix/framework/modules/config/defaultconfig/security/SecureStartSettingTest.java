/*
 * Each test gets a new SecureStartSetting with a random key and IV. It signs URLs with signUrl and
 * checks them with isRequestOk against an HttpServletRequest built as a dynamic proxy. The proxy
 * answers only for the query string, method, parameters, remote address, X-Forwarded-For header
 * and toString. Any other call returns null.
 */
package de.cyvelix.framework.modules.config.defaultconfig.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Secure start: a start URL encrypted with the setting passes the check J2EEServlet makes
 * (isRequestOk); changed parameters, an old timestamp or a missing cipher are refused, trusted
 * addresses need none.
 */
class SecureStartSettingTest {

    private static final String START_URL = "http://localhost/app?catalog=demo&lang=de";

    private SecureStartSetting setting;

    @BeforeEach
    void createSettingWithFreshKey() {
        setting = new SecureStartSetting();
        // A fresh key and IV per test mean that a URL signed in one test cannot pass in another.
        setting.setKey(UUID.randomUUID().toString().substring(0, 16));
        setting.setIv(UUID.randomUUID().toString().substring(0, 8));
    }

    @Test
    void signedStartUrlIsAccepted() throws Exception {
        // Signing appends timestamp and cipher parameters to the URL. The assertion message shows
        // the signed URL if either is missing.
        String signed = setting.signUrl("Auto", START_URL, false);

        assertTrue(signed.contains("timestamp=") && signed.contains("cipher="), signed);
        assertTrue(setting.isRequestOk("Auto", "X-Forwarded-For", request(signed)));
    }

    @Test
    void tamperedExpiredOrUnsignedUrlIsRefused() throws Exception {
        String signed = setting.signUrl("Auto", START_URL, false);
        // The timestamp lies 120 000 ms, two minutes, in the past. The refusal below therefore
        // holds only while the accepted age is shorter than that.
        String expired = setting.signUrl("Auto", START_URL, new Date(System.currentTimeMillis() - 120_000L), false);

        // The catalog value is changed after signing, so the cipher no longer fits the parameters.
        assertFalse(setting.isRequestOk("Auto", "X-Forwarded-For", request(signed.replace("catalog=demo", "catalog=other"))));
        assertFalse(setting.isRequestOk("Auto", "X-Forwarded-For", request(expired)));
        assertFalse(setting.isRequestOk("Auto", "X-Forwarded-For", request(START_URL)));
    }

    @Test
    void requestFromTrustedAddressNeedsNoCipher() {
        // Matches the remote address that request(url) uses by default.
        setting.setTrustedIPs("127.0.0.1");

        assertTrue(setting.isRequestOk("Auto", "X-Forwarded-For", request(START_URL)));
    }

    @Test
    void forwardedAddressCountsOnlyFromTrustedProxy() {
        // a caller from another network whose own proxy (203.0.113.7) forwards its private address
        setting.setTrustedIPs("10.0.");

        assertFalse(setting.isRequestOk("Auto", "X-Forwarded-For", request(START_URL, "203.0.113.7", "10.0.0.5")));
        assertTrue(setting.isRequestOk("Auto", "X-Forwarded-For", request(START_URL, "10.0.0.1", "10.0.0.5")));
    }

    /**
     * A GET request for the URL as the servlet container hands it over, from this machine.
     */
    private static HttpServletRequest request(String url) {
        // No X-Forwarded-For header, so only the remote address counts.
        return request(url, "127.0.0.1", null);
    }

    /**
     * A GET request for the URL from the given address, with the given X-Forwarded-For header (or none).
     */
    private static HttpServletRequest request(String url, String remoteAddr, String forwardedFor) {
        // The query is everything after the first '?', or null if the URL has none. getQueryString
        // returns it unchanged.
        String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : null;
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                // Limit 2 keeps any '=' inside a value. For example, cipher=ab== gives the key
                // cipher and the value ab==. A pair without '=' maps to an empty string, and a
                // repeated key keeps its last value.
                String[] kv = pair.split("=", 2);
                // Decodes as a container does for getParameter, so a '+' in a value becomes a
                // space.
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                           kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return (HttpServletRequest)Proxy.newProxyInstance(SecureStartSettingTest.class.getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getQueryString":
                            return query;
                        case "getMethod":
                            return "GET";
                        case "getParameter":
                            return params.get((String)args[0]);
                        case "getRemoteAddr":
                            return remoteAddr;
                        case "getHeader":
                            // Only the X-Forwarded-For header is answered. Any other header name
                            // gives null.
                            return "X-Forwarded-For".equals(args[0]) ? forwardedFor : null;
                        case "toString":
                            // Lets a logged or printed request show its URL.
                            return url;
                        default:
                            // Null works only for methods with an object return type. A proxied
                            // method returning a primitive, such as getContentLength, would throw
                            // NullPointerException on unboxing.
                            return null;
                    }
                });
    }
}
