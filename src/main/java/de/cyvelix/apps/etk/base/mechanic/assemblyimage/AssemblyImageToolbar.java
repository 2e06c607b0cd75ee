/*
 * Builds the icon toolbar for an assembly image view and connects each button to the image form,
 * to the toolbar helper, or to JavaScript functions run in the browser against the viewer named by
 * viewerName. The constructor stores these collaborators, then initToolbar creates one ActionItem
 * per factory method and passes the list to an ActionToolbar in the order it was built. Each item
 * is an anonymous ActionItemBase whose visibility, enabled state, selection and tooltip are read
 * from live state each time they are queried, not fixed when the item is built. Zoom and
 * rubberband buttons send script calls through the toolbar's HTML writer, while rotate, print,
 * notes and the mode toggles call Java objects directly.
 */
package de.cyvelix.apps.etk.base.mechanic.assemblyimage;

import de.cyvelix.apps.etk.base.mechanic.MechanicToolbarHelper;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.AssemblyImageForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.misc.DWBorderPosition;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerImage;
import de.cyvelix.framework.modules.gui.controls.viewer.LinkableViewer;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHelper;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolbar mit unterschiedlichen Knöpfen für die Aktionen, die mit einem Bild ausgeführt werden können.
 */
public class AssemblyImageToolbar extends GuiPanel {

    /**
     * Holds all action items. It is created in initToolbar, which the constructor runs, so
     * setPadding can only be used on a constructed toolbar.
     */
    private de.cyvelix.framework.modules.gui.responsive.components.toolbar.ActionToolbar toolbar;
    /**
     * Queried for image scale, notes, hotspot and favorite state, and used to switch the image and
     * overlay modes when the fading and hotspot buttons are clicked.
     */
    private MechanicToolbarHelper helper;
    /**
     * Target of the rotate, notes and print actions, and the source of the project configuration
     * that decides whether a print button exists at all.
     */
    private AssemblyImageForm imageController;
    /**
     * Passed as the first argument of every dwImageViewer script call, so it selects which
     * browser-side viewer the zoom and rubberband commands act on.
     */
    private String viewerName;
    /**
     * Queried for the current zoom and rotate support. The rubberband button only appears when
     * this is a GuiViewerImage.
     */
    private LinkableViewer viewer;
    /**
     * Hides the rubberband and print buttons while true. The items read it on every visibility
     * query.
     */
    private boolean readOnly;
    /**
     * Zoom bounds for enabling the zoom buttons. Zoom in stays enabled while getZoom() is below 20
     * and zoom out while it is above 1, so at zoom 20 only zoom out is enabled.
     */
    private static int MAX_ZOOM = 20;
    private static int MIN_ZOOM = 1;

    public AssemblyImageToolbar(AssemblyImageForm imageForm, MechanicToolbarHelper helper, String viewerName,
                                LinkableViewer viewer) {
        this.setLayout(new de.cyvelix.framework.modules.gui.layout.LayoutGridBag(false));
        this.setBackgroundColor(de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor.transparent);
        this.helper = helper;
        this.imageController = imageForm;
        this.viewerName = viewerName;
        this.viewer = viewer;
        initToolbar();
        // This is assigned after initToolbar, which works because the items read readOnly only
        // when asked for visibility, not while they are built. The default is the app context's
        // restricted flag, and setReadOnly can override it later.
        this.readOnly =  AppContext.getInstance().isRestricted();
    }

    /**
     * Nothing is refreshed here; the new value takes effect the next time the items are queried.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Applies padding as the width part of the toolbar spacing and 0 as the height.
     */
    public void setPadding(int padding) {
        toolbar.setSpacing(new GuiSize(padding, 0));
    }

