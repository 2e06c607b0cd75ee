/*
 * Resolves paper sizes for a print layout by asking a callback, which answers by writing into
 * ValueHolder out-parameters. Subclasses query the page count and, for each form, the format,
 * orientation and custom width and height. getPaperDimensions fills a missing format from a
 * default, looks standard formats up in the static table paperSizeForCode, and swaps the sides for
 * orientation 2. The callback must be set with setCallback before either query, because both
 * dereference it without a check.
 */
package de.cyvelix.apps.etk.base.print.layout;

import de.cyvelix.apps.etk.util.delphi.document.PasDocument;
import de.cyvelix.apps.etk.util.delphi.document.PasLookup;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Geometry;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasLogListener;
import de.cyvelix.apps.etk.util.delphi.paswrapper.ProgressListener2;
import de.cyvelix.framework.utils.ValueHolder;

public abstract class PaperLayout {
    /**
     * Answers every count and size query; it stays null until setCallback runs, and while null,
     * getPageCount and getPaperDimensions throw NullPointerException.
     */
    protected PaperCallback callback;

    /**
     * Nothing is cached, so each later query goes to whichever callback is set at the time of that
     * call.
     */
    public void setCallback(PaperCallback callback) {
        this.callback = callback;
    }

    /**
     * The holder starts at 0, so a callback that writes nothing yields zero pages; writing null
     * instead makes the unboxing on return throw NullPointerException.
     */
    protected int getPageCount() {
        ValueHolder<Integer> pageCount = new ValueHolder<Integer>(0);
        callback.queryPageCount(this, pageCount);
        return pageCount.value;
    }

    /**
     * homeForm is passed to the callback as its form id, and defaultFormat applies only when the
     * callback leaves the format at -1. Example: format left at -1, defaultFormat 256, orientation
     * 2: the format becomes 9, the table gives 2100 x 2970, and the swap returns 2970 x 2100.
     */
    protected Geometry.Size getPaperDimensions(int homeForm, int defaultFormat) {
        // The -1 seed is how an untouched format is detected below. Orientation, width and height
        // start at 0, so a custom format whose sizes the callback never writes comes back as 0 x
        // 0.
        ValueHolder<Integer> format = new ValueHolder<Integer>(-1);
        ValueHolder<Integer> orientation = new ValueHolder<Integer>(0);
        ValueHolder<Integer> width = new ValueHolder<Integer>(0);
        ValueHolder<Integer> height = new ValueHolder<Integer>(0);
        callback.queryPaperSize(this, homeForm, format, orientation, width, height);
        // -1: the callback supplied no format; 256: custom size taken from width and height
        if (format.value == -1) {
            format.value = defaultFormat;
            // A default of 256 is turned into 9, so the fallback always goes through the table
            // instead of taking the seeded zeros, or any width and height the callback wrote, as a
            // custom size.
            if (format.value == 256) {
                format.value = 9;
            }
        }
        // For 256, the callback's width and height are returned unchanged and orientation is not
        // applied, so a custom size must already be in its final orientation.
        if (format.value != 256) {
            // A code the table does not know, including 0 or a negative default, gets 2100 x 2970
            // there rather than failing.
            Geometry.Size paperSize = paperSizeForCode(format.value);
            width.value = paperSize.getWidth3();
            height.value = paperSize.getHeight3();
            // orientation 2 swaps width and height
            if (orientation.value == 2) {
                int temp = width.value;
                width.value = height.value;
                height.value = temp;
            }
        }
        // Table values are in tenths of a millimetre; a custom size is returned in whatever unit
        // the callback wrote.
        return new Geometry.Size(width.value, height.value);
    }


