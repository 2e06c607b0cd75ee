package de.cyvelix.framework.modules.gui.styles;

import de.cyvelix.framework.modules.gui.camera.CropperCss;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.responsive.components.toggleswitch.ToggleSwitchPanel;

/**
 * Globale Styles der Oberfläche: die CSS-Regeln der Bausteine, die nicht als eigenes Control in den Web-Ressourcen
 * angemeldet sind (Bildzuschnitt des Foto-Dialogs, Ein/Aus-Schalter). Die Web-Ressourcen holen sie über
 * {@link #getCssAndJavascript(CssCreator, JavascriptCreator)} nach den Controls und Layouts ab.
 */
public class GuiStyles {

    /**
     * Static holder only. A new global block is added as one more call in getCssAndJavascript, at
     * the position it should take in the stylesheet.
     */
    private GuiStyles() {
    }

    /**
     * Hängt die globalen Regeln an; die Reihenfolge entspricht der Reihenfolge im Stylesheet.
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javascriptCreator) {
        // Zuschnitt-Rahmen des Kamerabilds (PhotoDialog/CameraControl)
        CropperCss.getCssAndJavascript(cssCreator, javascriptCreator);
        // Ein/Aus-Schalter (ToggleCheckBox)
        ToggleSwitchPanel.getCssAndJavascript(cssCreator, javascriptCreator);
    }
}
