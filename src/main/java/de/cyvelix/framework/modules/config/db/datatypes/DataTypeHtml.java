package de.cyvelix.framework.modules.config.db.datatypes;

import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;

/**
 * Static HTML helpers for data type display; wrapInHtml=false leaves the markup unwrapped.
 */
public class DataTypeHtml {
    public static String wrapInHtml(String value, boolean wrapInHtml) {
        if (wrapInHtml) {
            return FrameworkUtils.wrapUnlessPrefixed(value, "<html>", "</html>");
        } else {
            return value;
        }
    }

    public static String wrapHtml(String value, Boolean wrapInHtml) {
        return wrapInHtml(value, Boolean.TRUE.equals(wrapInHtml));
    }

    /**
     * A maxHeight of -1 disables scaling.
     */
    public static String createImageHtml(ImageResource2 img, boolean wrapInHTML) {
        return getImageHtml(img, wrapInHTML, -1, null);
    }

    public static String getImageHtml(ImageResource2 image, boolean wrapInHtml, int maxHeight, String optionalTooltip) {
        RenderedHtml html = createRenderedHtml(image, wrapInHtml, maxHeight, optionalTooltip);
        return html.getHtml();
    }

    public static class RenderedHtml {
        String html;
        int height;
        int width;

        public RenderedHtml(String html, int height, int width) {
            this.html = html;
            this.height = height;
            this.width = width;
        }

        public String getHtml() {
            return html;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

    /**
     * image must not be null. Images taller than a positive maxHeight are scaled proportionally
     * and the width is truncated: 200x100 with maxHeight 50 gives factor 2.0, so 100x50. The
     * returned height and width are the scaled values.
     */
    public static RenderedHtml createRenderedHtml(ImageResource2 image, boolean wrapInHtml, int maxHeight, String optionalTooltip) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (maxHeight > 0) {
            if (height > maxHeight) {
                // proportionale Skalierung bis height = maxHeight
                double factor = (double)width / height;
                height = maxHeight;
                width = (int)(factor * maxHeight);
            }
        }
        Element2 imgElement = new Image2(image, width, height);
        if (StringUtil.allNonEmpty(optionalTooltip)) {
            imgElement.setAttribute("alt", optionalTooltip);
        }
        // Vertical alignment is set only for J2EE output: images up to 16 px high are centered on
        // the text line, taller ones sit at the bottom.
        if (J2eeOutput.isJ2eeActive()) {
            String valignTop;
            if (height <= 16) {
                valignTop = "middle";
            } else {
                valignTop = "bottom";
            }
            imgElement = imgElement.setStyle("vertical-align", valignTop);
        }
        return new RenderedHtml(wrapInHtml(imgElement.toString(), wrapInHtml), height, width);
    }

    /**
     * Erzeugt ein Image-Icon, das je nach übergebenem Wert, das Symbol für "wahr" bzw. "unwahr" benutzt
     */
    public static ImageResource2 getBooleanImage(int displayFormat, boolean value) {
        // Format 1 uses checkbox images, 2 uses point images, and 3 uses the point images of the
        // opposite value. Any other format has an image only for true and returns null for false.
        if (value) {
            switch (displayFormat) {
                case 1:
                    return DesignImage.BoolTrueCB.resolveIcon();
                case 2:
                    return DesignImage.BoolTruePoint.resolveIcon();
                case 3:
                    return DesignImage.BoolFalsePoint.resolveIcon();
                default:
                    return DesignImage.BoolTrue.resolveIcon();
            }
        } else {
            switch (displayFormat) {
                case 1:
                    return DesignImage.BoolFalseCB.resolveIcon();
                case 2:
                    return DesignImage.BoolFalsePoint.resolveIcon();
                case 3:
                    return DesignImage.BoolTruePoint.resolveIcon();
                default:
                    return null;
            }
        }
    }

