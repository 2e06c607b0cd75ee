/*
 * Shows a list of images one at a time inside a resizable, cancelable responsive dialog. The
 * constructor renders the first entry into contentPanel, and showDialog later wraps this object in
 * a ResponsiveDialog that reads the panel, title and size through the content interface. Each
 * switch goes through showImageAt, which builds a fresh viewer from the entry's bytes, replaces
 * the panel's child and, for image viewers with several entries, attaches a navigation bar whose
 * index events call showImageAt again. title is shared state: it is set on each switch and pushed
 * to the dialog only once showDialog has created it.
 */
package de.cyvelix.framework.modules.gui.responsive.components.imageviewer;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerFactory;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerImage;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.HtmlHandler;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;

import java.util.List;

/**
 * Dialog zur Anzeige einer Liste von Bildern
 */
public class ImageDialog implements ResponsiveDialogContent {

    /**
     * Kapselt die für die Anzeige im Dialog benötigten Daten (Bildinhalt und Bildunterschrift)
     */
    public static class ImageEntry {

        private final ImageResource2 image;
        private final String title;

        public ImageEntry(ImageResource2 image, String title) {
            this.image = image;
            this.title = title;
        }

        public ImageResource2 getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Holds the current viewer component, which the border layout places by the center constraint
     * set in showImageAt.
     */
    private GuiPanel contentPanel = new GuiPanel(new LayoutBorder());
    /**
     * Stays null until showDialog runs, so image switches made before that only store the title.
     */
    private ResponsiveDialog dialog;
    private String title;

    /**
     * @param images alle Bilder, die angezeigt werden sollen. Beim ersten wird gestartet
     */
    public ImageDialog(List<ImageEntry> images) {
        // An empty list leaves the panel empty and the title null, because showImageAt clamps
        // index 0 to -1 and skips.
        showImageAt(images, 0);
    }


    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow window) {
        return null;
    }

    @Override
    public GuiPanel getContentControl() {
        return contentPanel;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public DialogDimension getDimension() {
        return new DialogDimension(new DimensionValue(80, DialogDimension.DimensionUnit.PERCENTAGE),
                                   new DimensionValue(80, DialogDimension.DimensionUnit.PERCENTAGE));
    }

    /**
     * Zeigt den Dialog an
     *
     * @return
     */
    public ModalResult showDialog() {
        // A new dialog is created on each call and kept in the field so later navigation can
        // refresh its title.
        dialog = new ResponsiveDialog(this);
        return dialog.showModal();
    }

    /**
     * Zeigt das Bild mit dem gegebenen Index an (begrenzt auf das letzte Bild)
     */
    private void showImageAt(final List<ImageEntry> images, int imageIndex) {
        // Clamps only the upper end: with 3 images, index 5 becomes 2; an empty list gives -1, a
        // negative index stays negative, and both skip the display entirely.
        int nextImageIndex = Math.min(imageIndex, images.size() - 1);
        if (nextImageIndex >= 0) {
            ImageEntry entry = images.get(nextImageIndex);
            ImageResource2 imageResource = entry.getImage();
            // Raw resource bytes carry no file name, so an extension derived from the MIME type is
            // handed to the factory alongside the content.
            String extension = FileMimeUtils.getExtensionForMimeType(imageResource.getMimeType());
            try {
                ImageViewer imageViewer = GuiViewerFactory.openViewerFromBytes(imageResource.getContent(), 0, null, true, extension);
                AbstractGuiControl child = imageViewer.getComponent();
                child.setName(entry.getTitle());
                child.setConstraints(new BorderConstraints("center"));
                // Image viewers are switched to display only, with hotspots not editable and the
                // overview locked and hidden.
                if (imageViewer instanceof GuiViewerImage) {
                    ((GuiViewerImage)imageViewer).setHotspotsEditable(false);
                    ((GuiViewerImage)imageViewer).setOverviewLocked(true);
                    ((GuiViewerImage)imageViewer).setOverviewHidden(true);
                }
                // Clearing happens only after the viewer was built, so if the factory throws, the
                // previous image stays visible.
                contentPanel.removeAllChildren();
                if (imageViewer instanceof GuiViewerImage) {
                    // A single image gets neither a navigation bar nor an index listener.
                    if (images.size() > 1) {
                        GuiViewerImage viewerImage = (GuiViewerImage)imageViewer;
                        viewerImage.attachNavigationBar(HtmlHandler.createNavigation(true, nextImageIndex, images.size()));
                        // Each new viewer gets its own listener; the captured list lets navigation
                        // reach any entry, and the chosen index passes through the same clamping
                        // again.
                        viewerImage.addEventListener(new BaseEventListener("imageIndexChangeEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                Integer index = (Integer)event.getAttribute("imageIndex");
                                showImageAt(images, index);
                            }
                        });
                    }
                }
                contentPanel.addChild2(child);
                title = entry.getTitle();
                // Before showDialog the title is only stored and returned later by getTitle;
                // afterwards updateTitle refreshes the open dialog.
                if (dialog != null) {
                    dialog.updateTitle();
                }
            } catch (HttpServerException e) {
                // A failed viewer creation is only logged; the panel and the title keep the
                // previous image.
                Logger2.getInstance().logException(e);
            }
        }
    }

}
