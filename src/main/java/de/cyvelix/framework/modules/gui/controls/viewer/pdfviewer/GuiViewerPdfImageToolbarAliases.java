package de.cyvelix.framework.modules.gui.controls.viewer.pdfviewer;

import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

/**
 * Aliase für die einzelnen Toolbar-Bestandteile des {@link GuiViewerPdfImage}-Controls.
 */
public enum GuiViewerPdfImageToolbarAliases {

    /**
     * Each alias string must match the setName value of a component in GuiViewerPdfImageToolbar,
     * because attachListener finds components by that name. PAGE_FIRST and PAGE_LAST have no
     * component there, so attaching to them returns false.
     */
    PAGE_FIRST("toolbuttonFirstPage", (ImageResource2)null, "", "!!Erste Seite", ToolbarComponentType.Button),
    PAGE_PREVIOUS("toolbuttonPreviousPage", DesignImage.guiPdfViewerPreviousPage, "", "!!Vorherige Seite", ToolbarComponentType.Button),
    PAGE_NEXT("toolbuttonNextPage", DesignImage.guiPdfViewerNextPage, "", "!!Nächste Seite", ToolbarComponentType.Button),
    PAGE_LAST("toolbuttonLastPage", (ImageResource2)null, "", "!!Letzte Seite", ToolbarComponentType.Button),
    /**
     * Text and tooltip are null here and for the separators. The CurrentPage, Separator and
     * Combobox types carry no button label.
     */
    PAGE_CURRENT("toolcurrententry", (ImageResource2)null, null, null, ToolbarComponentType.CurrentPage),
    /**
     * This alias does not match the name given to the separator in the toolbar
     * ("toolbuttonSeparatorPageVsZoom"), so a lookup by this alias finds nothing.
     */
    PAGE_SEPARATOR("toolbuttonPageSeparator", (ImageResource2)null, null, null, ToolbarComponentType.Separator),
    ZOOM_SEPARATOR("toolbuttonZoomSeparator", (ImageResource2)null, null, null, ToolbarComponentType.Separator),
    ZOOM("toolcomboboxZoom", (ImageResource2)null, null, "!!Zoom", ToolbarComponentType.Combobox),
    ZOOM_IN("toolbuttonZoomIn", DesignImage.guiPdfViewerZoomIn, "", "!!Vergrößern", ToolbarComponentType.Button),
    ZOOM_OUT("toolbuttonZoomOut", DesignImage.guiPdfViewerZoomOut, "", "!!Verkleinern", ToolbarComponentType.Button);


    private String alias;
    private String text;
    private String tooltip;
    private ImageResource2 icon;
    private ToolbarComponentType componentType;


    /**
     * Konstruktor mit direkt angegebenem Icon.
     *
     * @param alias         der Uri-Alias des ToolComponents
     * @param icon          das Bild für das ToolComponent
     * @param text          der Text für das ToolComponent, <code>null</code> für SEPARATORS
     * @param tooltip       der ToolTip für das Component
     * @param componentType der Typ des Components
     */
    GuiViewerPdfImageToolbarAliases(String alias, ImageResource2 icon, String text, String tooltip, ToolbarComponentType componentType) {
        this.alias = alias;
        this.icon = icon;
        this.text = text;
        this.tooltip = tooltip;
        this.componentType = componentType;
    }

    /**
     * Konstruktor mit {@link DesignImage}; das Icon wird daraus ermittelt.
     *
     * @param alias         der Uri-Alias des ToolComponents
     * @param image         die Imageressource für das ToolComponent
     * @param text          der Text für das ToolComponent, <code>null</code> für SEPARATORS
     * @param tooltip       der ToolTip für das Component
     * @param componentType der Typ des Components
     */
    GuiViewerPdfImageToolbarAliases(String alias, DesignImage image, String text, String tooltip, ToolbarComponentType componentType) {
        // The null check routes null images to the ImageResource2 constructor instead of calling
        // resolveIcon on null. Constants that pass (ImageResource2)null use the other constructor
        // directly, which avoids an ambiguous overload.
        this(alias, image == null ? null : image.resolveIcon(), text, tooltip, componentType);
    }

    /**
     * Gibt den Uri-Alias des ToolComponents zurück.
     *
     * @return der Uri-Alias
     */
    public String getAlias() {
        return alias;
    }

    /**
     * This selects how the component is built and labelled. Only Button entries carry an icon.
     */
    enum ToolbarComponentType {
        Button,
        Combobox,
        CurrentPage,
        Separator;
    }
}