    /**
     * A null image gives empty text and no images. The value attribute carries the marker that
     * isBooleanImageHtml and getBooleanValueFromHtml look for, so all three must change together.
     */
    public static DisplayHtmlValue createBooleanText(int displayFormat, boolean value, Alignment alignment, boolean verticalAlignTop) {
        DisplayHtmlValue displayHtmlValue = new DisplayHtmlValue("");
        ImageResource2 image = getBooleanImage(displayFormat, value);
        if (image == null) {
            return displayHtmlValue;
        }
        Image2 imgElement = new Image2(image);
        imgElement.setAttribute("value", value ? "BOOLEAN_1" : "BOOLEAN_0");
        String resultText = alignHtml(imgElement.toString(), alignment, false, verticalAlignTop);
        displayHtmlValue.setText(wrapInHtml(resultText, false));
        displayHtmlValue.addImage(image);
        return displayHtmlValue;
    }

    public static String boldHtml(String s, boolean wrapInHtml) {
        return wrapInHtml(String.format("<b>%s</b>", s), wrapInHtml);
    }

    public static String makeBold(String s, boolean wrapInHtml) {
        return boldHtml(s, wrapInHtml);
    }

    public static String align(String s, Alignment alignment, boolean wrapInHtml, boolean verticalAlignTop) {
        return alignHtml(s, alignment, wrapInHtml, verticalAlignTop);
    }

    /**
     * alignment must not be null, or the switch throws. verticalAlignTop only affects left, which
     * then uses a span instead of a paragraph.
     */
    public static String alignHtml(String s, Alignment alignment, boolean wrapInHtml, boolean verticalAlignTop) {
        String result = s;
        switch (alignment) {
            case left: {
                if (!verticalAlignTop) {
                    result = String.format("<p align=\"left\">%s</p>", s);
                } else {
                    result = String.format("<span style=\"vertical-align:top;\">%s</span>", s);
                }
                break;
            }
            case center: {
                result = String.format("<p align=\"center\">%s</p>", s);
                break;
            }
            case right: {
                result = String.format("<p align=\"right\">%s</p>", s);
                break;
            }
        }
        return wrapInHtml(result, wrapInHtml);
    }

    /**
     * Prüft, ob der übergebene String ein Image-Tag mit src-Attribut enthält
     * @param text
     * @return True, wenn der Text ein Image-Tag mit src-Attribut enthält; ansonsten False
     */
    public static boolean isImageHtml(String text) {
        return StringUtil.contains4(text, "<img ") && StringUtil.contains4(text, "src=\"");
    }

    /**
     * Prüft, ob der Text über mehrere Zeilen geht: er enthält einen Zeilenumbruch oder (als HTML) ein br-Tag
     * @param text
     * @return True, wenn der Text einen Zeilenumbruch enthält; bei {@code null} False
     */
    public static boolean isMultiLineText(String text) {
        if (text == null) {
            return false;
        }
        return (text.indexOf('\n') >= 0) || text.toLowerCase().contains("<br");
    }

    public static boolean isBooleanImageHtml(String text) {
        return isImageHtml(text)
                && (StringUtil.contains4(text, "BOOLEAN_0") || StringUtil.contains4(text, "BOOLEAN_1"));
    }

    /**
     * boolValues selects between "BOOLEAN_0"/"BOOLEAN_1" and "0"/"1". Returns "" when the text is
     * not image HTML or carries neither marker; BOOLEAN_0 is checked first.
     */
    public static String getBooleanValueFromHtml(String text, boolean boolValues) {
        if (isImageHtml(text)) {
            if (StringUtil.contains4(text, String.format(" value=\"%s\"", "BOOLEAN_0"))) {
                return boolValues ? "BOOLEAN_0" : "0";
            } else if (StringUtil.contains4(text, String.format(" value=\"%s\"", "BOOLEAN_1"))) {
                return boolValues ? "BOOLEAN_1" : "1";
            }
        }
        return "";
    }



}
