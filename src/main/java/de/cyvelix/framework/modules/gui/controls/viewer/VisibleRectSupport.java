package de.cyvelix.framework.modules.gui.controls.viewer;

import java.awt.Rectangle;

/**
 * Viewer, der den gerade sichtbaren Ausschnitt seines Bildes liefern kann. Im HTML-Modus kommt die Antwort erst vom
 * Browser, deshalb wird das Ergebnis an einen {@link RectCallback} übergeben.
 */
public interface VisibleRectSupport {

    /**
     * Ermittelt den sichtbaren Ausschnitt und übergibt ihn an <i>rectAction</i>.
     */
    void getVisibleRect(RectCallback rectAction);

    /**
     * Empfänger für den sichtbaren Ausschnitt.
     */
    interface RectCallback {

        /**
         * @param rect der sichtbare Ausschnitt; <code>null</code>, wenn das ganze Bild zu sehen ist
         */
        void onResult(Rectangle rect);
    }
}
