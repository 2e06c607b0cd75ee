/*
 * Displays the model's image in a zoomable Swing panel, with transparent layers for hotspots and a
 * zoom rectangle stacked above it and an overview panel on top, all in a JLayeredPane without a
 * layout manager. reload builds a new image panel whenever the model's image changes, which
 * doLayout and paint detect by object identity. The image itself is read later on the event
 * thread, and only then is ready set and the queued tasks run. Scroll and zoom events from the
 * panel keep the layers and listeners in step. The coordinate methods convert between view pixels,
 * loaded-image pixels and model-image pixels.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.swing;

import de.cyvelix.framework.modules.gui.controls.swing.imageview.ImageViewer;
import de.cyvelix.framework.modules.gui.controls.swing.imageview.LoadListener;
import de.cyvelix.framework.modules.gui.controls.swing.imageview.ScaleListener;
import de.cyvelix.framework.modules.gui.controls.swing.imageview.ScrollListener;
import de.cyvelix.framework.modules.gui.controls.swing.imageview.ZoomableImagePanel;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerImage;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;
import de.cyvelix.framework.modules.gui.controls.viewer.listener.ImageViewerListener;
import de.cyvelix.framework.modules.gui.controls.viewer.overview.OverviewPanel;
import de.cyvelix.framework.modules.gui.misc.resource.CachedImage;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Swing view of a {@link GuiViewerImage}: the zoomable image, the hotspot layer above it, the layer for the zoom
 * rectangle and the overview panel in one corner.
 * <p>
 * The image is taken from the model; when the model gets a new image, the view is rebuilt on the next layout or
 * paint.
 */
public class SwingViewerImageComponent extends JLayeredPane {

    //the control this view belongs to
    private final GuiViewerImage model;

    //image currently shown by the image view
    private ImageResource2 shownImage;

    //zoomable image with its own scroll bars
    private ImageViewer imageView;

    //transparent layers above the image
    private final HotspotLayer hotspotLayer;
    /**
     * Both layers are created once in the constructor and kept across reloads; only the image
     * panel and the overview are replaced.
     */
    private final ZoomRectLayer zoomRectLayer;

    //overview panel; only present while an image is shown
    private OverviewPanel overviewPanel;

    //listeners registered directly at this view
    private final List<ImageViewerListener> viewerListeners = new ArrayList<>();

    //tasks waiting until the image has been loaded
    private final List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Reset to false by reload and set by onImageLoaded. Tasks given to runWhenReady while it is
     * false wait in pendingTasks.
     */
    private boolean ready;

    //last reported scroll bar state
    private boolean horizontalBarVisible, verticalBarVisible;

