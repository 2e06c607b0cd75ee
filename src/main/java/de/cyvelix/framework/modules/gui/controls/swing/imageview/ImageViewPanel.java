/*
 * Shows one decoded image in a Swing panel with fit-to-window, explicit zoom, scrolling and
 * rubber-band zoom. Loading starts in setState, which hands the loader to a session thread; the
 * result comes back through imageProducerUpdate, which stores the EMemImageSource, copies page
 * data into the loader state and calls the load listeners. paint then picks the zoom (pending, fit
 * or explicit), updates the SmartScrollPane bars, maps the visible area to image coordinates and
 * draws either the whole image or a cached region held in scaledImage and keyed by lastRegion.
 * Mouse and scrollbar input arrive through the AWT handleEvent path, and zoom, scroll and paint
 * changes are passed to registered listeners.
 */
package de.cyvelix.framework.modules.gui.controls.swing.imageview;

import ach.DemoLocal;
import ach.Gauge;
import ach.ImgCanvas;
import ach.ImgComponent;
import ach.ImgComponentIntf;
import ach.OkBox;
import ach.ScrollComponent;
import scroll.Scrollable;
import ach.SmartScrollPane;
import ach.image.EMemImageSource;
import ach.image.ImageInfo;
import ach.image.ImgProdObserver;
import ach.types.PRectangle;

import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.imageconverter.ImageInformation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A panel which can be used to show images on the panel itself.
 * Special features are: automatic resizing, scrolling, smoothing (scaling down)
 */
public class ImageViewPanel extends JPanel implements Scrollable, ImgProdObserver, ImageViewer {

    /**
     * Set only when loading fails and cleared by setState; while it is non-null every paint clears
     * the image component, draws this text and prints it to stderr.
     */
    private String errorText;
    /**
     * A null value means no image. hasImage and every geometry method test this field, and its
     * width and height are in image pixels.
     */
    private EMemImageSource imageSource = null; // the image source
    /**
     * Holds the image bytes, name, ImageInformation and page counts; setState replaces the whole
     * object.
     */
    private ImageLoader state = new ImageLoader(); // current description of state
    private SmartScrollPane scrollPane; // manages scrollbars and arrow buttons, handles their events
    /**
     * Multiplying an image coordinate by these gives a view coordinate. setZoom2 and zoomToRect
     * keep them equal, except that setZoom2 with a factor of 0 sets zoomY to 1.
     */
    private double zoomX = 1; // zoom factors in x and y direction (>1 enlarge, <1 shrink)
    private double zoomY = 1;
    /**
     * While true, paint recomputes the zoom from the visible area on every pass and disables the
     * scroll pane.
     */
    private boolean fitToWindow = true; // flag indicating auto-fit zoom
    /**
     * This is a fit-relative factor that paint passes to setZoom. paint then sets it to 0, so it
     * is used only once.
     */
    private double pendingZoom = -1; // > 0: ignore current value of zoom, override with this zoom

    private int scaleQuality = Image.SCALE_FAST; // SCALE_SMOOTH or SCALE_FAST
    /**
     * Rebuilt by paint only when the visible region changes or the cached size no longer fits, so
     * redrawing the same view reuses it.
     */
    private Image scaledImage = null; // scaled image, 4 smoothing algorithm
    /**
     * The region, in image coordinates, that scaledImage was built from; setting it to null forces
     * the next paint to rebuild the cache.
     */
    private Rectangle lastRegion = null;
    private ImgComponentIntf imageComponent = null; // ImgCanvas or ImgComponent (!= null)
    private JPanel viewport = new JPanel(); // scrollpane contents
    /**
     * Drag state in viewport coordinates: set on mouse down, moved on drag and used on mouse up.
     */
    private boolean dragging = false;
    private Point dragStart = new Point(0, 0), dragEnd = new Point(0, 0);
    /**
     * Guards each of the two paint phases separately, so a nested paint call returns at once.
     */
    private boolean painting; // prevent reentrance
    private List<ScaleListener> zoomListeners = new LinkedList<ScaleListener>(); // zoom listeners
    private List<LoadListener> loadListeners = new LinkedList<LoadListener>();
    private List<PaintListener> paintListeners = new LinkedList<PaintListener>(); // paint listeners
    private List<ScrollListener> scrollListeners = new LinkedList<ScrollListener>();
    /**
     * Holds the last fit-relative factor so setZoom can skip repeated equal requests; -1 means
     * none yet. zoomToRect also overwrites it.
     */
    private double lastZoom = -1;

    /**
     * Create viewer panel with ImgComponent as imageComponent
     *
     * @param imgFileBA        the image file contents
     * @param imageInformation
     */
    public ImageViewPanel(byte[] imgFileBA, ImageInformation imageInformation) {
        // The information must be stored before any call to setZoom, which reads the original
        // width and height from it.
        state.setImageInformation(imageInformation);
        // set image
        state.imgName = "";
        state.imgFileBA = imgFileBA;
        // smoothing
        scaleQuality = Image.SCALE_SMOOTH;
        // Gauge.visible is a static field, so this affects more than this panel.
        Gauge.visible = false;
        // No loading happens here; loadImage must be called to start it.
        initLayout();
    }

