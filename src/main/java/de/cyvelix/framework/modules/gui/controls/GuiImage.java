/*
 * Shows one image resource as a control, drawn either by a Swing panel or as HTML markup, and
 * places it by one of four modes. Both outputs read the shared image field and fall back to a
 * default image when it is null. setImage stores a new image, can first turn a BMP's background
 * colour transparent, and then either only repaints or revalidates, depending on whether the
 * resolved size changed. XML loading and saving and designer code generation persist mode, image,
 * transparency and resolution scaling, each compared against its default.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverterSettings;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.imageconverter.ImageInformation;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.border.Border;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Das Kontrollelement GuiImage basiert auf der Gui-Tookit-Klasse JPanel.
 */
public class GuiImage extends AbstractGuiControl {

    /**
     * Read by renderHtmlContent and by ImagePanel.paintComponent; in Swing painting, every value
     * other than the two unscaled ones takes the proportional scaling branch.
     */
    public enum Mode {
        UNSCALED_LEFT_TOP, // Unskaliert links oben
        UNSCALED_CENTERED, // Unskaliert zentriert
        SCALED_DOWN,  // Skaliert runter, wenn nötig, und zentriert
        SCALED_FIT;  // Skaliert runter und hoch, wenn nötig, und zentriert, hält die Seitenverhältnisse

    }

    /**
     * Null, and passed as the default value to the XML and designer writers, so a control without
     * an image is compared against no image.
     */
    private static final ImageResource2 noImage = null;
    private static final Mode defaultMode = Mode.UNSCALED_LEFT_TOP;

    private Mode mode;
    private boolean transparent;
    private ImageResource2 image;
    private ImageResource2 scaledImage;
    private boolean scaleForResolution;

    /**
     * The defaults set here (no image, transparent, UNSCALED_LEFT_TOP, scaleForResolution on)
     * match the default values passed in writeXmlExtras and writeDesignerExtras, so changing one
     * here means changing it there as well.
     */
    public GuiImage() {
        super("image");
        image = noImage;
        transparent = true;
        mode = defaultMode;
        scaleForResolution = true;
        setTouchEmulation(true);
    }

    /**
     * Runs the default constructor first, so transparent is already true when setImage masks a
     * BMP.
     */
    public GuiImage(String resourceName) {
        this();
        setImage(ImageResource2.getImageResource(resourceName));
    }

    public GuiImage(ImageResource2 resource) {
        this();
        setImage(resource);
    }

