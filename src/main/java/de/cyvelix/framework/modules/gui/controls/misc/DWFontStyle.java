package de.cyvelix.framework.modules.gui.controls.misc;

import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.util.Utils;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIManager;

/**
 * The first four constants must stay in this order. fromIndex and fromFont use the ordinal as an
 * AWT style value: PLAIN=0, BOLD=1, ITALIC=2, BOLD_ITALIC=3. The two semibold styles come after
 * them and have no AWT style value.
 */
public enum DWFontStyle {

    /**
     * Purely non-italic non-bold plain font style.
     */
    PLAIN(false, false),

    /**
     * Purely bold font style.
     */
    BOLD(true, false),

    /**
     * Purely italic font style.
     */
    ITALIC(false, true),

    /**
     * Italic bold font style.
     */
    BOLD_ITALIC(true, true),

    /**
     * Flagged bold only because AWT has no semibold style. Code that checks isBold() cannot tell
     * it apart from BOLD.
     */
    SEMI_BOLD(true, false),

    SEMI_BOLD_ITALIC(true, true);

    private boolean bold;

    private boolean italic;

    DWFontStyle(boolean bold, boolean italic) {
        this.bold = bold;
        this.italic = italic;
    }

    /**
     * Getter.
     *
     * @return The {@link #bold} property.
     */
    public boolean isBold() {
        return bold;
    }

    /**
     * Getter.
     *
     * @return The {@link #italic} property.
     */
    public boolean isItalic() {
        return italic;
    }

    /**
     * Retrieves a new font derived from {@code font} with this style and the given {@code size}.
     *
     * @param font The source font.
     * @param size The new font's size.
     * @return A new derived font instance.
     */
    public Font deriveWithSize(Font font, float size) {
        return deriveStyledSize(font, this, size);
    }

    /**
     * Creates a <tt>DWFontStyle</tt> instance from it's integer {@code index}.
     * The index must match the values of {@link java.awt.Font PLAIN}={@value
     * java.awt.Font#PLAIN}, {@link java.awt.Font BOLD}={@value java.awt.Font#BOLD},
     * {@link java.awt.Font ITALIC}={@value java.awt.Font#ITALIC} or {@link
     * java.awt.Font BOLD_ITALIC}={@value java.awt.Font#BOLD_ITALIC}.
     *
     * @param index The integer index for a <tt>DWFontStyle</tt> value.
     * @return The corresponding <tt>DWFontStyle</tt> or {@link #PLAIN PLAIN} if
     * {@code index} is too large.
     */
    public static DWFontStyle fromIndex(int index) {
        // The index must not be negative. A negative value passes this test and then fails the
        // array access. Values above 3 yield PLAIN.
        if (index <= BOLD_ITALIC.getIndex()) {
            return DWFontStyle.values()[index];
        } else {
            return PLAIN;
        }
    }

    /**
     * This method determines the <strong>default font</strong>.
     * In order to emulate Swing component's font size,
     * Swing's {@code UIManager} is queried.
     *
     * @return The default font instance.
     */
    public static Font getDefaultFont() {
        // Uses the face of MenuItem.font with the integer size of Label.font. Both keys must be
        // set in the current look and feel.
        return ((Font)UIManager.get("MenuItem.font")).deriveFont((float)((Font)UIManager.get("Label.font")).getSize());
    }

    /**
     * Retrieves a new font with size of {@code font} and given {@code style}.
     *
     * @param font  The source font.
     * @param style The derived font's style.
     * @return A new derived font instance.
     */
    public static Font deriveStyle(Font font, DWFontStyle style) {
        // Passes the integer size of the source, so a fractional point size is not kept.
        return deriveStyledSize(font, style, font.getSize());
    }