    /**
     * Builds the component tree: the image component fills the viewport, and the viewport fills
     * this panel. The scroll pane starts with ranges of 0 to 100, and paint later resizes them
     * through updateScrollbars.
     */
    void initLayout() {
        setLayout(new BorderLayout());
        scrollPane = new SmartScrollPane(0, 100, 0, 100, 0, 100, 0, 100);
        imageComponent = new ImgComponent(viewport);
        ((ImgComponent)imageComponent).clearBeforePaint = true;
        viewport.setLayout(new BorderLayout());
        viewport.add(BorderLayout.CENTER, (Component)imageComponent);
        add(BorderLayout.CENTER, viewport);
        // Laying out now gives the viewport a size before the first paint or setZoom reads it.
        validate();
        ((Component)imageComponent).requestFocus();
    }

    // gets called when the image is fully loaded (all pages, if any)
    void onLoadFinished() {
        // Clearing the cache key makes the next paint extract regions from the newly loaded source
        // instead of reusing the old image.
        lastRegion = null;
        setCursorType(Cursor.DEFAULT_CURSOR);
        // Listeners run on whichever thread delivered imageProducerUpdate.
        for (LoadListener listener : loadListeners) {
            listener.loadingFinished();
        }
    }

    /**
     * Loads the image
     *
     * @see #setState(ImageLoader)
     * @see #onLoadFinished()
     */
    @Override
    public void loadImage() {
        // Restarts loading with the current loader, so the same bytes are loaded again.
        setState(state);
    }

    void setCursorType(int aType) {
        ((Component)imageComponent).setCursor(new Cursor(aType));
    }

    void logError(String title, String aMessage) {
        System.err.println(title + " - " + aMessage);
    }

    /**
     * Called on WINDOW_DESTROY; cleans up the static current OkBox if one exists.
     */
    public void dismissOkBox() {
        if (OkBox.currentOkBox != null)
            OkBox.currentOkBox.cleanUp();
    }

    @Override
    public void scrollAbs(int x, int y) {
        // Takes image coordinates and converts them to view pixels for the scrollbars. For
        // example, x=100 at zoom 2 gives a bar value of 200.
        scrollPane.sbHoriz.setValue((int)(x * zoomX));
        scrollPane.sbVert.setValue((int)(y * zoomY));
        repaint();
        notifyScrolled();
    }

    @Override
    public void scrollRelative(int x, int y, int offsetX, int offsetY) {
        // Half the panel size, converted to image units, is half the visible extent, so
        // subtracting it places (x+offsetX, y+offsetY) near the center. For a 800x600 panel at
        // zoom 2 the extent is 200x150, and x=500 scrolls to 300+offsetX.
        Rectangle rect = toImageRect(new Rectangle(0, 0, getWidth() / 2, getHeight() / 2));
        scrollAbs(x - rect.width + offsetX, y - rect.height + offsetY);
    }

    @Override
    public void scrollBy(int dx, int dy) {
        // Deltas are in view pixels. An axis moves only if its scrollbar component is showing.
        int hs = scrollPane.sbHoriz.getValue();
        int vs = scrollPane.sbVert.getValue();
        // Acts as a flag. The horizontal test assigns it and the vertical test ORs into it, so a
        // repaint and a notification happen only when a showing bar got a nonzero delta.
        int changed = 0;
        if (scrollPane.sbHoriz.getEmbeddedComponent().isShowing()) {
            scrollPane.sbHoriz.setValue(hs + dx);
            changed = dx != 0 ? 1 : 0;
        }
        if (scrollPane.sbVert.getEmbeddedComponent().isShowing()) {
            scrollPane.sbVert.setValue(vs + dy);
            changed |= dy != 0 ? 1 : 0;
        }
        if (changed != 0) {
            repaint();
            notifyScrolled();
        }
    }

    // scroll value changed by component
    synchronized void scrollStep(Object component, int direction,
                                 boolean needLargerJmps) {
        // The scroll pane applies the step, with direction -1 or +1 and a small or large jump, and
        // this method then redraws and notifies.
        scrollPane.doScrollStep(component, this, direction, needLargerJmps);
        repaint();
        notifyScrolled();
    }

    private void notifyScrolled() {
        for (ScrollListener listener : scrollListeners) {
            listener.onScrollChanged();
        }
    }

    @Override
    public Point getScrollOffset() {
        // Returns null when there is no image. toImageRect and centerOn check for that before
        // using the result.
        if(!hasImage()) {
			return null;
		}
        // Offsets are in view pixels and use the zoomed image size.
        return new Point(horizontalOffset(viewport, (int)Math.round(zoomX * imageSource.width)),
                verticalOffset(viewport, (int)Math.round(zoomY * imageSource.height)));
    }

    /**
     * With the bar enabled, returns the bar value. Otherwise it returns minus half the spare
     * width, so a narrower image is centered: a visible width of 800 and an image width of 600
     * give -100. A wider image with a disabled bar gives 0.
     */
    public int horizontalOffset(Container c, int imageWidth) {
        int offset;
        if (scrollPane.isSbHenabled()) return scrollPane.sbHoriz.getValue();
        else
            offset = scrollPane.getVisibleWidth(c);
        return offset > imageWidth ? -((offset - imageWidth) / 2) : 0;
    }

