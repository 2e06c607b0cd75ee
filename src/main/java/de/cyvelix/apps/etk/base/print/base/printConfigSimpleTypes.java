/*
 * Holds the simple value types of the print configuration: unit factors and label tables read by
 * enum ordinal, small mutable geometry holders (rectangles, offsets, layouts, margins), frame and
 * page-size settings, and a few static helpers. getDpiLabel and convertToUnit read their arrays by
 * position, so each array must have the same order as its enum. PrintFrameSettings keeps frame
 * type, frame width and four FrameBorder objects in step through its setters. PageSize derives
 * height and width from the size type, except for user-defined sizes. shiftRect edits a rectangle
 * in place through a ValueHolder.
 */
package de.cyvelix.apps.etk.base.print.base;

import de.cyvelix.framework.utils.ValueHolder;

public class printConfigSimpleTypes {
    /**
     * Multipliers for convertToUnit, read at TPrintMassSystem.ordinal(): PRTCM picks 100.0 and
     * PRT_INCH picks 254.0, so the order must match the enum.
     */
    public final static double[] massFactors = {
            100.0, // 1 cm
            254.0  // 1 inch
    };

    /**
     * Unit labels in the same order as TPrintMassSystem and massFactors.
     */
    public final static String[] massUnitNames = {
            "cm",
            "inch"
    };

    /**
     * Labels read by getDpiLabel at TPrintMaxDPI.ordinal(): the first entry belongs to PRT_DPI0,
     * and the others belong to 75, 150, 300 and 600 in enum order.
     */
    public final static String[] dpiNames = {
            "!!Benutzerauswahl",
            "75",
            "150",
            "300",
            "600"
    };

    /**
     * Nine labels listed in the same order as the nine TPrintAlignment constants, row by row from
     * top to bottom and left to right.
     */
    public final static String[] alignmentNames = {
            "!!Oben/Links",
            "!!Oben/Mitte",
            "!!Oben/Rechts",
            "!!Mitte/Links",
            "!!Mitte/Mitte",
            "!!Mitte/Rechts",
            "!!Unten/Links",
            "!!Unten/Mitte",
            "!!Unten/Rechts"
    };

    /**
     * Four labels in the order of TPrintTextRotation.
     */
    public final static String[] rotationNames = {
            "!!0 Grad",
            "!!90 Grad",
            "!!180 Grad",
            "!!270 Grad"
    };

    /**
     * Five labels in the order of TPrintPageNrFormat.
     */
    public final static String[] pageNrFormatNames = {
            "!!Numerisch",
            "!!Alpha groß",
            "!!Alpha klein",
            "!!Römisch groß",
            "!!Römisch klein"
    };

    public final static String[] fontStyleNames = {
            "!!Fett",
            "!!Kursiv",
            "!!Unterstrichen",
            "!!Durchgestrichen"
    };

    /**
     * Nine labels in the order of TPageSizeTyp, so the sixth entry sits beside PST_NONE.
     */
    public final static String[] pageSizeNames = {
            "!!Benutzerdefiniert",
            "A4",
            "Letter",
            "A3",
            "Ledger",
            "!!Standardgröße",
            "A2",
            "A1",
            "A0"
    };


    /**
     * Mutable rectangle given by its four edges; nothing here keeps left at or below right, or top
     * at or below bottom.
     */
    public static class PrintRect {
        public double left = 0.0;
        public double top = 0.0;
        public double right = 0.0;
        public double bottom = 0.0;

        public PrintRect() {
        }

        public PrintRect(double left, double top, double right, double bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public double getLeft() {
            return left;
        }

        public double getRight() {
            return right;
        }

        public double getTop() {
            return top;
        }

        public double getBottom() {
            return bottom;
        }
    }

    public static class PrintOffset {
        public double offsetX = 0.0;
        public double offsetY = 0.0;

        public PrintOffset() {
        }

