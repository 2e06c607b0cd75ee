/*
 * Holds one text's bounding box in image pixels together with its text. The integer getters round
 * outward: floor for the origin, ceil for the size and the far edges. toString produces
 * "svgtext:x|y|width|height|text", which parse turns back into a region. The text is encoded with
 * TextEncoding and then Java-escaped, and parse undoes these steps in reverse order.
 */
package de.cyvelix.util.svg.raster;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.TextEncoding;

import java.io.UTFDataFormatException;

import org.apache.commons.lang3.StringEscapeUtils;

public class SvgTextRegion {

    private double x;
    private double y;
    private double width;
    private double height;
    private String text;

    /**
     * Eine Annotation für SVG-Datei
     */
    public SvgTextRegion(double x, double y, double width, double height, String text) {
        super();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.text = text;
    }

    public int getFloorX() {
        return (int) Math.floor(this.x);
    }

    public int getFloorY() {
        return (int) Math.floor(this.y);
    }

    public int getCeilWidth() {
        return (int) Math.ceil(this.width);
    }

    public int getCeilHeight() {
        return (int) Math.ceil(this.height);
    }

    /**
     * Example: x 10.5 and width 20.1 give getFloorX 10, getCeilWidth 21 and getRight ceil(30.6) =
     * 31.
     */
    public int getRight() {
        return (int) Math.ceil(this.x + this.width);
    }

    public int getBottom() {
        return (int) Math.ceil(this.y + this.height);
    }

    public String getText() {
        return this.text;
    }


    @Override
    public String toString() {
        StringBuilder r = new StringBuilder();
        // The four numbers are printed doubles and never contain '|', so parse can split them at
        // the first four separators.
        r.append("svgtext:");
        r.append(this.x);
        r.append('|');
        r.append(this.y);
        r.append('|');
        r.append(this.width);
        r.append('|');
        r.append(this.height);
        r.append('|');
        r.append(StringEscapeUtils.escapeJava(TextEncoding.encode(this.text)));
        return r.toString();
    }

    /**
     * Baut aus einem mit SvgTextRegion.toString() erzeugten String das Regionenobjekt.
     * Beginnt der String nicht mit "svgtext:", wird eine leere Region geliefert.
     */
    public static SvgTextRegion parse(String line) {
        SvgTextRegion result = new SvgTextRegion(0d, 0d, 0d, 0d, "");
        if (StringUtil.startsWith(line, "svgtext:", false)) {
            String work = StringUtil.substringAfter(line, "svgtext:");
            String val = StringUtil.substringBeforeChar(work, '|');
            // A malformed number makes Double.parseDouble throw NumberFormatException.
            result.x = Double.parseDouble(val);
            work = StringUtil.substringAfterChar(work, '|');
            val = StringUtil.substringBeforeChar(work, '|');
            result.y = Double.parseDouble(val);
            work = StringUtil.substringAfterChar(work, '|');
            val = StringUtil.substringBeforeChar(work, '|');
            result.width = Double.parseDouble(val);
            work = StringUtil.substringAfterChar(work, '|');
            val = StringUtil.substringBeforeChar(work, '|');
            result.height = Double.parseDouble(val);
            try {
                // Everything after the fourth '|' is the text, so a '|' inside the text survives
                // the round trip.
                result.text = TextEncoding.decode(StringEscapeUtils.unescapeJava(StringUtil.substringAfterChar(work, '|')));
            } catch (UTFDataFormatException e) {
                e.printStackTrace();
                // A decoding failure becomes an unchecked exception carrying only the original
                // message.
                throw new RuntimeException(e.getMessage());
            }
        }
        return result;
    }

}
