/*
 * Answers the toolbar's questions about the drawing display by reading flags, configuration values
 * and image data from one DrawingProperties controller, and changes two of those flags on request.
 * The controller is given once to the constructor and is the only state this helper keeps, so each
 * answer reflects the controller at the moment of the call and nothing is cached. The two setters
 * change a controller flag first and then call refreshViews with the caller's form. The nested
 * enum lists the toolbar buttons, each with an alias, two tooltip texts and an ImageSet.
 */
package de.cyvelix.apps.etk.base.mechanic;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.mechanic.assemblyimage.SubAssemblyImageProvider;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.DrawingProperties;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.common.ProjectNotes;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.base.relatedinfo.note.NoteHelper;
import de.cyvelix.apps.etk.viewer.Viewer3DSupport;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

public class MechanicToolbarHelper {

    /**
     * Each constant bundles an alias, the text returned by getTooltip, the text returned by
     * getSelectedTooltip and an ImageSet; the fields are assigned only in the constructor and have
     * no setters, so each constant's values stay fixed.
     */
    public enum ToolbarButtonEnums {
        /**
         * Only one image is passed to ImageSet here, as for the print and rotate constants, while
         * most constants pass four.
         */
        RELATED_INFO("relatedInfo", "!!Zusatzinformationen", "!!Zusatzinformationen",
                     new ImageSet(DefaultImages.RESPONSIVE_RELATED_INFO_MECHANIC_FORM)),
        FAVORITES("favorite", "!!Fügt einen neuen Favoriten hinzu", "!!Löscht den Favoriten der aktuellen Selektion im Baum",
                  new ImageSet(DefaultImages.TOOLBAR_FAVORITE, DefaultImages.TOOLBAR_FAVORITE_EXISTS,
                               DefaultImages.TOOLBAR_FAVORITE_EXISTS_HOVER, DefaultImages.TOOLBAR_FAVORITE)),
        SWITCH_IMAGES_ALL("switchImagesAll", "!!Alle Zeichnungsblätter in der Übersicht", "!!Zeichnungen einzeln anzeigen",
                          new ImageSet(DefaultImages.ALL_PAGES_RESPONSIVE, DefaultImages.SINGLE_PAGES_RESPONSIVE,
                                       DefaultImages.ALL_PAGES_RESPONSIVE, DefaultImages.ALL_PAGES_RESPONSIVE)),
        SWITCH_IMAGES_NEXT_LEVEL("switchImagesNextLevel", "!!Alle Zeichnungsblätter einer Ebene tiefer", "!!Alle Zeichnungsblätter der aktuellen Baugruppe",
                                 new ImageSet(DefaultImages.NEXT_LEVEL, DefaultImages.PREVIOUS_LEVEL,
                                              DefaultImages.NEXT_LEVEL, DefaultImages.NEXT_LEVEL)),
        SWITCH_IMAGE_2D3D("switchImage2D3D", "!!Wechsel zur 2D-Zeichnung", "!!Wechsel zur 3D-Zeichnung",
                          new ImageSet(DefaultImages.TO_2D, DefaultImages.TO_3D,
                                       DefaultImages.TO_2D, DefaultImages.TO_2D)),
        SWITCH_MULTISELECTION_ASSEMBLYLIST("switchMultiselectionAssemblylist", "!!Multiselektion starten", "!!Multiselektion beenden",
                                           new ImageSet(DefaultImages.MULTISELECTION_OFF, DefaultImages.MULTISELECTION_ON,
                                                        DefaultImages.MULTISELECTION_OFF, DefaultImages.MULTISELECTION_OFF)),
        SWITCH_OVERLAY_ASSEMBLYLIST_RIGHT_BOTTOM("switchOverlayAssemblyListRightBottom", "!!Stückliste unten anzeigen", "!!Stückliste rechts anzeigen",
                                                 new ImageSet(DesignImage.responsiveTablePartslistRight, DesignImage.responsiveTablePartlistBottom,
                                                              DesignImage.responsiveTablePartslistRight, DesignImage.responsiveTablePartslistRight)),
        /**
         * Both tooltip texts are the same, so getTooltip and getSelectedTooltip return equal
         * strings; the notes, zoom-fit, zoom-in, zoom-out and rotate constants do the same.
         */
        OVERLAY_ASSEMBLYLIST_MINIMIZE("overlayAssemblyListMinimize", "!!Stückliste minimieren", "!!Stückliste minimieren",
                                      new ImageSet(DesignImage.responsiveTablePartsListMinimizeRight, DesignImage.responsiveTablePartsListMinimizeBottom,
                                                   DesignImage.responsiveTablePartsListMinimizeRight, DesignImage.responsiveTablePartsListMinimizeRight)),
        /**
         * Alias and first tooltip are taken from ToolbarCommand.imageIndexButton, so this button
         * shares its lookup name with that command, and only the second tooltip is its own.
         */
        OVERLAY_ASSEMBLY_IMAGE_SHOW_ONLY_PARTS_ON_PAGE(ToolbarCommand.imageIndexButton.getAlias(),
                                                       ToolbarCommand.imageIndexButton.getTooltip(), "!!Alle Bauteile anzeigen",
                                                       new ImageSet(DefaultImages.SHOW_ONLY_PARTS_OF_IMAGE,
                                                                    DefaultImages.SHOW_ONLY_PARTS_OF_IMAGE_SELECTED,
                                                                    DefaultImages.SHOW_ONLY_PARTS_OF_IMAGE,
                                                                    DefaultImages.SHOW_ONLY_PARTS_OF_IMAGE)),
        /**
         * Alias and first tooltip come from ToolbarCommand.imageHotspotsButton, so a lookup by
         * that command's alias finds this constant.
         */
        OVERLAY_ASSEMBLY_IMAGE_SHOW_HOTSPOTS(ToolbarCommand.imageHotspotsButton.getAlias(),
                                             ToolbarCommand.imageHotspotsButton.getTooltip(), "!!Hotspots ausblenden",
                                             new ImageSet(DefaultImages.SHOW_HOTSPOTS,
                                                          DefaultImages.SHOW_HOTSPOTS_SELECTED,
                                                          DefaultImages.SHOW_HOTSPOTS,
                                                          DefaultImages.SHOW_HOTSPOTS)),
        /**
         * Both tooltips come from ToolbarCommand.printButton.getTooltip(), so they are always
         * equal.
         */
        OVERLAY_ASSEMBLY_IMAGE_PRINT(ToolbarCommand.printButton.getAlias(),
                                     ToolbarCommand.printButton.getTooltip(), ToolbarCommand.printButton.getTooltip(),
                                     new ImageSet(DefaultImages.PRINTER_T2)),
        OVERLAY_ASSEMBLY_IMAGE_NOTES("overlayAssemblyImageNotes", "!!Notizen zur Zeichnung", "!!Notizen zur Zeichnung",
                                     new ImageSet(DefaultImages.NOTE_EDIT, DefaultImages.NOTE_EDIT_SELECTED,
                                                  DefaultImages.NOTE_EDIT, DefaultImages.NOTE_EDIT)),
        OVERLAY_ASSEMBLY_IMAGE_ZOOM_FIT("overlayAssemblyImageZoomFit", "!!Zeichnung an Fensterbreite anpassen", "!!Zeichnung an Fensterbreite anpassen", 
                                     new ImageSet(DesignImage.ImageViewerZoomFitImage, DesignImage.ImageViewerZoomFitImageSelected,
                                                  DesignImage.ImageViewerZoomFitImage, DesignImage.ImageViewerZoomFitImageDisabled)),
        
