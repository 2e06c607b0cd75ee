package de.cyvelix.framework.modules.gui.controls.swing.imageview;

import scroll.Scrollable;

import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.imageconverter.ConversionType;
import de.cyvelix.util.imageconverter.ImageInformation;
import de.cyvelix.util.imageconverter.imageio.ImageIoConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import net.coobird.thumbnailator.Thumbnails;
import net.coobird.thumbnailator.resizers.configurations.AlphaInterpolation;
import net.coobird.thumbnailator.resizers.configurations.Antialiasing;
import net.coobird.thumbnailator.resizers.configurations.Dithering;
import net.coobird.thumbnailator.resizers.configurations.Rendering;
import net.coobird.thumbnailator.resizers.configurations.ScalingMode;

/**
 * Panel zum Anzeigen und Zoomen eines Bildes mit eigenen Scrollbalken.
 */
public class ZoomableImagePanel extends JPanel implements Scrollable, ImageViewer {

    /**
     * Verzögerter Zoom-Level
     * <p>
     * Wird beim nächsten Resize bzw. nach dem Laden des Bildes angewendet.
     * Siehe {@link #setPendingZoom(double)} und {@link #setZoom(double)}
     */
    private double pendingZoom = -1;
    /**
     * Umschalter für den aktuellen Modus (Anpassen an Anzeigebereich oder Zoomen mit Scrollbalken)
     */
    private boolean fitMode = true;
    /**
     * Aktuelle Skalierung in Anzeige-Pixel pro Bild-Pixel
     */
    private volatile double scale = 1.0d;
    /**
     * Steuerwert für die Bildqualität
     * <p>
     * 2 ...während der Benutzer einen Scrollbalken bedient
     * 4 ...sonst; bei Skalierungen unter 0.5 wird dann zusätzlich im Hintergrund ein geglättetes Bildstück erzeugt
     */
    private int renderMode = 2;
    /**
     * This allows at most one worker thread, so smoothing jobs run one after another in queue
     * order. With zero core threads the worker ends after two idle seconds. The queue is
     * unbounded, which is why applyScale clears it before adding a job.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 2, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    // Bildinformation für die Bildgröße vor dem Laden
    private ImageInformation imageInfo;
    // Binärer Bildinhalt
    private byte[] content;
    /**
     * Komplett geladenes Bild in Originalauflösung
     */
    private BufferedImage image = null;
    /**
     * Aktuelles Bildstück in Skalierungsauflösung für aktuelle Scroll-Position und Panelgröße.
     */
    private ImageTile tile;
    /**
     * Scrollbalken in horizontaler Richtung.
     */
    private JScrollBar horizontalBar;
    /**
     * Scrollbalken in vertikaler Richtung
     */
    private JScrollBar verticalBar;
    /**
     * Anpassungsflag für Scrollbalken, falls Set-Methoden von diesem Panel selbst aufgerufen werden
     */
    private boolean adjusting = false;
    /**
     * Liste der Zoom-Listener
     */
    private List<ScaleListener> zoomListeners = new LinkedList<ScaleListener>();
    /**
     * Liste der Listener, die nach dem Laden des Bildes benachrichtigt werden
     */
    private List<LoadListener> loadListeners = new LinkedList<LoadListener>();
    /**
     * Liste der Listener, die nach dem Bild zeichnen dürfen
     */
    private List<PaintListener> paintListeners = new LinkedList<PaintListener>();
    /**
     * Liste der Scroller-Nachrichtenempfänger
     */
    private List<ScrollListener> scrollListeners = new LinkedList<ScrollListener>();
    /**
     * Zoomstufe relativ zur eingepassten Darstellung (1.0 = eingepasst, höchstens 20.0)
     */
    private double zoomLevel = -1;

    /** Anzeigebereich dieses Panels; seine Größe wird für die Berechnungen verwendet */
    private JPanel viewport;

    /**
     * Erzeugt eine Bildanzeige für den übergebenen Bildinhalt.
     */
    public ZoomableImagePanel(byte[] content, ImageInformation imageInfo) {
        super();
        // The array is kept by reference and only read later by loadImage, so it must not change
        // before then.
        this.content = content;
        this.imageInfo = imageInfo;
        initLayout();
    }

