package de.cyvelix.framework.modules.gui.controls.viewer.swing;

import de.cyvelix.framework.modules.gui.controls.swing.imageview.ImageViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerImage;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;
import de.cyvelix.framework.modules.gui.controls.viewer.listener.ImageViewerListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Transparent layer above the image of a {@link SwingViewerImageComponent}.
 * It paints the hotspots ({@link GuiViewerLink}) of the model, reports clicks on them, moves the image by dragging
 * and zooms with the mouse wheel. While the model's zoom rectangle mode is on, a drag spans the zoom rectangle
 * instead.
 */
public class HotspotLayer extends JComponent {

    //width of hotspot outlines
    private static final float STROKE_WIDTH = 2f;

    //view this layer belongs to
    private final SwingViewerImageComponent imageView;

    //links that are currently painted, with their bounds in view coordinates
    private final List<GuiViewerLink> visibleLinks = new ArrayList<>();
    /**
     * Holds only links whose bounds could be converted. While no image is loaded it stays empty,
     * so no link is painted or hit.
     */
    private final Map<GuiViewerLink, Rectangle> viewBounds = new HashMap<>();

    //link under the mouse
    private GuiViewerLink hoveredLink;

    //drag state
    private Point dragStart;
    /**
     * Previous drag position. Scrolling follows the step since the last event, not the distance
     * from the press.
     */
    private Point lastDragPoint;
    /**
     * Chosen when the mouse is pressed, so toggling the zoom rectangle mode during a drag does not
     * switch behaviour halfway. It stays set after the release until the next press.
     */
    private boolean zoomDrag;