        OVERLAY_ASSEMBLY_IMAGE_ZOOM_RUBBERBAND("overlayAssemblyImageZoomRubberband", "!!Ausschnitt wählen", "!!Ausschnitt wählen deaktivieren", 
                                               new ImageSet(DesignImage.ImageViewerZoomRubberbandImage, DesignImage.ImageViewerZoomRubberbandImageSelected,
                                                   DesignImage.ImageViewerZoomRubberbandImage, DesignImage.ImageViewerZoomRubberbandImage)),
        OVERLAY_ASSEMBLY_IMAGE_ZOOM_IN("overlayAssemblyImageZoomIn", "!!Bild vergrößern", "!!Bild vergrößern", 
                                               new ImageSet(DesignImage.ImageViewerZoomInImage, DesignImage.ImageViewerZoomInImage,
                                                   DesignImage.ImageViewerZoomInImage, DesignImage.ImageViewerZoomInImageDisabled)),
        OVERLAY_ASSEMBLY_IMAGE_ZOOM_OUT("overlayAssemblyImageZoomOut", "!!Bild verkleinern", "!!Bild verkleinern", 
                                               new ImageSet(DesignImage.ImageViewerZoomOutImage, DesignImage.ImageViewerZoomOutImage,
                                                   DesignImage.ImageViewerZoomOutImage, DesignImage.ImageViewerZoomOutImageDisabled)),
        /**
         * The alias does not follow the constant name, so code that finds this button by alias
         * must use "overlayVisibilityFixed".
         */
        OVERLAY_ASSEMBLY_IMAGE_FADING_ACTIVE("overlayVisibilityFixed", "!!Fading dieser Buttonleiste deaktivieren", "!!Fading dieser Buttonleiste aktivieren", 
                                               new ImageSet(DesignImage.DeactivateOverlayFading, DesignImage.DeactivateOverlayFadingSelected, DesignImage.DeactivateOverlayFading, DesignImage.DeactivateOverlayFading)),
        OVERLAY_ASSEMBLY_IMAGE_ROTATE_IMAGE("overlayRotateImage", "!!Zeichnung um 90° drehen", "!!Zeichnung um 90° drehen", new ImageSet(DesignImage.imageViewerRotateImage)),
        /**
         * The lone semicolon closes the constant list, so a new constant can be added after the
         * last comma without touching other lines.
         */
        ;