    /**
     * Maps a paper format code to its size in tenths of a millimetre; unknown codes give 2100 x 2970.
     */
    public static Geometry.Size paperSizeForCode(int code) {
        // Java's definite-assignment rule needs both sides set before the return, which is why
        // every branch, default included, assigns both.
        int width;
        int height;
        // Several codes share one size: 1, 2, 18 and 54 all give 2159 x 2794, and 9, 10, 48, 49,
        // 55 and the default all give 2100 x 2970. Width always comes first, and some entries are
        // already wider than tall, such as 4, 35, 39, 46 and 75 to 81.
        switch (code) {
            case 1:
                width = 2159;
                height = 2794;
                break;
            case 2:
                width = 2159;
                height = 2794;
                break;
            case 3:
                width = 2794;
                height = 4318;
                break;
            case 4:
                width = 4318;
                height = 2794;
                break;
            case 5:
                width = 2159;
                height = 3556;
                break;
            case 6:
                width = 1397;
                height = 2159;
                break;
            case 7:
                width = 1842;
                height = 2667;
                break;
            case 8:
                width = 2970;
                height = 4200;
                break;
            case 9:
                width = 2100;
                height = 2970;
                break;
            case 10:
                width = 2100;
                height = 2970;
                break;
            case 11:
                width = 1480;
                height = 2100;
                break;
            case 12:
                width = 2500;
                height = 3540;
                break;
            case 13:
                width = 1820;
                height = 2570;
                break;
            case 14:
                width = 2159;
                height = 3302;
                break;
            case 15:
                width = 2150;
                height = 2750;
                break;
            case 16:
                width = 2540;
                height = 3556;
                break;
            // Same size as code 3, 2794 x 4318.
            case 17:
                width = 2794;
                height = 4318;
                break;
            case 18:
                width = 2159;
                height = 2794;
                break;
            case 19:
                width = 984;
                height = 2254;
                break;
            case 20:
                width = 1048;
                height = 2413;
                break;
            case 21:
                width = 1143;
                height = 2635;
                break;
            case 22:
                width = 1207;
                height = 2794;
                break;
            case 23:
                width = 1270;
                height = 2921;
                break;
            case 24:
                width = 4318;
                height = 5588;
                break;
            case 25:
                width = 5588;
                height = 8636;
                break;
            case 26:
                width = 8636;
                height = 11176;
                break;
            case 27:
                width = 1110;
                height = 2220;
                break;
            case 28:
                width = 1620;
                height = 2290;
                break;
            case 29:
                width = 3240;
                height = 4580;
                break;
            case 30:
                width = 2290;
                height = 3240;
                break;
            case 31:
                width = 1140;
                height = 1620;
                break;
            case 32:
                width = 1140;
                height = 2290;
                break;
            case 33:
                width = 2500;
                height = 3530;
                break;
            case 34:
                width = 1760;
                height = 2500;
                break;
            case 35:
                width = 1760;
                height = 1250;
                break;
            case 36:
                width = 1110;
                height = 2300;
                break;
            case 37:
                width = 984;
                height = 1905;
                break;
            case 38:
                width = 1715;
                height = 1651;
                break;
            case 39:
                width = 3778;
                height = 2794;
                break;
            case 40:
                width = 2159;
                height = 3048;
                break;
            case 41:
                width = 2159;
                height = 3302;
                break;
            // Same as code 33 at 2500 x 3530; code 12 is 10 taller at 2500 x 3540.
            case 42:
                width = 2500;
                height = 3530;
                break;
            case 43:
                width = 1000;
                height = 1480;
                break;
            case 44:
                width = 2286;
                height = 2794;
                break;
            case 45:
                width = 2540;
                height = 2794;
                break;
            case 46:
                width = 3810;
                height = 2794;
                break;
            case 47:
                width = 2200;
                height = 2200;
                break;
            case 48:
                width = 2100;
                height = 2970;
                break;
            case 49:
                width = 2100;
                height = 2970;
                break;
            case 50:
                width = 2413;
                height = 3048;
                break;
            case 51:
                width = 2413;
                height = 3810;
                break;
            case 52:
                width = 2969;
                height = 4572;
                break;
            case 53:
                width = 2355;
                height = 3223;
                break;
            case 54:
                width = 2159;
                height = 2794;
                break;
            case 55:
                width = 2100;
                height = 2970;
                break;
            case 56:
                width = 2413;
                height = 3048;
                break;
            case 57:
                width = 2270;
                height = 3560;
                break;
            case 58:
                width = 3050;
                height = 4870;
                break;
            case 59:
                width = 2159;
                height = 3223;
                break;
            case 60:
                width = 2100;
                height = 3300;
                break;
            // Repeats code 11 (1480 x 2100), and code 62 likewise repeats code 13 (1820 x 2570).
            case 61:
                width = 1480;
                height = 2100;
                break;
            case 62:
                width = 1820;
                height = 2570;
                break;
            case 63:
                width = 3220;
                height = 4450;
                break;
            case 64:
                width = 1740;
                height = 2350;
                break;
            case 65:
                width = 2010;
                height = 2760;
                break;
            case 66:
                width = 4200;
                height = 5940;
                break;
            // Repeats code 8 (2970 x 4200), and code 68 repeats code 63 (3220 x 4450).
            case 67:
                width = 2970;
                height = 4200;
                break;
            case 68:
                width = 3220;
                height = 4450;
                break;
            case 69:
                width = 2000;
                height = 1480;
                break;
            case 70:
                width = 1050;
                height = 1480;
                break;
            case 71:
                width = 2400;
                height = 3320;
                break;
            case 72:
                width = 2160;
                height = 2770;
                break;
            case 73:
                width = 1200;
                height = 2350;
                break;
            case 74:
                width = 900;
                height = 2050;
                break;
            // Codes 75 to 81 mostly hold earlier entries with their sides swapped: 75 swaps code
            // 1, 76 swaps 8, 77 swaps 9, 78 swaps 11, 80 swaps 13 and 81 swaps 43. Code 79 (3640 x
            // 2570) has no swapped counterpart in the table.
            case 75:
                width = 2794;
                height = 2159;
                break;
            case 76:
                width = 4200;
                height = 2970;
                break;
            case 77:
                width = 2970;
                height = 2100;
                break;
            case 78:
                width = 2100;
                height = 1480;
                break;
            case 79:
                width = 3640;
                height = 2570;
                break;
            case 80:
                width = 2570;
                height = 1820;
                break;
            case 81:
                width = 1480;
                height = 1000;
                break;
            // Codes 82 to 87 are codes 69 to 74 with their sides swapped: 82 is 1480 x 2000
            // against 2000 x 1480 for 69, and so on up to 87 for 74.
            case 82:
                width = 1480;
                height = 2000;
                break;
            case 83:
                width = 1480;
                height = 1050;
                break;
            case 84:
                width = 3320;
                height = 2400;
                break;
            case 85:
                width = 2770;
                height = 2160;
                break;
            case 86:
                width = 2350;
                height = 1200;
                break;
            case 87:
                width = 2050;
                height = 900;
                break;
            // 88 and 89 are one size with the sides swapped, as are 91 and 92.
            case 88:
                width = 1280;
                height = 1820;
                break;
            case 89:
                width = 1820;
                height = 1280;
                break;
            case 90:
                width = 3048;
                height = 2794;
                break;
            case 91:
                width = 2350;
                height = 1050;
                break;
            case 92:
                width = 1050;
                height = 2350;
                break;
            case 93:
                width = 1460;
                height = 2150;
                break;
            // Identical to code 95, and codes 107 and 108 hold the same size with its sides
            // swapped.
            case 94:
                width = 970;
                height = 1510;
                break;
            case 95:
                width = 970;
                height = 1510;
                break;
            case 96:
                width = 1020;
                height = 1650;
                break;
            case 97:
                width = 1020;
                height = 1760;
                break;
            case 98:
                width = 1250;
                height = 1760;
                break;
            case 99:
                width = 1100;
                height = 2080;
                break;
            case 100:
                width = 1100;
                height = 2200;
                break;
            case 101:
                width = 1200;
                height = 2300;
                break;
            case 102:
                width = 1600;
                height = 2300;
                break;
            case 103:
                width = 1200;
                height = 3090;
                break;
            // Codes 104 and 105 repeat codes 30 and 29.
            case 104:
                width = 2290;
                height = 3240;
                break;
            case 105:
                width = 3240;
                height = 4580;
                break;
            // Codes 106 to 118 are codes 93 to 105 with width and height swapped, each 13 higher:
            // 106 is 2150 x 1460 against 1460 x 2150 for 93.
            case 106:
                width = 2150;
                height = 1460;
                break;
            case 107:
                width = 1510;
                height = 970;
                break;
            case 108:
                width = 1510;
                height = 970;
                break;
            case 109:
                width = 1650;
                height = 1020;
                break;
            case 110:
                width = 1760;
                height = 1020;
                break;
            case 111:
                width = 1760;
                height = 1250;
                break;
            case 112:
                width = 2080;
                height = 1100;
                break;
            case 113:
                width = 2200;
                height = 1100;
                break;
            case 114:
                width = 2300;
                height = 1200;
                break;
            case 115:
                width = 2300;
                height = 1600;
                break;
            case 116:
                width = 3090;
                height = 1200;
                break;
            case 117:
                width = 3240;
                height = 2290;
                break;
            case 118:
                width = 4580;
                height = 3240;
                break;
            // Every code outside 1 to 118, such as 0, -1 or 256, ends up here. getPaperDimensions
            // never passes 256 in, since it keeps the callback's own size for that code.
            default:
                width = 2100;
                height = 2970;
                break;
        }
        // A new Size is built on each call, so no instance is shared between callers.
        return new Geometry.Size(width, height);
    }


    /**
     * One object acts as lookup, log listener and progress listener for a layout, and its queries
     * hand back results by writing into the ValueHolder arguments rather than by return values.
     */
    public interface PaperCallback extends PasLookup, PasLogListener, ProgressListener2 {

        /**
         * getPageCount reads the count back after this call, and a count left unwritten stays at
         * its seed of 0.
         */
        void queryPageCount(PaperLayout pageLayout, ValueHolder<Integer> count);

        /**
         * formID receives homeForm. getPaperDimensions reads a format of -1 as none given, 256 as
         * a custom size with paperwidth and paperheight used as written, and orientation 2 as a
         * swap; the two sizes are overwritten for any other format.
         */
        void queryPaperSize(PaperLayout pageLayout, int formID, ValueHolder<Integer> format,
                            ValueHolder<Integer> orientation, ValueHolder<Integer> paperwidth, ValueHolder<Integer> paperheight);

        /**
         * Answers through the holder with a page for the given form id; the first argument is
         * typed as the layout, as in the other queries.
         */
        void queryFormat(PaperLayout dummy, int formID, ValueHolder<PasDocument.PasPage> format);

    }
}
