/*
 * Holds the display description of one link area in an image viewer: colours, start and end
 * styles, bounds, key data, a free-form extInfo string and marking state. Nested enums turn stored
 * codes back into link types and styles. Keys and font settings are derived from extInfo by prefix
 * parsing, and the link text can be rendered to a PNG through a temporary Swing label.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverterSettings;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;

public class GuiViewerLink {

    public static enum LinkType {
        Assembly("G"),
        Normal("N"),
        Plugin("");

        private String type;

        private LinkType(final String type) {
            this.type = type;
        }

        /**
         * Compares the code exactly and never returns null: any unmatched code, the empty string
         * that Plugin itself carries, and null (equals(null) is false) all yield Plugin.
         */
        public static LinkType fromDoc(final String type) {
            for (LinkType linkType : values()) {
                if (linkType.type.equals(type)) {
                    return linkType;
                }
            }
            return Plugin;
        }

        public String doc() {
            return type;
        }
    }

    public static enum LinkStyle {
        None(0),
        Line(1),
        Rect(2),
        Ellipse(3),
        EllipseFull(4),
        Full(5),
        RedesignRect(6);

        int value;

        private LinkStyle(final int value) {
            this.value = value;
        }

        /**
         * Linear search over the numeric codes 0 to 6; any other number, for example 9 or -1,
         * falls back to None.
         */
        public static LinkStyle fromValue(final int value) {
            for (LinkStyle linkStyle : values()) {
                if (linkStyle.value == value) {
                    return linkStyle;
                }
            }
            return None;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Delimiter that ends a value inside extInfo; indexOf receives it as the space character code.
     */
    private static final Character SPACE_CHAR = 32;

    /**
     * Every colour starts from the default design colour, resolved once per instance when the
     * object is created.
     */
    private Color fillColor = DesignColor.defaultColor.resolveColor();
    private Color borderColor = DesignColor.defaultColor.resolveColor();
    private Color textColor = DesignColor.defaultColor.resolveColor();
    private Color hoverColor = DesignColor.defaultColor.resolveColor();
    private boolean underlined = false;
    private Color shadowColor = DesignColor.defaultColor.resolveColor();
    private boolean bold = false;
    private Color highlightColor = DesignColor.defaultColor.resolveColor();
    private LinkStyle startStyle = LinkStyle.None;
    private LinkStyle endStyle = LinkStyle.None;
    private boolean visible = true;
    /**
     * Zero-sized until set; the constructors store the passed rectangle by reference, while
     * copyFrom clones it.
     */
    private Rectangle bounds = new Rectangle(0, 0, 0, 0);
    private String key = "";
    private String keyVersion = "";
    private String text = "";
    private String type = "";
    private String extInfo = "";
    private boolean marked = false;
    private int borderWidth = 1;
    private int markedBorderWidth = 2;
    private Color markedBorderColor = DesignColor.defaultColor.resolveColor();
    private String additionalInfo = "";
    /**
     * Whether the key may hold several keys (comma separated) that are split before matching.
     */
    private boolean expandKeys = true;
    /**
     * Random identifier created per instance; copyFrom leaves it unchanged, so a copy keeps its
     * own tag.
     */
    private String versionTag = FrameworkUtils.randomUniqueId(true);

    public GuiViewerLink() {
    }

    /**
     * this() runs the no-argument constructor, after which the twelve given values replace the
     * defaults; visibility, decoration colours, marking, border widths, additionalInfo and
     * expandKeys keep their initial values.
     */
    public GuiViewerLink(final Color fillColor, final Color borderColor, final Color textColor,
                         final Color hoverColor, final LinkStyle startStyle, final LinkStyle endStyle, final Rectangle bounds, final String key,
                         final String keyVersion, final String text, final String type, final String extInfo) {
        this();
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        this.textColor = textColor;
        this.hoverColor = hoverColor;
        this.startStyle = startStyle;
        this.endStyle = endStyle;
        this.bounds = bounds;
        this.key = key;
        this.keyVersion = keyVersion;
        this.text = text;
        this.type = type;
        this.extInfo = extInfo;
    }

    public GuiViewerLink(final Color fillColor, final Color borderColor, final Color textColor,
                         final Color hoverColor, final LinkStyle startStyle, final LinkStyle endStyle, final Rectangle bounds, final String key,
                         final String keyVersion, final String text, final String type, final String extInfo, final boolean visible,
                         final boolean underlined, final Color shadowColor, final boolean bold, final Color highlightColor) {
        // Delegates the twelve shared values to the shorter constructor, then sets visibility and
        // the text-decoration values.
        this(fillColor, borderColor, textColor, hoverColor, startStyle, endStyle, bounds, key, keyVersion, text, type, extInfo);
        this.visible = visible;
        this.underlined = underlined;
        this.shadowColor = shadowColor;
        this.bold = bold;
        this.highlightColor = highlightColor;
    }

    /**
     * Copies every styling, key and marking field from the given link but not versionTag; bounds
     * is cloned so later changes to either rectangle do not affect the other, while colours and
     * strings are shared references.
     */
    public void copyFrom(final GuiViewerLink link) {
        this.fillColor = link.fillColor;
        this.borderColor = link.borderColor;
        this.textColor = link.textColor;
        this.hoverColor = link.hoverColor;
        this.underlined = link.underlined;
        this.shadowColor = link.shadowColor;
        this.bold = link.bold;
        this.highlightColor = link.highlightColor;
        this.startStyle = link.startStyle;
        this.endStyle = link.endStyle;
        this.visible = link.visible;
        this.bounds = (Rectangle)link.bounds.clone();
        this.key = link.key;
        this.keyVersion = link.keyVersion;
        this.text = link.text;
        this.type = link.type;
        this.extInfo = link.extInfo;
        this.marked = link.marked;
        this.borderWidth = link.borderWidth;
        this.markedBorderWidth = link.markedBorderWidth;
        this.markedBorderColor = link.markedBorderColor;
        this.additionalInfo = link.additionalInfo;
        this.expandKeys = link.expandKeys;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public Color getTextColor() {
        return textColor;
    }

    public Color getHoverColor() {
        return hoverColor;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public Color getShadowColor() {
        return shadowColor;
    }

    public boolean isBold() {
        return bold;
    }

    public Color getHighlightColor() {
        return highlightColor;
    }

    public LinkStyle getStartStyle() {
        return startStyle;
    }

    public LinkStyle getEndStyle() {
        return endStyle;
    }

    /**
     * Returns the stored rectangle itself, so a caller that changes it changes this link's bounds.
     */
    public Rectangle getBounds() {
        return bounds;
    }

    public String getKey() {
        return key;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public String getKeyVer() {
        return keyVersion;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getExtInfo() {
        // Removes every occurrence of the two newline-prefixed markers and writes the result back
        // into the field, so the stripped form persists and later calls find nothing more to
        // remove; for example "FONTSIZE:12\nMesh" becomes "FONTSIZE:12".
        extInfo = extInfo.replace("\nMesh", "");
        extInfo = extInfo.replace("\nNode", "");
        return extInfo;
    }

    public String getKeyOrKeyFromExtInfo() {
        String extInfo = getExtInfo();
        // Uses the text after a leading HOTSPOT: marker as the key, so "HOTSPOT:A7" gives "A7" and
        // exactly "HOTSPOT:" gives an empty string; without the prefix the plain key is returned.
        if (extInfo.startsWith("HOTSPOT:")) {
            return extInfo.substring("HOTSPOT:".length());
        }
        return key;
    }


    public void setMarked(final boolean marked) {
        this.marked = marked;
    }

    public boolean isMarked() {
        return marked;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(final int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getMarkedBorderWidth() {
        return markedBorderWidth;
    }

    public void setMarkedBorderWidth(final int markedBorderWidth) {
        this.markedBorderWidth = markedBorderWidth;
    }

    public Color getMarkedBorderColor() {
        return markedBorderColor;
    }

    public void setMarkedBorderColor(final Color markedBorderColor) {
        this.markedBorderColor = markedBorderColor;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(final String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public boolean isExpandKeys() {
        return expandKeys;
    }

    public void setExpandKeys(final boolean expandKeys) {
        this.expandKeys = expandKeys;
    }

    public String getVersionTag() {
        return versionTag;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Rendert den Text dieses Links über ein Swing-Label als PNG-Bild.
     *
     * @return PNG als binäres Byte-Array
     */
    public byte[] toImageBytes() {
        // A new label is built from the text on each call, so nothing from an earlier render is
        // reused.
        GuiLabel guiLabel = new GuiLabel(getText());
        return renderToPng(guiLabel.getSwingComponent());
    }

    /**
     * Erzeugt auf Basis einer Swing-Komponente eine PNG-Ausgabe.
     *
     * @param component zu renderndes Element
     * @return PNG als binäres Byte-Array
     */
    private byte[] renderToPng(Component component) {
        // Paint path: size the component to its preferred size, make it displayable with
        // addNotify, lay it out, then paint it into an ARGB image of that same preferred size.
        ComponentListener[] componentListeners = component.getComponentListeners();
        // den zuletzt registrierten ComponentListener entfernen
        if (componentListeners.length > 0) {
            component.removeComponentListener(componentListeners[componentListeners.length - 1]);
        }
        component.setSize(component.getPreferredSize());
        component.addNotify();
        component.doLayout();
        BufferedImage bufferedImage = new BufferedImage(component.getPreferredSize().width,
                                                        component.getPreferredSize().height,
                                                        BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bufferedImage.createGraphics();
        // Clearing with the transparent design colour sets every pixel before painting, so areas
        // the label leaves unpainted carry that colour in the PNG.
        g2d.setBackground(DesignColor.transparent.resolveColor());
        g2d.clearRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
        component.paint(g2d);
        // The shared converter encodes the image as PNG with a resolution setting of 300 DPI.
        return ImageConverterSettings.encodePngWithDpi(bufferedImage, 300);
    }

    public String getFontSize() {
        // Strips trailing non-digits from the raw FONTSIZE: value, so "12pt" becomes "12". A value
        // with no digit at all, such as "auto", shrinks to an empty string. Inner non-digits stay,
        // so "1.5em" becomes "1.5".
        String fontSize = getInfoValue("FONTSIZE:");
        if (!fontSize.isEmpty()) {
            // nachfolgende Nicht-Ziffern (z.B. die Einheit) abschneiden
            while (!fontSize.isEmpty() && !Character.isDigit(fontSize.charAt(fontSize.length() - 1))) {
                fontSize = fontSize.substring(0, fontSize.length() - 1);
            }
        }
        return fontSize;
    }

    public String getFontName() {
        return getInfoValue("FONTNAME:");
    }

    public String getFontWeight() {
        return getInfoValue("FONTWEIGHT:");
    }

    /**
     * Takes the text after the first occurrence of infoName up to the next space, or to the end
     * when no space follows. With extInfo "FONTSIZE:12pt FONTNAME:Arial", FONTSIZE: starts at 9
     * and the space at 13 gives "12pt". FONTNAME: starts at 23, finds no space and gives "Arial".
     * A space directly after the marker makes end equal start, so the remainder from that space on
     * is returned. A missing marker gives an empty string.
     */
    private String getInfoValue(String infoName) {
        String value = "";
        String extInfo = getExtInfo();
        if (extInfo.contains(infoName)) {
            int fontSizeStart = extInfo.indexOf(infoName) + infoName.length();
            int fontSizeEnd = extInfo.indexOf(SPACE_CHAR, fontSizeStart);
            if (fontSizeEnd > fontSizeStart) {
                value = extInfo.substring(fontSizeStart, fontSizeEnd);
            } else {
                value = extInfo.substring(fontSizeStart);
            }
        }
        return value;
    }


}