    /**
     * The vertical twin of horizontalOffset, returning either the bar value or minus half the
     * spare height.
     */
    public int verticalOffset(Container c, int imageHeight) {
        int offset;
        if (scrollPane.isSbVenabled()) return scrollPane.sbVert.getValue();
        else
            offset = scrollPane.getVisibleHeight(c);
        return offset > imageHeight ? -((offset - imageHeight) / 2) : 0;
    }

    /**
     * Converts view pixels to image pixels. The position adds the scroll origin, then divides by
     * zoom and rounds; the size is divided and floored. Origin (200,0) and a rect of (0,0,800,600)
     * at zoom 2 give (100,0,400,300).
     */
    private Rectangle toImageRect(Rectangle aRect) {
        Point origin = getScrollOffset();
        if (origin == null) {
            return new Rectangle();
        } else {
            return new Rectangle((int)Math.round((float)(origin.x + aRect.x) / zoomX),
                    (int)Math.round((float)(origin.y + aRect.y) / zoomY),
                    (int)Math.round(Math.floor((float)aRect.width / zoomX)),
                    (int)Math.round(Math.floor((float)aRect.height / zoomY)));
        }
    }

    @Override
    public Rectangle getVisibleImageRect() {
        // retrieve visible region in image coordinates
        int xs = scrollPane.getVisibleWidth(viewport); // visible image width
        int ys = scrollPane.getVisibleHeight(viewport); // visible image height

        return toImageRect(new Rectangle(0, 0, xs, ys));
    }

    @Override
    public boolean centerOn(double oldZoomX, double oldZoomY, Point center) {
        if (!hasImage())
            return false;
        if (oldZoomX == -1)
            oldZoomX = zoomX;
        if (oldZoomY == -1)
            oldZoomY = zoomY;
        // new image center scrollbar position in actual image coordinates
        int width = imageSource.width;
        int height = imageSource.height;
        int visw = scrollPane.getVisibleWidth(this) /2;
        int vish = scrollPane.getVisibleHeight(this) /2;
        int hv = (int)Math.round(zoomX * (center.x + visw) / oldZoomX) - visw;
        int vv = (int)Math.round(zoomY * (center.y + vish) / oldZoomY) - vish;
        Dimension size = new Dimension((int)Math.round(zoomX * width), (int)Math.round(zoomY * height));

        // Passes the zoomed image size along with each new value as the total extent.
        scrollPane.setHorizValue(hv, this, size.width);
        scrollPane.setVertValue(vv, this, size.height);

        // Returns true whenever an image exists, and false only when there is none.
        return true;
    }

    /**
     * Sets an absolute zoom in view pixels per image pixel, leaves fit mode and recenters using
     * the offset read before the change. An unchanged factor does nothing.
     */
    private void setZoom2(double aFactor) {
        if (zoomX != aFactor || zoomY != aFactor) {
            Point scroll = getScrollOffset();
            double oldX = zoomX, oldY = zoomY;
            fitToWindow = false;
            zoomX = aFactor;
            zoomY = aFactor == 0 ? 1 : aFactor;

            if (centerOn(oldX, oldY, scroll)) repaint();
        }
    }

    @Override
    public void zoomToRect(Rectangle aRect) {
        // An empty rectangle would divide by zero below. The rectangle is in view pixels. Without
        // an image nothing changes, since scroll and imageSource are used below.
        if (!hasImage() || aRect.width == 0 || aRect.height == 0) {
            return;
        }
        // Scales the zoom so the rectangle fills the visible area. A 200x300 rect in an 800x600
        // view at zoom 1 gives 4 and 2, and the smaller value, 2, is used on both axes so the
        // whole rect stays visible.
        fitToWindow = false;
        Point scroll = getScrollOffset();
        double oldX = zoomX, oldY = zoomY;
        zoomX = zoomX * scrollPane.getVisibleWidth(this) / aRect.width;
        zoomY = zoomY * scrollPane.getVisibleHeight(this) / aRect.height;
        // Recorded after the axis factors change but before they are made equal, so it is based on
        // the width-derived zoomX.
        lastZoom = this.getFitScale();
        if (zoomX > zoomY)
            zoomX = zoomY; // fit in window
        else
            zoomY = zoomX; // fit in window

        // The rect's top-left corner, in old view pixels, scaled to the new zoom becomes the new
        // scroll position.
        int xs = (int)Math.round(zoomX / oldX * (scroll.x + aRect.x)); // new image x scroll offset
        int ys = (int)Math.round(zoomY / oldY * (scroll.y + aRect.y)); // new image y scroll offset
        int width = imageSource.width;
        int height = imageSource.height;
        Dimension size =
                new Dimension((int)Math.round(zoomX * width), (int)Math.round(zoomY * height));

        scrollPane.setHorizValue(xs, this, size.width);
        scrollPane.setVertValue(ys, this, size.height);
        // Repaints synchronously so the view is current before zoom listeners run.
        this.paintImmediately(0, 0, this.getWidth(), this.getHeight());
        // Listeners get the zoom relative to the fit scale, the same unit setZoom accepts.
        notifyZoomChanged(getFitScale());
    }

    @Override
    public void refreshTile() {
        // Drops the cache key so the next paint rebuilds scaledImage.
        lastRegion = null;
    }

    @Override
    public double getScale() {
        // Returns the absolute zoom, not the fit-relative factor.
        return zoomX;
    }

