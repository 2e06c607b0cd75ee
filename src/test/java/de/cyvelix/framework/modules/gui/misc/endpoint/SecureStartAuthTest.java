/*
 * Registers one minimal application before any test, then calls SecureStartAuth.checkAccess with
 * no secure start setting on two requests. The requests differ only in the connection address,
 * while the Host header names localhost in both. The application has to exist before the checks
 * run, so registration happens in a static setup step.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.bookmarks.Bookmarks;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.RequestHeaders;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.session.Session2;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * WEB-API: without a secure start setting only calls from this machine are let through; which machine
 * calls is told by the address of the connection, not by the host name the caller addressed.
 */
class SecureStartAuthTest {

    @BeforeAll
    static void registerApplication() {
        // Keep the designer name so the finally block can put it back after the swap below.
        String designerName = AppSettings.guideDesignerAppName;
        AppSettings.guideDesignerAppName = AppSettings.viewerAppName; // the application only registers as current
        try {
            // An in-memory XML container gives the application an empty configuration without
            // reading any file.
            ConfigBase config = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
            new AbstractApplication(null, "", "", "test", "") {
                @Override
                public ConfigBase getConfiguration() {
                    return config;
                }

                @Override
                public void initApplication() {
                }

                @Override
                public void startSession(Session2 session, StartParameters switches) {
                }

                @Override
                public void applyBookmarks(Session2 sessionControl, Bookmarks gb) {
                }
            };
        } finally {
            // Restored even if the constructor throws, so later tests see the original designer
            // name.
            AppSettings.guideDesignerAppName = designerName;
        }
    }

    @Test
    void onlyCallsFromThisMachineNeedNoSetting() throws Exception {
        // a caller from another machine that addresses the server as localhost, e.g. through a forwarded port
        assertFalse(SecureStartAuth.checkAccess(request("192.168.1.20"), null, null, false));
        // The loopback address passes with null settings, with the same Host header that failed
        // above.
        assertTrue(SecureStartAuth.checkAccess(request("127.0.0.1"), null, null, false));
    }

    /**
     * Builds a GET request to the WEB-API status path in which only the connection address varies.
     */
    private static HttpRequest request(String remoteAddr) {
        Hashtable<String, String> headers = new Hashtable<>();
        // The Host header is the same for every call, so it cannot be what tells the two results
        // apart.
        headers.put("Host", "localhost:8080");
        Map<String, Object> attributes = new HashMap<>();
        // The connection address travels as the remoteAddr attribute rather than as a header.
        attributes.put("remoteAddr", remoteAddr);
        // The body is an empty stream, which is enough for a GET.
        return new HttpRequest("http://localhost:8080", "etk", "/etk/WEB-API/status", new RequestHeaders(headers),
                               new ByteArrayInputStream(new byte[0]), "", 0, "GET", new HashMap<>(), attributes, false);
    }
}
