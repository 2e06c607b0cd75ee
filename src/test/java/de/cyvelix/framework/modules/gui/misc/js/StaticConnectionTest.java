/*
 * Runs the framework and ajax scripts in a Rhino context against stubbed browser globals, makes
 * the same init calls the window's page makes, and checks that a static connection request for the
 * window was opened during init. The stub XMLHttpRequest records each open as "METHOD url" in the
 * requests array. The stub setTimeout never calls its function, so only requests opened directly
 * by the init calls reach that list.
 */
package de.cyvelix.framework.modules.gui.misc.js;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * Eine Seite einer aktiven Session öffnet ihre statische Verbindung selbst (ein /etklink zeigte die Baugruppe erst
 * bei der nächsten Anfrage der Seite: EventHelper.confirm fand keine wartende Verbindung).
 */
class StaticConnectionTest {

    @Test
    void thePageOfAnActiveSessionOpensItsStaticConnection() throws Exception {
        // Context.enter binds a Rhino context to the current thread; the exit in finally must pair
        // with it, or the thread keeps the context after the test.
        Context cx = Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            // window is the global scope itself, so globals a script sets on window land in the
            // same scope. The empty documentElement and the no-op request header and send only let
            // the scripts run without a browser.
            cx.evaluateString(scope, "var window = this; var document = {documentElement: {}}; var requests = [];"
                                     + "function setTimeout() {}"
                                     + "function XMLHttpRequest() {}"
                                     + "XMLHttpRequest.prototype.open = function (m, url) { requests.push(m + ' ' + url); };"
                                     + "XMLHttpRequest.prototype.setRequestHeader = function () {};"
                                     + "XMLHttpRequest.prototype.send = function () {};", "env", 1, null);
            // Both scripts are evaluated into one shared scope, so ajax.js can see what
            // framework.js defines. A missing resource gives a null stream and makes readAllBytes
            // fail with a NullPointerException.
            for (String file : new String[]{ "impl/framework.js", "impl/ajax.js" }) {
                try (InputStream in = FrameworkJsBundles.class.getResourceAsStream(file)) {
                    cx.evaluateString(scope, new String(in.readAllBytes(), StandardCharsets.UTF_8), file, 1, null);
                }
            }
            // die Init-Aufrufe, wie GuiWindow sie schreibt (hasActiveSession ist das 23. Argument)
            Object requests = cx.evaluateString(scope, "dwFrameworkInitFramework('', false, false, false, false, false, false, false,"
                                                       + " false, false, false, 1, true, 'none', true, true, false, false, true, false,"
                                                       + " 'chrome', '120', true, 'html', true, [], false, false);"
                                                       + "dwFrameworkInitWindow('W1'); dwFrameworkInitFrameworkFinished();"
                                                       + "requests.join(',')", "init", 1, null);
            // The expected request carries the id W1 that was passed to dwFrameworkInitWindow. The
            // full request list is the failure message, so a failing run shows which requests were
            // made.
            assertTrue(Context.toString(requests).contains("GET static.connection_W1"), Context.toString(requests));
        } finally {
            Context.exit();
        }
    }
}
