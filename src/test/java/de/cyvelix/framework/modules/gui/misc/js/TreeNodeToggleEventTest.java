/*
 * Loads dom.js in Rhino with a fake document whose getElementById returns one stub img. The
 * handlers then receive the same remove and add event sequence that TreeNode.updateNodeHtml sends.
 * The stub keeps its attributes in a plain object, so the final onclick string is exactly what the
 * handlers left behind. After two children are added and the node is collapsed, the toggler must
 * no longer hold the collapse handler.
 */
package de.cyvelix.framework.modules.gui.misc.js;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * TreeNode.updateNodeHtml schickt bei jedem Kind, das ein aufgeklappter Knoten bekommt, "Expansion weg, Collapse dazu";
 * stand der Collapse-Aufruf danach zweimal im onclick, ließ sich der Organisationsbaum nach dem Zuklappen nicht mehr
 * aufklappen.
 */
class TreeNodeToggleEventTest {

    @Test
    void aTreeNodeTogglerHoldsOneHandlerAfterItsChildrenWereAdded() throws Exception {
        Context cx = Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            // getElementById ignores its id, so every handler call reaches the same img, whatever
            // control and element ids it names.
            cx.evaluateString(scope, "var window = this; var img = {a: {}, getAttribute: function (n) { return this.a[n]; },"
                                     + " setAttribute: function (n, v) { this.a[n] = v; }, removeAttribute: function (n) { delete this.a[n]; }};"
                                     + "var document = {getElementById: function () { return img; }};", "env", 1, null);
            try (InputStream in = FrameworkJsBundles.class.getResourceAsStream("impl/dom.js")) {
                cx.evaluateString(scope, new String(in.readAllBytes(), StandardCharsets.UTF_8), "dom.js", 1, null);
            }
            // zwei Kinder an den aufgeklappten Knoten, dann zuklappen (wie TreeNode.updateNodeHtml es sendet)
            Object onclick = cx.evaluateString(scope, "var h = dwCommandHandlers, c = \"dwAjaxTreeNodeCollapse(event, 'T', 'N', '', true);\","
                                                      + " e = \"dwAjaxTreeNodeExpansion(event, 'T', 'N', '', true);\";"
                                                      + "img.setAttribute('onclick', e);"
                                                      + "for (var i = 0; i < 2; i++) { h.genericRemoveEvent('T', '', 'onclick', e);"
                                                      + " h.genericAddEvent('T', '', 'onclick', c); }"
                                                      + "h.genericRemoveEvent('T', '', 'onclick', c); h.genericAddEvent('T', '', 'onclick', e);"
                                                      + "img.getAttribute('onclick')", "toggle", 1, null);
            // Trace: onclick starts as e. The first loop pass removes e and adds c, and the second
            // removes e again, though it is already gone, and adds c once more. Then c is removed
            // and e is added. No "Collapse" remains only if the second add did not leave a copy of
            // c that the single remove misses.
            assertFalse(Context.toString(onclick).contains("Collapse"), Context.toString(onclick));
        } finally {
            Context.exit();
        }
    }
}
