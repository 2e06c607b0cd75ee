package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Teilnahme eines Viewers am Druck: ob gedruckt werden darf (Konfiguration "AllowPrint"), welche Bereiche der
 * Oberfläche mit gedruckt werden und welches Bild (Seitennummer [0..]) der Viewer zeigt. Die Werte werden nur im
 * Konstruktor gesetzt.
 */
public class ViewerPrintParticipant {

    private boolean printAllowed;
    private List<AbstractGuiControl> printAreas;
    private int imageIndex;


    /**
     * @param printAllowed darf gedruckt werden?
     * @param printAreas   mit zu druckende Bereiche; <code>null</code> gilt als keine
     * @param imageIndex   Seitennummer des Bildes [0..]
     */
    public ViewerPrintParticipant(boolean printAllowed, List<AbstractGuiControl> printAreas, int imageIndex) {
        this.printAllowed = printAllowed;
        // Copies the list, so later changes by the caller don't reach the participant. Null
        // becomes an empty list, so getPrintAreas never returns null.
        this.printAreas = (printAreas != null) ? new ArrayList<>(printAreas) : new ArrayList<>();
        this.imageIndex = imageIndex;
    }


    public boolean isPrintAllowed() {
        return printAllowed;
    }


    public List<AbstractGuiControl> getPrintAreas() {
        // A read-only view. Callers can't add or remove areas.
        return Collections.unmodifiableList(printAreas);
    }


    public int getImageIndex() {
        return imageIndex;
    }

}