    /**
     * The .guiimage rule clips the image to the container. In the image-stack rules, child divs
     * are stacked absolutely and only the last child is relative, so it alone gives the stack its
     * size; a spread, active stack shifts the first and third child 2px in opposite diagonals.
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator jsCreator) {
        CssStyle cssStyle = new CssStyle(".guiimage").addProperty("overflow", "hidden");
        cssCreator.addStyle(cssStyle);
        cssStyle = new CssStyle(".gui-image-stack-wrapper").addProperty("margin", "2px").addProperty("width", "fit-content").addProperty("height", "fit-content");
        cssCreator.addStyle(cssStyle);
        cssStyle = new CssStyle(".gui-image-stack").addProperty("margin", "20px auto").addProperty("position", "relative");
        cssCreator.addStyle(cssStyle);
        cssStyle = new CssStyle(".gui-image-stack div").addProperty("position", "absolute").addProperty("padding", "4px").addProperty("display", "flex");
        cssCreator.addStyle(cssStyle);
        cssStyle = new CssStyle(".gui-image-stack div:last-child").addProperty("position", "relative");
        cssCreator.addStyle(cssStyle);
        cssStyle = new CssStyle(".gui-image-stack div").addProperty("border-width", "1px").addProperty("border-color", "silver").addProperty("border-style", "solid").addProperty("background-color", "white").addProperty("border-radius", "2px");
        cssCreator.addStyle(cssStyle);
        cssStyle = new CssStyle(".gui-image-stack .not-active img").addProperty("visibility", "hidden");
        cssCreator.addStyle(cssStyle);
        cssStyle = new CssStyle(".gui-image-stack-spread.active div:nth-child(3)").addProperty("transform", "translate(-2px,2px)");
        cssCreator.addStyle(cssStyle);
        cssStyle = new CssStyle(".gui-image-stack-spread.active div:first-child").addProperty("transform", "translate(2px,-2px)");
        cssCreator.addStyle(cssStyle);
    }

    @Override
    public Container getSwingComponent() {
        if (swingComponent == null) {
            // Created lazily once and cached in swingComponent, so later calls return the same
            // panel with the border and listeners bound at creation.
            ImagePanel panel = new ImagePanel() {
            };
            applyBorder(panel);

            // A tooltip is copied to the panel as plain text only when it is a label control;
            // other tooltip types are not set here.
            if ((getEffectiveTooltip() != null) && "label".equals(getEffectiveTooltip().getType())) {
                panel.setToolTipText(((GuiLabel)getEffectiveTooltip()).getText());
            }
            de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder.addKeyAndMouseListeners(this, panel);
            swingComponent = panel;
        }
        return swingComponent;
    }

    @Override
    protected String[] getCursorElementIds() {
        // The cursor style goes to both the container div and the inner img element.
        return new String[]{ uniqueId, uniqueId + "_img" };
    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts pageScripts, boolean fullInit,
                                  boolean rootWindow, boolean update, GuiWindow window) {
        FrameworkUtils.setWindowContent(window, this);
        addHotkeyRegistrations(pageScripts);

        ImageResource2 usedImage;
        // With no image the default image is rendered, so the markup always has an img with a
        // source.
        if (image == null) {
            usedImage = ImageConverterSettings.getDefaultImage();
        } else {
            usedImage = image;
        }
        ImageInformation imgInfo = usedImage.getImageSource().getImageInformation();
        // If the resolved size differs from the source's pixel size, a scaled copy is created
        // server-side and referenced instead of the original.
        int targetWidth = resolveSize(imgInfo.getWidth());
        int targetHeight = resolveSize(imgInfo.getHeight());

        // Bild muss skaliert werden
        if ((targetWidth != imgInfo.getWidth()) || (targetHeight != imgInfo.getHeight())) {
            // Kept in scaledImage until the next render or until setImage clears it.
            scaledImage = usedImage.createScaledImage(imgInfo.getMimeType(), imgInfo.getImageType(), targetWidth, targetHeight, true, false);
            usedImage = scaledImage;
        } else {
            scaledImage = null;
        }

        // Container definieren
        Element2 container = new Div().setAttribute("class", "guiimage");
        // Bild definieren
        Element2 img = new Image2(usedImage.getUrl()).setAttribute("id", uniqueId + "_img");
        // The CSS sizes below come from the image actually referenced, which is the scaled copy
        // when one was created.
        targetWidth = resolveSize(usedImage.getWidth());
        targetHeight = resolveSize(usedImage.getHeight());
        // Bild innerhalb des Containers bei Breite und Höhe anzeigen
        if (mode == Mode.UNSCALED_CENTERED) {
            // Centres with left/top at 50% and negative margins of half the size. For example, a
            // 101px wide image gets left 49.99% and margin-left "-50.0px", since Math.floor
            // returns a double. The odd/even checks read the original image, so a null image
            // always uses 50%.
            img.setStyle("position", "absolute");
            // ungerade Pixel verschieben
            if ((image != null) && ((image.getWidth() % 2) != 0)) {
                img.setStyle("left", "49.99%");
            } else {
                img.setStyle("left", "50%");
            }
            if ((image != null) && ((image.getHeight() % 2) != 0)) {
                img.setStyle("top", "49.99%");
            } else {
                img.setStyle("top", "50%");
            }
            img.setStyle("margin-top", -Math.floor(targetHeight / 2.0) + "px");
            img.setStyle("margin-left", -Math.floor(targetWidth / 2.0) + "px");
            // The img is absolutely positioned and adds no size to its container, so the container
            // is sized explicitly to the image plus padding.
            container.setStyle("width", targetWidth + paddingLeft + paddingRight + "px");
            container.setStyle("height", targetHeight + paddingTop + paddingBottom + "px");
        } else if (mode == Mode.SCALED_DOWN) {
            // max-width/max-height of 100% only shrink the image; display block with auto side
            // margins centres it horizontally.
            img.setStyle("max-height", "100%");
            img.setStyle("max-width", "100%");
            img.setStyle("display", "block");
            img.setStyle("margin-left", "auto");
            img.setStyle("margin-right", "auto");
        } else if (mode == Mode.SCALED_FIT) {
            // Equal min and max of 100% pin both dimensions to the container's size.
            img.setStyle("min-height", "100%");
            img.setStyle("min-width", "100%");
            img.setStyle("max-height", "100%");
            img.setStyle("max-width", "100%");
        } else if (mode == Mode.UNSCALED_LEFT_TOP) {
            img.setStyle("position", "absolute");
            container.setStyle("width", targetWidth + paddingLeft + paddingRight + "px");
            container.setStyle("height", targetHeight + paddingTop + paddingBottom + "px");
        }
        // Hintergrund setzen
        if (!isTransparent()) {
            String css = getBackgroundCss();
            if (!css.isEmpty()) {
                img.setStyle("background-color", css);
            }
        }
        applyCursorStyle(img);
        container.addChild(img);
        // The control's own attributes and id are applied to the container div; the image keeps
        // the separate "_img" id used by repaint and setTransparent.
        renderHtmlAttributes(container, null, pageScripts, false, false, true, update, hasFixedSize(), window, "javax.swing.JPanel");
        parent.addChild(container);
    }

    /**
     * Returns "" for the transparent design colour, so no style is written; the default design
     * colour maps to white.
     */
    private String getBackgroundCss() {
        Color bg = getBackgroundColor();
        if (!bg.equals(DesignColor.transparent.resolveColor())) {
            if (bg.equals(DesignColor.defaultColor.resolveColor())) {
                bg = DesignColor.white.resolveColor();
            }
            return FrameworkUtils.colorToCss(bg);
        }
        return "";
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // Copies fields directly. The image goes through createCopy and setImage, so the copy gets
        // its own resource, masked under the transparency flag already copied.
        if (copy.isType("image")) {
            ((GuiImage)copy).mode = mode;
            ((GuiImage)copy).scaleForResolution = scaleForResolution;
            ((GuiImage)copy).transparent = transparent;
            if (image != null) {
                ((GuiImage)copy).setImage(image.createCopy());
            }
        }
    }

