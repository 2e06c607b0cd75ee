/*
 * Draws shapes, images and text onto an offscreen ARGB image that grows to fit each drawing call,
 * and shows that image either in a Swing component or as an img element in HTML output. Every
 * drawing call first goes through initGraphics/ensureSize, which opens the buffer's image as the
 * working surface and enlarges it when a shape reaches past its right or bottom edge.
 * releaseSurface stores the surface back into buffer and refreshes the view. When HTML text
 * rendering is on and J2EE output is active, text is not painted into the image; it is recorded as
 * TextEntry objects and rendered as positioned spans over the image. origin holds the accumulated
 * translation, so size checks and recorded text positions account for it.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.misc.html.HtmlParser;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JToolTip;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TextCanvas extends AbstractGuiControl {

    /**
     * Text recorded for HTML output instead of being painted into the image; color is the draw
     * color at the time of the call and position already includes origin.
     */
    private class TextEntry {

        Font font;
        Color color;
        String text;
        ControlPosition position;
        boolean rotated;

        public TextEntry(Font font, Color color, String text, ControlPosition position, boolean rotated) {
            this.font = font;
            this.color = color;
            this.text = text;
            this.position = position;
            this.rotated = rotated;
        }
    }

    /**
     * When true and J2EE output is active, drawTextAt records text as TextEntry instead of
     * painting it; XML and designer code write it only when it differs from true.
     */
    private boolean renderTextAsHtml = true;
    private boolean antialias = true;
    /**
     * Image published to the Swing view and the HTML img; surface and graphics are non-null only
     * between initGraphics (or ensureSize/reset) and releaseSurface.
     */
    private ImageResource2 buffer;
    private BufferedImage surface;
    private Graphics2D graphics;
    /**
     * Accumulated translation of graphics, added to positions of recorded text and to the extent
     * checked by ensureSize.
     */
    private ControlPosition origin = new ControlPosition(0, 0);
    private List<TextEntry> textEntries = new ArrayList<>();

    public TextCanvas() {
        super("canvas");
        setTouchEmulation(true);
        // Starts from a blank 5x5 image; drawing calls enlarge it as needed.
        buffer = ImageResource2.createBlank(5, 5);
    }

    /**
     * Registriert die CSS-Styles, die beim Rendern von Canvas-Komponenten benötigt werden.
     */
    public static void getCssAndJavascript(CssCreator styleSheet, JavascriptCreator javascript) {
        // The container sits at top-left, text spans are absolute and never wrap, and the rotated
        // class adds a quarter turn.
        styleSheet.addStyle(new CssStyle(".guicanvas").
                addProperty("position", "absolute").
                addProperty("top", "0").
                addProperty("left", "0"));

        styleSheet.addStyle(new CssStyle(".guicanvas_text, .guicanvas_text_rotated").addProperty("position", "absolute").addProperty("white-space", "nowrap"));
        styleSheet.addStyle(new CssStyle(".guicanvas_text_rotated").rotateQuarterTurn());
    }

    @Override
    public Container getSwingComponent() {
        // Created once; the border and key/mouse listeners are attached before the component is
        // stored.
        if (swingComponent == null) {
            CanvasPanel component = new CanvasPanel();
            applyBorder(component);
            SwingEventBinder.addKeyAndMouseListeners(this, component);
            swingComponent = component;
        }
        return swingComponent;
    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts scripts, boolean isURL, boolean isInPopup,
                                  boolean isInTab, GuiWindow dialog) {
        FrameworkUtils.setWindowContent(dialog, this);
        addHotkeyRegistrations(scripts);
        Element2 div = new Div().setAttribute("class", "guicanvas");

        // eindeutiger Parameter, damit das Bild nicht aus dem Browser-Cache kommt
        Element2 img = new Image2();
        img.setAttribute("src", buffer.getUrl() + "&random=" + System.currentTimeMillis() + "_" + FrameworkUtils.randomUniqueId(false));
        if (Doctype.isHtml5()) {
            img.setStyle("vertical-align", "top");
        }
        div.addChild(img);

        GuiWindow dlg = getOwnerWindow();
        // z-index is the window's z-order plus 10 plus the entry index, so later texts stack over
        // earlier ones and all over the image; with z-order 100 the third entry gets 112.
        for (int i = 0; i < textEntries.size(); i++) {
            TextEntry entry = textEntries.get(i);
            String cssClass = entry.rotated ? "guicanvas_text_rotated" : "guicanvas_text";
            String value = "<html>" + StringUtil.newlinesToBr(entry.text) + "</html>";
            // Rotated spans are moved up by the font size except on IE8; a rotated entry at y 50
            // with a 12 px font gets top 38.
            Element2 span = (new Span()).setAttribute("class", cssClass)
                    .setIntStyle("z-index", dlg.computeZOrder() + 10 + i)
                    .setStyle("font-family", BrowserInfo.webFontName(entry.font))
                    .setStyle("font-size", entry.font.getSize() + "px")
                    .setStyle("line-height", entry.font.getSize() + Doctype.getDoctypeVersion() + "px")
                    .setStyle("left", entry.position.getX() + "px")
                    .setStyle("top", (entry.position.getY() - (entry.rotated && !BrowserInfo.currentInstance().isIE8() ? entry.font.getSize() : 0)) + "px")
                    .setColorStyle("color", entry.color);
            span.setFont(entry.font);
            if (BrowserInfo.currentInstance().isIE9()) {
                span.setStyle("filter", "none");
            }
            span.addText(value);
            div.addChild(span);
        }
        renderHtmlAttributes(div, null, scripts, isURL, isInPopup, true, isInTab, hasFixedSize(), dialog, "javax.swing.JComponent");
        parent.addChild(div);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // Only the pixels and the two flags are transferred; the copy gets a new blank buffer of
        // the same size before the image is set.
        if (copy.isType("canvas")) {
            TextCanvas ctrl = (TextCanvas)copy;
            // Bild übertragen
            ctrl.buffer = ImageResource2.createBlank(buffer.getWidth(), buffer.getHeight());
            ctrl.buffer.setBufferedImage(buffer.getBufferedImage());
            ctrl.renderTextAsHtml = renderTextAsHtml;
            ctrl.antialias = antialias;
        }
    }

    @Override
    protected void measureHtml() {
        // Measures the image held by buffer, not an open surface, so drawing shows up in the
        // measured size only after releaseSurface, setImage or reset.
        contentSize.setSize(buffer.getWidth(), buffer.getHeight());
    }

    @Override
    public void refreshControl() {
        // Nichts zu tun...
    }

    /**
     * Statische Skriptbefehle hinzufügen; hier nichts zu tun.
     */
    @Override
    public void addStaticScripts(String theFunctionName, List<String> scripts) {
    }

    /**
     * Kein EventMapping für das Javascript.
     *
     * @return immer <code>null</code>
     */
    @Override
    public Hashtable getEventMapping(String theWindowName, String theControlName, String theFunctionName) {
        return null;
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element tag) {
        // Each attribute is applied only if present, so absent ones keep their defaults.
        if (tag.hasAttribute("antialias")) {
            setAntialias(loader.getBooleanAttribute(tag, "antialias"));
        }
        if (tag.hasAttribute("textRenderedAsHtmlTextInJ2EE")) {
            setTextRenderedAsHtmlTextInJ2EE(loader.getBooleanAttribute(tag, "textRenderedAsHtmlTextInJ2EE"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter writer, Document document, Element currentTag) {
        writer.setAttributeIfChanged(currentTag, "antialias", antialias, true);
        writer.setAttributeIfChanged(currentTag, "textRenderedAsHtmlTextInJ2EE", renderTextAsHtml, true);
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter writer) {
        writer.appendBooleanProperty(this, "setAntialias", antialias, true);
        writer.appendBooleanProperty(this, "setTextRenderedAsHtmlTextInJ2EE", renderTextAsHtml, true);
    }

    @Override
    protected void detachSwingListeners(List<EventListener> eventListeners) {
        // Before getSwingComponent has created the component there is nothing to detach or attach,
        // so the lists are ignored.
        if (swingComponent != null) {
            SwingEventBinder.detachListeners(swingComponent, eventListeners);
        }
    }

    @Override
    protected void attachSwingListeners(List<EventListener> eventListeners) {
        if (swingComponent != null) {
            SwingEventBinder.attachListeners(swingComponent, eventListeners);
        }
    }

    @Override
    public boolean isRenderable() {
        return true;
    }

    public void setAntialias(boolean antialias) {
        this.antialias = antialias;
    }

    public void setTextRenderedAsHtmlTextInJ2EE(boolean renderTextAsHtml) {
        this.renderTextAsHtml = renderTextAsHtml;
    }

    /**
     * Double coordinates of the bounds are truncated to int.
     */
    private void ensureSize(Rectangle2D size) {
        ensureSize((int)size.getX(), (int)size.getY(), (int)size.getWidth(), (int)size.getHeight());
    }

    /**
     * The required size is the far edge plus origin, at least 1 and never below the current size;
     * with origin (10,0), a 5x5 surface and bounds (20,0,30,4), w = 60 and h = max(4,5) = 5, so
     * the surface grows to 60x5.
     */
    public void ensureSize(int left, int top, int width, int height) {

        // Opens the surface first so its current size can be compared.
        initGraphics();
        int w = Math.max(1, left + width + origin.getX());
        int h = Math.max(1, top + height + origin.getY());
        w = Math.max(w, surface.getWidth());
        h = Math.max(h, surface.getHeight());
        if ((w > surface.getWidth()) || (h > surface.getHeight())) {
            // Measurement is invalidated so layout picks up the larger size.
            invalidateMeasure();
            BufferedImage oldsurface = surface;
            Graphics2D oldgraphics = graphics;
            // The new surface receives the old pixels at 0,0 plus rendering hints, color and
            // stroke; the font is taken from getFont().
            surface = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            graphics = (Graphics2D)surface.getGraphics();
            graphics.setRenderingHints(oldgraphics.getRenderingHints());
            graphics.drawImage(oldsurface, 0, 0, null);
            graphics.setFont(getFont());
            graphics.setColor(oldgraphics.getColor());
            graphics.setStroke(oldgraphics.getStroke());
            oldgraphics.dispose();
        }
    }

    /**
     * Runs only when no surface is open; the image returned by buffer becomes the surface, text
     * antialiasing is forced on if missing, and general antialiasing follows the antialias flag at
     * this moment, so setAntialias takes effect at the next opening.
     */
    public void initGraphics() {
        if (surface == null) {
            surface = buffer.getBufferedImage();
            graphics = (Graphics2D)surface.getGraphics();
            if (!GeometryUtils.hasTextAntialiasing(graphics)) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            if (antialias) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            } else {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            }
        }
    }

    /**
     * Clearing surface and graphics makes the next drawing call reopen via initGraphics;
     * revalidate and repaint let the view pick up the new size and pixels.
     */
    public void releaseSurface() {
        if (surface != null) {
            buffer.setBufferedImage(surface);
        }
        surface = null;
        graphics = null;
        revalidate();
        repaint();
    }

    /**
     * Resets origin, text entries and pixels; because surface is nulled, ensureSize reopens a
     * fresh surface on the new 5x5 buffer with an untranslated graphics.
     */
    public void reset() {
        origin.setLocation(0, 0);

        if (surface != null) {
            surface = null;
        }
        buffer = ImageResource2.createBlank(5, 5); // dabei verliert die Canvas natürlich ihre Größe
        ensureSize(0, 0, 0, 0);

        textEntries.clear();
        // The CLEAR composite wipes pixels to transparent regardless of the fill color;
        // setPaintMode restores normal drawing, the previous color is kept and the stroke is reset
        // to width 1.
        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0));
        Color color = graphics.getColor();
        graphics.setColor(DesignColor.transparent.resolveColor());
        graphics.fill(new Rectangle2D.Double(0, 0, surface.getWidth(), surface.getHeight()));
        graphics.setColor(color);
        graphics.setStroke(new BasicStroke(1));
        graphics.setPaintMode();
    }

    /**
     * Uses graphics directly, so a surface must be open through a drawing call, initGraphics or
     * reset; the same holds for the other color and stroke accessors.
     */
    public void setDrawColor(Color color) {
        graphics.setColor(color);
    }

    public Color getDrawColor() {
        return graphics.getColor();
    }

    public void setLineWidth(int lineWidth) {
        graphics.setStroke(new BasicStroke(lineWidth));
    }

    /**
     * Assumes the stroke is a BasicStroke, as set by setLineWidth and reset; the width is
     * truncated to int.
     */
    public int getLineWidth2() {
        return (int)((BasicStroke)graphics.getStroke()).getLineWidth();
    }

    /**
     * The text size is measured with the HTML font and used only to enlarge the surface.
     */
    public void drawText(int x, int y, String text) {
        GuiSize size = HTMLUtils.getTextDimension(getHtmlFont(), text);
        drawTextAt(x, y, size.getWidth(), size.getHeight(), false, text);
    }

    /**
     * For rotation the graphics turns a quarter turn and points are mapped to (y, -x), which the
     * rotation carries back to (x, y); text at (30,40) is drawn at (40,-30) in rotated space.
     * Unrotated single-line text gets y plus the font size because drawString positions the
     * baseline, and multi-line text is painted through HtmlParser inside w x h.
     */
    protected void drawTextAt(int x, int y, int w, int h, boolean rotate, String text) {
        ensureSize(x, y, w, h);
        if (rotate) {
            graphics.rotate(Math.PI / 2);
        }
        if (renderTextAsHtml && (J2eeOutput.isJ2eeActive())) {
            textEntries.add(new TextEntry(getHtmlFont(), graphics.getColor(), text, new ControlPosition(origin.getX() + x, origin.getY() + y), rotate));
        } else {
            if (text.contains("\n")) {
                final int x1 = x + (rotate ? -x + y : 0);
                final int y1 = y + (rotate ? -x - y : 0);
                String value = "<html>" + StringUtil.newlinesToBr(text) + "</html>";
                HtmlParser htmlParser = new HtmlParser();
                htmlParser.parse(value, true);
                htmlParser.paint(graphics, getHtmlFont(), graphics.getColor(), x1, y1, w, h);
            } else {
                final int x1 = x + (rotate ? -x + y : 0);
                final int y1 = rotate ? -x - y : getHtmlFont().getSize();
                graphics.drawString(text, x1, y + y1);
            }
        }
        // Undoes the rotation so later calls draw unrotated.
        if (rotate) {
            graphics.rotate(-Math.PI / 2);
        }
    }

    public void drawRotatedText(int x, int y, String text) {
        GuiSize size = HTMLUtils.getTextDimension(getHtmlFont(), text);
        // Width and height are swapped for the turned text, with 10 extra pixels along its length.
        drawTextAt(x, y, size.getHeight(), size.getWidth() + 10, true, text);
    }

    /**
     * The outline is drawn one pixel smaller than the bounds so its right and bottom edges stay
     * inside them.
     */
    public void drawRoundRect(Bounds bounds, int aw, int ah) {
        ensureSize(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        graphics.drawRoundRect(bounds.getX(), bounds.getY(), bounds.getWidth() - 1, bounds.getHeight() - 1, aw, ah);
    }

    public void fillRect(Bounds bounds) {
        ensureSize(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        graphics.fillRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    public void fillRoundRect(Bounds bounds, int aw, int ah) {
        ensureSize(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        graphics.fillRoundRect(bounds.getX(), bounds.getY(), bounds.getWidth() - 1, bounds.getHeight() - 1, aw, ah);
    }

    /**
     * The surface is enlarged to reach the new origin before graphics is translated.
     */
    public void translateOrigin(int x, int y) {
        ensureSize(0, 0, x, y);
        graphics.translate(x, y);
        origin.setLocation(x, y);
    }

    /**
     * Verschiebt den Ursprung um dx/dy relativ zur aktuellen Position; folgende Zeichenbefehle beziehen sich auf den
     * neuen Ursprung (z.B. {@link #drawLineTo(int, int)}).
     */
    public void moveRelative(int dx, int dy) {
        // Only opens the surface; it is not enlarged until the next drawing call.
        initGraphics();
        graphics.translate(dx, dy);
        origin.setLocation(origin.getX() + dx, origin.getY() + dy);
    }

    /**
     * Draws from the current origin; half the line width, rounded up, is added so the stroke fits:
     * width 3 adds 2, so a line to (50,20) needs 52x22 plus origin.
     */
    public void drawLineTo(int x, int y) {
        int newWidth = (int)Math.ceil(getLineWidth2() / 2.0);
        ensureSize(0, 0, x + newWidth, y + newWidth);
        graphics.drawLine(0, 0, x, y);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        int newWidth = (int)Math.ceil(getLineWidth2() / 2.0);
        ensureSize(0, 0, Math.max(x1, x2) + newWidth, Math.max(y1, y2) + newWidth);
        graphics.drawLine(x1, y1, x2, y2);
    }

    public void drawImage(int x, int y, ImageResource2 image) {
        drawImage(x, y, image.getBufferedImage());
    }

    public void drawImage(int x, int y, BufferedImage image) {
        ensureSize(x, y, image.getWidth(), image.getHeight());
        graphics.drawImage(image, x, y, null);
    }

    /**
     * x and y are the top-left corner of the bounding square, whose side is twice the radius.
     */
    public void fillCircle(int x, int y, int radius) {
        fillOval(x, y, radius * 2, radius * 2);
    }

    public void fillOval(int x, int y, int width, int height) {
        ensureSize(x, y, width, height);
        graphics.fillOval(x, y, width, height);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void repaint() {
        super.repaint();

        // In HTML mode the parent relays out this child so a changed image size and picture are
        // sent again.
        if (isHtmlMode()) {
            getParent().updateChildLayout(this);
        }
    }

    public void drawPolygon(Polygon polygon) {
        ensureSize(polygon.getBounds2D());
        graphics.drawPolygon(polygon);
    }

    public void fillPolygon(Polygon polygon) {
        ensureSize(polygon.getBounds2D());
        graphics.fillPolygon(polygon);
    }

    /**
     * Swing view that paints the buffer's image; its preferred size is the image size clamped to
     * the minimum and maximum bounds, where -1 means unset, so a 5x5 image with minimumWidth 100
     * reports 100x5.
     */
    private class CanvasPanel extends JComponent {

        @Override
        public JToolTip createToolTip() {
            return createTooltipWrapper(this);
        }

        @Override
        public Dimension getPreferredSize() {
            BufferedImage image = buffer.getBufferedImage();
            int width = image.getWidth();
            int height = image.getHeight();

            if ((minimumWidth != -1) && (width < minimumWidth)) {
                width = minimumWidth;
            }
            if ((minimumHeight != -1) && (height < minimumHeight)) {
                height = minimumHeight;
            }

            if ((maximumWidth != -1) && (width > maximumWidth)) {
                width = maximumWidth;
            }
            if ((maximumHeight != -1) && (height > maximumHeight)) {
                height = maximumHeight;
            }

            return new Dimension(width, height);
        }

        @Override
        public void layout() {
            // Normal layout is skipped while a background image is set.
            if (backgroundImage == null) {
                super.layout();
            }
        }

        @Override
        public void paint(Graphics g) {
            // Hintergrundbild zeichnen:
            if (backgroundImage != null) {
                // With a background image only that is painted; the buffer image and border are
                // skipped.
                paintBackground(this, g);
                return;
            }

            // Hintergrundfarbe zeichnen:
            if (backgroundColor != DesignColor.defaultColor.resolveColor()) {
                g.setColor(backgroundColor);
                g.fillRect(0, 0, getWidth(), getHeight());
            }

            // Paints the image from buffer, so changes on an open surface appear here after
            // releaseSurface.
            g.drawImage(buffer.getBufferedImage(), 0, 0, null);

            if (getBorder() != null) {
                getBorder().paintBorder(this, g, 0, 0, getWidth(), getHeight());
            }
        }
    }

    public ImageResource2 getBuffer() {
        return buffer;
    }

    public void setImage(ImageResource2 image) {
        // Setting the same instance again does nothing; an open surface keeps drawing into its own
        // image, and a later releaseSurface stores that image into buffer, replacing the one set
        // here.
        if (buffer == image) {
            return;
        }
        buffer = image;
        revalidate();
        repaint();
    }

    /**
     * @see #setDrawColor
     */
    public void setColor(Color color) {
        setDrawColor(color);
    }
}
