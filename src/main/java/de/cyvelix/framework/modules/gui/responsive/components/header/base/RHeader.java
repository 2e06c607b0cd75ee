package de.cyvelix.framework.modules.gui.responsive.components.header.base;

import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;

/**
 * Responsive Kopfzeile: Beitrag zu den Web-Ressourcen (siehe WebResourceCache). Die responsiven Panels und Kopfzeilen setzen ihre
 * Gestaltung als Inline-Styles (Theme-Werte zur Laufzeit); gemeinsame CSS-Regeln oder Skripte gibt es für sie nicht,
 * daher trägt die Klasse nichts bei.
 */
public class RHeader {

    /**
     * No instances. The static getCssAndJavascript hook leaves both creators untouched, so even
     * null arguments have no effect.
     */
    private RHeader() {
    }

    /**
     * Fügt die CSS-Regeln und Skripte hinzu, die alle Instanzen gemeinsam brauchen; das sind keine (siehe oben).
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javascriptCreator) {
    }
}