    /**
     * Create the view for the given control
     */
    public SwingViewerImageComponent(GuiViewerImage model) {
        super();
        this.model = model;
        setName("imageViewer");
        setOpaque(true);
        setBackground(Color.WHITE);
        // With no layout manager every child is placed by layoutChildren, which doLayout, the
        // resize listener and the panel listeners call.
        setLayout(null);

        hotspotLayer = new HotspotLayer(this);
        hotspotLayer.setName("imageHotspots");
        // Layer order from bottom to top: image at DEFAULT_LAYER, hotspots at PALETTE_LAYER, zoom
        // rectangle at MODAL_LAYER and overview at POPUP_LAYER.
        add(hotspotLayer, JLayeredPane.PALETTE_LAYER);

        zoomRectLayer = new ZoomRectLayer();
        zoomRectLayer.setName("imageZoomRect");
        add(zoomRectLayer, JLayeredPane.MODAL_LAYER);

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                layoutChildren();
                if (overviewPanel != null) {
                    // After every resize the overview gets setSide(null), not only when it sticks
                    // out of the view as checked in layoutChildren.
                    overviewPanel.setSide(null);
                }
            }
        });

        // The constructor builds the first image panel, so imageView is not null once the view
        // exists.
        reload();
    }

    /**
     * The control this view belongs to
     */
    public GuiViewerImage getModel() {
        return model;
    }

    /**
     * The zoomable image view
     */
    public ImageViewer getImageView() {
        return imageView;
    }

    /**
     * The panel showing the image
     */
    public JPanel getImagePanel() {
        return imageView.getPanel();
    }

    public HotspotLayer getHotspotLayer() {
        return hotspotLayer;
    }

    public ZoomRectLayer getZoomRectLayer() {
        return zoomRectLayer;
    }

    /**
     * The overview panel, <code>null</code> as long as no image is shown
     */
    public OverviewPanel getOverviewPanel() {
        return overviewPanel;
    }

    /**
     * Rebuild the image view, the overview and the hotspots from the model's current image
     */
    public void reload() {
        // May be null; checkImage compares the model's image against this exact object.
        shownImage = model.getImage();
        // ready drops to false at once, so runWhenReady queues tasks until the new panel has
        // loaded. Tasks still queued from before are kept.
        ready = false;

        if (imageView != null) {
            remove(imageView.getPanel());
        }
        if (overviewPanel != null) {
            remove(overviewPanel);
            overviewPanel = null;
        }

        // Without an image an empty image is shown; the overview needs the model's image and is left out.
        ImageResource2 image = (shownImage != null) ? shownImage : ImageResource2.getEmptyImage();
        CachedImage content = image.getViewerContent(false);
        final ZoomableImagePanel imagePanel = new ZoomableImagePanel(content.getContent(), content.getImageInformation());
        imagePanel.setName("imagePanel");
        imagePanel.setBackground(Color.WHITE);
        imageView = imagePanel;
        add(imagePanel, JLayeredPane.DEFAULT_LAYER);

        // Scrolling moves the image under the layers, so hotspots are repositioned and a zoom
        // rectangle drawn at the old position is cleared.
        imagePanel.addScrollListener(new ScrollListener() {
            @Override
            public void onScrollChanged() {
                hotspotLayer.updateHotspots();
                zoomRectLayer.clear();
                checkScrollBars();
            }
        });
        // A zoom change can show or hide scroll bars and so change the image area. The layout
        // therefore runs before the hotspots are recomputed, and then listeners get the new
        // factor.
        imagePanel.addZoomListener(new ScaleListener() {
            @Override
            public void onScaleChanged(double factor) {
                layoutChildren();
                hotspotLayer.updateHotspots();
                checkScrollBars();
                for (ImageViewerListener listener : getViewerListeners()) {
                    listener.onZoomChanged(factor);
                }
            }
        });
        imagePanel.addLoadListener(new LoadListener() {
            @Override
            public void loadingFinished() {
                onImageLoaded();
            }
        });

        // The overview is only built for a real model image; with the empty placeholder it stays
        // null.
        if (shownImage != null) {
            overviewPanel = new OverviewPanel(this);
            overviewPanel.setNotesVisible(model.isNoteButtonVisible());
            add(overviewPanel, JLayeredPane.POPUP_LAYER);
            int corner = model.getPanCorner();
            // The corner number is split into two bits, x = corner % 2 and y = (corner / 2) % 2: 0
            // gives (0,0), 1 gives (1,0), 2 gives (0,1), 3 gives (1,1), and 5 wraps to (1,0).
            overviewPanel.setSide(new Point(corner % 2, (corner / 2) % 2));
        }
        // The context menu of the control (zoom rectangle, fit) works on the overview of this view.
        if (model.getOverlayPanel() != null) {
            // When there is no model image this passes null, so the overlay drops the overview of
            // the previous image.
            model.getOverlayPanel().setOverviewPanel(overviewPanel);
        }

        hotspotLayer.updateVisibility();
        zoomRectLayer.clear();
        layoutChildren();

        // Reading the image fits it into the view, so it runs once the view has its size.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // If reload ran again before this task, imageView is a newer panel, and this stale
                // one is not loaded.
                if (imageView == imagePanel) {
                    imagePanel.loadImage();
                }
            }
        });
    }

    /**
     * Called by the image view once the image has been read
     */
    private void onImageLoaded() {
        // A panel that finished without an image leaves ready false, so the queued tasks wait for
        // a later load.
        ready = imageView.hasImage();
        if (overviewPanel != null) {
            overviewPanel.setEnabled(ready);
            overviewPanel.syncFromController();
        }
        hotspotLayer.updateHotspots();
        for (ImageViewerListener listener : getViewerListeners()) {
            listener.onImageLoaded();
        }
        if (ready) {
            List<Runnable> tasks;
            synchronized (pendingTasks) {
                // The queue is copied and cleared under the lock and run outside it, so a task may
                // call runWhenReady; because ready is true by then, such a call runs its task at
                // once.
                tasks = new ArrayList<>(pendingTasks);
                pendingTasks.clear();
            }
            for (Runnable task : tasks) {
                task.run();
            }
        }
    }

    /**
     * Run the task as soon as the image has been loaded, at once if it already is
     */
    public void runWhenReady(Runnable runnable) {
        if (ready) {
            // Once ready, the task runs on the caller's thread immediately.
            runnable.run();
        } else {
            synchronized (pendingTasks) {
                pendingTasks.add(runnable);
            }
        }
    }

    /**
     * Check whether the model holds another image than the one shown
     */
    private void checkImage() {
        // The comparison is by identity, so even an equal but different image object triggers a
        // reload.
        if (model.getImage() != shownImage) {
            // The reload is posted rather than run inside doLayout or paint. The condition is
            // checked again because an earlier posted reload may already have caught up.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (model.getImage() != shownImage) {
                        reload();
                        revalidate();
                        repaint();
                    }
                }
            });
        }
    }

    /**
     * Tell the listeners when a scroll bar appeared or disappeared
     */
    private void checkScrollBars() {
        boolean horizontal = imageView.isHorizontalBarVisible();
        boolean vertical = imageView.isVerticalBarVisible();
        // Only a change of either bar leads to a relayout and a notification, so scroll events
        // with unchanged bars do nothing here.
        if ((horizontal != horizontalBarVisible) || (vertical != verticalBarVisible)) {
            horizontalBarVisible = horizontal;
            verticalBarVisible = vertical;
            layoutChildren();
            for (ImageViewerListener listener : getViewerListeners()) {
                listener.onVisibilityChanged(horizontal, vertical);
            }
        }
    }

    /**
     * Place the image view, the layers above it and the overview
     */
    public void layoutChildren() {
        int width = getWidth();
        int height = getHeight();
        if (imageView != null) {
            imageView.setBounds(0, 0, width, height);
        }
        // The layers cover only the image area, so the scroll bars stay usable.
        Rectangle area = getImageArea();
        hotspotLayer.setBounds(area);
        zoomRectLayer.setBounds(area);
        if (overviewPanel != null) {
            Rectangle bounds = overviewPanel.getBounds();
            Point anchor = overviewPanel.getAnchor();
            // An overview with an anchor is left where it is. Otherwise, one that extends past the
            // right or bottom edge is placed again through setSide(null).
            if ((anchor == null) && ((bounds.x + bounds.width > width) || (bounds.y + bounds.height > height))) {
                overviewPanel.setSide(null);
            }
        }
    }

    /**
     * Area of the view that shows the image, without the scroll bars
     */
    private Rectangle getImageArea() {
        int width = getWidth();
        int height = getHeight();
        if (imageView != null) {
            // For example, a 500 x 400 view with a 15-pixel vertical bar gives an image area of
            // 485 x 400; neither size goes below 0.
            if (imageView.isVerticalBarVisible()) {
                width -= imageView.getVerticalBarWidth();
            }
            if (imageView.isHorizontalBarVisible()) {
                height -= imageView.getHorizontalBarHeight();
            }
        }
        return new Rectangle(0, 0, Math.max(0, width), Math.max(0, height));
    }

    @Override
    public void doLayout() {
        // Every layout and paint first looks for a changed model image; this is how a model update
        // leads to reload.
        checkImage();
        layoutChildren();
    }

    @Override
    public void paint(Graphics g) {
        checkImage();
        super.paint(g);
    }

    /**
     * Convert a point of the view into image coordinates
     *
     * @return the point in image pixels, <code>null</code> as long as no image is loaded
     */
    public Point toImageCoords(int x, int y) {
        if ((imageView == null) || !imageView.hasImage()) {
            return null;
        }
        Point offset = imageView.getScrollOffset();
        double scale = imageView.getScale();
        if ((offset == null) || (scale <= 0)) {
            return null;
        }
        // The shown image may be reduced; image pixels refer to the model's image.
        double factor = scale * getImageFactor();
        // For example, scale 0.5 and image factor 0.5 give 0.25, and view x = 100 with scroll
        // offset 20 maps to (100 + 20) / 0.25 = 480. floor keeps negative results rounding down
        // instead of towards 0.
        return new Point((int)Math.floor((x + offset.x) / factor), (int)Math.floor((y + offset.y) / factor));
    }

    /**
     * Convert a rectangle in image coordinates into view coordinates
     *
     * @return the rectangle in view pixels, <code>null</code> as long as no image is loaded
     */
    public Rectangle toViewRect(Rectangle imageRect) {
        if ((imageView == null) || !imageView.hasImage()) {
            return null;
        }
        Point offset = imageView.getScrollOffset();
        double scale = imageView.getScale();
        if (offset == null) {
            return null;
        }
        // Hotspot bounds refer to the original image; the shown image may be reduced (see GuiViewerImage#getDisplaySize).
        double factor = getImageFactor();
        // This is the reverse of toImageCoords, with rounding instead of floor: model-image pixels
        // are scaled to loaded-image pixels, then by the zoom, then shifted by the scroll offset.
        int x = (int)Math.round(imageRect.x * factor * scale) - offset.x;
        int y = (int)Math.round(imageRect.y * factor * scale) - offset.y;
        int width = (int)Math.round(imageRect.width * factor * scale);
        int height = (int)Math.round(imageRect.height * factor * scale);
        return new Rectangle(x, y, width, height);
    }

    /**
     * Ratio of the loaded image to the model's image, 1 if both have the same size
     */
    double getImageFactor() {
        if ((shownImage == null) || (shownImage.getWidth() <= 0) || (imageView == null) || !imageView.hasImage()) {
            return 1.0;
        }
        // A loaded image 1000 pixels wide for a model image 2000 wide gives 0.5. Only widths are
        // compared, so both axes use the same ratio.
        return imageView.getImageSize().getWidth() / shownImage.getWidth();
    }

    /**
     * Set the zoom relative to the fitted view (1.0 = fitted)
     */
    public void setZoom(double zoom) {
        if ((imageView != null) && imageView.hasImage()) {
            imageView.setZoom(zoom);
        } else if (imageView != null) {
            // Before the image is loaded, the zoom is stored on the panel through setPendingZoom.
            imageView.setPendingZoom(zoom);
        }
    }

    /**
     * Update layers and overview after a change of the model's settings
     */
    public void refresh() {
        layoutChildren();
        hotspotLayer.updateVisibility();
        hotspotLayer.updateHotspots();
        // The zoom rectangle is kept only while the model is in zoom-to-rect mode, and the
        // overview's button is forced down to match that mode.
        if (!model.isZoomToRect()) {
            zoomRectLayer.clear();
        }
        if (overviewPanel != null) {
            overviewPanel.getZoomRectButton().setForcedDown(model.isZoomToRect());
            overviewPanel.refreshPreview();
        }
        repaint();
    }

    /**
     * Scroll the image so that the first hotspot with the given key is in the middle of the view
     */
    public void scrollToHotspot(String key) {
        if ((key == null) || (imageView == null) || !imageView.hasImage()) {
            return;
        }
        for (GuiViewerLink link : model.getLinks()) {
            if (key.equals(link.getKey())) {
                Rectangle bounds = link.getBounds();
                double factor = getImageFactor();
                // The hotspot's center is taken in model-image pixels and scaled into loaded-image
                // pixels: x = 100, width = 50 and factor 0.5 give round(125 × 0.5) = 63. Only the
                // first link with the key is used.
                int centerX = (int)Math.round((bounds.x + bounds.width / 2.0) * factor);
                int centerY = (int)Math.round((bounds.y + bounds.height / 2.0) * factor);
                imageView.scrollRelative(centerX, centerY, 0, 0);
                hotspotLayer.updateHotspots();
                break;
            }
        }
    }

    /**
     * Scroll the image to the given position in image pixels
     */
    public void scrollImageTo(int xPos, int yPos) {
        if ((imageView == null) || !imageView.hasImage()) {
            return;
        }
        double factor = getImageFactor();
        // Positions in model-image pixels are scaled to the loaded image before scrolling, and the
        // hotspots are then moved along.
        imageView.scrollAbs((int)Math.round(xPos * factor), (int)Math.round(yPos * factor));
        hotspotLayer.updateHotspots();
    }

    public void setNoteButtonVisible(boolean visible) {
        if (overviewPanel != null) {
            overviewPanel.setNotesVisible(visible);
        }
    }

    public void addViewerListener(ImageViewerListener listener) {
        synchronized (viewerListeners) {
            // A listener added twice is kept once, so it is notified once per event.
            if (!viewerListeners.contains(listener)) {
                viewerListeners.add(listener);
            }
        }
    }

    public void removeViewerListener(ImageViewerListener listener) {
        synchronized (viewerListeners) {
            viewerListeners.remove(listener);
        }
    }

    /**
     * Copy of the listeners, so a listener may remove itself while being notified
     */
    List<ImageViewerListener> getViewerListeners() {
        synchronized (viewerListeners) {
            // Callers iterate over the copy outside the lock, so adding or removing listeners
            // during a notification does not disturb the loop.
            return new ArrayList<>(viewerListeners);
        }
    }
}