        private String alias;
        private String tooltip;
        private String selectedTooltip;
        private ImageSet imageSet;

        ToolbarButtonEnums(String alias, String tooltip, String selectedTooltip, ImageSet imageSet) {
            this.alias = alias;
            this.tooltip = tooltip;
            this.selectedTooltip = selectedTooltip;
            this.imageSet = imageSet;
        }

        public String getAlias() {
            return alias;
        }

        public String getTooltip() {
            return tooltip;
        }

        public String getSelectedTooltip() {
            return selectedTooltip;
        }


        public ImageSet getImages() {
            return imageSet;
        }
    }

    /**
     * Controller der Zeichnungsanzeige
     */
    private DrawingProperties controller;

    /**
     * The controller is stored without a null check; with null, every later query and setter
     * throws NullPointerException.
     */
    public MechanicToolbarHelper(DrawingProperties controller) {
        this.controller = controller;
    }

    /**
     * Gibt zurück, ob die Stücklisten aktuell angezeigt wird
     */
    public boolean isAssemblyListVisible() {
        return controller.isShowGrid();
    }

    /**
     * Gibt zurück, ob die Mechanic-Overlays aktuell angezeigt werden
     */
    public boolean isOverlayVisible() {
        return controller.isShowLabels();
    }

    /**
     * Ist das Option "VIEWER/MitPreview" gesetzt?
     */
    public boolean isPreviewEnabled() {
        // The default of true means that preview is enabled when the "VIEWER/MitPreview" entry is
        // missing.
        return controller.getConfig().getBooleanValue("VIEWER/MitPreview", true);
    }

    /**
     * Gibt es mehrere Grafiken?
     */
    public boolean hasMultipleImages() {
        // A count of 0 or 1 gives false and a count of 2 or more gives true.
        return controller.getImageCount() > 1;
    }


    public boolean isImagesNextLevelEnabled() {
        // With the default of false, the next-level images stay off unless the configuration sets
        // "VIEWER/WithImagesNextLevel".
        return controller.getConfig().getBooleanValue("VIEWER/WithImagesNextLevel", false);
    }