        public PrintOffset(double offsetX, double offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        /**
         * Returns a new, independent PrintOffset with the same two values.
         */
        public PrintOffset copy() {
            return new PrintOffset(offsetX, offsetY);
        }

        /**
         * Returns copy() instead of calling Object.clone, so no Cloneable marker is needed and the
         * declared exception is never thrown.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }
    }

    public enum TPrintMassSystem {
        PRTCM, PRT_INCH
    }

    public enum TPrintMaxDPI {
        PRT_DPI0, PRT_DPI75, PRT_DPI150, PRT_DPI300, PRT_DPI600
    }

    public enum TPrintAlignment {
        ALIGN_TOP_LEFT, ALIGN_TOP_CENTER, ALIGN_TOP_RIGHT,
        ALIGN_CENTER_LEFT, ALIGN_CENTER_CENTER, ALIGN_CENTER_RIGHT,
        ALIGN_BOTTOM_LEFT, ALIGN_BOTTOM_CENTER, ALIGN_BOTTOM_RIGHT
    }

    public enum TPrintHAlignment {
        ALIGN_HLEFT, ALIGN_HRIGHT, ALIGN_HCENTER, ALIGN_HBLOCK
    }

    public enum TPrintVAlignment {
        ALIGN_VTOP, ALIGN_VBOTTOM, ALIGN_VCENTER
    }

    public enum TPrintTextRotation {
        ROT_0, ROT_90, ROT_180, ROT_270
    }

    public enum TPrintFrameType {
        OHNE_FRAME, MIT_FRAME, AUSWAHL
    }

    public enum TPrintPageNrFormat {
        NUMERIC, ALPHA__GR, ALPHA__KL, ROMAN__GR, ROMAN__KL
    }

    public enum TPrintPosAlignment {
        PA_NONE, PA_TOP, PA_BOTTOM, PA_LEFT, PA_RIGHT
    }

    /**
     * Position, size and placement options of a print object. A new layout gets width 1000, height
     * 100 and maxWidth 2000, while x, y and spacing stay 0.
     */
    public static class PrintObjectLayout {
        public double x = 0.0;
        public double y = 0.0;
        public double width = 0.0;
        public double height = 0.0;
        public double maxWidth = 0.0;
        public double spacing = 0.0;
        public TPrintPosAlignment posAlignment = TPrintPosAlignment.PA_NONE;
        public boolean keepAspect = false;
        public boolean hidden = false;

        /**
         * Builds a new rectangle from position and size. For example, x 10, y 20, width 1000 and
         * height 100 give left 10, top 20, right 1010 and bottom 120.
         */
        public PrintRect getBounds() {
            PrintRect result = new PrintRect();
            result.left = x;
            result.top = y;
            result.right = x + width;
            result.bottom = y + height;
            return result;
        }

        /**
         * Copies all nine fields from the given layout, including keepAspect; a null argument
         * throws NullPointerException.
         */
        public void copyFrom(PrintObjectLayout objLayoutOld) {
            x = objLayoutOld.x;
            y = objLayoutOld.y;
            width = objLayoutOld.width;
            height = objLayoutOld.height;
            maxWidth = objLayoutOld.maxWidth;
            spacing = objLayoutOld.spacing;
            posAlignment = objLayoutOld.posAlignment;
            keepAspect = objLayoutOld.keepAspect;
            hidden = objLayoutOld.hidden;
        }

        // keepAspect is not part of the comparison
        public boolean isSameAs(PrintObjectLayout objLayoutTmp) {
            // Compares with exact double equality, so values that differ only by rounding count as
            // different. Every field is checked even after a mismatch, and the result only ever
            // moves from true to false.
            boolean result = true;
            if (x != objLayoutTmp.x) {
                result = false;
            }
            if (y != objLayoutTmp.y) {
                result = false;
            }
            if (width != objLayoutTmp.width) {
                result = false;
            }
            if (height != objLayoutTmp.height) {
                result = false;
            }
            if (maxWidth != objLayoutTmp.maxWidth) {
                result = false;
            }
            if (spacing != objLayoutTmp.spacing) {
                result = false;
            }
            if (posAlignment != objLayoutTmp.posAlignment) {
                result = false;
            }
            if (hidden != objLayoutTmp.hidden) {
                result = false;
            }
            return result;
        }

        /**
         * Runs after the field initialisers, so these values replace the 0.0 defaults of width,
         * height and maxWidth.
         */
        public PrintObjectLayout() {
            width = 1000.0;
            height = 100.0;
            posAlignment = TPrintPosAlignment.PA_NONE;
            maxWidth = 2000.0;
            spacing = 0.0;
            keepAspect = false;
            hidden = false;
        }
    }

    /**
     * Four margin values; copyFrom overwrites each one with the source's value.
     */
    public static class PrintMargins {
        public double marginLeft = 0.0;
        public double marginTop = 0.0;
        public double marginRight = 0.0;
        public double marginBottom = 0.0;

        public void copyFrom(PrintMargins margins) {
            marginLeft = margins.marginLeft;
            marginTop = margins.marginTop;
            marginRight = margins.marginRight;
            marginBottom = margins.marginBottom;
        }
    }

    /**
     * One side of a frame: whether it is drawn, and its size.
     */
    public static class FrameBorder {
        public boolean enabled = false;
        public int size = 0;

        public FrameBorder() {
        }

        public FrameBorder(boolean enabled, int size) {
            this.enabled = enabled;
            this.size = size;
        }
    }

    /**
     * Frame type, one shared frame width and one FrameBorder per side. setFrameType drives the
     * enabled flags. setFrameWidth and updateBorders push the width into the sizes, but only for
     * MIT_FRAME; under AUSWAHL each border keeps its own flags and size.
     */
    public static class PrintFrameSettings {
        public TPrintFrameType frameType = TPrintFrameType.OHNE_FRAME;
        public FrameBorder borderLeft = new FrameBorder();
        public FrameBorder borderTop = new FrameBorder();
        public FrameBorder borderRight = new FrameBorder();
        public FrameBorder borderBottom = new FrameBorder();
        protected int frameWidth = 0;

        /**
         * Each border gets its own FrameBorder with the source's values, so a later clear or
         * setFrameWidth here leaves the source's borders alone. setFrameType runs first and only
         * touches the borders that are then replaced.
         */
        public void copyFrom(PrintFrameSettings frameSettings) {
            setFrameType(frameSettings.getFrameType());
            borderTop = new FrameBorder(frameSettings.borderTop.enabled, frameSettings.borderTop.size);
            borderLeft = new FrameBorder(frameSettings.borderLeft.enabled, frameSettings.borderLeft.size);
            borderRight = new FrameBorder(frameSettings.borderRight.enabled, frameSettings.borderRight.size);
            borderBottom = new FrameBorder(frameSettings.borderBottom.enabled, frameSettings.borderBottom.size);
            frameWidth = frameSettings.frameWidth;
        }

        /**
         * Turns the frame off and zeroes every border. frameWidth keeps its value, so switching to
         * MIT_FRAME and then calling updateBorders or setFrameWidth gives the borders that width
         * again.
         */
        public void clear() {
            setFrameType(TPrintFrameType.OHNE_FRAME);
            borderTop.size = 0;
            borderTop.enabled = false;
            borderLeft.size = 0;
            borderLeft.enabled = false;
            borderRight.size = 0;
            borderRight.enabled = false;
            borderBottom.size = 0;
            borderBottom.enabled = false;
        }

        /**
         * Re-applies type and width to the borders. OHNE_FRAME disables all four and leaves their
         * sizes. MIT_FRAME enables all four and sets each size to frameWidth. AUSWAHL changes
         * nothing. This is needed after frameType was assigned directly, since that field is
         * public.
         */
        public void updateBorders() {
            if (getFrameType() == TPrintFrameType.OHNE_FRAME) {
                borderLeft.enabled = false;
                borderRight.enabled = false;
                borderTop.enabled = false;
                borderBottom.enabled = false;
            }
            if (getFrameType() == TPrintFrameType.MIT_FRAME) {
                borderLeft.enabled = true;
                borderLeft.size = getFrameWidth();
                borderRight.enabled = true;
                borderRight.size = getFrameWidth();
                borderTop.enabled = true;
                borderTop.size = getFrameWidth();
                borderBottom.enabled = true;
                borderBottom.size = getFrameWidth();
            }
        }

        public TPrintFrameType getFrameType() {
            return frameType;
        }

        /**
         * Only the enabled flags change here; sizes are not touched, so MIT_FRAME needs
         * setFrameWidth or updateBorders to size the borders. AUSWAHL matches no case and leaves
         * the flags as they were. A null type makes the switch throw NullPointerException.
         */
        public void setFrameType(TPrintFrameType frameType) {
            this.frameType = frameType;
            switch (frameType) {
                case OHNE_FRAME:
                    borderTop.enabled = false;
                    borderLeft.enabled = false;
                    borderRight.enabled = false;
                    borderBottom.enabled = false;
                    break;
                case MIT_FRAME:
                    borderTop.enabled = true;
                    borderLeft.enabled = true;
                    borderRight.enabled = true;
                    borderBottom.enabled = true;
                    break;
            }
        }

        public int getFrameWidth() {
            return frameWidth;
        }

        /**
         * Stores the width for every type, but copies it into the four border sizes only while the
         * type is MIT_FRAME. For example, setFrameWidth(5) under AUSWAHL leaves the sizes alone
         * until updateBorders runs under MIT_FRAME.
         */
        public void setFrameWidth(int width) {
            frameWidth = width;
            if (getFrameType() == TPrintFrameType.MIT_FRAME) {
                borderTop.size = frameWidth;
                borderLeft.size = frameWidth;
                borderRight.size = frameWidth;
                borderBottom.size = frameWidth;
            }
        }
    }

    public enum TDatabaseValueTyp {
        DVT_DATABASE, DVT_FUNCTION, DVT_STEUERDATEI, DVT_FEST_TEXT, DVT_FORMAT_FELD, DVT_PART_PROPERTIES
    }

    /**
     * The value types a cell's fields must have. A row keeps the set of its template cell and
     * fills only values of these types; a new set is empty.
     */
    public static class ValueTypes extends java.util.HashSet<TDatabaseValueTyp> {
        public ValueTypes() {
        }
    }

    public enum TPrintPropertyStyle {
        PRP_NORMAL, PRP_LIST, PRP_DIMENSION, PRP_INTEGER
    }

    public enum TPageSizeTyp {
        PST_USERDEFINED, PST_A4, PST_LETTER, PST_A3, PST_LEDGER, PST_NONE, PST_A2, PST_A1, PST_A0
    }

    /**
     * Page dimensions in tenths of a millimetre, so A4 is 2100 wide and 2970 high. For every
     * preset type the getters return fixed values and ignore the stored fields; only
     * PST_USERDEFINED returns what setPageHeight and setPageWidth stored.
     */
    public static class PageSize {
        protected double pageHeight = 0.0;
        protected double pageWidth = 0.0;
        protected TPageSizeTyp pageSizeType = TPageSizeTyp.PST_USERDEFINED;

        /**
         * Starts as A4, which also writes 2970 and 2100 into the stored fields, so a later switch
         * to PST_USERDEFINED begins from the A4 dimensions.
         */
        public PageSize() {
            setPageSizeType(TPageSizeTyp.PST_A4);
        }

        /**
         * Copies the stored values first and the type last. setPageSizeType then rewrites the
         * fields from the type, so a preset source ends with the preset dimensions and a
         * user-defined source keeps the copied ones.
         */
        public void copyFrom(PageSize pageSizeFrom) {
            setPageHeight(pageSizeFrom.getPageHeight());
            setPageWidth(pageSizeFrom.getPageWidth());
            setPageSizeType(pageSizeFrom.getPageSizeType());
        }

        public TPageSizeTyp getPageSizeType() {
            TPageSizeTyp pageSizeType = TPageSizeTyp.PST_USERDEFINED;
            return this.pageSizeType;
        }

        /**
         * Writes the effective dimensions of the new type back into the fields. For example,
         * switching from PST_A3 to PST_USERDEFINED keeps width 2970 and height 4200 as the custom
         * size.
         */
        public void setPageSizeType(TPageSizeTyp pageSizeType) {
            this.pageSizeType = pageSizeType;
            setPageHeight(getPageHeight());
            setPageWidth(getPageWidth());
        }

        /**
         * PST_USERDEFINED matches no case and returns the stored pageHeight; PST_NONE returns the
         * A4 height. Letter gives 2794 and Ledger gives 4318.
         */
        public double getPageHeight() {
            double value = 0.0;
            value = pageHeight;
            switch (pageSizeType) {
                case PST_A4:
                    value = 297 * 10;
                    break;
                case PST_NONE:
                    value = 297 * 10;
                    break;
                case PST_LETTER:
                    value = 279.4 * 10;
                    break;
                case PST_A3:
                    value = 420 * 10;
                    break;
                case PST_LEDGER:
                    value = 431.8 * 10;
                    break;
                case PST_A2:
                    value = 594 * 10;
                    break;
                case PST_A1:
                    value = 841 * 10;
                    break;
                case PST_A0:
                    value = 1189 * 10;
                    break;
            }
            return value;
        }

        /**
         * Under a preset type, getPageHeight ignores the stored value and the next setPageSizeType
         * overwrites it.
         */
        public void setPageHeight(double pageHeight) {
            this.pageHeight = pageHeight;
        }

        /**
         * Mirrors getPageHeight for widths; for example, PST_LETTER gives 2159 and PST_A0 gives
         * 8410.
         */
        public double getPageWidth() {
            double value = 0.0;
            value = pageWidth;
            switch (pageSizeType) {
                case PST_A4:
                    value = 210 * 10;
                    break;
                case PST_NONE:
                    value = 210 * 10;
                    break;
                case PST_LETTER:
                    value = 215.9 * 10;
                    break;
                case PST_A3:
                    value = 297 * 10;
                    break;
                case PST_LEDGER:
                    value = 279.4 * 10;
                    break;
                case PST_A2:
                    value = 420 * 10;
                    break;
                case PST_A1:
                    value = 594 * 10;
                    break;
                case PST_A0:
                    value = 841 * 10;
                    break;
            }
            return value;
        }

        public void setPageWidth(double pageWidth) {
            this.pageWidth = pageWidth;
        }
    }

    /**
     * A single key and value pair, both empty strings by default.
     */
    public static class PrintConfigEntry {
        public String key = "";
        public String value = "";
    }

    public enum TPrintDataState {PDS_NOT_DEFINED, PDS_NO_DATA, PDS_HAS_DATA}

    /**
     * Looks the label up by ordinal; for example, PRT_DPI300 has ordinal 3 and returns "300". A
     * null argument throws NullPointerException.
     */
    public static String getDpiLabel(TPrintMaxDPI dpi) {
        String result = "";
        return dpiNames[dpi.ordinal()];
    }

    /**
     * Multiplies by the factor for the unit; for example, 2.0 with PRT_INCH gives 508.0 and 2.0
     * with PRTCM gives 200.0.
     */
    public static double convertToUnit(double pixels, TPrintMassSystem unit) {
        double result = 0;
        return pixels * massFactors[unit.ordinal()];
    }

    /**
     * Gives the same result as the four-argument PrintRect constructor.
     */
    public static PrintRect createRect(double left, double top, double right, double bottom) {
        PrintRect r = new PrintRect();
        r.left = left;
        r.top = top;
        r.right = right;
        r.bottom = bottom;
        return r;
    }

    public static PrintOffset createOffset(double offx, double offy) {
        PrintOffset obj = new PrintOffset();
        obj.offsetX = offx;
        obj.offsetY = offy;
        return obj;
    }

    /**
     * Moves the rectangle held by the holder in place and keeps its size. For example, edges 0, 0,
     * 100, 50 shifted by 10 and -5 become left 10, top -5, right 110 and bottom 45. Anyone else
     * holding that PrintRect sees the change, and the holder's value must not be null.
     */
    public static void shiftRect(ValueHolder<PrintRect> rect, double offx, double offy) {
        rect.value.left = rect.value.left + offx;
        rect.value.right = rect.value.right + offx;
        rect.value.top = rect.value.top + offy;
        rect.value.bottom = rect.value.bottom + offy;
    }

    /**
     * Applies the same shift using the offset's two values; the offset must not be null.
     */
    public static void shiftRectByOffset(ValueHolder<PrintRect> rect, PrintOffset offset) {
        shiftRect(rect, offset.offsetX, offset.offsetY);
    }

}