    /**
     * PLAIN adds no weight or posture. SIZE is always set, so every derived font gets the
     * requested size.
     */
    private static Map<TextAttribute, Object> buildAttributes(DWFontStyle style, float size) {
        Map<TextAttribute, Object> attributes = new HashMap<>();
        switch (style) {
            case BOLD: {
                attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
                break;
            }
            case ITALIC: {
                attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
                break;
            }
            case BOLD_ITALIC: {
                attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
                attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
                break;
            }
            case SEMI_BOLD: {
                attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_SEMIBOLD);
                break;
            }
            case SEMI_BOLD_ITALIC: {
                attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_SEMIBOLD);
                attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
                break;
            }
        }
        attributes.put(TextAttribute.SIZE, size);
        return attributes;
    }

    /**
     * Retrieves a new font with the specified {@code style} and the specified {@code size}.
     *
     * @param font  The source font.
     * @param style The derived font's style.
     * @param size  The new font's size.
     * @return A new derived font instance.
     */
    public static Font deriveStyledSize(Font font, DWFontStyle style, float size) {
        // The attribute path is used only when Swing is active and the font is the default font.
        // Every other font is rebuilt from its family name.
        if (!SwingOutputHandler.isSwingActive() || !font.getFontName().equals(getDefaultFont().getFontName())) {
            return deriveFontByFamily(font.getFamily(), style, size);
        }

        // bei Swing und Standardfont wird der Font per Attribute verändert

        if (style == SEMI_BOLD) {
            style = DWFontStyle.BOLD;
        }
        if (style == SEMI_BOLD_ITALIC) {
            style = DWFontStyle.BOLD_ITALIC;
        }

        return font.deriveFont(buildAttributes(style, size));
    }

    /**
     * Liefert einen Font zu einem {@code family}-Namen zurück.
     * Stil-Endungen (Italic, SemiBold, Bold) werden vorher vom Namen entfernt.
     * Bei J2EE wird der Font nur über die Attribute mit dem bereinigten Familiennamen erzeugt,
     * sonst wird zuerst versucht, den Standardfont mit Familienname und Stil abzuleiten.
     *
     * @param family Name der Schriftfamilie
     * @param style  gewünschter Stil
     * @param size   gewünschte Größe
     * @return der passende Font
     */
    public static Font deriveFontByFamily(String family, DWFontStyle style, float size) {
        // Stil-Endungen vom Familiennamen entfernen
        if (family.toLowerCase().endsWith("italic")) {
            family = family.substring(0, family.toLowerCase().lastIndexOf("italic")).trim();
        }
        if (family.toLowerCase().endsWith("semibold")) {
            family = family.substring(0, family.toLowerCase().lastIndexOf("semibold")).trim();
        }
        if (family.toLowerCase().endsWith("bold")) {
            family = family.substring(0, family.toLowerCase().lastIndexOf("bold")).trim();
        }
        Map<TextAttribute, Object> fontAttributes = buildAttributes(style, size);
        String familyWithStyle = family;
        // Outside J2EE, the styled name such as "Foo Bold" is tried as the family. This picks a
        // dedicated face file if one is installed.
        switch (style) {
            case BOLD:
                familyWithStyle += " Bold";
                break;
            case ITALIC:
                familyWithStyle += " Italic";
                break;
            case BOLD_ITALIC:
                familyWithStyle += " Bold Italic";
                break;
            case SEMI_BOLD:
                familyWithStyle += " SemiBold";
                break;
            case SEMI_BOLD_ITALIC:
                familyWithStyle += " SemiBold";
                break;
        }
        Font derived = null;
        // Under J2EE only the plain family name is set, and style comes from the weight and
        // posture attributes. derived stays null there.
        if (J2eeOutput.isJ2eeActive()) {
            fontAttributes.put(TextAttribute.FAMILY, family);
        } else {
            fontAttributes.put(TextAttribute.FAMILY, familyWithStyle);
            derived = getDefaultFont().deriveFont(fontAttributes);
            // The derived default font is accepted only if the resolved face belongs to the
            // requested family. Otherwise Font.getFont builds the font from the attributes alone.
            if (derived.getFontName().startsWith(family)) {
                return derived;
            }
        }
        return Font.getFont(fontAttributes);

    }

    /**
     * Returns the <tt>DWFontStyle</tt> of the given font.
     *
     * @param font Source font.
     * @return DWFontStyle of source font.
     */
    public static DWFontStyle fromFont(Font font) {
        // Checked before getStyle(), because the AWT style bits cannot express semibold.
        if (font.getAttributes() != null && Utils.equalsNullSafe(font.getAttributes().get(TextAttribute.WEIGHT), TextAttribute.WEIGHT_SEMIBOLD)) {
            if (Utils.equalsNullSafe(font.getAttributes().get(TextAttribute.POSTURE), TextAttribute.POSTURE_OBLIQUE)) {
                return SEMI_BOLD_ITALIC;
            } else {
                return SEMI_BOLD;
            }
        }
        // A style of 3 (BOLD|ITALIC) maps to BOLD_ITALIC through the ordinal order.
        if (font.getStyle() <= BOLD_ITALIC.getIndex()) {
            return DWFontStyle.values()[font.getStyle()];
        } else {
            return PLAIN;
        }
    }

    /**
     * Gibt den Index dieses Enum-Werts zurück
     *
     * @return Index im Enum
     */
    public int getIndex() {
        return ordinal();
    }


    /**
     * @see #fromIndex
     */
    public static DWFontStyle fromValue(int index) {
        return fromIndex(index);
    }

    /**
     * @see #deriveStyle
     */
    public static Font withStyle(Font font, DWFontStyle style) {
        return deriveStyle(font, style);
    }

    /**
     * @see #deriveStyledSize
     */
    public static Font deriveFont(Font font, DWFontStyle style, float size) {
        return deriveStyledSize(font, style, size);
    }

    /**
     * @see #deriveFontByFamily
     */
    public static Font createFont(String family, DWFontStyle style, float size) {
        return deriveFontByFamily(family, style, size);
    }
}
