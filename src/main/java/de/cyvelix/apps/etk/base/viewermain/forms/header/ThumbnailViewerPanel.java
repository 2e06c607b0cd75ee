/*
 * Extends the assembly image form so that entries whose viewer reports a thumbnail are shown in an
 * ImagePreviewPanel instead of through the inherited image handling. applyImageData decides this
 * per entry and stores the preview panel, and updateView later passes the image viewer's dimension
 * setting to it as overlay mode. configureThumbnailView wraps the view's selection listener so a
 * configured single click can toggle selection, and sets whether image viewers hide their
 * overview. Thumbnail margins all use the app's small padding, and navigation icons are always
 * enabled.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.header;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.mechanic.assemblyimage.ImagePreviewPanel;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.AssemblyImageForm;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.DrawingHost;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.DrawingProperties;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.DrawingViewController;
import de.cyvelix.apps.etk.base.mechanic.view.DrawingView;
import de.cyvelix.apps.etk.base.mechanic.view.ItemSelectionListener;
import de.cyvelix.apps.etk.base.mechanic.view.ViewBounds;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerImage;

/**
 * Bildformular, das Thumbnail-Einträge in einem eigenen Vorschau-Panel darstellt.
 */
public class ThumbnailViewerPanel extends AssemblyImageForm {

    // Vorschau-Panel des aktuellen Thumbnail-Eintrags
    ImagePreviewPanel thumbnailModel;

    /**
     * Erzeugt ein neues {@link ThumbnailViewerPanel}.
     */
    public ThumbnailViewerPanel(DrawingProperties drawingProperties, BaseForm owner) {
        super(drawingProperties, owner);
    }

    /**
     * Hängt das Image auf den Thumbnail-Container.
     */
    @Override
    protected boolean applyImageData(DrawingHost imageEntry) {
        // Thumbnail entries replace the content panel's children with a new preview panel and
        // return true; every other entry, including one without a viewer, goes to the base class.
        if (isThumbnailEntry(imageEntry)) {
            contentPanel.removeAllChildren();
            // The field keeps the newest preview panel so updateView can reach it.
            thumbnailModel = setRelInfoCallback((DrawingViewController)imageEntry);
            contentPanel.addCenter(thumbnailModel);
            return true;
        } else {
            return super.applyImageData(imageEntry);
        }
    }

    /**
     * Ergänzt die Auswahl per Einfachklick auf Thumbnails.
     */
    @Override
    protected void configureThumbnailView(final DrawingView drawingView) {
        super.configureThumbnailView(drawingView);

        // The listener present now is captured and wrapped; a view without a listener is left
        // unchanged.
        final ItemSelectionListener selectionListener = drawingView.getListener();
        if (selectionListener != null) {
            drawingView.setListener(new ItemSelectionListener() {
                @Override
                public void selectItem() {
                    // The setting is read on every click, so a change takes effect without
                    // rebuilding. With one-click disabled the original select action runs; with it
                    // enabled an unselected thumbnail is selected and a selected one is deselected.
                    boolean oneClickToSelect = getConfig3().getBoolean("VIEWER/OneClickToSelectOnThumbs", false);
                    if (!oneClickToSelect || !selectionListener.isSelected()) {
                        selectionListener.selectItem();
                    } else {
                        // Calls the wrapper's own deselectItem, which delegates to the captured
                        // listener.
                        deselectItem();
                    }
                    getImageViewer().getImageIndex();
                }

                // This and the remaining methods forward unchanged to the captured listener.
                @Override
                public void deselectItem() {
                    selectionListener.deselectItem();
                }

                @Override
                public boolean canSelect() {
                    return selectionListener.canSelect();
                }

                @Override
                public boolean canDeselect() {
                    return selectionListener.canDeselect();
                }

                @Override
                public boolean isSelected() {
                    return selectionListener.isSelected();
                }
            });
        }

        // Only GuiViewerImage viewers get the overview setting; the overview is hidden when viewer
        // functions are deactivated for thumbnails.
        if (drawingView.getViewer() instanceof GuiViewerImage) {
            ((GuiViewerImage)drawingView.getViewer()).setHideOverview(isImageDeactivateViewerFunctionsThumbnails());
        }
    }

    @Override
    protected ViewBounds getThumbnailConfig() {
        // Each edge reads the small padding when it is asked for, so later calls see the current
        // setting.
        return new ViewBounds() {
            @Override
            public int getLeft() {
                return AppContext.getInstance().getSettings().getSmallPadding();
            }

            @Override
            public int getTop() {
                return AppContext.getInstance().getSettings().getSmallPadding();
            }

            @Override
            public int getRight() {
                return AppContext.getInstance().getSettings().getSmallPadding();
            }

            @Override
            public int getBottom() {
                return AppContext.getInstance().getSettings().getSmallPadding();
            }
        };
    }

    @Override
    protected boolean isWithNavigationIcons() {
        return true;
    }

    private boolean isThumbnailEntry(DrawingHost entry) {
        // Only a DrawingViewController with a non-null viewer can count as a thumbnail; anything
        // else yields false.
        if (!(entry instanceof DrawingViewController)) {
            return false;
        }
        DrawingViewController imageEnt = (DrawingViewController)entry;
        if (imageEnt.getViewer() == null) return false;
        return imageEnt.getViewer().isThumbnail();
    }

    private ImagePreviewPanel setRelInfoCallback(DrawingViewController entry) {
        return new ImagePreviewPanel(this, toolbarHelper, entry.getComponent(),entry.getViewer());

    }

    @Override
    public void updateView(BaseForm form, boolean forceUpdate) {
        // The base update runs first; then, if a thumbnail preview has been created, its overlay
        // mode follows isShowDimensions.
        super.updateView(form, forceUpdate);
        if (thumbnailModel != null) {
            thumbnailModel.setOverlayMode(getImageViewer().isShowDimensions());
        }
    }
}