    /**
     * Werden aktuell die Bildübersicht angezeigt?
     */
    public boolean isAssemblyImageMode() {
        // Overview mode is the thumbnail mode, and single image mode is read from the notes flag.
        // has2DAnd3DVariant and has3DImages2 rely on this mapping.
        return controller.isThumbnailMode();
    }

    /**
     * Werden aktuell die Einzelbilder angezeigt?
     */
    public boolean isSingleImageMode() {
        return controller.isShowNotes();
    }

    /**
     * Ist die Multiselektion gerade aktiv?
     */
    public boolean isMultiselectionActive() {
        // The answer is the controller's fit-to-width flag; this helper keeps no multiselection
        // state of its own.
        return controller.isFitToWidth();
    }

    /**
     * Gibt es eine 2D-Grafik mit zusätzlicher 3D-Grafik?
     */
    public boolean has2DAnd3DVariant() {
        // 3D-Viewer verfügbar?
        if (!Viewer3DSupport.has3DViewer(controller.getConfig())) {
            // This check runs first, so without a 3D viewer in the configuration no image is read
            // at all.
            return false;
        }
        // No images, or the notes flag set (the flag isSingleImageMode reports), gives false
        // regardless of what the images contain.
        if ((controller.getImageCount() == 0) || controller.isShowNotes()) {
            return false;
        }

        // In thumbnail mode the images come from the assembly, not from controller.getImage, and
        // the loop stops at the first match; for images [2D only, 2D+3D, 3D], it returns true at
        // the second without reading the third.
        if (controller.isThumbnailMode()) { // Übersichtsbild -> Nach dem ersten passenden Bild aufhören
            for (EtkDataImage image : controller.getAssembly().getImages()) {
                if (image.has2DAnd3DImageVariant()) {
                    return true;
                }
            }
            return false;
        } else { // Einzelbildmodus
            // The index is bounds-checked before getImage is called; with 3 images, index -1 or 3
            // returns false, and index 2 asks only the third image.
            int imageIndex = controller.getImageIndex();
            if ((imageIndex >= 0) && (imageIndex < controller.getImageCount())) {
                return controller.getImage(imageIndex).has2DAnd3DImageVariant();
            } else {
                return false;
            }
        }
    }

    /**
     * Gibt es eine 3D-Grafik?
     */
    public boolean has3DImages2() {
        // 3D-Viewer verfügbar?
        if (!Viewer3DSupport.has3DViewer(controller.getConfig())) {
            return false;
        }
        // These two guards match the single combined test in has2DAnd3DVariant, so both methods
        // return false in the same cases before looking at images.
        if (controller.getImageCount() == 0) {
            return false;
        }
        if (controller.isShowNotes()) {
            return false;
        }

        // This loop tests has3DImages instead of the 2D-and-3D pair, so a single image with 3D
        // data anywhere in the assembly is enough for true.
        if (controller.isThumbnailMode()) { // Übersichtsbild -> Nach dem ersten passenden Bild aufhören
            for (EtkDataImage image : controller.getAssembly().getImages()) {
                if (image.has3DImages()) {
                    return true;
                }
            }
            return false;
        } else { // Einzelbildmodus
            // Only the current image counts here; an index outside 0 to getImageCount()-1 gives
            // false rather than calling getImage.
            int imageIndex = controller.getImageIndex();
            if ((imageIndex >= 0) && (imageIndex < controller.getImageCount())) {
                return controller.getImage(imageIndex).has3DImages();
            } else {
                return false;
            }
        }
    }

    /**
     * Gibt es die Möglichkeit der Anzeige der Grafik der nächsten Subbaugruppe-Ebene?
     */
    public boolean hasSubAssemblyImages() {
        // hasSubAssemblies(true) is checked first, so SubAssemblyImageProvider.hasImages is asked
        // only when subassemblies exist; otherwise the answer is false.
        if (controller.getAssembly().hasSubAssemblies(true)) {
            return SubAssemblyImageProvider.hasImages(controller);
        }
        return false;
    }

