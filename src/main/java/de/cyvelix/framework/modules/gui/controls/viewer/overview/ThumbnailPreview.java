/*
 * Shows a small copy of the viewer's image with a red, half‑transparent rectangle over the part
 * the viewer currently shows. Pressing or dragging in it scrolls the viewer. The first
 * setVisible(true) builds the thumbnail and fixes the scale and centring offsets from the
 * component's current size, so the component must be sized before it is first shown.
 * updateViewRect maps the viewer's size and scroll position into panel coordinates, and
 * scrollToPoint maps a mouse point back through the same scale into image coordinates. While the
 * mouse is held, the viewer's smoothing is turned off; on release it is turned back on and the
 * tile is refreshed.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.overview;

import de.cyvelix.framework.modules.gui.controls.viewer.ViewerUtils;
import de.cyvelix.framework.modules.gui.controls.viewer.swing.SwingViewerImageComponent;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.imageconverter.ImageInformation;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Preview of the currently displayed image
 * The red rectangle represent the visible area
 */
public class ThumbnailPreview extends JComponent {

    public static final Color maskColor = new Color(210, 210, 210);

    //rectangle indicating visible part of image
    private Rectangle viewRect;
    //preview image
    private BufferedImage thumbnail;
    //image being displayed
    private ImageResource2 image;
    //reference to the parent component displaying the image
    private SwingViewerImageComponent imageView;
    //current scale to fit desired size
    private double scale;
    //offset of the thumbnail in the panel
    private int offsetX;
    private int offsetY;

    /**
     * Initialize preview panel listeners
     */
    public ThumbnailPreview(final SwingViewerImageComponent imageView) {
        super();
        this.imageView = imageView;
        image = imageView.getModel().getImage();
        //mimic image scroll behavior here
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Smoothing stays off for the whole press and drag. mouseReleased turns it back on
                // and refreshes the tile.
                imageView.getImageView().disableSmoothing();
                scrollToPoint(e.getPoint());
            }
            @Override
            public void mouseReleased(MouseEvent e) {
                imageView.getImageView().enableSmoothing();
                imageView.getImageView().refreshTile();
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                scrollToPoint(e.getPoint());
            }
        });
    }

    /**
     * Calculate the image position from the panel position
     * Move image to the new position
     */
    private void scrollToPoint(final Point point) {
        // viewRect stays null until updateViewRect has run with a thumbnail, so earlier clicks are
        // ignored.
        if (viewRect != null) {
            //click in the center of the rectangle and not the top corner
            int moveToX = point.x - offsetX - viewRect.width / 2;
            int moveToY = point.y - offsetY - viewRect.height / 2;
            Point abs = toImagePoint(moveToX, moveToY);
            imageView.getImageView().scrollAbs(abs.x, abs.y);
        }
    }

    /**
     * Paint thumbnail and visible area
     */
    @Override
    public void paint(Graphics g) {
        g.drawImage(thumbnail, offsetX, offsetY, null);
        if (viewRect != null) {
            g.setColor(Color.RED);
            // Shrinking the outline by one keeps it inside the area the fill below covers.
            g.drawRect(viewRect.x, viewRect.y, viewRect.width - 1, viewRect.height - 1);
            g.setColor(maskColor);
            // The old composite is saved and restored afterwards, so later painting is not drawn
            // half‑transparent.
            Composite old = ((Graphics2D) g).getComposite();
            ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
            g.fillRect(viewRect.x, viewRect.y, viewRect.width, viewRect.height);
            ((Graphics2D) g).setComposite(old);
        }
    }

    /**
     * Update visible area rectangle coordinates according to the imageView info
     */
    public void updateViewRect() {
        // Nothing happens until setVisible has built the thumbnail.
        if (thumbnail == null)
            return;
        int tWidth = thumbnail.getWidth();
        int tHeight = thumbnail.getHeight();
        int vWidth = imageView.getWidth();
        int vHeight = imageView.getHeight();
        // These are image pixels per viewer pixel on each axis, and dScale takes the larger one.
        // For a 2000x1000 image in a 500x500 viewer, wScale is 4, hScale is 2 and dScale is 4.
        float wScale = image.getWidth() / (float) vWidth;
        float hScale = image.getHeight() / (float) vHeight;
        boolean wHasSpace = wScale < hScale;
        float dScale = wHasSpace ? hScale : wScale;
        double visibleWidth = imageView.getImageView().getFitScale() * image.getWidth() / dScale;
        double visibleHeight = imageView.getImageView().getFitScale() * image.getHeight() / dScale;
        // Continuing that example at fit scale 1, visibleWidth is 500. The rectangle then spans
        // tWidth*500/500, the whole thumbnail width, and its x offset is the scroll position's
        // share of visibleWidth.
        int offsetX = (int) (tWidth * imageView.getImageView().getHorizontalScrollPos() / visibleWidth);
        int offsetY = (int) (tHeight * imageView.getImageView().getVerticalScrollPos() / visibleHeight);
        int width = (int) (tWidth * vWidth / visibleWidth);
        int height = (int) (tHeight * vHeight / visibleHeight);
        // This caps the rectangle at one less than the thumbnail size given by ViewerUtils.
        width = Math.min(ViewerUtils.thumbnailWidth() - 1, width);
        height = Math.min(ViewerUtils.thumbnailHeight() - 1, height);
        // A rectangle wider than the thumbnail is shifted left by half the excess to centre it.
        // For example, tWidth 100 and width 140 subtract 20.
        if (width > tWidth)
            offsetX -= (width - tWidth) / 2;
        if (height > tHeight)
            offsetY -= (height - tHeight) / 2;
        // The local offsets are relative to the thumbnail. Adding the fields this.offsetX and
        // this.offsetY turns them into panel coordinates.
        viewRect = new Rectangle(offsetX + this.offsetX, offsetY + this.offsetY, width, height);
    }

    /**
     * Calculate image coordinates from panel coordinates
     */
    private Point toImagePoint(int x, int y) {
        // floor rounds negative positions down, so x=-5 at scale 0.1 gives -50.
        int xi = (int) Math.floor(x / scale);
        int yi = (int) Math.floor(y / scale);
        return new Point(xi, yi);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Only the first show builds the thumbnail and offsets. Later shows reuse them, which
        // keeps the += below from adding up.
        if (visible && thumbnail == null) {
            ImageInformation imageInformation = image.getImageContent().getImageInformation();
            ImageResource2 result = null;
            try {
                result = image.getVariant(imageInformation.getMimeType(), imageInformation.getImageType(), getWidth() - 1, getHeight() - 1);
            } catch (Exception e) {
                Logger2.logException(LogCategory.UNEXPECTED, LogType.ERROR, e);
                result = ImageResource2.getErrorImage();
            }
            thumbnail = result.getBufferedImage();
            // The smaller scale fits both axes, and the leftover space on the other axis is split
            // evenly. For example, a 150x100 panel with a 3000x1000 image gives scale 0.05 and
            // offsetY (100-50)/2 = 25.
            double xScale = getWidth() / (double) imageInformation.getWidth(), yScale = getHeight() / (double) imageInformation.getHeight();
            if (xScale < yScale) {
                scale = xScale;
                offsetY += (int) (getHeight() - imageInformation.getHeight() * scale) / 2;
            } else {
                scale = yScale;
                offsetX += (int) (getWidth() - imageInformation.getWidth() * scale) / 2;
            }
        }
    }

}