    /**
     * For line and page events the AWT scrollbar has already moved. needStepAdjust is set when the
     * value moved less than one increment compared with the remembered old value, and scrollStep
     * then lets the pane apply its own step.
     */
    private boolean handleScrollEvent(Event evt) {
        boolean LARGEJUMP = true;
        boolean SMALLJUMP = false;
        ((Component)imageComponent).requestFocus();
        switch (evt.id) {
        // these events already update the scrollbar value:
        case Event.SCROLL_LINE_UP:
            if (evt.target == scrollPane.sbHoriz)
                scrollPane.needStepAdjust = scrollPane.oldHvalue - scrollPane.sbHoriz.getValue() < scrollPane.sbHoriz.getLineIncrement();
            else
                scrollPane.needStepAdjust = scrollPane.oldVvalue - scrollPane.sbVert.getValue() < scrollPane.sbVert.getLineIncrement();

            scrollStep(evt.target, -1, SMALLJUMP);
            return true;
        case Event.SCROLL_LINE_DOWN:
            if (evt.target == scrollPane.sbHoriz)
                scrollPane.needStepAdjust = scrollPane.sbHoriz.getValue() - scrollPane.oldHvalue < scrollPane.sbHoriz.getLineIncrement();
            else
                scrollPane.needStepAdjust = scrollPane.sbVert.getValue() - scrollPane.oldVvalue < scrollPane.sbVert.getLineIncrement();

            scrollStep(evt.target, 1, SMALLJUMP);
            return true;
        case Event.SCROLL_PAGE_UP:
            if (evt.target == scrollPane.sbHoriz)
                scrollPane.needStepAdjust =
                        scrollPane.oldHvalue - scrollPane.sbHoriz.getValue() < scrollPane.sbHoriz.getPageIncrement();
            else
                scrollPane.needStepAdjust =
                        scrollPane.oldVvalue - scrollPane.sbVert.getValue() < scrollPane.sbVert.getPageIncrement();

            scrollStep(evt.target, -1, LARGEJUMP);
            return true;
        case Event.SCROLL_PAGE_DOWN:
            if (evt.target == scrollPane.sbHoriz)
                scrollPane.needStepAdjust =
                        scrollPane.sbHoriz.getValue() - scrollPane.oldHvalue < scrollPane.sbHoriz.getPageIncrement();
            else
                scrollPane.needStepAdjust =
                        scrollPane.sbVert.getValue() - scrollPane.oldVvalue < scrollPane.sbVert.getPageIncrement();

            scrollStep(evt.target, 1, LARGEJUMP);
            return true;
        // A thumb drag already sets the value, so this only redraws and notifies.
        case Event.SCROLL_ABSOLUTE:
            repaint();
            notifyScrolled();
            return true;
        default:
            return super.handleEvent(evt);
        }
    }

    /**
     * With an ImgCanvas, only events aimed at the canvas are handled. Coordinates are shifted into
     * viewport space. A drag with the meta modifier pans the view, and a plain drag draws an XOR
     * rubber band and zooms on release.
     */
    private boolean handleMouseEvent(Event evt) {
        if (imageComponent instanceof ImgCanvas && evt.target != imageComponent)
            return super.handleEvent(evt);
        Rectangle r = viewport.bounds();
        evt.translate(-r.x, -r.y);

        switch (evt.id) {
        case Event.MOUSE_DOWN:
            // inside tests against this panel's own width and height, so presses outside it are
            // passed on.
            if (inside(evt.x, evt.y)) {
                dragging = true;
                dragStart.move(evt.x, evt.y);
                dragEnd.move(evt.x, evt.y);
                Graphics g = ((Component)imageComponent).getGraphics();

                if ((evt.modifiers & Event.META_MASK) != 0)
                    setCursorType(Cursor.MOVE_CURSOR);
                else {
                    setCursorType(Cursor.DEFAULT_CURSOR);
                    // rubber banding:
                    drawSelectionRect(g);
                }
                g.dispose();
                return true;
            } else
                return super.handleEvent(evt);

        case Event.MOUSE_UP:
            if (dragging) {
                if ((evt.modifiers & Event.META_MASK) != 0)
                    setCursorType(Cursor.DEFAULT_CURSOR);
                else {
                    // rubber banding:
                    Graphics g = ((Component)imageComponent).getGraphics();
                    // Erases the last rubber band before zooming. A click without movement gives
                    // an empty rect, which zoomToRect ignores.
                    drawSelectionRect(g);
                    dragEnd.move(evt.x, evt.y);
                    dragging = false;
                    zoomToRect(new PRectangle(dragStart, dragEnd));
                    g.dispose();
                }
                return true;
            } else
                return super.handleEvent(evt);

        case Event.MOUSE_DRAG:
            if (dragging) {
                Graphics g = ((Component)imageComponent).getGraphics();
                if ((evt.modifiers & Event.META_MASK) != 0) {
                    // scrolling:
                    Point b = getScrollOffset();
                    // Adds the mouse movement since the last event to the view-pixel offset and
                    // converts the sum to image units, which scrollAbs multiplies back. Moving the
                    // mouse 10 pixels right lowers the offset by 10, so the content follows the
                    // mouse.
                    scrollAbs((int)((b.x + dragEnd.x - evt.x) / zoomX), (int)((b.y
                            + dragEnd.y - evt.y) / zoomY));
                    dragEnd.move(evt.x, evt.y);
                } else {
                    // rubber banding:
                    drawSelectionRect(g);
                    dragEnd.move(evt.x, evt.y);
                    drawSelectionRect(g);
                }
                g.dispose();
                return true;
            } else
                return super.handleEvent(evt);

        default:
            return super.handleEvent(evt);
        }
    }

