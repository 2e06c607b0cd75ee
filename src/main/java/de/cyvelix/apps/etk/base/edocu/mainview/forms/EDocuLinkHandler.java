package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;

/**
 * Object, das den User-Klick auf einen Textlink behandelt.
 */
public interface EDocuLinkHandler {

    /**
     * Ausführung des Links.
     *
     * @param schematicId    Schematic-Id auf den verlinkt wurde
     * @param goToCrossRef   Wenn <code>true</code>, dann direkt zu den Kreuzreferenzen springen
     */
    void openLink(EDocuLinkId schematicId, boolean goToCrossRef, boolean openSchematics);

    /**
     * Klick auf einen Link in der Diagram-Topline
     *
     * @param itemKey Konkretes Element
     */
    void openDiagramLink(ItemKey itemKey);

    /**
     * Klick auf einen Hotspot
     *
     * @param sheetHotspot Konkretes Element
     */
    void openPartLink(SheetHotspot sheetHotspot);
}
