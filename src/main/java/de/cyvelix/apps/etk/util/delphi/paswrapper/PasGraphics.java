/*
 * Converts colors between the integer codes used in page files, named color constants and text,
 * and lists the fonts known to the PDF library. The colorTable maps each known code to a name and
 * a color value, and the lookup, formatting and parsing methods all read it. colorToString and
 * parseColor apply swapRedBlue to positive values, so each reverses the other. PasFont is a
 * standalone holder of font settings with a dirty flag.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

import com.lowagie.text.FontFactory;

import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.HexCodec;
import de.cyvelix.util.documents.simple.FontName;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PasGraphics {
    public enum FontStyle {BOLD, ITALIC, UNDERLINE, STRIKEOUT}

    /**
     * PasDocument writes these by ordinal, so the order of the constants is part of the page file
     * format.
     */
    public enum Alignment {LEFT, RIGHT, CENTER}

    static class PasColorEntry {
        public String name;
        public int code;

        public PasColorEntry(String name, int code) {
            this.name = name;
            this.code = code;
        }
    }

    /**
     * Insertion-ordered map from color code to name and value. Non-negative named colors map to
     * themselves; the negative keys are system color constants whose value is a fixed fallback,
     * and clDefault and clNone store 0. findColorCode scans it in this order.
     */
    public static Map<Integer, PasColorEntry> colorTable = buildColorTable();

    private static Map<Integer, PasColorEntry> buildColorTable() {
        Map<Integer, PasColorEntry> colorCodes = new LinkedHashMap<>();
        putNamedColor(colorCodes, 0, "clBlack");
        putNamedColor(colorCodes, 128, "clMaroon");
        putNamedColor(colorCodes, 32768, "clGreen");
        putNamedColor(colorCodes, 32896, "clOlive");
        putNamedColor(colorCodes, 8388608, "clNavy");
        putNamedColor(colorCodes, 8388736, "clPurple");
        putNamedColor(colorCodes, 8421376, "clTeal");
        putNamedColor(colorCodes, 8421504, "clGray");
        putNamedColor(colorCodes, 12632256, "clSilver");
        putNamedColor(colorCodes, 255, "clRed");
        putNamedColor(colorCodes, 65280, "clLime");
        putNamedColor(colorCodes, 65535, "clYellow");
        putNamedColor(colorCodes, 16711680, "clBlue");
        putNamedColor(colorCodes, 16711935, "clFuchsia");
        putNamedColor(colorCodes, 16776960, "clAqua");
        putNamedColor(colorCodes, 16777215, "clWhite");
        putNamedColor(colorCodes, 12639424, "clMoneyGreen");
        putNamedColor(colorCodes, 15780518, "clSkyBlue");
        putNamedColor(colorCodes, 15793151, "clCream");
        putNamedColor(colorCodes, 10789024, "clMedGray");
        putColorValue(colorCodes, 536870912, "clDefault", 0);
        putColorValue(colorCodes, 536870911, "clNone", 0);
        putColorValue(colorCodes, -2147483638, "clActiveBorder", 11842740);
        putColorValue(colorCodes, -2147483646, "clActiveCaption", 10073297);
        putColorValue(colorCodes, -2147483636, "clAppWorkSpace", 11250603);
        putColorValue(colorCodes, -2147483647, "clBackground", 0);
        putColorValue(colorCodes, -2147483633, "clBtnFace", 15790320);
        putColorValue(colorCodes, -2147483628, "clBtnHighlight", 16777215);
        putColorValue(colorCodes, -2147483632, "clBtnShadow", 10526880);
        putColorValue(colorCodes, -2147483630, "clBtnText", 0);
        putColorValue(colorCodes, -2147483639, "clCaptionText", 0);
        putColorValue(colorCodes, -2147483621, "clGradientActiveCaption", 12177898);
        putColorValue(colorCodes, -2147483620, "clGradientInactiveCaption", 14148850);
        putColorValue(colorCodes, -2147483631, "clGrayText", 7171437);
        putColorValue(colorCodes, -2147483635, "clHighlight", 30935);
        putColorValue(colorCodes, -2147483634, "clHighlightText", 16777215);
        putColorValue(colorCodes, -2147483622, "clHotLight", 26316);
        putColorValue(colorCodes, -2147483637, "clInactiveBorder", 16054268);
        putColorValue(colorCodes, -2147483645, "clInactiveCaption", 12570075);
        putColorValue(colorCodes, -2147483629, "clInactiveCaptionText", 0);
        putColorValue(colorCodes, -2147483624, "clInfoBk", 16777185);
        putColorValue(colorCodes, -2147483625, "clInfoText", 0);
        putColorValue(colorCodes, -2147483644, "clMenu", 15790320);
        putColorValue(colorCodes, -2147483618, "clMenuBar", 15790320);
        putColorValue(colorCodes, -2147483619, "clMenuHighlight", 30935);
        putColorValue(colorCodes, -2147483641, "clMenuText", 0);
        putColorValue(colorCodes, Integer.MIN_VALUE, "clScrollBar", 13158600);
        putColorValue(colorCodes, -2147483627, "cl3DDkShadow", 6908265);
        putColorValue(colorCodes, -2147483626, "cl3DLight", 14935011);
        putColorValue(colorCodes, -2147483643, "clWindow", 16777215);
        putColorValue(colorCodes, -2147483642, "clWindowFrame", 6579300);
        putColorValue(colorCodes, -2147483640, "clWindowText", 0);
        return colorCodes;
    }

    private static void putColorValue(Map<Integer, PasColorEntry> colorCodes, int code, String name, int value) {
        colorCodes.put(code, new PasColorEntry(name, value));
    }

    /**
     * Registers a color whose value equals its own code.
     */
    private static void putNamedColor(Map<Integer, PasColorEntry> colorCodes, int constantValue, String name) {
        putColorValue(colorCodes, constantValue, name, constantValue);
    }


    /**
     * Font settings. Each setter except setWeight sets dirty, which also starts out true.
     */
    public static class PasFont {
        private String name = "";
        private int colorCode = 0;
        private int size = 12;
        private EnumSet<FontStyle> styles = EnumSet.noneOf(FontStyle.class);
        private int weight = 0;
        private boolean dirty = true;

        public PasFont() {
            super();
        }

        private void markDirty() {
            dirty = true;
        }

        public int getColorCode() {
            return colorCode;
        }

        public void setColorCode(int colorCode) {
            this.colorCode = colorCode;
            markDirty();
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
            markDirty();
        }

        public EnumSet<FontStyle> getStyles() {
            return styles;
        }

        public void setStyles(EnumSet<FontStyle> styles) {
            this.styles = styles;
            markDirty();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
            markDirty();
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    /**
     * Non-negative codes come back unchanged, including the positive clDefault and clNone keys.
     * Only negative codes are looked up, yielding the stored value, or 0 when the code is not in
     * the table. For example Integer.MIN_VALUE (clScrollBar) returns 13158600.
     */
    public static int toColorValue(int colorCode) {
        if (colorCode < 0) {
            PasColorEntry colorEntry = colorTable.get(colorCode);
            if (colorEntry != null) {
                return colorEntry.code;
            } else {
                return 0;
            }
        } else {
            return colorCode;
        }
    }

    /**
     * On a hit the name is stored in color and true is returned; on a miss color is left untouched
     * and false is returned.
     */
    public static boolean getColorName(int code, ValueHolder<String> color) {
        PasColorEntry colorEntry = colorTable.get(code);
        if (colorEntry != null) {
            color.setValue(colorEntry.name);
            return true;
        }
        return false;
    }

    /**
     * Reverse lookup by exact, case-sensitive name, scanning the whole table and storing the
     * matching code in value.
     */
    public static boolean findColorCode(String color, ValueHolder<Integer> value) {
        for (Map.Entry<Integer, PasColorEntry> colorEntry : colorTable.entrySet()) {
            if (colorEntry.getValue().name.equals(color)) {
                value.setValue(colorEntry.getKey());
                return true;
            }
        }
        return false;
    }

    /**
     * Positive values are red/blue swapped before the name lookup; zero and negative ones are not.
     * For example 16711680 swaps to 255 and prints as clRed, while 0 prints as clBlack. Values
     * without a name become "$" plus the uppercase hex from HexCodec, brought to 8 characters with
     * '0' by StringUtil.fixLength.
     */
    public static String colorToString(int value) {
        if (value > 0) {
            value = swapRedBlue(value);
        }
        ValueHolder<String> color = new ValueHolder<>("");
        if (!getColorName(value, color)) {
            return "$" + StringUtil.fixLength(HexCodec.intToHex(value).toUpperCase(), '0', 8);
        } else {
            return color.getValue();
        }
    }

    /**
     * Accepts a table name, "$" followed by hex, or a decimal integer; Integer.valueOf throws
     * NumberFormatException on other text. Positive results are then red/blue swapped, so
     * parseColor("clRed") returns 16711680, the inverse of colorToString.
     */
    public static int parseColor(String value) {
        ValueHolder<Integer> colorCode = new ValueHolder<Integer>(0);
        if (!findColorCode(value, colorCode)) {
            if (value.startsWith("$")) {
                colorCode.setValue(Integer.valueOf(value.substring(1), 16));
            } else {
                colorCode.setValue(Integer.valueOf(value));
            }
        }
        if (colorCode.getValue() > 0) {
            return swapRedBlue(colorCode.getValue());
        }
        return colorCode.getValue();
    }

    /**
     * Exchanges the lowest byte with the third byte and keeps all other bits. Tracing 255: the
     * kept bits are 0, the third byte adds 0, and 255 shifted left by 16 gives 16711680. Masking
     * before the right shift keeps a negative value's sign from leaking into the result.
     */
    public static int swapRedBlue(int value) {
        return (value & ~0x00FF00FF) + ((value & 0x00FF0000) >> 16) + ((value & 0x000000FF) << 16);
    }

    /**
     * Codes from Integer.MIN_VALUE to -2147483624 index DesignColor.systemColors by their distance
     * from Integer.MIN_VALUE, covering indices 0 to 24; for example -2147483640 gives index 8. The
     * resolved RGB is red/blue swapped. Every other code, including table keys above that range
     * such as -2147483618, is returned unchanged.
     */
    public static int toSystemRgb(int colorCode) {
        if (colorCode >= Integer.MIN_VALUE && colorCode <= -2147483624) {
            int index = Math.abs(Integer.MIN_VALUE - colorCode);
            return swapRedBlue(DesignColor.systemColors[index].resolveColor().getRGB());
        } else {
            return colorCode;
        }
    }

    /**
     * Calls FontName.registerFonts first so the FontFactory registry is filled, then returns the
     * registered names lowercased.
     */
    public static ArrayList<String> getRegisteredFontNames() {
        FontName.registerFonts();
        ArrayList<String> resultList = new ArrayList<String>();
        for (String name : (Set<String>) FontFactory.getRegisteredFonts()) {
            resultList.add(name.toLowerCase());
        }
        return resultList;
    }
}