    /**
     * Ermittelt die Anzahl aller Bilder der nächsten (Sub-Assembly)-Ebene
     */
    public int getImageCountNextLevel() {
        // Passes true, the same argument hasSubAssemblies receives in hasSubAssemblyImages, and
        // returns the assembly's count unchanged.
        return controller.getAssembly().getImageCount(true);
    }

    /**
     * Sind die Hotspots versteckt?
     */
    public boolean isHotSpotsHidden() {
        // The default of false means that hotspots count as shown when "VIEWER/MitHideHotSpots" is
        // missing.
        return controller.getConfig().getBooleanValue("VIEWER/MitHideHotSpots", false);
    }

    /**
     * Darf die Zeichnung nur gelesen werden?
     */
    public boolean isReadOnly() {
        // Same rule as the image toolbars (AssemblyImageToolbar, ImagePreviewPanel): the
        // restricted layout is read-only.
        return AppContext.getInstance().isRestricted();
    }

    /**
     * Werden die Teile auf der Seite angezeigt?
     */
    public boolean isPartsOnPage() {
        // The answer is the controller's header flag.
        return controller.isShowHeader();
    }

    public boolean isSwitch2D3DAndImagesAvailable(int imageIndex) {
        // Both checks run on every call because their results go into locals first, so the 3D
        // viewer and image tests are repeated twice.
        boolean has2And3D = has2DAnd3DVariant();
        boolean has3D = has3DImages2();
        // True only when both hold; for example, in thumbnail mode an assembly with a 2D+3D image
        // that also reports has3DImages gives true.
        return (has2And3D && has3D);
    }

    public boolean isSwitch2D3DAvailable(int imageIndex) {
        // The answer follows the controller's current state: in thumbnail mode it scans the whole
        // assembly, and in single-image mode it checks the image at getImageIndex.
        return has2DAnd3DVariant();
    }

    /**
     * Werden die HotSpots angezeigt?
     */
    public boolean isHotSpotsVisible() {
        // This reads the callout flag that setAssemblyImageMode writes, so calling that setter
        // changes this answer right away.
        return controller.isShowCallouts();
    }

    /**
     * Werden die Notizen angezeigt?
     */
    public boolean isNotesVisible() {
        // The answer is the controller's dimensions flag.
        return controller.isShowDimensions();
    }


    /**
     * Stellt ein, ob die Übersichtszeichnung angezeigt werden soll
     */
    public void setAssemblyImageMode(boolean value, BaseForm imageViewerForm) {
        // This sets the callout flag, while isAssemblyImageMode reads the thumbnail mode, so the
        // setter and the getter use different flags. The views are refreshed right after the
        // change so the display follows it.
        controller.setShowCallouts(value);
        controller.refreshViews(imageViewerForm, false);
    }

    /**
     * Stellt ein, ob die Notizen angezeigt werden sollen
     */
    public void setOverlayMode(boolean value, BaseForm imageViewerForm) {
        // This writes the hotspot flag; the refresh that follows must stay after it so the redraw
        // sees the new value.
        controller.setShowHotspots(value);
        controller.refreshViews(imageViewerForm, false);
    }

    /**
     * Gibt es für die aktuelle Zeichnung eine Zusatzinfo
     */
    public boolean isRelatedInfoAvailable(RelatedInfoFormHost host) {
        // The note check is evaluated first and runs even in thumbnail mode, but the result there
        // is always false because of the second condition.
        return NoteHelper.showRelatedInfo(controller.getProject(), host, EtkRelatedInfoLocation.IMAGE) && !isAssemblyImageMode();
    }

    /**
     * Ist die aktuelle Zeichnung ein Favorit?
     */
    public boolean isImageFavorite() {
        // The current index is passed to ProjectNotes.hasImage without the bounds check used in
        // has2DAnd3DVariant.
        return ProjectNotes.hasImage(controller, controller.getImageIndex());
    }

    /**
     * Gibt den Skalierungsfaktor zurück
     */
    public double getImageScale() {
        // The scale is returned exactly as the controller holds it, with no rounding or limits
        // applied here.
        return controller.getScale();
    }
}
