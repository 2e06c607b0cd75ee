package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.DrawingCallbacks;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.DrawingProperties;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;

import java.awt.Rectangle;

/**
 * Creates viewer links for drawings from position, target and clickability data.
 */
public interface LinkProvider extends DrawingCallbacks {

    /**
     * Erzeugt mit Hilfe der übergebenen Params ein neues {@link GuiViewerLink}.
     *
     * @param params
     * @param linkFunction        der Funktionsname
     * @param linkText            der Texteintrag der {@link GuiViewerLink}
     * @param linkTarget          das Ziel des Links
     * @param toolTip             der Tooltiptext
     * @param rect                Position und Ausmaße im Bildkoordinatensystem.
     * @param clickable
     * @param partlistEntryId     die {@link EtkEbenenDaten}
     * @param drawingPositionCnt
     * @return
     */
    GuiViewerLink createLink(DrawingProperties params, String linkFunction, String linkText, String linkTarget, String toolTip,
                             Rectangle rect, boolean clickable, EtkEbenenDaten partlistEntryId, int drawingPositionCnt);

}