    @Override
    protected void measureHtml() {
        // Content size is the spacing plus the resolved image size; with no image it is the
        // default image's size.
        int normalWidth = getHorizontalSpacing();
        int normalHeight = getVerticalSpacing();
        // wenn kein Bild gesetzt ist, wird das "Kein-Bild-Icon" angezeigt
        if (image != null) {
            // In the two scaled modes the image follows the container's size, so it adds nothing
            // to the measured content.
            if ((mode != Mode.SCALED_DOWN) && (mode != Mode.SCALED_FIT)) {
                normalWidth += resolveSize(image.getWidth());
                normalHeight += resolveSize(image.getHeight());
            }
        } else {
            normalWidth += resolveSize(ImageConverterSettings.getDefaultImage().getWidth());
            normalHeight += resolveSize(ImageConverterSettings.getDefaultImage().getHeight());
        }
        contentSize.setSize(normalWidth, normalHeight);
    }

    @Override
    public void refreshControl() {
    }

    @Override
    public void addStaticScripts(String code, List<String> positions) {

    }

    @Override
    public Hashtable getEventMapping(String event, String message, String value) {
        return null;
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element element) {
        // Mode.valueOf throws IllegalArgumentException for an unknown name. Transparency is read
        // after filename, so a "true" value re-masks the loaded image through setTransparent.
        if (element.hasAttribute("mode")) {
            setMode(Mode.valueOf(loader.getAttributeText(element, "mode")));
        }
        if (element.hasAttribute("scaleForResolution")) {
            setScaleForResolution(loader.getBooleanAttribute(element, "scaleForResolution"));
        }
        if (element.hasAttribute("filename")) {
            setImage(loader.getResourceAttribute(element, "filename"));
        }
        if (element.hasAttribute("transparency")) {
            setTransparent(loader.getBooleanAttribute(element, "transparency"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter writer, Document document, Element element) {
        // Each value is passed together with its default from the constructor.
        writer.setEnumAttribute(element, "mode", mode, defaultMode);
        writer.setReferenceAttribute(element, "filename", image, noImage);
        writer.setAttributeIfChanged(element, "transparency", transparent, true);
        writer.setAttributeIfChanged(element, "scaleForResolution", scaleForResolution, true);
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter writer) {
        writer.appendEnumProperty(this, "setMode", mode, defaultMode);
        writer.appendResourceProperty(this, "setImage", image, noImage);
        writer.appendBooleanProperty(this, "setTransparency", transparent, true);
        writer.appendBooleanProperty(this, "setScaleForResolution", scaleForResolution, true);
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        // Before getSwingComponent has created the panel there is nothing to detach, so this does
        // nothing.
        if (swingComponent != null) {
            de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder.detachListeners(swingComponent, listeners);
        }
    }

    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        if (swingComponent != null) {
            de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder.attachListeners(swingComponent, listeners);
        }
    }

    @Override
    public String buildHtml(boolean escapeHtml) {
        // Returns only the image URL, not markup.
        return image.getUrl();
    }

    @Override
    public String getText() {
        // Builds a self-closing tag from the control's type string and the image URL.
        return "<" + type + " src=\"" + image.getUrl() + "\"/>";
    }

    @Override
    public void addEventListener(BaseEventListener listener) {
        // Listeners are registered on the inner img element id, not on the container.
        registerEventListener(listener, uniqueId + "_img");
    }

    @DesignerProperty
    public ImageResource2 getImage() {
        return image;
    }

    public void setImage(ImageResource2 image) {
        // The same reference returns at once and skips masking, which is why setTransparent sets
        // image to null before calling this.
        if (this.image == image) {
            return;
        }
        // nur Repaint (keine Layout-Änderung) wenn Größe gleich
        if ((this.image == null) || (image == null) || (this.image.getWidth() != image.getWidth()) || (this.image.getHeight() != image.getHeight())) {
            invalidateMeasure();  // force update size
        }
        // Masking replaces the given resource's buffered image in place, before it is stored.
        if ((image != null) && transparent) {
            makeBmpTransparent(image);
        }
        int oldW, oldH;
        // Compares resolved sizes with null counted as 0x0. Replacing a 32x32 image with another
        // 32x32 image only repaints (a src swap); any size change revalidates the layout.
        oldW = (this.image == null) ? 0 : resolveSize(this.image.getWidth());
        oldH = (this.image == null) ? 0 : resolveSize(this.image.getHeight());
        this.image = image;
        // The cached scaled copy belongs to the old image and is dropped.
        scaledImage = null;
        int newW = (this.image == null) ? 0 : resolveSize(this.image.getWidth());
        int newH = (this.image == null) ? 0 : resolveSize(this.image.getHeight());
        if ((oldW == newW) && (oldH == newH)) {
            repaint();
        } else {
            revalidate();
        }
    }

    @Override
    public void repaint() {
        super.repaint();

        // In HTML mode the browser's img src is updated directly; a null image removes the src
        // attribute.
        if (isHtmlMode()) {
            BrowserCommandBuffer bcb = getHtmlWriter();
            if (image == null) {
                bcb.removeDomAttribute(uniqueId + "_img", "src");
            } else {
                bcb.setDomAttribute(uniqueId + "_img", "src", image.getUrl());
            }
        }
    }

    @Override
    public void revalidate() {
        super.revalidate();
        if (isHtmlMode()) {
            // In HTML mode the parent re-lays out this child after the size change.
            getParent().updateChildLayout(this);
        }
    }

    private void makeBmpTransparent(ImageResource2 resource) {
        // Only BMP images are masked; any other MIME type is left untouched.
        if (!resource.getImageSource().getImageInformation().getMimeType().equals("image/bmp")) {
            return;
        }
        BufferedImage bi = resource.getBufferedImage();
        // Farbe des Pixels unten links gilt als Hintergrundfarbe

        Color bg = new Color(bi.getRGB(0, resource.getHeight() - 1));

        if ((bi.getAlphaRaster() == null) || (bg.getAlpha() == 255)) {
            // alle Pixel mit dem RGB-Wert von bg werden transparent
            BufferedImage transparentBI = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
            // Same RGB as the background colour, with alpha 0.
            Color transparent = new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), 0);
            for (int x = 0; x < bi.getWidth(); x++) {
                for (int y = 0; y < bi.getHeight(); y++) {
                    // Color(int) yields an opaque colour, so the comparison and the copied pixel
                    // both ignore any source alpha.
                    Color c = new Color(bi.getRGB(x, y));
                    if (c.getRGB() == bg.getRGB()) {
                        transparentBI.setRGB(x, y, transparent.getRGB());
                    } else {
                        transparentBI.setRGB(x, y, c.getRGB());
                    }
                }
            }
            // The masked ABGR image replaces the resource's buffered image.
            resource.setBufferedImage(transparentBI);
        }

    }

