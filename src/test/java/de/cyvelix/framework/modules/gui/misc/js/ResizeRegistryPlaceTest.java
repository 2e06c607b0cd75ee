package de.cyvelix.framework.modules.gui.misc.js;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * Die Größenmeldung (onresizeEvent) eines Controls nennt auch seinen Platz in der Seite (absX/absY), den
 * ArrowToolbarButton für Popups unter dem Knopf liest; vorher fehlte er (-1), und das Profil-Popup des Login-Knopfs
 * öffnete am linken Rand über dem Kopfbereich.
 */
class ResizeRegistryPlaceTest {

    @Test
    void theResizeEventTellsWhereTheControlIs() throws Exception {
        Context cx = Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            // Browser stubs: setTimeout runs at once, every element is 48 x 48 at left 242, top
            // 24, and sent keeps the event parameters.
            cx.evaluateString(scope, "var window = {addEventListener: function () {}}, sent = '';"
                                     + "function setTimeout(f) { f(); }"
                                     + "function $(id) { return {offsetWidth: 48, offsetHeight: 48,"
                                     + " getBoundingClientRect: function () { return {left: 242, top: 24}; }}; }"
                                     + "function dwAjaxSendEvent(h, id, type, params) { sent = params; }", "env", 1, null);
            try (InputStream in = FrameworkJsBundles.class.getResourceAsStream("impl/resizeregistry.js")) {
                cx.evaluateString(scope, new String(in.readAllBytes(), StandardCharsets.UTF_8), "resizeregistry.js", 1, null);
            }
            Object sent = cx.evaluateString(scope, "dwResizeRegistryGetInstance().addControl('H', 'login', 'P'); sent", "add", 1, null);
            // Parameters joined by @DWSUB@; absX and absY come from the bounding rectangle, 242
            // and 24, not -1.
            assertEquals("newWidth=48@DWSUB@newHeight=48@DWSUB@absX=242@DWSUB@absY=24", Context.toString(sent));
        } finally {
            Context.exit();
        }
    }
}
