package de.cyvelix.framework.modules.gui.misc.js;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * Ein Textfeld, das schon angezeigt wird, wenn es seinen Change-Listener bekommt (z.B. die Suchfelder, die die Suche
 * beim Aktualisieren neu aufbaut), meldet die Eingabe: die Änderung geht vor dem Tastenereignis zum Server. Kam sie
 * danach, hatte das Tastenereignis den Text schon gesetzt, der Server verwarf die Änderung als unverändert, und
 * "Suche starten" blieb gesperrt.
 */
class LateChangeListenerTest {

    @Test
    void theChangeOfAFieldWithALateListenerGoesBeforeItsKeyEvent() throws Exception {
        Context cx = Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            cx.evaluateString(scope, "var window = this; var field = {tagName: 'INPUT', type: 'text', value: 'B-4711*'};"
                                     + "var document = {documentElement: {}, getElementById: function () { return field; }};"
                                     + "var bodies = []; function setTimeout() {} function XMLHttpRequest() {}"
                                     + "XMLHttpRequest.prototype.open = function () {};"
                                     + "XMLHttpRequest.prototype.setRequestHeader = function () {};"
                                     + "XMLHttpRequest.prototype.send = function (body) { bodies.push(body); };", "env", 1, null);
            for (String file : new String[]{ "impl/framework.js", "impl/ajax.js" }) {
                try (InputStream in = FrameworkJsBundles.class.getResourceAsStream(file)) {
                    cx.evaluateString(scope, new String(in.readAllBytes(), StandardCharsets.UTF_8), file, 1, null);
                }
            }
            // oninput und onkeyup, wie GuiTextField sie ohne Listener zeichnet, dann der nachträglich angemeldete
            // Aufruf (GuiTextField.getEventMapping: onChangeEvent auf onkeyup)
            Object body = cx.evaluateString(scope, "dwAjaxDefaultOnChange({type: 'input'}, 'F', 'F', '', false, true);"
                                                   + "var keyup = {type: 'keyup', keyCode: 0};"
                                                   + "dwAjaxDefaultOnKeyUp(keyup, 'F', 'F', '', false, true);"
                                                   + "dwAjaxDefaultOnChange(keyup, 'F', 'F', '', true); bodies.join('|')", "typing", 1, null);
            String sent = Context.toString(body);
            assertTrue(sent.contains("onChangeEvent@DW@@DW@B-4711*") && (sent.indexOf("onChangeEvent") < sent.indexOf("keyReleasedEvent")), sent);
        } finally {
            Context.exit();
        }
    }
}