    /**
     * Erzeugt alle Toolbar-Knöpfe gemäß der Definition in {@link MechanicToolbarHelper.ToolbarButtonEnums}
     */
    private void initToolbar() {
        toolbar = new de.cyvelix.framework.modules.gui.responsive.components.toolbar.ActionToolbar();
        toolbar.setTheme(ThemeKey.buttonToolbar);
        toolbar.setBorderPosition(DWBorderPosition.NORTH);
        // The insertion order is the button order: rotate, fading, zoom in, zoom out, zoom fit,
        // rubberband, hotspots, print if allowed, then notes.
        List<ActionItem> list = new ArrayList<>();
        list.add(createRotateItem());
        list.add(createFadingItem());
        list.add(createZoomInItem());
        list.add(createZoomOutItem());
        list.add(createZoomFitItem());
        list.add(createRubberbandItem());
        list.add(createHotspotsItem());
        // The print item is only created when this config flag is true, and a missing key counts
        // as true. Even when created, it is hidden while readOnly.
        if (imageController.getProject().getProjectConfig().getBoolean("VIEWER/Security/AllowPrint",
                                                                  true)) {
            list.add(createPrintItem());
        }
        list.add(createNotesItem());

        toolbar.setItems(list);
        // Places the toolbar in the single cell at column 0, row 0 of this panel's grid bag
        // layout.
        addWithGridSpec(toolbar, 0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
    }

    private ActionItem createZoomFitItem() {
        MechanicToolbarHelper.ToolbarButtonEnums zoomFit = MechanicToolbarHelper.ToolbarButtonEnums.OVERLAY_ASSEMBLY_IMAGE_ZOOM_FIT;
        de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemBase actionItem = new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemBase(zoomFit.getImages()) {
            @Override
            public void execute(de.cyvelix.framework.modules.gui.responsive.base.ActionContext actionContext, ControlEvent event) {
                // Without an HTML writer no script is sent and the click has no effect. Zoom in,
                // zoom out and rubberband use the same guard.
                BrowserCommandBuffer browser = toolbar.getHtmlWriter();
                if (browser != null) {
                    // The viewer name is put between single quotes, so a viewer named img1 yields
                    // dwImageViewerZoomFit('img1').
                    browser.executeJavascript("dwImageViewerZoomFit('" + viewerName + "')");
                }
            }

            @Override
            public String getText() {
                // Every item returns empty text, so the buttons show only their images, with the
                // tooltip as the label.
                return "";
            }

            @Override
            public String getTooltip() {
                return zoomFit.getTooltip();
            }

            @Override
            public boolean isEnabled() {
                // Enabled only when the helper's image scale is above 1. For example, a scale of 1
                // disables fit and a scale of 2 enables it.
                return  helper.getImageScale() > 1;
            }

            @Override
            public boolean isVisible() {
                return true;
            }
        };


        return new ActionItem(MechanicToolbarHelper.ToolbarButtonEnums.OVERLAY_ASSEMBLY_IMAGE_ZOOM_FIT.getAlias(), actionItem);
    }

    private ActionItem createRubberbandItem() {
        MechanicToolbarHelper.ToolbarButtonEnums rubberband = MechanicToolbarHelper.ToolbarButtonEnums.OVERLAY_ASSEMBLY_IMAGE_ZOOM_RUBBERBAND;
        de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemBase actionItem = new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemBase(rubberband.getImages()) {
            @Override
            public void execute(de.cyvelix.framework.modules.gui.responsive.base.ActionContext actionContext, ControlEvent event) {
                // The browser toggle runs first. The server-side flag is then flipped as well, so
                // isSelected and the tooltip match the rectangle mode shown in the browser.
                BrowserCommandBuffer browser = toolbar.getHtmlWriter();
                if (browser != null) {
                    browser.executeJavascript("dwImageViewerToggleZoomRect('" + viewerName + "')");
                }

                // Zustand des Zoom-Rechtecks im Viewer umschalten und Toolbar aktualisieren
                if (viewer instanceof GuiViewerImage) {
                    GuiViewerImage guiViewer = (GuiViewerImage)viewer;
                    guiViewer.setZoomToRect(!guiViewer.isZoomToRect());
                }
                // Redraws the toolbar so the changed selection state and tooltip of this button
                // become visible right away.
                ActionItemHelper.refreshToolbar();
            }

            @Override
            public String getText() {
                return "";
            }

            @Override
            public String getTooltip() {
                // Because the tooltip follows isSelected, it switches between the selected and
                // normal texts with each toggle.
                return isSelected() ? rubberband.getSelectedTooltip() : rubberband.getTooltip();
            }

            @Override
            public boolean isVisible() {
                // Shown only for a GuiViewerImage and only while not readOnly, so in any other
                // viewer the button cannot be clicked.
                return viewer instanceof GuiViewerImage && !readOnly;
            }

            @Override
            public boolean isSelected() {
                if (viewer instanceof GuiViewerImage) {
                    return ((GuiViewerImage)viewer).isZoomToRect();
                } else {
                    return false;
                }
            }
        };
        return new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem(rubberband.getAlias(), actionItem);
    }

    private ActionItem createFadingItem() {
        MechanicToolbarHelper.ToolbarButtonEnums fading = MechanicToolbarHelper.ToolbarButtonEnums.OVERLAY_ASSEMBLY_IMAGE_FADING_ACTIVE;
        de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemBase actionItem = new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemBase(fading.getImages()) {
            @Override
            public void execute(de.cyvelix.framework.modules.gui.responsive.base.ActionContext actionContext, ControlEvent event) {
                // Passes the same value that isSelected reports. For example, with notes visible,
                // isSelected is false and false is passed.
                helper.setAssemblyImageMode(!helper.isNotesVisible(), imageController);
            }

            @Override
            public String getText() {
                return "";
            }

            @Override
            public boolean isSelected() {
                // Selected means the helper reports notes as not visible.
                return !helper.isNotesVisible();
            }

            @Override
            public String getTooltip() {
                return isSelected() ? fading.getSelectedTooltip() : fading.getTooltip();
            }
        };
        return new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem(fading.getAlias(), actionItem);
    }

    private ActionItem createRotateItem() {
        MechanicToolbarHelper.ToolbarButtonEnums rotate = MechanicToolbarHelper.ToolbarButtonEnums.OVERLAY_ASSEMBLY_IMAGE_ROTATE_IMAGE;
        de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemBase actionItem = new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemBase(rotate.getImages()) {
            @Override
            public void execute(de.cyvelix.framework.modules.gui.responsive.base.ActionContext actionContext, ControlEvent event) {
                int rotation = imageController.getImageViewer().getRotationAngle();
                // The angle cycles 0, 90, 180, 270, then back to 0. Only 270 wraps; any other
                // angle simply gains 90.
                int newRotation = (rotation == 270) ? 0 : (rotation + 90);

                imageController.getImageViewer().setRotationAngle(newRotation);
                // The new angle is stored first, then the views are refreshed with the form so the
                // image is redrawn at that angle.
                imageController.getImageViewer().refreshViews(imageController, false);
            }

            @Override
            public String getText() {
                return "";
            }

            @Override
            public String getTooltip() {
                return rotate.getTooltip();
            }

            @Override
            public boolean isVisible() {
                // Hidden entirely when the viewer reports no rotate support, instead of being
                // shown disabled.
                return viewer.supportsRotate();
            }
        };
        return new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem(rotate.getAlias(), actionItem);
    }

    private ActionItem createZoomInItem() {
        MechanicToolbarHelper.ToolbarButtonEnums zoomIn = MechanicToolbarHelper.ToolbarButtonEnums.OVERLAY_ASSEMBLY_IMAGE_ZOOM_IN;
        de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemBase actionItem = new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemBase(zoomIn.getImages()) {
            @Override
            public void execute(de.cyvelix.framework.modules.gui.responsive.base.ActionContext actionContext, ControlEvent event) {
                BrowserCommandBuffer browser = toolbar.getHtmlWriter();
                if (browser != null) {
                    browser.executeJavascript("dwImageViewerZoomIn('" + viewerName + "', 1)");
                }
            }

            @Override
            public String getText() {
                return "";
            }

            @Override
            public String getTooltip() {
                return zoomIn.getTooltip();
            }

            @Override
            public boolean isEnabled() {
                // Compared against MAX_ZOOM on each query. For example, zoom 19 keeps the button
                // enabled and zoom 20 disables it.
                return viewer.getZoom() < MAX_ZOOM;
            }
        };
        return new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem(zoomIn.getAlias(), actionItem);
    }

    private ActionItem createZoomOutItem() {
        MechanicToolbarHelper.ToolbarButtonEnums zoomOut = MechanicToolbarHelper.ToolbarButtonEnums.OVERLAY_ASSEMBLY_IMAGE_ZOOM_OUT;
        de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemBase actionItem = new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemBase(zoomOut.getImages()) {
            @Override
            public void execute(de.cyvelix.framework.modules.gui.responsive.base.ActionContext actionContext, ControlEvent event) {
                BrowserCommandBuffer browser = toolbar.getHtmlWriter();
                if (browser != null) {
                    browser.executeJavascript("dwImageViewerZoomOut('" + viewerName + "', 1)");
                }

            }

            @Override
            public String getText() {
                return "";
            }

            @Override
            public String getTooltip() {
                return zoomOut.getTooltip();
            }

            @Override
            public boolean isEnabled() {
                // Compared against MIN_ZOOM. At zoom 1 the button is disabled, and at 2 it is
                // enabled.
                return viewer.getZoom() > MIN_ZOOM;
            }
        };
        return new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem(zoomOut.getAlias(), actionItem);
    }

    private ActionItem createNotesItem() {
        MechanicToolbarHelper.ToolbarButtonEnums notes = MechanicToolbarHelper.ToolbarButtonEnums.OVERLAY_ASSEMBLY_IMAGE_NOTES;
        de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemBase actionItem = new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemBase(notes.getImages()) {
            @Override
            public void execute(de.cyvelix.framework.modules.gui.responsive.base.ActionContext actionContext, ControlEvent event) {
                // The notes action is handled entirely by the form.
                imageController.fireRelatedInfo();
            }

            @Override
            public String getText() {
                return "";
            }

            @Override
            public boolean isVisible() {
                // A null related-info host hides the button. Otherwise the helper decides whether
                // related info is available for it.
                RelatedInfoFormHost relatedInfo = imageController.getRelatedInfo2();
                if (relatedInfo != null) {
                    return helper.isRelatedInfoAvailable(relatedInfo);
                } else {
                    return false;
                }
            }

            @Override
            public String getTooltip() {
                return notes.getTooltip();
            }

            @Override
            public boolean isSelected() {
                // The selection shows the helper's favorite flag for the image, not whether the
                // notes are open.
                return helper.isImageFavorite();
            }
        };
        return new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem(notes.getAlias(), actionItem);
    }

    private ActionItem createPrintItem() {
        MechanicToolbarHelper.ToolbarButtonEnums print = MechanicToolbarHelper.ToolbarButtonEnums.OVERLAY_ASSEMBLY_IMAGE_PRINT;
        de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemBase actionItem = new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemBase(print.getImages()) {
            @Override
            public void execute(de.cyvelix.framework.modules.gui.responsive.base.ActionContext actionContext, ControlEvent event) {
                // Printing is delegated to the form; the toolbar adds nothing beyond the
                // visibility checks.
                imageController.print();
            }

            @Override
            public String getText() {
                return "";
            }

            @Override
            public String getTooltip() {
                return print.getTooltip();
            }

            @Override
            public boolean isVisible() {
                return !readOnly;
            }

            @Override
            public boolean isDefault() {
                // Of all the items here, only print overrides isDefault, and it returns true.
                return true;
            }
        };
        return new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem(MechanicToolbarHelper.ToolbarButtonEnums.OVERLAY_ASSEMBLY_IMAGE_PRINT.getAlias(), actionItem);
    }

    private ActionItem createHotspotsItem() {
        MechanicToolbarHelper.ToolbarButtonEnums hotspots = MechanicToolbarHelper.ToolbarButtonEnums.OVERLAY_ASSEMBLY_IMAGE_SHOW_HOTSPOTS;
        de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemBase actionItem = new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemBase(hotspots.getImages()) {
            @Override
            public void execute(de.cyvelix.framework.modules.gui.responsive.base.ActionContext actionContext, ControlEvent event) {
                // Passes the opposite of the current hotspot visibility. For example, with
                // hotspots visible, false is passed to setOverlayMode.
                helper.setOverlayMode(!helper.isHotSpotsVisible(), imageController);
            }

            @Override
            public String getText() {
                return "";
            }

            @Override
            public boolean isVisible() {
                // Shown only when the helper reports both parts on the page and hidden hotspots.
                // If either is false, the button is hidden.
                return helper.isPartsOnPage() && helper.isHotSpotsHidden();
            }

            @Override
            public String getTooltip() {
                String tooltip;
                // Only this item passes its tooltip through Translator. The others return the enum
                // tooltip as it is.
                if (helper.isHotSpotsVisible()) {
                    tooltip = Translator.translate(hotspots.getSelectedTooltip());
                } else {
                    tooltip = Translator.translate(hotspots.getTooltip());
                }
                return tooltip;
            }

            @Override
            public boolean isSelected() {
                // The selection follows the hotspot visibility, which is the same state the
                // tooltip and execute read.
                return helper.isHotSpotsVisible();
            }
        };
        return new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem(hotspots.getAlias(), actionItem);
    }

}
