package de.cyvelix.apps.etk.base.order;

import de.cyvelix.apps.etk.base.address.model.AddressFieldTyp;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

import java.util.Collections;
import java.util.Map;

/**
 * OrderFormExtension dient zur Erweiterung von Bestellmaske
 */

public interface OrderFormExtension {

    /**
     * Bestimmt die Spaltenbreiten des Warenkorb-Grids.
     *
     * @return Integer Map mit Spaltenname und Breite
     */
    default Map<String, Integer> getColumnWidths(){
        // By default no widths are set, so the grid keeps its own column widths.
        return Collections.emptyMap();
    }

    /**
     * Erzeugt das grafische Steuerelement zum übergebenen Feld.
     */
    default AbstractGuiControl createFieldControl(AddressFieldTyp typ) {
        // Callers must handle null, which means the standard control is used.
        return null; // Standardmäßig gibt es keine Erweiterung
    }
}