    @Override
    public boolean handleEvent(Event evt) {
        // Uses the AWT 1.0 event model: mouse events go to handleMouseEvent, and scrollbar events
        // go to handleScrollEvent.
        switch (evt.id) {
        case Event.WINDOW_DESTROY:
            dismissOkBox();
            return true;
        case Event.MOUSE_DOWN:
            //
        case Event.MOUSE_UP:
            //
        case Event.MOUSE_DRAG:
            return handleMouseEvent(evt);
        case 99993: // consumed without further handling
            return true;
        default:
            // The result of handleScrollEvent is ignored; the event is always passed to super as
            // well.
            if (evt.target instanceof Scrollbar || evt.target instanceof ScrollComponent) {
                handleScrollEvent(evt);
                return super.handleEvent(evt);
            }
            return super.handleEvent(evt);
        }
    }

    // wait until the image source is fully loaded or reports an error
    void waitForImage(EMemImageSource mis) {
        // Blocks the calling thread, which can be the paint thread, polling every 10 ms: first
        // until the source is initialized, then until it is complete. An error message ends either
        // loop early. An interrupt calls abort and polling continues.
        while (!mis.isInitialized() && mis.errorMsg == null)
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                mis.abort();
            }
        while (!mis.isComplete() && mis.errorMsg == null)
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                mis.abort();
            }
    }

    /**
     * Called by the image producer when loading has finished.
     */
    @Override
    public void imageProducerUpdate(ImageProducer aImgProd, String aErrMsg, ImageInfo aImgInfo) {
        // On success a source that is already an EMemImageSource is used directly; any other
        // producer is copied into a new one, waited for, and dropped if it reports an error or has
        // no height. A Throwable is logged and leaves imageSource as it was.
        if (aErrMsg != null && aErrMsg.length() > 0) {
            // loading failed
            errorText = DemoLocal.s_fileNotFoundOrError + "\r\n" + aErrMsg;
            imageSource = null;
        } else {
            // loading succeeded

            try {
                if (aImgProd instanceof EMemImageSource)
                    imageSource = (EMemImageSource)aImgProd;
                else {
                    EMemImageSource mis = new EMemImageSource(aImgProd, false);
                    waitForImage(mis);
                    if (mis.errorMsg != null) {
                        // load error
                        String errMsg = mis.errorMsg;
                        logError(DemoLocal.s_error, errMsg + ": " + aImgInfo.imgName);
                        mis = null;
                    } else if (mis.height <= 0) {
                        logError(DemoLocal.s_error, DemoLocal.s_fileNotFoundOrError + " " + aImgInfo.imgName);
                        mis = null;
                    }
                    imageSource = mis;
                }
            } catch (Throwable ex) {
                logError(DemoLocal.s_error, DemoLocal.s_fileNotFoundOrError + " " + aImgInfo.imgName);
            }
        }

        // Without an image the state shows page 1 of 0.
        if (hasImage()) {
			state.page = imageSource.page;
			state.numPages = imageSource.numPages;
		} else {
			state.page = 1;
			state.numPages = 0;
		}

        setCursorType(Cursor.DEFAULT_CURSOR);

        // Nothing here triggers a repaint; the image appears on the next paint.
        onLoadFinished();
    }

    /**
     * Shows the wait cursor, clears the error and gives the loader the toolkit and this panel, an
     * ImgProdObserver. Loading then runs on a high-priority session thread. Without a current
     * session no thread is started and the wait cursor stays.
     */
    public void setState(ImageLoader aState) {
        setCursorType(Cursor.WAIT_CURSOR);
        errorText = null;
        Toolkit toolKit = getToolkit();
        state = aState;
        state.setAsynchronousTools(toolKit, this, false);
        Session2 session = Session2.getCurrent();
        if (session != null) {
            Thread t = session.startHighPriorityThread(thread -> Session2.invokeLater(aState)).getThread();
            t.setName("TiffyAsyncLoadThread");
        }
    }

    /**
     * On ABORT it repaints and returns false, so no further updates arrive for that image.
     */
    @Override
    public boolean imageUpdate(Image img, int infoFlags, int x, int y, int w, int h) {
        // don't know how to detect when the result due to an img.getScaledInstance() has been completely rendered, so we kind of make our own version
        if ((infoFlags & ABORT) != 0) {
            repaint();
            // don't show text or so, that interferes with our repaint
            return false;
        }
        // default
        return super.imageUpdate(img, infoFlags, x, y, w, h);
    }

    /**
     * XOR against white means drawing the same rectangle twice restores the pixels beneath it.
     */
    void drawSelectionRect(Graphics g) {
        g.setColor(Color.black);
        g.setXORMode(Color.white);
        PRectangle r = new PRectangle(dragStart, dragEnd);
        g.drawRect(r.x, r.y, r.width, r.height);
    }

    /**
     * Paints the image whether zoomed or not.
     */
    @Override
    public synchronized void paint(Graphics g) {
        // care for reentrance:
        if (painting) return;
        // The first phase computes geometry and draws the image. errorText drawing, children and
        // paint listeners follow in a second guarded phase.
        painting = true;

        try {
            // paint contents of this on the graphics context, without creating a client side accessible component:
            if (!(imageComponent instanceof ImgComponent))
                super.paint(g);

            // Nothing is drawn until a source with positive height exists.
            if (hasImage() && imageComponent != null && imageSource.height > 0) {
                int iw = imageSource.width;
                int ih = imageSource.height;

                // The pending factor is fit-relative. After applying it, the view scrolls a
                // quarter of the way down and a sixth of the way across the zoomed image: for
                // 1200x1600 that is 200 across and 400 down.
                if (pendingZoom > 0) {
                    setZoom(pendingZoom);
                    fitToWindow = false;
                    // finally process added controls so we know the visible area:
                    if (imageComponent instanceof ImgComponent)
                        validate();

                    Dimension size =
                            new Dimension((int)Math.round(zoomX * iw), (int)Math.round(zoomY * ih));

                    scrollPane.setVertValue(size.height / 4, this, size.height);
                    scrollPane.setHorizValue(size.width / 6, this, size.width);
                    pendingZoom = 0;
                }

                // Uses the width ratio unless the height then overflows, in which case it uses the
                // height ratio. In an 800x600 view a 1600x800 image gets 0.5 (400 fits), while an
                // 800x1600 image gets 600/1600 = 0.375.
                if (fitToWindow) {
                    scrollPane.disableScrollPane();
                    // finally process added controls so we know the visible area:
                    if (imageComponent instanceof ImgComponent)
                        validate();
                    zoomX = (double)scrollPane.getVisibleWidth(viewport) / iw;
                    if (zoomX * ih <= scrollPane.getVisibleHeight(viewport))
                        zoomY = zoomX;
                    else
                        zoomX = zoomY = (double)scrollPane.getVisibleHeight(viewport)
                                / ih;
                }

                // image displayed size
                int rw = (int)(zoomX * iw);
                // Displayed sizes are truncated, while the scroll extents elsewhere use rounded
                // values.
                int rh = (int)(zoomY * ih);

                // image viewport position + displayed size
                scrollPane.updateScrollbars(viewport, new Dimension(rw, rh));

                // finally process added controls so we know the visible area:
                if (imageComponent instanceof ImgComponent)
                    validate();
                // The negated scroll values give the position of the image's top-left corner
                // inside the viewport.
                int x = -scrollPane.getHorizValue(viewport, rw);
                int y = -scrollPane.getVertValue(viewport, rh);
                int xs = scrollPane.getVisibleWidth(viewport);
                int ys = scrollPane.getVisibleHeight(viewport);
                // The image component is kept exactly the size of the visible area.
                if (((Component)imageComponent).size().width != xs
                        || ((Component)imageComponent).size().height != ys)
                    imageComponent.resize(xs, ys);

                imageComponent.checkFocus();

                // retrieve visible region in image coordinates
                Rectangle region =
                        toImageRect(new Rectangle(0, 0, xs, ys)).
                                intersection(new Rectangle(0, 0, iw, ih));
                // -1 draws the whole image, 0 draws a cached region at zoom 1 or above, and 1
                // draws a cached smoothed image at zoom below 1.
                int method = -1; // direct - no scaling
                // When magnified with part of the image hidden, only the visible region is
                // extracted: unscaled at zoom 1, otherwise scaled to the visible size. Extraction
                // exceptions are swallowed, and the previous scaledImage is kept.
                if ((zoomX >= 1 || zoomY >= 1) && (region.width < iw || region.height < ih)) {
                    method = 0; // partial image shown
                    if (!region.equals(lastRegion)) {
                        // image changed zoom level or image is not loaded yet
                        lastRegion = region;
                        try {
                            if (zoomX == 1 && zoomY == 1)
                                scaledImage =
                                        createImage(imageSource.extractMemImgRegion(lastRegion.x,
                                                lastRegion.y,
                                                lastRegion.width,
                                                lastRegion.height));
                            else
                                scaledImage =
                                        createImage(imageSource.extractMemImgRegion(lastRegion.x,
                                                lastRegion.y,
                                                lastRegion.width,
                                                lastRegion.height,
                                                xs,
                                                ys));
                        } catch (Exception ex) {
                        }
                    }
                    // An axis that shows only part of the image draws from 0, since the region
                    // already starts at the scroll position; a fully shown axis keeps the
                    // centering offset and uses the whole displayed size.
                    if (region.width < iw)
                        x = 0;
                    else
                        xs = rw;
                    if (region.height < ih)
                        y = 0;
                    else
                        ys = rh;
                }

                // Rebuilds when the region changed, when a pixel-size-1 full-width cache differs
                // from rw, or when the cache is under two thirds of the target: a target of 600
                // and a cache of 300 give 400 > 300.
                if (zoomX < 1 || zoomY < 1) {
                    // smoothing
                    method = 1; // scaled
                    boolean correctedSizeUnknown = false;
                    if (scaledImage != null) {
                        // forces update of image
                        correctedSizeUnknown =
                                Math.min(xs,
                                        rw) / 1.5 > scaledImage.getWidth(this) ||
                                        Math.min(ys,
                                                rh) / 1.5 > scaledImage.getHeight(this);
                    }
                    // image changed zoom level or image is not loaded yet
                    if (!region.equals(lastRegion) ||
                            imageSource.calcPixelSize() == 1 &&
                                    lastRegion.width == imageSource.width &&
                                    scaledImage.getWidth(this) != rw ||
                            correctedSizeUnknown
                    ) {
                        lastRegion = region;
                        try {
                            // If both axes are partial, the visible region is scaled to the
                            // visible size; otherwise the whole image is scaled to rw by rh.
                            if (region.width < iw && region.height < ih) {
                                // view image partially mode
                                if (imageSource.calcPixelSize() > 1) {
                                    try {
                                        EMemImageSource mis =
                                                new EMemImageSource(
                                                        createImage(imageSource.
                                                                extractMemImgRegion(lastRegion.x,
                                                                        lastRegion.y,
                                                                        lastRegion.width,
                                                                        lastRegion.height)).
                                                                getScaledInstance(xs,
                                                                        ys,
                                                                        scaleQuality).
                                                                getSource(),
                                                        false);
                                        waitForImage(mis);
                                        scaledImage = createImage(mis);
                                    } catch (NoSuchMethodError err) {
                                        scaledImage =
                                                createImage(imageSource.extractMemImgRegion(lastRegion.x,
                                                        lastRegion.y,
                                                        lastRegion.width,
                                                        lastRegion.height,
                                                        xs,
                                                        ys));
                                        logError("Antialiasing",
                                                DemoLocal.s_scaleSmooth + DemoLocal.s_notSupportedByVM);
                                    }
                                } else
                                    scaledImage =
                                            createImage(imageSource.extractMemImgRegion(
                                                    lastRegion.x,
                                                    lastRegion.y,
                                                    lastRegion.width,
                                                    lastRegion.height,
                                                    xs,
                                                    ys));
                            } else {
                                // view image plane mode
                                if (imageSource.calcPixelSize() > 1) {
                                    try {
                                        EMemImageSource mis =
                                                new EMemImageSource(
                                                        createImage(imageSource).getScaledInstance(
                                                                rw,
                                                                rh,
                                                                scaleQuality).getSource(),
                                                        false);
                                        waitForImage(mis);
                                        scaledImage =
                                                createImage(mis);
                                    } catch (NoSuchMethodError err) {
                                        scaledImage =
                                                createImage(imageSource.extractMemImgRegion(0, 0, iw, ih, rw, rh));
                                        logError("Antialiasing",
                                                DemoLocal.s_scaleSmooth + DemoLocal.s_notSupportedByVM);
                                    }
                                } else
                                    scaledImage =
                                            createImage(imageSource.extractMemImgRegion(0, 0, iw, ih, rw, rh));
                            }
                        } catch (Exception ex) {
                        }
                    }
                    // Placement follows the same per-image rule as the magnified case, but the
                    // test requires both axes to be partial.
                    if (region.width < iw && region.height < ih)
                        x = y = 0;
                    else {
                        xs = rw;
                        ys = rh;
                    }
                }
                // At zoom 1 a prepared region or the full image is drawn without scaling.
                if (zoomX == 1 && zoomY == 1) {
                    // no zooming needed
                    if (method != -1)
                        // draw the prepared region
                        imageComponent.drawImage(scaledImage, x, y);
                    else
                        // draw the whole image unscaled
                        imageComponent.drawImage(createImage(imageSource), x, y);

                } else {
                    if (method != -1) {
                        // A cache of exactly the target size is drawn as is; otherwise it is
                        // scaled at draw time with scaleQuality. A zero target size draws nothing.
                        if (scaledImage.getWidth(this) == xs && scaledImage.getHeight(this) == ys)
                            imageComponent.drawImage(scaledImage, x, y);
                        else if (xs > 0 && ys > 0)
                            imageComponent.drawImage(scaledImage, x, y, xs, ys, scaleQuality);
                    } else
                        // scale the whole image with the given scaleQuality
                        imageComponent.drawImage(createImage(imageSource), x, y, rw, rh, scaleQuality);
                }
            }
        } catch (NullPointerException ex) {
            // Because the flag is cleared in finally, later paints still run after this exception.
            ex.printStackTrace();
        } finally {
            painting = false;
        }

        // show error messages, set up by image loading:
        if (errorText != null) {
            // The whole panel is marked as background and cleared before the message is drawn. g
            // is replaced by the component's graphics, so the second phase paints on that as well.
            imageComponent.setBackgroundExclusion(0, 0, size().width, size().height);
            g = ((Component)imageComponent).getGraphics();
            g.clearRect(0, 0, size().width, size().height);
            imageComponent.drawError(errorText); // show error
            System.err.println(errorText);
        }

        // care for reentrance:
        painting = true;
        // For ImgComponent, children are painted after the image so they appear on top; paint
        // listeners draw last, in registration order.
        try {
            // paint contents of this on the graphics context, without creating a client side accessible component:
            if (imageComponent instanceof ImgComponent)
                super.paint(g);
            // other listeners
            for (PaintListener listener : paintListeners) {
                listener.paint(g);
            }
        } finally {
            painting = false;
        }

    }

    @Override
    public void update(Graphics g) {
        try {
            // Paints without clearing the background first, and ignores any NullPointerException.
            paint(g);
        } catch (NullPointerException ex) {
            // ignored
        }
    }

    @Override
    public boolean enableSmoothing() {
        // Returns whether the quality changed. The cached scaledImage is not rebuilt, so it keeps
        // its old quality until its region or size changes.
        if (scaleQuality != Image.SCALE_SMOOTH) {
            scaleQuality = Image.SCALE_SMOOTH;
            return true;
        } else
            return false;
    }

    @Override
    public boolean disableSmoothing() {
        // The mirror of enableSmoothing: returns true only if the quality actually switched.
        if (scaleQuality != Image.SCALE_FAST) {
            scaleQuality = Image.SCALE_FAST;
            return true;
        } else
            return false;
    }

    @Override
    public void setZoom(double factor) {
        // The factor is relative to the fit-to-window scale. A request within 0.0001 of the last
        // one is ignored.
        if (Math.abs(lastZoom - factor) < 0.0001) {
            return;
        }

        // Factors below 1.0001 become 1 and turn on fit mode; anything above 19.9999 is capped at
        // 20.
        if (factor < 1.0001) {
            factor = 1;
            fitToWindow = true;
        }
        if (factor > 19.9999) {
            factor = 20;
        }

        validate();
        // Takes the smaller of the viewport-to-original-size ratios as the fit scale: an 800x600
        // viewport and a 1600x1600 original give 0.5 and 0.375, so factor 2 gives 0.75. A zero
        // width ratio, such as before layout, returns without recording the factor.
        double wRatio = (double)viewport.getSize().width / state.getImageInformation().getOriginalWidth();
        if (wRatio == 0) return;
        double hRatio = (double)viewport.getSize().height / state.getImageInformation().getOriginalHeight();
        double scale;
        if(wRatio<hRatio){
            scale = factor * wRatio; /* width matches window */
        } else{
            scale = factor * hRatio;
            /* height matches window */
        }
        // Recorded before setZoom2, which clears fit mode; fit mode is then restored only for
        // factor 1.
        lastZoom = factor;
        setZoom2(scale);
        fitToWindow = factor == 1;
        notifyZoomChanged(factor);
    }

    @Override
    public double getFitScale() {
        // The reverse of setZoom: zoomX divided by the smaller panel-to-image ratio. A 800x600
        // panel, a 1600x1600 image and zoom 0.75 give 0.75/0.375 = 2. It uses the panel and source
        // sizes, whereas setZoom uses the viewport and the ImageInformation sizes.
        if (!hasImage()) {
            return -1;
        }
        double wRatio = (double)getWidth() / imageSource.width;
        double hRatio = (double)getHeight() / imageSource.height;
        double factor = zoomX;
        if (wRatio < hRatio)
            factor /= wRatio; // image fits in window
        else
            factor /= hRatio; // image fits in window

        return factor;
    }

    @Override
    public void addZoomListener(ScaleListener listener) {
        // Duplicates are allowed; listeners are called in the order they were added, on the
        // caller's thread.
        zoomListeners.add(listener);
    }

    private void notifyZoomChanged(double newScaleFactor) {
        for (ScaleListener listener : zoomListeners) {
            listener.onScaleChanged(newScaleFactor);
        }
    }

    @Override
    public void addPaintListener(PaintListener listener) {
        paintListeners.add(listener);
    }

    @Override
    public void finalize() throws Throwable {
        // Flushes the cached scaled image so its pixel data can be released.
        super.finalize();
        if (scaledImage != null) {
            scaledImage.flush();
        }
    }

    public SmartScrollPane getScrollPane() {
        return scrollPane;
    }

    @Override
    public void setPendingZoom(double pendingZoom) {
        // Takes effect on the next paint that has an image, which then resets it to 0.
        this.pendingZoom = pendingZoom;
    }

    @Override
    public boolean hasImage() {
        // A successful load sets this; a failed load clears it.
        return imageSource != null;
    }

    @Override
    public boolean isFitMode() {
        return fitToWindow;
    }

    @Override
    public void setFitMode(boolean useFitMode) {
        // Does not repaint; the next paint follows the new mode.
        this.fitToWindow = useFitMode;
    }

    @Override
    public void addScrollListener(ScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    public void addLoadListener(LoadListener listener) {
        loadListeners.add(listener);
    }

    @Override
    public Dimension getImageSize() {
        if (!hasImage()) {
            // Returns -1 by -1 when there is no image; otherwise the size in image pixels.
            return new Dimension(-1, -1);
        } else {
            return new Dimension(imageSource.width, imageSource.height);
        }
    }

    @Override
    public boolean isHorizontalBarVisible() {
        // The bar counts as visible only if its embedded component is showing on screen.
        return scrollPane.sbHoriz.getEmbeddedComponent().isShowing();
    }

    @Override
    public boolean isVerticalBarVisible() {
        return scrollPane.sbVert.getEmbeddedComponent().isShowing();
    }

    @Override
    public int getHorizontalBarHeight() {
        return (int)scrollPane.sbHoriz.getSize().getHeight();
    }

    @Override
    public int getVerticalBarWidth() {
        return (int)scrollPane.sbVert.getSize().getWidth();
    }

    @Override
    public int getHorizontalScrollPos() {
        // Scroll positions are in view pixels of the zoomed image.
        return getScrollPane().sbHoriz.getValue();
    }

    @Override
    public int getVerticalScrollPos() {
        return getScrollPane().sbVert.getValue();
    }

    @Override
    public JPanel getPanel() {
        return this;
    }
}
