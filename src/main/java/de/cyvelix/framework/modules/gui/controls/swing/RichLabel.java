package de.cyvelix.framework.modules.gui.controls.swing;

import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.misc.html.HtmlParser;
import de.cyvelix.framework.modules.gui.controls.misc.html.elements.TextContent;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class RichLabel extends JLabel {

    /**
     * Non-null only when setText received HTML that HtmlParser accepted. Painting and preferred
     * size then use the parser instead of JLabel.
     */
    private HtmlParser richText;
    private Dimension paintOffset;
    private boolean underline;
    private Color overrideColor;

    /**
     * Erzeugt ein neues <code>RichLabel</code> als nicht fokussierbares und nicht deckendes Label.
     */
    public RichLabel() {
        setFocusable(false);
        setOpaque(false);
        // Swing's own HTML rendering starts disabled; only HTML that the parser rejects switches
        // it back on.
        putClientProperty("html.disable", Boolean.TRUE);
        setVerticalAlignment(SwingConstants.TOP);
    }

    /**
     * Erzeugt ein neues <code>RichLabel</code> als nicht fokussierbares und nicht deckendes Label mit dem übergebenen Text ggbf.
     * mit HTML-Inhalt.
     *
     * @param text Text, welcher in dem <code>RichLabel</code> enthalten sein soll.
     */
    public RichLabel(String text) {
        this();
        setText(text);
    }

    /**
     * Es wird angegeben, ob der Text unterstrichen sein soll, oder nicht.
     *
     * @param underline True wenn der Text Unterstrichen sein soll.
     */
    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    /**
     * Es wird eine Farbe übergeben, welche die Standardfarbe überschreibt.
     *
     * @param color Zu überschreibende Farbe.
     */
    public void setOverrideColor(Color color) {
        this.overrideColor = color;
    }

    /**
     * Setzt den anzuzeigenden Text. Der Text kann HTML enthalten, was geparst wird.
     *
     * @param newText Anzuzeigender Text, dieser kann eine HTML-Beschreibung enthalten.
     */
    @Override
    public void setText(String newText) {
        // Reset first, so plain text set after earlier HTML is painted by JLabel again.
        richText = null;
        if (WebTextUtils.isHtml(newText)) {
            String plainText = WebTextUtils.stripHtmlWrapper(newText);
            // HTML that holds only plain text is unwrapped and shown as ordinary text, with Swing
            // HTML disabled.
            if (WebTextUtils.isPlainText(plainText)) {
                TextContent textContent = new TextContent(plainText);
                newText = textContent.getText();
                putClientProperty("html.disable", Boolean.TRUE);
            }
            else {
                richText = createRichText(newText);
            }
        }
        // JLabel always stores newText; for parsed HTML that is the full markup.
        super.setText(newText);
    }

    /**
     * Parst den übergebenen Text als HTML.
     *
     * @param text Anzuzeigender Text, der zu parsen ist.
     * @return der Parser, falls der Text gültig geparst wurde, sonst <code>null</code>
     */
    private HtmlParser createRichText(String text) {
        HtmlParser result = new HtmlParser();
        result.parse(text, false);
        if (result.isValid()) {
            putClientProperty("html.disable", Boolean.TRUE);
        }
        else {
            // Sonst übernimmt das HTML-Rendering von Swing die Darstellung.
            result = null;
            // Enabled so that JLabel renders the markup the parser rejected.
            putClientProperty("html.disable", Boolean.FALSE);
        }
        return result;
    }

    /**
     * Es wird der Text in das Label gepaintet.
     *
     * @param g Object welches Paintet.
     */
    @Override
    protected void paintComponent(Graphics g) {
        GeometryUtils.prepareGraphics(g);
        HtmlParser useRichText = richText;
        // Underlining wraps the text in u tags and parses it again on every paint. If that parse
        // fails, JLabel paints the text.
        if (underline) {
            String tmpText;
            if (WebTextUtils.isHtml(getText())) {
                tmpText = "<html><u>" + WebTextUtils.stripHtmlWrapper(getText()) + "</u></html>";
            }
            else {
                tmpText = "<html><u>" + getText() + "</u></html>";
            }
            useRichText = createRichText(tmpText);
        }
        // Painted here because the rich-text path does not call super.
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        // Drawing on a copy keeps the translation out of the caller's Graphics; the copy is
        // disposed at the end.
        if (paintOffset != null) {
            g = g.create();
            g.translate(paintOffset.width, paintOffset.height);
        }
        if (useRichText != null) {
            Font font = getFont();
            Color color = getForeground();
            int offsetx = 0;
            int offsety = 0;
            int width = getWidth();
            int height = getHeight();
            Border border = getBorder();
            if (border != null) {
                Insets insets = border.getBorderInsets(this);
                offsetx = insets.left;
                offsety = insets.top;
                width -= insets.left + insets.right;
                height -= insets.top + insets.bottom;
            }
            if (getIcon() != null) {
                // The icon is centred in the content height. For example, a height of 20 and a
                // 16-pixel icon give y 2.
                int yyy = (height - getIcon().getIconHeight()) / 2;
                getIcon().paintIcon(this, g, offsetx, yyy);
                offsetx += getIcon().getIconWidth() + getIconTextGap();
            }
            Color foregroundColor;
            // The override colour wins even when the label is disabled.
            if (overrideColor != null) {
                foregroundColor = overrideColor;
            }
            else {
                foregroundColor = isEnabled() ? color : DesignColor.buttonDisabledForeground.resolveColor();
            }
            useRichText.paint(g, font, foregroundColor, offsetx, offsety, width, height);
        }
        else {
            super.paintComponent(g);
        }
        if (paintOffset != null) {
            g.dispose();
        }
    }

    @Override
    public Dimension getPreferredSize() {
        int width, height;
        if (richText != null) {
            // The size comes from the parser's layout for the current font, plus icon and border
            // insets.
            GuiSize props = richText.layout(getFont());
            width = props.getWidth();
            height = props.getHeight();
            if (getIcon() != null) {
                width += getIcon().getIconWidth() + getIconTextGap();
                height = Math.max(height, getIcon().getIconHeight());
            }
            Border border = getBorder();
            if (border != null) {
                Insets insets = border.getBorderInsets(this);
                width += insets.left + insets.right;
                height += insets.top + insets.bottom;
            }
        }
        else {
            Dimension props = super.getPreferredSize();
            width = props.width;
            height = props.height;
        }
        Dimension minDim = getMinimumSize();
        int minWidth = minDim.width;
        int minHeight = minDim.height;
        // Only explicitly set limits are applied. The maximum is checked last, so it wins over a
        // larger minimum.
        if (isMinimumSizeSet() && (width < minWidth)) {
            width = minWidth;
        }
        if (isMinimumSizeSet() && (height < minHeight)) {
            height = minHeight;
        }
        Dimension maxDim = getMaximumSize();
        int maxWidth = maxDim.width;
        int maxHeight = maxDim.height;
        if (isMaximumSizeSet() && (width > maxWidth)) {
            width = maxWidth;
        }
        if (isMaximumSizeSet() && (height > maxHeight)) {
            height = maxHeight;
        }
        return new Dimension(width, height);
    }

    public void setPaintOffset(Dimension d) {
        paintOffset = d;
    }
}