    /**
     * Erzeugt UI-Teile und initialisiert die Scrollbalken
     */
    private void initLayout() {
        setLayout(new GridBagLayout());
        horizontalBar = new JScrollBar(JScrollBar.HORIZONTAL);
        horizontalBar.setMinimum(0);
        // Until an image is loaded, the bars span the unscaled size from imageInfo, so imageInfo
        // must not be null. centerOn and zoomToRect later set the scaled size as the maximum.
        horizontalBar.setMaximum(imageInfo.getWidth());
        verticalBar = new JScrollBar(JScrollBar.VERTICAL);
        verticalBar.setMinimum(0);
        verticalBar.setMaximum(imageInfo.getHeight());
        // Leeres Panel neben den Scrollbalken, das brauchen wir, um die Größe für den Bildanzeigebereich zu erfahren
        viewport = new JPanel() {
            @Override
            public void paint(Graphics g) {
                // Zeichnet nichts; das Bild malt das äußere Panel
            }
        };
        // Not opaque, so Swing does not clear this area over the image the outer panel paints.
        viewport.setOpaque(false);
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                // Bildanzeige verzögert ausführen, damit die neue Größe des Anzeigebereichs feststeht
                EventQueue.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        if (!hasImage())
                            return;
                        // Dropping the tile defeats the early return in setZoom, so the tile is
                        // rebuilt for the new size even at an unchanged level. A pending zoom is
                        // used once; later resizes reapply zoomLevel.
                        tile = null;
                        if (pendingZoom != -1) {
                            setZoom(pendingZoom);
                            pendingZoom = -1;
                        } else {
                            setZoom(zoomLevel);
                        }
                    }
                });
            }
        });
        // The viewport takes all spare space. The horizontal bar sits below it and the vertical
        // bar to its right, and the corner cell stays empty.
        add(viewport, new GridBagConstraints(0, 0, 1, 1, 100, 100, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(horizontalBar, new GridBagConstraints(0, 1, 1, 1, 100, 0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(verticalBar, new GridBagConstraints(1, 0, 1, 1, 0, 100, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        // Lays out at once so the viewport has a size before the first zoom calculation.
        invalidate();
        validate();
        horizontalBar.addAdjustmentListener(new AdjustmentListener() {

            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {
                // Set while the panel moves the bars itself, so those changes neither rebuild the
                // tile nor notify scroll listeners.
                if (adjusting)
                    return;
                // -1 keeps the current scale and builds the tile for the new scroll position.
                applyScale(-1);
                for (ScrollListener scrollListener : scrollListeners) {
                    scrollListener.onScrollChanged();
                }
            }
        });
        // Benutzerinteraktionen auf GUI für Bildqualität berücksichtigen
        horizontalBar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // Smoothing is allowed again after the drag, and the tile is rebuilt so the
                // smoothed background pass can run.
                enableSmoothing();
                refreshTile();
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // No background smoothing while the user drags, so redraws stay fast.
                disableSmoothing();
            }
        });
        verticalBar.addAdjustmentListener(new AdjustmentListener() {

            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {
                if (adjusting)
                    return;
                applyScale(-1);
                for (ScrollListener scrollListener : scrollListeners) {
                    scrollListener.onScrollChanged();
                }
            }
        });
        verticalBar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                enableSmoothing();
                refreshTile();
            }

            @Override
            public void mousePressed(MouseEvent e) {
                disableSmoothing();
            }
        });
    }

    /**
     * Liefert dieses Panel selbst als JPanel zurück
     *
     * @return siehe oben
     */
    @Override
    public JPanel getPanel() {
        return this;
    }

    /**
     * Ermittelt sichtbaren Bildbereich in Bildkoordinaten, nicht in Anzeigekoordinaten
     *
     * @return sichtbarer Bildbereich im Bild in Bildpixelkoordinaten
     */
    @Override
    public Rectangle getVisibleImageRect() {
        int w = viewport.getWidth();
        int h = viewport.getHeight();
        return toImageRect(new Rectangle(0, 0, w, h));
    }

    /**
     * Konvertiert ein Rechteck in Anzeigekoordinaten in Bildkoordinaten
     *
     * @param viewRect siehe oben
     * @return viewRect, aber in Bildkoordinaten
     */
    private Rectangle toImageRect(Rectangle viewRect) {
        // Returns an empty rectangle without an image. Example: scale 0.5, offset (100, 40) and an
        // 800x600 view give (200, 80, 1600, 1200). A negative centering offset gives a negative
        // origin, which applyScale clamps.
        Point offset = getScrollOffset();
        if (offset == null)
            return new Rectangle();
        return new Rectangle((int)Math.round((float)(offset.x + viewRect.x) / scale),
                (int)Math.round((float)(offset.y + viewRect.y) / scale),
                (int)Math.round(Math.floor((float)viewRect.width / scale)),
                (int)Math.round(Math.floor((float)viewRect.height / scale)));
    }

    /**
     * Lädt das Bild aus dem Bildinhalt und benachrichtigt danach die LoadListener
     */
    @Override
    public void loadImage() {
        ByteArrayInputStream bais;
        bais = new ByteArrayInputStream(content);

        // The load listeners are notified from the finally block even when reading fails, so they
        // must check hasImage(). A positive pending zoom takes precedence over the fitted level 1.
        try {
            image = ImageIoConverter.readImage(bais);
            if (pendingZoom > 0) {
                setZoom(pendingZoom);
            } else {
                setZoom(1.0d);
            }
        } catch (IOException x) {
            Logger2.getInstance().logException(x);
        } finally {
            for (LoadListener l : loadListeners) {
                l.loadingFinished();
            }
        }
    }

    /**
     * Liefert die Größe des vollen Bildes in Pixel
     *
     * @return volle Bildgröße als Dimension
     */
    @Override
    public Dimension getImageSize() {
        // -1 x -1 signals that no image is loaded yet.
        if (!hasImage())
            return new Dimension(-1, -1);
        return new Dimension(image.getWidth(), image.getHeight());
    }

    /**
     * Setzt die aktuelle Zoomstufe relativ zur eingepassten Darstellung.
     *
     * @param level
     */
    @Override
    public void setZoom(double level) {
        // The same level only returns early when a tile exists. A null tile, after a resize or
        // refreshTile, forces a rebuild.
        if (Math.abs(zoomLevel - level) < 1e-4) {
            if (tile != null)
                return;
        }
        // Levels are clamped to the range 1 to 20. Level 1 is the fitted view with hidden bars.
        if (level < 1.0001) {
            // Stufe 1 entspricht der eingepassten Darstellung
            level = 1.0;
            fitMode = true;
        }
        if (level > 19.9999) {
            level = 20.0;
        }
        // Showing or hiding bars changes the viewport size, so visibility is updated before the
        // size is read.
        updateScrollBars();
        validate(); // damit viewport.getSize() vor der Berechnung von "scale" aktuell ist

        // Skalierungsfaktor auf Bildbreite bezogen (bei Zoomstufe 1)
        double scale = (double)viewport.getSize().width / image.getWidth();
        // Anzeigebereich hat keine Breite: nichts zu tun
        if (scale == 0)
            return;
        // Requires a loaded image. Example: an 800x600 viewport and a 1600x1600 image give 0.5
        // across and 0.375 down. The smaller 0.375 fits, and level 2 yields scale 0.75.
        double scaleVert = (double)viewport.getSize().height / image.getHeight();
        // Der kleinere Faktor bestimmt die eingepasste Darstellung
        if (scale < scaleVert) {
            scale = level * scale;
        } else {
            scale = level * scaleVert;
        }
        // zoomLevel is only stored once the viewport has a width, so a zero-width call keeps the
        // old level.
        zoomLevel = level;
        applyScale(scale);
        // Only level 1 counts as fit mode, overriding the false that centerOn set during
        // applyScale.
        fitMode = level - 1.0 < 1e-4d;

        updateScrollBars();
        validate();
        for (ScaleListener l : zoomListeners) {
            // Listeners receive the level relative to the fitted view, not the absolute scale.
            l.onScaleChanged(level);
        }
    }

    /**
     * Bildstück und Skalierung spezifizieren
     *
     * @param newScale gewünschte Skalierung. Wenn "-1", wird die aktuell eingestellte Skalierung verwendet
     */
    private synchronized void applyScale(double newScale) {
        // Nothing to do before the panel has been laid out.
        if (getWidth() == 0) {
            return;
        }

        // Wenn Skalierungswert identisch ist und ein Tile existiert, brauchen wir nichts zu tun
        if (Math.abs(scale - newScale) < 1e-4) {
            if (tile != null) {
                return;
            }
        }

        // The scroll offset is read before the scale changes so the view stays around the same
        // place. Without an image centerOn returns false and no tile is built.
        if (newScale != -1) {
            Point offset = getScrollOffset();
            double oldScale = scale;
            scale = newScale;
            if (!centerOn(oldScale, oldScale, offset)) {
                return;
            }
        } else {
            newScale = scale;
        }
        // Clamps the visible rectangle into the image. Negative origins from centering become 0,
        // the size is cut at the image edge, and an empty size falls back to the full image.
        Rectangle rect = getVisibleImageRect();
        if (rect.x < 0)
            rect.x = 0;
        if (rect.y < 0)
            rect.y = 0;
        if (rect.width > image.getWidth())
            rect.width = image.getWidth();
        if (rect.height > image.getHeight())
            rect.height = image.getHeight();
        if (rect.getX() + rect.getWidth() > image.getWidth())
            rect.width = image.getWidth() - rect.x;
        if (rect.getY() + rect.getHeight() > image.getHeight())
            rect.height = image.getHeight() - rect.y;
        if (rect.width <= 0)
            rect.width = image.getWidth();
        if (rect.height <= 0)
            rect.height = image.getHeight();

        final Rectangle region = new Rectangle(rect);
        final double scaleValue = newScale;
        // Example: a 1600x1200 region at scale 0.375 gives a 600x450 tile.
        final int destWidth = (int)Math.round(region.getWidth() * newScale);
        final int destHeight = (int)Math.round(region.getHeight() * newScale);
        // Read once, because the background job may replace the field meanwhile.
        ImageTile currentTile = tile;
        if (currentTile != null && currentTile.matches(region, destWidth, destHeight)) {
            // Gesuchtes Stück existiert schon. Kann angezeigt werden.
            return;
        }

        // Tile-Bild ist noch nicht vorhanden
        if (tile != null)
            tile.flush();
        // Noch wartende Hintergrund-Jobs sind veraltet
        executor.getQueue().clear();

        // Das neue Bildstück wird synchron erstellt
        if (newScale < 0.5) {
            // Below scale 0.5 the tile is built with the smooth conversion, otherwise with the
            // fast one. Both run on the calling thread.
            tile = createTile(scaleValue, destWidth, destHeight, region, ConversionType.SMOOTH);
        } else {
            tile = createTile(scaleValue, destWidth, destHeight, region, ConversionType.FAST);
        }
        invalidate();
        repaint();
        // Only when not dragging (render mode 4) and below scale 0.5 is a Thumbnailator version
        // computed in the background.
        if (newScale < 0.5 && renderMode == 4) {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    // The tile is read before and after building, so a result for an outdated
                    // region is dropped.
                    ImageTile oldTile = tile;
                    ImageTile newTile = createThumbnail(scaleValue, destWidth, destHeight, region, ConversionType.SMOOTH);
                    ImageTile forTile = tile;
                    // Nur übernehmen, wenn das Tile inzwischen nicht ersetzt wurde
                    if (oldTile == null || forTile == null || oldTile == forTile) {
                        tile = newTile;
                        repaint();
                    }
                }
            });
        }
    }

    /**
     * Ermittelt ein Bildstück für das aktuelle Bild in skalierter Form mit Thumbnailator
     *
     * @param scale      Skalierung, die auf das Quellbild anzuwenden ist
     * @param destWidth  Breite im Zielbild
     * @param destHeight Höhe im Zielbild
     * @param rect       Bildbereich des Tiles
     * @param type       Konversionsart, bestimmt die Qualitätseinstellungen
     * @return Aktuelles Bildtile
     */
    private ImageTile createThumbnail(double scale, int destWidth, int destHeight, Rectangle rect, ConversionType type) {
        BufferedImage tile = null;
        ScalingMode scaleMode;
        Rendering rendering;
        Antialiasing antialiasing;
        Dithering dithering;
        AlphaInterpolation alphaInterpolation;
        // LIGHTNING_FAST and FAST differ only in the rendering and alpha hints. Every other type
        // uses progressive bilinear scaling.
        if (type == ConversionType.LIGHTNING_FAST) {
            scaleMode = ScalingMode.BILINEAR;
            rendering = Rendering.SPEED;
            antialiasing = Antialiasing.ON;
            dithering = Dithering.ENABLE;
            alphaInterpolation = AlphaInterpolation.SPEED;
        } else if (type == ConversionType.FAST) {
            scaleMode = ScalingMode.BILINEAR;
            rendering = Rendering.QUALITY;
            antialiasing = Antialiasing.ON;
            dithering = Dithering.ENABLE;
            alphaInterpolation = AlphaInterpolation.QUALITY;
        } else {
            scaleMode = ScalingMode.PROGRESSIVE_BILINEAR;
            rendering = Rendering.QUALITY;
            antialiasing = Antialiasing.ON;
            dithering = Dithering.ENABLE;
            alphaInterpolation = AlphaInterpolation.QUALITY;
        }
        System.currentTimeMillis();
        try {
            Thumbnails.Builder<BufferedImage> tilesBuilder = Thumbnails.of(image)
                    .scalingMode(scaleMode).rendering(rendering).antialiasing(antialiasing).dithering(dithering).alphaInterpolation(alphaInterpolation)
                    .sourceRegion(rect)
                    .size(destWidth, destHeight);
            // One-bit sources get gray output, and sources up to four bits get a fixed type.
            // Deeper images keep Thumbnailator's default.
            int bpp = image.getColorModel().getPixelSize();
            // Ggf. Image-Type anpassen, um an den Original-Farbraum anzupassen
            if (bpp == 1) {
                tilesBuilder = tilesBuilder.imageType(BufferedImage.TYPE_BYTE_GRAY);
            } else if (bpp <= 4) {
                tilesBuilder = tilesBuilder.imageType(1);
            }
            tile = tilesBuilder.asBufferedImage();
        } catch (IOException x) {
            Logger2.getInstance().logException(x);
        }
        return new ImageTile(tile, rect, renderMode);
    }

    /**
     * Ermittelt ein Bildstück für das aktuelle Bild in skalierter Form
     *
     * @param scale          Skalierung, die auf das Quellbild anzuwenden ist
     * @param destWidth      Breite im Zielbild
     * @param destHeight     Höhe im Zielbild
     * @param rect           Bildbereich des Tiles
     * @param conversionType Konversionsart
     * @return Aktuelles Bildtile
     */
    private ImageTile createTile(double scale, int destWidth, int destHeight, Rectangle rect, ConversionType conversionType) {
        BufferedImage tile;
        System.currentTimeMillis();
        // Only the region is scaled, so the tile matches the visible area rather than the whole
        // image.
        tile = ImageIoConverter.scaleRegion(image, rect, destWidth, destHeight, conversionType);
        return new ImageTile(tile, rect, renderMode);
    }

    /**
     * Liefert die aktuelle Skalierung gegenüber der Bildgröße
     *
     * @return Aktuelle Skalierung gegenüber Bildgröße
     */
    @Override
    public double getScale() {
        return scale;
    }

    /**
     * Ermittelt die aktuelle Skalierung relativ zur Skalierung, mit der das Bild in die Anzeige eingepasst wäre.
     *
     * @return Verhältnis der aktuellen zur eingepassten Skalierung, -1 ohne Bild
     */
    @Override
    public double getFitScale() {
        if (!hasImage())
            return -1;
        // Uses the full panel size, scroll bars included. Example: scale 0.75 with a fitted scale
        // of 0.375 returns 2.0.
        double scale = (double)getWidth() / image.getWidth();
        double scaleVert = (double)getHeight() / image.getHeight();
        if (scale < scaleVert) {
            scale = this.scale / scale;
        } else {
            scale = this.scale / scaleVert;
        }
        return scale;
    }

    /**
     * Schaltet den Render-Modus auf 4 (Glätten im Hintergrund erlaubt)
     *
     * @return boolean, ob Modus geändert wurde
     */
    @Override
    public boolean enableSmoothing() {
        if (renderMode != 4) {
            renderMode = 4;
            return true;
        }
        return false;
    }

    /**
     * Schaltet den Render-Modus auf 2 (kein Glätten im Hintergrund)
     *
     * @return boolean, ob Modus geändert wurde
     */
    @Override
    public boolean disableSmoothing() {
        if (renderMode != 2) {
            renderMode = 2;
            return true;
        }
        return false;
    }

    /**
     * Verwirft das aktuelle ImageTile und erzeugt es für die aktuelle Skalierung neu
     */
    @Override
    public void refreshTile() {
        // Clearing the tile makes applyScale skip its same-scale shortcut.
        tile = null;
        applyScale(-1);
    }

    @Override
    public boolean isHorizontalBarVisible() {
        return horizontalBar.isShowing();
    }

    @Override
    public int getHorizontalScrollPos() {
        int val = horizontalBar.getValue();
        if (val < 0) {
            val = 0;
        }
        return val;
    }

    @Override
    public int getHorizontalBarHeight() {
        return horizontalBar.getHeight();
    }

    @Override
    public boolean isVerticalBarVisible() {
        return verticalBar.isShowing();
    }

    @Override
    public int getVerticalScrollPos() {
        int val = verticalBar.getValue();
        if (val < 0) {
            val = 0;
        }
        return val;
    }

    @Override
    public int getVerticalBarWidth() {
        return verticalBar.getWidth();
    }

    /**
     * Liefert, ob das Bild geladen wurde
     *
     * @return
     */
    @Override
    public boolean hasImage() {
        return image != null;
    }

    /**
     * Setzt die Scrollbalken so, dass die Mitte der Ansicht beim Wechsel auf die aktuelle Skalierung erhalten bleibt
     *
     * @param oldScale
     * @param newScale
     * @param relativeTo
     * @return
     */
    @Override
    public boolean centerOn(double oldScale, double newScale, Point relativeTo) {
        // Keeps the image point at the view centre when the scale changes. Horizontal example:
        // offset 100, half width 400, scale 0.75 after 0.375 gives (500 * 2) - 400 = 600.
        if (!hasImage())
            return false;
        if (oldScale == -1) {
            oldScale = scale;
        }
        if (newScale == -1) {
            newScale = scale;
        }
        int tile_w = image.getWidth();
        int tile_h = image.getHeight();
        int width_half = viewport.getWidth() / 2;
        int height_half = viewport.getHeight() / 2;
        int val_h = (int)Math.round(((relativeTo.x + width_half) * scale / oldScale)) - width_half;
        int val_v = (int)Math.round(((relativeTo.y + height_half) * scale / newScale)) - height_half;
        Dimension tdim = new Dimension((int)Math.round(scale * tile_w), (int)Math.round(scale * tile_h));
        // The value is pulled back so the view ends one pixel before the scaled image edge.
        if (val_h + viewport.getWidth() > tdim.getWidth()) {
            val_h = (int)tdim.getWidth() - viewport.getWidth() - 1;
        }
        if (val_v + viewport.getHeight() > tdim.getHeight()) {
            val_v = (int)tdim.getHeight() - viewport.getHeight() - 1;
        }
        try {
            adjusting = true;
            // The extent is the viewport size and the maximum is the scaled image size.
            horizontalBar.setValues(val_h, viewport.getWidth(), 0, tdim.width);
        } finally {
            adjusting = false;
        }
        verticalBar.setValues(val_v, viewport.getHeight(), 0, tdim.height);
        // Page up and page down scroll by one viewport.
        horizontalBar.setBlockIncrement(viewport.getWidth());
        verticalBar.setBlockIncrement(viewport.getHeight());
        fitMode = false;
        updateScrollBars();
        return true;
    }

    /**
     * Update der Scroll-Balken-Sichtbarkeit abhängig vom Fit-Mode und den aktuellen Panelgrößen
     */
    private void updateScrollBars() {
        // In fit mode both bars are hidden. Otherwise an image must be loaded, since its size is
        // read.
        if (fitMode) {
            horizontalBar.setVisible(false);
            verticalBar.setVisible(false);
        } else {
            Rectangle rect = getVisibleImageRect();
            horizontalBar.setVisible(rect.getWidth() - rect.getX() < image.getWidth());
            verticalBar.setVisible(rect.getHeight() - rect.getY() < image.getHeight());
        }
    }

    /**
     * Liefert den aktuellen Offset in Anzeigekoordinaten zurück. Ist das skalierte Bild kleiner als der Anzeigebereich,
     * ist der Offset negativ, damit das Bild zentriert wird.
     *
     * @return Offset für die Breite und Höhe, null ohne Bild
     */
    @Override
    public Point getScrollOffset() {
        if (!hasImage())
            return null;
        int h;
        // A visible bar gives the offset. With a hidden bar, a scaled image smaller than the
        // viewport gets a negative offset that centres it. Example: viewport 800 and scaled width
        // 600 give -100.
        if (horizontalBar.isVisible()) {
            h = getHorizontalScrollPos();
        } else {
            h = (int)Math.round(viewport.getWidth() > scale * image.getWidth() ?
                    -((viewport.getWidth() - scale * image.getWidth()) / 2.0f) : 0.0f);
        }
        int v;
        if (verticalBar.isVisible()) {
            v = getVerticalScrollPos();
        } else {
            v = (int)Math.round(viewport.getHeight() > scale * image.getHeight() ?
                    -((viewport.getHeight() - scale * image.getHeight()) / 2.0f) : 0.0f);
        }
        return new Point(h, v);
    }

    /**
     * Setzt den verzögerten Zoom-Level, der beim nächsten Resize bzw. nach dem Laden angewendet wird.
     *
     * @param val
     */
    @Override
    public void setPendingZoom(double val) {
        pendingZoom = val;
    }

    /**
     * Versucht, den Zoom auf die durch mouse-drag aufgespannte ROI einzustellen
     *
     * @param rect Koordinaten in Anzeigekoordinaten, Breite und Höhe des gewünschten Sichtbereichs
     */
    @Override
    public void zoomToRect(Rectangle rect) {
        // An empty width would make the new scale infinite.
        if ((rect.width == 0) || (rect.height == 0)) {
            return;
        }
        boolean _fitMode = fitMode;
        fitMode = false;
        Point offset = getScrollOffset();
        double oldScale = scale;
        // Only the width sets the zoom. Example: scale 0.5, viewport 800 and rectangle width 200
        // give scale 2.0.
        scale = scale * viewport.getWidth() / rect.width;

        zoomLevel = getFitScale();

        // The rectangle's upper left corner becomes the view origin: offset plus rectangle
        // position, times the scale ratio.
        int h = (int)Math.round((scale / oldScale) * (offset.x + rect.x));
        int v = (int)Math.round((scale / oldScale) * (offset.y + rect.y));
        int tile_w = image.getWidth();
        int tile_h = image.getHeight();
        Dimension tdim = new Dimension((int)Math.round(scale * tile_w), (int)Math.round(scale * tile_h));
        if (h > tdim.width || v > tdim.height) {
            // Zoom über die Originalkoordinaten hinaus => Abbruch
            fitMode = _fitMode;
            scale = oldScale;
            return;
        }
        updateScrollBars();
        // Flag verhindert, dass der AdjustmentListener beim Setzen der Werte neu skaliert
        try {
            adjusting = true;
            horizontalBar.setValues(h, viewport.getWidth(), 0, tdim.width);
        } finally {
            adjusting = false;
        }
        verticalBar.setValues(v, viewport.getHeight(), 0, tdim.height);
        horizontalBar.setBlockIncrement(viewport.getWidth());
        verticalBar.setBlockIncrement(viewport.getHeight());
        // Anzeige übernimmt gleich neue Einstellungen:
        paintImmediately(0, 0, getWidth(), getHeight());
        // Zoom-Level an Beobachter weitersagen:
        for (ScaleListener l : zoomListeners) {
            l.onScaleChanged(getFitScale());
        }
    }

    @Override
    public void scrollBy(int xRel, int yRel) {
        int hor = getHorizontalScrollPos();
        int ver = getVerticalScrollPos();
        if (horizontalBar.isShowing()) {
            // JScrollBar limits the value to its range. The change reaches applyScale through the
            // adjustment listener.
            horizontalBar.setValue(hor + xRel);
        }
        if (verticalBar.isShowing()) {
            verticalBar.setValue(ver + yRel);
        }
    }

    @Override
    public void scrollRelative(int x, int y, int centerX, int centerY) {
        // Half the panel size in image pixels is subtracted, so with centerX and centerY at 0 the
        // image point (x, y) lands in the middle of the panel.
        Rectangle visibleRect = toImageRect(new Rectangle(0, 0, getWidth() / 2, getHeight() / 2));
        scrollAbs(x - visibleRect.width + centerX, y - visibleRect.height + centerY);
    }

    @Override
    public void scrollAbs(int x, int y) {
        // Image pixels times scale give scroll values, and the fraction is cut off.
        horizontalBar.setValue((int)(x * scale));
        verticalBar.setValue((int)(y * scale));
    }

    @Override
    public void setFitMode(boolean newFitMode) {
        // Only the flag changes; bars and tile follow on the next zoom.
        fitMode = newFitMode;
    }

    @Override
    public boolean isFitMode() {
        return fitMode;
    }

    @Override
    public void addZoomListener(ScaleListener l) {
        zoomListeners.add(l);
    }

    @Override
    public void addPaintListener(PaintListener l) {
        paintListeners.add(l);
    }

    /**
     * Registriert einen Listener, der bei Scroll-Änderungen informiert wird.
     *
     * @param l
     */
    @Override
    public void addScrollListener(ScrollListener l) {
        scrollListeners.add(l);
    }

    @Override
    public void addLoadListener(LoadListener l) {
        loadListeners.add(l);
    }

    /**
     * Malt das aktuelle Bildstück
     *
     * @param g
     */
    @Override
    public void paintComponent(Graphics g) {
        /*
         * Bild ist gesetzt, tile ist aber leer.
         * -> Also zoomen
         */
        if (hasImage() && tile == null) {
            // Builds the tile and returns without painting. applyScale repaints once the tile
            // exists.
            setZoom(zoomLevel);
            return;
        }

        /*
         * Eigene Instanz, auf die Größe des Anzeigebereichs beschnitten.
         */
        Graphics2D _g = (Graphics2D)g.create(0, 0, viewport.getWidth(), viewport.getHeight());
        Point offset = getScrollOffset();

        /*
         * Hintergrund weiß füllen, wenn das Bildstück den Anzeigebereich nicht vollständig deckt.
         */
        if (tile == null
                || tile.getImage().getWidth() < viewport.getWidth()
                || tile.getImage().getHeight() < viewport.getHeight()
                || tile.getImage().getColorModel().hasAlpha()) {
            _g.setColor(Color.WHITE);
            _g.fillRect(0, 0, viewport.getWidth(), viewport.getHeight());
        }
        if (tile != null) {
            // A positive offset is already covered by the tile's region, so only a negative
            // centering offset shifts the drawing.
            if (offset.x > 0) {
                offset.x = 0;
            }
            if (offset.y > 0) {
                offset.y = 0;
            }
            _g.drawImage(tile.getImage(), -offset.x, -offset.y, this);
        }
        _g.dispose();

        /*
         * Alle PaintListener werden aufgerufen, damit diese die Möglichkeit haben
         * über das Bild zu malen.
         */
        for (PaintListener l : paintListeners) {
            // Listeners get the unclipped Graphics, so they can also paint outside the viewport.
            l.paint(g);
        }
    }

    /**
     * Gibt das Bildstück und das Bild frei, bevor das Objekt vom Garbage Collector entfernt wird.
     *
     * @throws Throwable
     */
    @Override
    public void finalize() throws Throwable {
        // Each flush has its own catch, so a failure on the tile does not skip the image.
        super.finalize();
        try {
            if (tile != null) {
                tile.flush();
            }
        } catch (Throwable x) {
        }
        try {
            if (image != null) {
                image.flush();
            }
        } catch (Throwable x) {
        }
    }

}
