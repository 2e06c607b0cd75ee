package de.cyvelix.framework.modules.gui.responsive.base.theme;

import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

/**
 * Symbol eines Themes mit seinen Bildern für die Zustände normal, Hover, ausgewählt und deaktiviert. Fehlende Bilder
 * (null) werden wie bei {@link ImageSet} durch das normale Bild ersetzt.
 */
public class ThemeIcon extends ImageSet {

    /**
     * Die Reihenfolge der Parameter ist normal, Hover, ausgewählt, deaktiviert; im {@link ImageSet} liegen sie als normal,
     * ausgewählt, Hover, deaktiviert.
     */
    public ThemeIcon(DesignImage normal, DesignImage hover, DesignImage selected, DesignImage disabled) {
        super(normal, selected, hover, disabled);
    }
}