    /**
     * Create the layer and its mouse handling
     */
    public HotspotLayer(final SwingViewerImageComponent imageView) {
        super();
        this.imageView = imageView;
        // Not opaque, so the image below shows through wherever no hotspot is painted.
        setOpaque(false);

        MouseAdapter mouseHandler = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                updateHover(e.getPoint());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (hoveredLink != null) {
                    hoveredLink = null;
                    setToolTipText(null);
                    repaint();
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                dragStart = e.getPoint();
                lastDragPoint = e.getPoint();
                zoomDrag = getModel().isZoomToRect();
                if (zoomDrag) {
                    imageView.getZoomRectLayer().start(e.getPoint());
                } else {
                    // Smoothing stays off during the drag; the release turns it back on.
                    getViewer().disableSmoothing();
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                // Drags without a press seen by this layer are ignored.
                if (dragStart == null) {
                    return;
                }
                if (zoomDrag) {
                    imageView.getZoomRectLayer().update(e.getPoint());
                } else {
                    // The image follows the mouse, so it scrolls in the opposite direction.
                    getViewer().scrollBy(lastDragPoint.x - e.getX(), lastDragPoint.y - e.getY());
                    // Taking the new point as base makes each event scroll only by its own step:
                    // moving 10 pixels right scrolls by -10 horizontally.
                    lastDragPoint = e.getPoint();
                    setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (dragStart == null) {
                    return;
                }
                if (zoomDrag) {
                    Rectangle rect = imageView.getZoomRectLayer().finish();
                    // Both sides must exceed 2 pixels, so a plain click or a slight slip of the
                    // mouse in zoom mode does not zoom.
                    if ((rect != null) && (rect.width > 2) && (rect.height > 2)) {
                        getViewer().zoomToRect(rect);
                        getViewer().refreshTile();
                    }
                } else {
                    getViewer().enableSmoothing();
                    getViewer().refreshTile();
                    // Replaces the move cursor of the drag with the hand or default cursor for the
                    // current position.
                    updateHover(e.getPoint());
                }
                // Clearing the press makes later drag and release events without a new press do
                // nothing.
                dragStart = null;
                lastDragPoint = null;
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // A drag is no click on a hotspot
                if (zoomDrag) {
                    return;
                }
                // All hotspots under the point are reported, topmost first.
                List<GuiViewerLink> links = findLinksAt(e.getPoint());
                if (links.isEmpty()) {
                    return;
                }
                fireLinksClicked(links, e.getClickCount() > 1, e.getButton());
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                ImageViewer viewer = getViewer();
                if ((viewer == null) || !viewer.hasImage()) {
                    return;
                }
                // One wheel step zooms by the same factor as the zoom buttons of the overview.
                double zoom = viewer.getFitScale();
                // Only the sign counts: a rotation of -3 zooms like -1, and 0 does nothing. From
                // 1.0 one step gives 1.25 or 0.8.
                if (e.getWheelRotation() < 0) {
                    viewer.setZoom(zoom * 1.25);
                } else if (e.getWheelRotation() > 0) {
                    viewer.setZoom(zoom / 1.25);
                }
            }
        };
        // The adapter serves all three kinds of events and must be registered for each.
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        addMouseWheelListener(mouseHandler);
    }

    private GuiViewerImage getModel() {
        return imageView.getModel();
    }

    private ImageViewer getViewer() {
        return imageView.getImageView();
    }

    /**
     * Select the links that are painted: visible links, and unmarked ones only if the model shows them
     */
    public void updateVisibility() {
        visibleLinks.clear();
        boolean unmarkedVisible = getModel().isUnmarkedHotspotsVisible();
        for (GuiViewerLink link : getModel().getLinks()) {
            if (link.isVisible() && (unmarkedVisible || link.isMarked())) {
                visibleLinks.add(link);
            }
        }
        // A hovered link that is no longer painted loses its hover and its tooltip.
        if ((hoveredLink != null) && !visibleLinks.contains(hoveredLink)) {
            hoveredLink = null;
            setToolTipText(null);
        }
        updateHotspots();
    }

    /**
     * Recompute the view bounds of the painted links after scrolling or zooming
     */
    public void updateHotspots() {
        // Cleared first, so links that were hidden lose their old bounds.
        viewBounds.clear();
        for (GuiViewerLink link : visibleLinks) {
            Rectangle rect = imageView.toViewRect(link.getBounds());
            if (rect != null) {
                viewBounds.put(link, rect);
            }
        }
        repaint();
    }

    /**
     * The marks of the links have changed
     */
    public void updateMarks() {
        // Unmarked links may be hidden, so the marks decide which links are painted.
        updateVisibility();
    }

    /**
     * All painted links at the given view position, topmost first
     */
    private List<GuiViewerLink> findLinksAt(Point point) {
        List<GuiViewerLink> result = new ArrayList<>();
        // Walks backwards because later links are painted over earlier ones, so the first result
        // is the topmost.
        for (int i = visibleLinks.size() - 1; i >= 0; i--) {
            GuiViewerLink link = visibleLinks.get(i);
            Rectangle rect = viewBounds.get(link);
            if ((rect != null) && rect.contains(point)) {
                result.add(link);
            }
        }
        return result;
    }

    private void updateHover(Point point) {
        List<GuiViewerLink> links = findLinksAt(point);
        GuiViewerLink link = links.isEmpty() ? null : links.get(0);
        if (link != hoveredLink) {
            hoveredLink = link;
            if (link != null) {
                String text = WebTextUtils.stripHtmlWrapper(link.getText());
                // An empty text gives no tooltip rather than an empty one.
                setToolTipText(((text != null) && !text.isEmpty()) ? text : null);
            } else {
                setToolTipText(null);
            }
            repaint();
        }
        // Set on every move, even when the hovered link is unchanged.
        setCursor(Cursor.getPredefinedCursor((link != null) ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    /**
     * Pass a click on hotspots to the model (like the click events of the HTML view) and to the listeners of the view
     */
    private void fireLinksClicked(List<GuiViewerLink> links, boolean doubleClick, int mouseButton) {
        GuiViewerImage model = getModel();
        int imageIndex = model.getImageIndex();
        if (doubleClick) {
            // A double click reports only the topmost link.
            GuiViewerLink link = links.get(0);
            ControlEvent event = new ControlEvent(model, null, "imageHotspotDoubleClickedEvent", "hotspotId", link.getVersionTag());
            event.setAttribute("mouseButton", mouseButton);
            model.fireEvent(event);
            for (ImageViewerListener listener : imageView.getViewerListeners()) {
                listener.onHotspotClicked(link, imageIndex, true, mouseButton);
            }
        } else {
            // A single click reports every link under the mouse, with their tags joined by '|',
            // e.g. "a|b".
            StringBuilder ids = new StringBuilder();
            for (GuiViewerLink link : links) {
                if (ids.length() > 0) {
                    ids.append('|');
                }
                ids.append(link.getVersionTag());
            }
            ControlEvent event = new ControlEvent(model, null, "imageHotspotClickedEvent", "hotspotId", ids.toString());
            event.setAttribute("mouseButton", mouseButton);
            model.fireEvent(event);
            for (ImageViewerListener listener : imageView.getViewerListeners()) {
                listener.onHotspotsClicked(links, imageIndex, false, mouseButton);
            }
        }
    }

    /**
     * Paint the hotspots in their link styles
     */
    @Override
    protected void paintComponent(Graphics g) {
        // Works on a copy so the hints and the stroke do not leak into other painting. The copy is
        // disposed in finally.
        Graphics2D g2 = (Graphics2D)g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setStroke(new BasicStroke(STROKE_WIDTH));
            for (GuiViewerLink link : visibleLinks) {
                Rectangle rect = viewBounds.get(link);
                // Links entirely outside the layer are skipped.
                if ((rect != null) && rect.intersects(0, 0, getWidth(), getHeight())) {
                    // The outline is painted before the badge, so the badge covers it.
                    paintLink(g2, link, rect);
                    // Mengenmarke an der rechten oberen Ecke des Hotspots
                    getModel().paintBadge(g2, link, rect.x + rect.width, rect.y, 1.0f);
                }
            }
        } finally {
            g2.dispose();
        }
    }

    private void paintLink(Graphics2D g, GuiViewerLink link, Rectangle rect) {
        // Normal links use the first style and colour given to the link, marked links the second pair (selection style).
        GuiViewerLink.LinkStyle style;
        Color color;
        if (link.isMarked()) {
            style = link.getEndStyle();
            color = link.getHoverColor();
        } else {
            style = link.getStartStyle();
            color = link.getTextColor();
        }
        // Hovering changes only the colour; the style still follows the mark.
        if (link == hoveredLink) {
            color = link.isMarked() ? link.getHighlightColor() : link.getShadowColor();
        }
        // A link without a style of its own gets a frame while marked or hovered, otherwise it would not be visible.
        if ((style == GuiViewerLink.LinkStyle.None) && (link.isMarked() || (link == hoveredLink))) {
            style = GuiViewerLink.LinkStyle.Rect;
        }
        g.setColor(color);
        switch (style) {
            case Line:
                // Line draws only the bottom edge.
                g.drawLine(rect.x, rect.y + rect.height, rect.x + rect.width, rect.y + rect.height);
                break;
            case Rect:
                g.drawRect(rect.x, rect.y, rect.width, rect.height);
                break;
            case RedesignRect:
                g.drawRoundRect(rect.x, rect.y, rect.width, rect.height, 6, 6);
                break;
            case Ellipse:
                g.drawOval(rect.x, rect.y, rect.width, rect.height);
                break;
            case Full:
                // Filled styles use the chosen colour at alpha 130 of 255, about 51% opaque.
                g.setColor(translucent(color));
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
                break;
            case EllipseFull:
                g.setColor(translucent(color));
                g.fillOval(rect.x, rect.y, rect.width, rect.height);
                break;
            // None, unless it was turned into Rect above, paints nothing.
            default:
                break;
        }
    }

    /**
     * Filled styles are painted half transparent so the drawing stays visible beneath them
     */
    private static Color translucent(Color color) {
        // The colour's own alpha is replaced, not combined: a colour with alpha 50 also ends at
        // 130.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), 130);
    }
}