    public void setMode(final Mode mode) {
        // An unchanged mode triggers neither a repaint nor a relayout.
        if (this.mode == mode) {
            return;
        }

        this.mode = mode;
        if (swingComponent != null) {
            runOnEventDispatchThread(true, new Runnable() {
                @Override
                public void run() {
                    (swingComponent).repaint();
                }
            });
        }

        // In HTML mode the placement CSS depends on the mode, so the parent re-lays out this
        // control.
        if (isHtmlMode()) {
            getParent().updateChildLayout(this);
        }
    }

    @DesignerProperty
    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
        // Setting image to null makes setImage treat this as a change. The old size then counts as
        // 0x0, so a non-empty image causes revalidation as well as re-masking.
        if (transparent && (image != null)) {
            // wenn dynamisch transparent auf true gesetzt wird, muss auch das Bild erneut maskiert werden
            ImageResource2 resource = image;
            image = null;

            setImage(resource);
        }
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    (swingComponent).repaint();
                }
            });
        }
        if (isHtmlMode()) {
            // Keeps the browser's img background in step: it is removed when transparent, or set
            // from getBackgroundCss otherwise.
            if (isTransparent()) {
                getHtmlWriter().removeStyle(uniqueId + "_img", "background-color");
            } else {
                String css = getBackgroundCss();
                if (!css.isEmpty()) {
                    getHtmlWriter().setStyle(uniqueId + "_img", "background-color", css);
                }
            }
        }
    }

    // interner Container
    class ImagePanel extends JPanel {

        public ImagePanel() {
            // Opacity is fixed from transparent when the panel is built; a later setTransparent
            // only repaints.
            setOpaque(!transparent);
        }

        @Override
        public JToolTip createToolTip() {
            return createTooltipWrapper(this);
        }

        @Override
        public Point getToolTipLocation(MouseEvent e) {
            return de.cyvelix.util.geometry.GeometryUtils.toToolTipLocation(e.getPoint());
        }

        @Override
        public Dimension getPreferredSize() {
            // Preferred size is the resolved image size plus border insets; a null image counts as
            // 0 here.
            int normalWidth = ((image != null) ? (resolveSize(image.getWidth())) : 0);
            int normalHeight = ((image != null) ? (resolveSize(image.getHeight())) : 0);
            Border b = getBorder();
            if (b != null) {
                Insets ins = b.getBorderInsets(this);
                normalWidth += ins.left + ins.right;
                normalHeight += ins.top + ins.bottom;
            }
            // -1 means no limit. Maximums are applied after minimums, so when a minimum exceeds
            // the maximum, the maximum wins.
            if ((minimumWidth != -1) && (normalWidth < minimumWidth)) {
                normalWidth = minimumWidth;
            }
            if ((minimumHeight != -1) && (normalHeight < minimumHeight)) {
                normalHeight = minimumHeight;
            }
            if ((maximumWidth != -1) && (normalWidth > maximumWidth)) {
                normalWidth = maximumWidth;
            }
            if ((maximumHeight != -1) && (normalHeight > maximumHeight)) {
                normalHeight = maximumHeight;
            }
            return new Dimension(normalWidth, normalHeight);
        }

        @Override
        public void paintComponent(Graphics g) {
            Color bgColor = getBackground();
            // Fills the background only when the panel is opaque and its colour is not the default
            // design colour.
            if (isOpaque() && (bgColor != DesignColor.defaultColor.resolveColor())) {
                g.setColor(bgColor);
                g.fillRect(0, 0, getWidth(), getHeight());
            }

            ImageResource2 usedImage;
            if (image == null) {
                usedImage = ImageConverterSettings.getDefaultImage();
            } else {
                usedImage = image;
            }

            // A borderWidth of -1 means no border offset.
            int borderW = (borderWidth == -1) ? 0 : borderWidth;
            int x = borderW;
            int y = borderW;
            int w = resolveSize(usedImage.getWidth());
            int h = resolveSize(usedImage.getHeight());

            if (mode == Mode.UNSCALED_LEFT_TOP) {
                usedImage.drawImage(g, x, y, w, h, true, false);
            } else if (mode == Mode.UNSCALED_CENTERED) {
                // Centres in the whole panel; for example, a 100px wide panel with a 40px image
                // draws at x = 30.
                usedImage.drawImage(g, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, true, false);
            } else {
                // Auf Kontainergröße skalieren und das Seitenverhältnis halten
                float s = Math.max((float)usedImage.getWidth() / (getWidth() - (2 * borderW)), (float)usedImage.getHeight() / (getHeight() - (2 * borderW)));
                if (mode == Mode.SCALED_DOWN) {
                    s = Math.max(1.0f, s);  // nicht hochskalieren
                }
                w = (int)(usedImage.getWidth() / s);
                h = (int)(usedImage.getHeight() / s);
                usedImage.drawImage(g, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, true, false);
            }
        }

        @Override
        public void layout() {
            // While a background image is set, normal layout is skipped and paint draws via
            // paintBackground instead.
            if (backgroundImage == null) {
                super.layout();
            }
        }

        @Override
        public void paint(Graphics g) {
            if (backgroundImage != null) {
                paintBackground(this, g);
            } else {
                super.paint(g);
            }
        }

    }


    /**
     * Breite des Bildes in Pixeln; 0 ohne Bild.
     */
    public int getImageWidth() {
        // Raw pixel width from the resource, not passed through resolveSize as the layout sizes
        // are.
        ImageResource2 image = getImage();
        return (image != null) ? image.getWidth() : 0;
    }

    /**
     * Höhe des Bildes in Pixeln; 0 ohne Bild.
     */
    public int getImageHeight() {
        // Raw pixel height, likewise not passed through resolveSize.
        ImageResource2 image = getImage();
        return (image != null) ? image.getHeight() : 0;
    }
}
