/*
 * Builds the printable text and drawing elements of a print layout and the image handling they
 * rely on. Text objects copy font, alignment and rotation settings into the shared page settings
 * from getPasSettings. They register any image names marked in the text, then draw or measure the
 * text and can fill the rest of the line with a repeated character. Drawing objects resolve a file
 * path and lay it out twice through ImageHelper.prepareImage, first with reducedOnly true and then
 * false, then align the result inside the frame and hand it to the page settings as PDF, SVG or
 * raster output. ImageHelper may replace the path held in a ValueHolder with a cropped, turned or
 * converted temporary copy, so callers read the path back after each call.
 * PrintStaticDrawingObject needs renderChildren to run before checkChildrenPrinted, because only
 * renderChildren sets its path and loaded flag.
 */
package de.cyvelix.apps.etk.base.print.base;

import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.EtkPluginHelper;
import de.cyvelix.apps.etk.util.SvgViewBoxAdjuster;
import de.cyvelix.apps.etk.util.delphi.document.TextLayout;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Bitmap;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Geometry;
import de.cyvelix.apps.etk.util.delphi.paswrapper.ImageHandler;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasFiles;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics.Alignment;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics.FontStyle;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasSqlNames;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.framework.modules.config.db.datatypes.ImagePair;
import de.cyvelix.framework.modules.gui.controls.misc.DoubleSize;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.svg.SvgUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.w3c.dom.svg.SVGDocument;

public class printConfigObjects {

    /**
     * Table that convertImage scans in order to match a loaded image's MIME type. The first entry
     * whose mimeType equals the handler's type supplies the temporary file extension. Its
     * directConvert flag decides whether the image is re-encoded or copied, and an image type
     * missing from the table keeps its original path.
     */
    private static final ImageFormat[] imageFormats = {
            new ImageFormat("BMP", 2, true, "image/bmp"),
            new ImageFormat("PCX", 31, true, "unknown"),
            new ImageFormat("PNG", 33, false, "image/png"),
            new ImageFormat("JPG", 21, false, "image/jpeg")
    };

    /**
     * Page object that renders one text, produced by getText6, using its own font, frame,
     * placement, rotation, fill-character, background and word-wrap properties. All drawing goes
     * through the shared settings object from getPasSettings, so each setter call changes state
     * that later drawing on the same page sees until something resets it.
     */
    public static abstract class PrintTextObject extends printConfigTypes.PrintPageObject {
        public printConfigProperties.PrintFontProperty fontProperty = null;
        public printConfigProperties.PrintFrameProperty frameProperty = null;
        public printConfigProperties.PrintDimensionProperty placementProperty = null;
        /**
         * Rotation choice. getRotationDegrees and printText both read it, and drawRepeatedText
         * draws fill characters only when it is ROT_0.
         */
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintRotationProperty optionProperty = null;
        /**
         * Supplies three things to drawRepeatedText: the fill-character switch (getActive), the
         * string to repeat (getSeparator) and the cell width (getSpace), which is rounded before
         * use.
         */
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintDecimalProperty fillCharProperty = null;
        public printConfigProperties.PrintColorProperty backColorProperty = null;
        public printConfigProperties.PrintBoolProperty wordWrapProperty = null;

        /**
         * Creates each property with a key and a translation key and registers it with this
         * object. Word wrap starts switched on for both of its values; the other properties keep
         * whatever defaults their own classes give them.
         */
        public PrintTextObject(PasTreeNode parent) {
            super(parent);
            fontProperty = new printConfigProperties.PrintFontProperty("Font", "!!Schriftart", this);
            frameProperty = new printConfigProperties.PrintFrameProperty("Frame", "!!Rahmen", this);
            placementProperty = new printConfigProperties.PrintDimensionProperty("Placement", "!!Laufweite", this);
            optionProperty = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintRotationProperty("Option", "!!Drehung", this);
            backColorProperty = new printConfigProperties.PrintColorProperty("BackColor", "!!Hintergrundfarbe", this);
            fillCharProperty = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintDecimalProperty("FillChar", "!!Füllzeichen", this);
            wordWrapProperty = new printConfigProperties.PrintBoolProperty("WordWrap", "!!automatischer Zeilenumbruch", this);
            wordWrapProperty.setBoolValue(true);
            wordWrapProperty.setSecondBoolValue(true);
        }

        /**
         * getTextHeight measures the value returned here and checkChildrenPrinted prints it. The
         * measured height matches the printed text only while both calls yield the same string.
         */
        public abstract String getText6();

        public printConfigSimpleTypes.PrintFrameSettings getFrameProperty() {
            printConfigSimpleTypes.PrintFrameSettings result = null;
            result = frameProperty.getFrame();
            return result;
        }

        /**
         * First dimension of the placement property. printText passes it as the vertical text
         * alignment of the page settings, and getTextHeight and drawRepeatedText pass it as the
         * placement argument of measureText.
         */
        public int getPlacement() {
            int result = 0;
            result = placementProperty.getFirstDimension();
            return result;
        }

        /**
         * Converts the rotation choice to ten times its angle in degrees, for example ROT_270 to
         * 2700. This is the same scale printText hands to setTextRotation. A value outside the
         * four cases leaves 0.
         */
        public int getRotationDegrees() {
            int result = 0;
            switch (optionProperty.getRotation()) {
                case ROT_0: {
                    result = 0;
                    break;
                }
                case ROT_90: {
                    result = 900;
                    break;
                }
                case ROT_180: {
                    result = 1800;
                    break;
                }
                case ROT_270: {
                    result = 2700;
                    break;
                }
            }
            return result;
        }

        public String getOptionValue() {
            String result = "";
            result = optionProperty.getValue();
            return result;
        }

        public printConfigProperties.PrintColorProperty getBackColorProperty() {
            printConfigProperties.PrintColorProperty result = null;
            result = backColorProperty;
            return result;
        }

        /**
         * Draws only when the object has output on this page. Bounds are first synced from the
         * parent so getClampedBounds sees the current position. The text is then printed with its
         * frame, children follow, and the parent bounds are reloaded afterwards. The result is
         * true in every case.
         */
        @Override
        public boolean checkChildrenPrinted() {
            int i = 0;
            boolean result = true;
            if (this.hasOutputOnPage()) {
                syncBoundsToParent();
                printText(getText6(), getClampedBounds(), true, false);
                super.checkChildrenPrinted();
                loadBoundsFromParent();
            }
            return result;
        }

        /**
         * Draws the frame and background into aRect when includeFrame is set. With moveOnly false
         * it also pushes font, alignment and rotation into the page settings and draws the text;
         * with moveOnly true the frame is the only possible output. The caller's rectangle is
         * modified in place.
         */
        public void printText(String text, printConfigSimpleTypes.PrintRect aRect, boolean includeFrame, boolean moveOnly) {
            String line = "";
            printConfigSimpleTypes.PrintRect rect = new printConfigSimpleTypes.PrintRect();
            String tempText = "";
            Alignment hAlignment = Alignment.LEFT;
            Alignment vAlignment = Alignment.LEFT;
            String printText = text;
            getOptionValue();
            if (includeFrame) {
                PrintFrameDrawer.drawFrame(getFrameProperty(), aRect, getPasSettings(), !getBackColorProperty().color.enabledFlag, getBackColorProperty().color.colorValue);
            }
            // rect refers to the same object as aRect, not a copy. The offset adjustments below
            // therefore also move the caller's rectangle, and drawRepeatedText later receives this
            // shrunk rectangle as both its outer frame and its text box.
            rect = aRect;
            if (!moveOnly) {
                // The font's name, size, colour and four style flags are copied into the shared
                // settings one at a time. Bold, underline, strike-out and italic are each true
                // only when the font's style set contains that style.
                getPasSettings().setFontName(fontProperty.getFont().getGraphicsFont().getName());
                getPasSettings().setFontSize(fontProperty.getFont().getGraphicsFont().getSize());
                getPasSettings().setTextColor(fontProperty.getFont().getGraphicsFont().getColorCode());
                getPasSettings().setTextVerticalAlign(getPlacement());
                getPasSettings().setBold(fontProperty.getFont().getGraphicsFont().getStyles().contains(FontStyle.BOLD));
                getPasSettings().setUnderline(fontProperty.getFont().getGraphicsFont().getStyles().contains(FontStyle.UNDERLINE));
                getPasSettings().setStrikeOut(fontProperty.getFont().getGraphicsFont().getStyles().contains(FontStyle.STRIKEOUT));
                getPasSettings().setItalic(fontProperty.getFont().getGraphicsFont().getStyles().contains(FontStyle.ITALIC));
                getPasSettings().setLineStyle(1);
                getPasSettings().setTextColor(fontProperty.getFont().getGraphicsFont().getColorCode());
                hAlignment = Alignment.LEFT;
                vAlignment = Alignment.LEFT;
                // Offsets shrink the box inward, each rounded first. x and y move the left and top
                // edges in, and width and height move the right and bottom edges in. For example
                // left 10 with offset x 2.6 becomes 13.
                if (alignProp.hasOffsets()) {
                    rect.left += PasMath.round(alignProp.getOffsets().x);
                    rect.top += PasMath.round(alignProp.getOffsets().y);
                    rect.right -= PasMath.round(alignProp.getOffsets().width);
                    rect.bottom -= PasMath.round(alignProp.getOffsets().height);
                }
                // Maps the horizontal alignment to Alignment for drawText. The vertical switch
                // below reuses the same enum, with LEFT standing for top, CENTER for center and
                // RIGHT for bottom.
                switch (alignProp.getHorizontalAlignment()) {
                    case ALIGN_HLEFT: {
                        hAlignment = Alignment.LEFT;
                        break;
                    }
                    case ALIGN_HCENTER: {
                        hAlignment = Alignment.CENTER;
                        break;
                    }
                    case ALIGN_HRIGHT: {
                        hAlignment = Alignment.RIGHT;
                        break;
                    }
                }
                switch (alignProp.getVerticalAlignment()) {
                    case ALIGN_VTOP: {
                        vAlignment = Alignment.LEFT;
                        break;
                    }
                    case ALIGN_VCENTER: {
                        vAlignment = Alignment.CENTER;
                        break;
                    }
                    case ALIGN_VBOTTOM: {
                        vAlignment = Alignment.RIGHT;
                        break;
                    }
                }
                // Sets the text rotation on the same tenths scale as getRotationDegrees. After
                // drawing it is set back to 0, so later output on the page is not rotated.
                switch (optionProperty.getRotation()) {
                    case ROT_0: {
                        getPasSettings().setTextRotation(0);
                        break;
                    }
                    case ROT_90: {
                        getPasSettings().setTextRotation(900);
                        break;
                    }
                    case ROT_180: {
                        getPasSettings().setTextRotation(1800);
                        break;
                    }
                    case ROT_270: {
                        getPasSettings().setTextRotation(2700);
                        break;
                    }
                }
                // Chooses the numeric horizontal alignment of the settings, which depends on the
                // rotation. For ROT_0, left gives 0, right 1 and center 2, and ROT_180 swaps 0 and
                // 1. For ROT_90 and ROT_270 only the vertical alignment counts: top, bottom and
                // center give 0, 1, 2 at 90 and 1, 0, 2 at 270, whatever the horizontal choice.
                switch (optionProperty.getRotation()) {
                    case ROT_0: {
                        switch (alignProp.getHorizontalAlignment()) {
                            case ALIGN_HLEFT: {
                                getPasSettings().setHorizontalAlign(0);
                                break;
                            }
                            case ALIGN_HRIGHT: {
                                getPasSettings().setHorizontalAlign(1);
                                break;
                            }
                            case ALIGN_HCENTER: {
                                getPasSettings().setHorizontalAlign(2);
                                break;
                            }
                        }
                        break;
                    }
                    case ROT_90: {
                        switch (alignProp.getHorizontalAlignment()) {
                            case ALIGN_HLEFT: {
                                switch (alignProp.getVerticalAlignment()) {
                                    case ALIGN_VTOP: {
                                        getPasSettings().setHorizontalAlign(0);
                                        break;
                                    }
                                    case ALIGN_VBOTTOM: {
                                        getPasSettings().setHorizontalAlign(1);
                                        break;
                                    }
                                    case ALIGN_VCENTER: {
                                        getPasSettings().setHorizontalAlign(2);
                                        break;
                                    }
                                }
                                break;
                            }
                            case ALIGN_HRIGHT: {
                                switch (alignProp.getVerticalAlignment()) {
                                    case ALIGN_VTOP: {
                                        getPasSettings().setHorizontalAlign(0);
                                        break;
                                    }
                                    case ALIGN_VBOTTOM: {
                                        getPasSettings().setHorizontalAlign(1);
                                        break;
                                    }
                                    case ALIGN_VCENTER: {
                                        getPasSettings().setHorizontalAlign(2);
                                        break;
                                    }
                                }
                                break;
                            }
                            case ALIGN_HCENTER: {
                                switch (alignProp.getVerticalAlignment()) {
                                    case ALIGN_VTOP: {
                                        getPasSettings().setHorizontalAlign(0);
                                        break;
                                    }
                                    case ALIGN_VBOTTOM: {
                                        getPasSettings().setHorizontalAlign(1);
                                        break;
                                    }
                                    case ALIGN_VCENTER: {
                                        getPasSettings().setHorizontalAlign(2);
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case ROT_180: {
                        switch (alignProp.getHorizontalAlignment()) {
                            case ALIGN_HLEFT: {
                                getPasSettings().setHorizontalAlign(1);
                                break;
                            }
                            case ALIGN_HRIGHT: {
                                getPasSettings().setHorizontalAlign(0);
                                break;
                            }
                            case ALIGN_HCENTER: {
                                getPasSettings().setHorizontalAlign(2);
                                break;
                            }
                        }
                        break;
                    }
                    case ROT_270: {
                        switch (alignProp.getHorizontalAlignment()) {
                            case ALIGN_HLEFT: {
                                switch (alignProp.getVerticalAlignment()) {
                                    case ALIGN_VTOP: {
                                        getPasSettings().setHorizontalAlign(1);
                                        break;
                                    }
                                    case ALIGN_VBOTTOM: {
                                        getPasSettings().setHorizontalAlign(0);
                                        break;
                                    }
                                    case ALIGN_VCENTER: {
                                        getPasSettings().setHorizontalAlign(2);
                                        break;
                                    }
                                }
                                break;
                            }
                            case ALIGN_HRIGHT: {
                                switch (alignProp.getVerticalAlignment()) {
                                    case ALIGN_VTOP: {
                                        getPasSettings().setHorizontalAlign(1);
                                        break;
                                    }
                                    case ALIGN_VBOTTOM: {
                                        getPasSettings().setHorizontalAlign(0);
                                        break;
                                    }
                                    case ALIGN_VCENTER: {
                                        getPasSettings().setHorizontalAlign(2);
                                        break;
                                    }
                                }
                                break;
                            }
                            case ALIGN_HCENTER: {
                                switch (alignProp.getVerticalAlignment()) {
                                    case ALIGN_VTOP: {
                                        getPasSettings().setHorizontalAlign(1);
                                        break;
                                    }
                                    case ALIGN_VBOTTOM: {
                                        getPasSettings().setHorizontalAlign(0);
                                        break;
                                    }
                                    case ALIGN_VCENTER: {
                                        getPasSettings().setHorizontalAlign(2);
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                //Images laden
                loadImagesFor(printText);
                // Draws into the rounded, offset box using the word-wrap flag and the font's row
                // height. The Alignment values chosen above decide the placement inside that box.
                getPasSettings().drawText(PasMath.round(rect.left), PasMath.round(rect.top),
                        PasMath.round(rect.right), PasMath.round(rect.bottom),
                        printText, hAlignment, vAlignment, wordWrapProperty.getBoolValue(),
                        fontProperty.getRowHeight());
                // When the fill-character property is active, the rest of the line is filled with
                // its separator string, spaced by its rounded space value. drawRepeatedText
                // decides the positions.
                if (fillCharProperty.getActive()) {
                    drawRepeatedText(aRect, rect, printText, fillCharProperty.getSeparator(),
                            PasMath.round(fillCharProperty.getSpace()));
                }
                getPasSettings().setTextRotation(0);
            }
        }

        /**
         * Shortcut for printText with moveOnly false, so the text is always drawn and the frame
         * only when includeFrame is set.
         */
        public void printTextSimple(String text, printConfigSimpleTypes.PrintRect aRect, boolean includeFrame) {
            printText(text, aRect, includeFrame, false);
        }

        /**
         * Measures the height the text needs at the width of this object's relative origin, moved
         * to 0,0 and reduced by the alignment offsets. It uses the same font, row height, wrap
         * flag, alignment, placement and rotation as printing. The vertical offsets are then added
         * back, so a measured 40 with offsets y 2 and height 3 returns 45.
         */
        public double getTextHeight() {
            ValueHolder<printConfigSimpleTypes.PrintRect> parentRect = new ValueHolder<>(new printConfigSimpleTypes.PrintRect());
            Geometry.Rect tempRect;
            double result = 0;
            Alignment hAlignment = Alignment.LEFT;
            Alignment vAlignment = Alignment.LEFT;
            parentRect.value = getRelativeOrigin();
            // Moving the rectangle to 0,0 keeps only its size, so the measured width does not
            // depend on where the object sits on the page.
            printConfigSimpleTypes.shiftRect(parentRect, -parentRect.value.left, -parentRect.value.top);
            if (alignProp.hasOffsets()) {
                parentRect.value.left = parentRect.value.left + alignProp.getOffsets().x;
                parentRect.value.top = parentRect.value.top + alignProp.getOffsets().y;
                parentRect.value.right = parentRect.value.right - alignProp.getOffsets().width;
                parentRect.value.bottom = parentRect.value.bottom - alignProp.getOffsets().height;
            }
            hAlignment = Alignment.LEFT;
            vAlignment = Alignment.LEFT;
            switch (alignProp.getHorizontalAlignment()) {
                case ALIGN_HLEFT: {
                    hAlignment = Alignment.LEFT;
                    break;
                }
                case ALIGN_HCENTER: {
                    hAlignment = Alignment.CENTER;
                    break;
                }
                case ALIGN_HRIGHT: {
                    hAlignment = Alignment.RIGHT;
                    break;
                }
            }
            switch (alignProp.getVerticalAlignment()) {
                case ALIGN_VTOP: {
                    vAlignment = Alignment.LEFT;
                    break;
                }
                case ALIGN_VCENTER: {
                    vAlignment = Alignment.CENTER;
                    break;
                }
                case ALIGN_VBOTTOM: {
                    vAlignment = Alignment.RIGHT;
                    break;
                }
            }
            //Images laden
            loadImagesFor(getText6());
            tempRect = getPasSettings().measureText(getText6(), fontProperty.getFont().getGraphicsFont(), fontProperty.getRowHeight(),
                    PasMath.round(parentRect.value.right - parentRect.value.left), wordWrapProperty.getBoolValue(),
                    hAlignment, vAlignment, this.getPlacement(), getRotationDegrees());
            result = tempRect.getBottom() - tempRect.getTop() + alignProp.getOffsets().y + alignProp.getOffsets().height;
            return result;
        }

        /**
         * Repeats fillChar in cells of charWidth across the part of the line the text leaves free.
         * Nothing is drawn unless the rotation is ROT_0 and the horizontal alignment is left or
         * right. In those two cases a charWidth of 0 makes the integer divisions below throw
         * ArithmeticException.
         */
        protected void drawRepeatedText(printConfigSimpleTypes.PrintRect outerFrame, printConfigSimpleTypes.PrintRect innerTextbox,
                                        String text, String fillChar, int charWidth) {
            int step = 0;
            int i = 0;
            int start = 0;
            int width = 0;
            Alignment hAlignment = Alignment.LEFT;
            Alignment vAlignment = Alignment.LEFT;
            Geometry.Rect tempRect;
            //Images laden
            loadImagesFor(text);
            // Blank text contributes no width. Otherwise the text is measured unrotated at the
            // inner box width, and the right edge of the measured rectangle is used as the text
            // width.
            if (text.trim().equals("")) {
                width = 0;
            } else {
                hAlignment = Alignment.LEFT;
                switch (alignProp.getHorizontalAlignment()) {
                    case ALIGN_HLEFT: {
                        hAlignment = Alignment.LEFT;
                        break;
                    }
                    case ALIGN_HCENTER: {
                        hAlignment = Alignment.CENTER;
                        break;
                    }
                    case ALIGN_HRIGHT: {
                        hAlignment = Alignment.RIGHT;
                        break;
                    }
                }
                vAlignment = Alignment.LEFT;
                switch (alignProp.getVerticalAlignment()) {
                    case ALIGN_VTOP: {
                        vAlignment = Alignment.LEFT;
                        break;
                    }
                    case ALIGN_VCENTER: {
                        vAlignment = Alignment.CENTER;
                        break;
                    }
                    case ALIGN_VBOTTOM: {
                        vAlignment = Alignment.RIGHT;
                        break;
                    }
                }
                tempRect = getPasSettings().measureText(text, fontProperty.getFont().getGraphicsFont(), fontProperty.getRowHeight(),
                        PasMath.round(innerTextbox.right - innerTextbox.left), wordWrapProperty.getBoolValue(),
                        hAlignment,vAlignment, this.getPlacement(), 0);
                width = tempRect.getRight();
            }
            vAlignment = Alignment.LEFT;
            switch (alignProp.getVerticalAlignment()) {
                case ALIGN_VTOP: {
                    vAlignment = Alignment.LEFT;
                    break;
                }
                case ALIGN_VCENTER: {
                    vAlignment = Alignment.CENTER;
                    break;
                }
                case ALIGN_VBOTTOM: {
                    vAlignment = Alignment.RIGHT;
                    break;
                }
            }
            if (optionProperty.getRotation() == printConfigSimpleTypes.TPrintTextRotation.ROT_0) {
                switch (alignProp.getHorizontalAlignment()) {
                    // Starts behind the text: for non-negative values, inner left and text width
                    // are each rounded down to a multiple of step and added. For example step 10,
                    // left 23 and width 47 give 20 + 40 = 60. Non-empty text then begins two steps
                    // later, at 80. Empty text begins at start, moved one step right if that lies
                    // left of the outer frame.
                    case ALIGN_HLEFT: {
                        step = charWidth;
                        start = (PasMath.round(innerTextbox.left) / step * step) +
                                (((width) / step) * step);
                        // Text made only of spaces has width 0 above, but it is not equal to an
                        // empty string, so it still takes the two-step gap.
                        if (text.equals("")) {
                            i = start;
                            if (i < outerFrame.left) {
                                i += step;
                            }
                        } else {
                            i = Math.max(start + step + step, start);
                        }
                        // Each cell spans i - step to i + step with the character centred in it.
                        // Cells continue until i passes the outer frame's right edge, and colour
                        // and line style are reapplied for every cell.
                        for (; i <= outerFrame.right; i += step) {
                            getPasSettings().setLineStyle(1);
                            getPasSettings().setTextColor(fontProperty.getFont().getGraphicsFont().getColorCode());
                            getPasSettings().setHorizontalAlign(2);
                            getPasSettings().drawText(i - step,
                                    PasMath.round(innerTextbox.top), i + step,
                                    PasMath.round(innerTextbox.bottom), fillChar,
                                    Alignment.CENTER, vAlignment, false, 1d);
                        }
                        break;
                    }
                    // Fills from the left of the outer frame up to just before the right-aligned
                    // text. start is the first multiple of step at or above the rounded outer
                    // left, for example left 23 with step 10 gives 30. Cells continue while i is
                    // at most inner right minus width minus half a step. With inner right 200 and
                    // width 47 that limit is 148, so i runs 30, 40, … 140.
                    case ALIGN_HRIGHT: {
                        step = charWidth;
                        start = PasMath.round(outerFrame.left) / step * step;
                        if (start < PasMath.round(outerFrame.left)) {
                            start += step;
                        }
                        i = start;
                        for (; i <= innerTextbox.right - width - step / 2; i += step) {
                            getPasSettings().setLineStyle(1);
                            getPasSettings().setTextColor(fontProperty.getFont().getGraphicsFont().getColorCode());
                            getPasSettings().setHorizontalAlign(2);
                            getPasSettings().drawText(i - step,
                                    PasMath.round(innerTextbox.top), i + step,
                                    PasMath.round(innerTextbox.bottom), fillChar,
                                    Alignment.CENTER, vAlignment, false, 1d);
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Registers each image name that TextLayout.extractMarked finds in the text with the page
         * settings; a name the settings already hold is skipped. When the visualisation object
         * returns no image pair for a name, an empty Bitmap of size 0 by 0 is still stored under
         * that name.
         */
        protected void loadImagesFor(String text) {
            List<String> lNames = TextLayout.extractMarked(text);
            Bitmap tempBitmap;
            for (int i = 0; i < lNames.size(); i++) {
                if (!getPasSettings().hasImage(lNames.get(i))) {
                    tempBitmap = new Bitmap();
                    ValueHolder<Integer> tempWidth = new ValueHolder<>(0);
                    ValueHolder<Integer> tempHeight = new ValueHolder<>(0);
                    ImagePair imgPair = getDataObjectBase().getVisObject().parseDataType(lNames.get(i));
                    if (imgPair != null) {
                        tempBitmap.setImage(imgPair.getImage());
                        tempWidth.value = imgPair.getScaledWidth(false, true);
                        tempHeight.value = imgPair.getScaledHeight(false, true);
                    }
                    getPasSettings().putImage(lNames.get(i), tempBitmap, tempWidth.value, tempHeight.value);
                }
            }
        }


    }

    /**
     * Device object with a single setup property. It marks its name property as not new at
     * construction and labels itself with the translated setup label followed by the setup value.
     */
    public static class PrintDevSetup extends printConfigTypes.PrintDeviceObject {
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintImageDataProperty setupProperty = null;

        public PrintDevSetup(PasTreeNode parent) {
            super(parent);
            setupProperty = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintImageDataProperty("Setup", "!!Druckereinstellung", this);
            nameProp.isNew = false;
        }

        @Override
        public String getTypeName() {
            String result = "";
            result = Translator.translate2("!!Einstellung") + " " + setupProperty.getValue();
            return result;
        }
    }

    /**
     * Page object that prints the file named by getDrawingPath as PDF, SVG or raster output inside
     * its frame. It can scale the drawing to fit and turn it to match the target box's
     * orientation.
     */
    public static abstract class PrintDrawingObject extends printConfigTypes.PrintPageObject {
        public printConfigProperties.PrintFrameProperty frameProperty = null;
        public printConfigProperties.PrintBoolProperty scaleProperty = null;
        public printConfigProperties.PrintBoolProperty turnProperty = null;
        public printConfigProperties.PrintColorProperty backColorProperty = null;
        /**
         * Set by every layoutDrawing call to whether the frame-adjusted target box is taller than
         * wide. It is later passed to addBitmap for SVG output.
         */
        public boolean rotated = false;
        /**
         * Aspect ratio (scaled by 100000) and index of the data object the drawing shows; the
         * layout takes the ratio as the reference size.
         */
        protected de.cyvelix.apps.etk.base.print.base.info.DataObjectInfo dataObjectInfo = new de.cyvelix.apps.etk.base.print.base.info.DataObjectInfo();

        /**
         * Scaling to the frame starts switched on and automatic turning switched off, and the
         * position keeps its aspect ratio.
         */
        public PrintDrawingObject(PasTreeNode parent) {
            super(parent);
            frameProperty = new printConfigProperties.PrintFrameProperty("Frame", "!!Rahmen", this);
            scaleProperty = new printConfigProperties.PrintBoolProperty("Scale", "!!Zeichnung einpassen", this);
            turnProperty = new printConfigProperties.PrintBoolProperty("Turn", "!!automatische Zeichnungsdrehung", this);
            scaleProperty.setBoolValue(true);
            turnProperty.setBoolValue(false);
            backColorProperty = new printConfigProperties.PrintColorProperty("BackColor", "!!Hintergrundfarbe", this);
            posProp.getPosition().keepAspect = true;
        }

        /**
         * checkChildrenPrinted calls this with false for the path it lays out and draws, and with
         * true for the path whose type is tested for SVG or PDF.
         */
        public abstract String getDrawingPath(boolean invariable);

        public de.cyvelix.apps.etk.base.print.base.info.DataObjectInfo getDataObjectInfo() {
            return dataObjectInfo;
        }

        public void setDataObjectInfo(de.cyvelix.apps.etk.base.print.base.info.DataObjectInfo dataObjectInfo) {
            this.dataObjectInfo = dataObjectInfo;
        }

        public printConfigSimpleTypes.PrintFrameSettings getFrameProperty() {
            printConfigSimpleTypes.PrintFrameSettings result = null;
            result = frameProperty.getFrame();
            return result;
        }

        public boolean isScaleToFrame() {
            boolean result = false;
            result = scaleProperty.getBoolValue();
            return result;
        }

        public boolean isTurnAllowed() {
            boolean result = false;
            result = turnProperty.getBoolValue();
            return result;
        }

        /**
         * Returns null here, so layoutDrawing never crops. A rectangle returned by an override
         * would be passed to ImageHelper.cropImage, as percentages of the image, during the
         * reduced layout pass.
         */
        public printConfigSimpleTypes.PrintRect getFixedSize() {
            printConfigSimpleTypes.PrintRect result = null;
            return result;
        }

        /**
         * Prints the drawing when the object has output on this page. Returns false when the
         * drawing path is empty, when the laid-out file does not exist, or when layout throws; the
         * last two cases also draw an error text. Otherwise, including when nothing is on the
         * page, it returns true.
         */
        @Override
        public boolean checkChildrenPrinted() {
            printConfigSimpleTypes.PrintRect tempRect = new printConfigSimpleTypes.PrintRect();
            printConfigSimpleTypes.PrintRect frameRect = new printConfigSimpleTypes.PrintRect();
            printConfigSimpleTypes.PrintOffset aRect = new printConfigSimpleTypes.PrintOffset();
            ValueHolder<Integer> flags = new ValueHolder<>(0);
            int count = 0;
            ValueHolder<String> aPath = new ValueHolder<>("");
            double naviPosX = 0;
            double naviPosY = 0;
            double naviWidth = 0;
            double naviHeight = 0;
            int scale = 0;
            ValueHolder<Boolean> canScale = new ValueHolder<>(false);
            boolean errors = false;

            if (this.hasOutputOnPage()) {
                syncBoundsToParent();
                // The working box starts at the origin with the position width. Its height is the
                // position height, or, when the hidden flag is set, maxWidth capped by the
                // parent's calcOffset for the current bounds.
                tempRect = printConfigSimpleTypes.createRect(0, 0, posProp.getPosition().width, 0);
                if (posProp.getPosition().hidden) {
                    double tempHeight = posProp.getPosition().maxWidth;
                    if (Checks.isNotNull(getParentContainer())) {
                        tempHeight = Math.min(tempHeight, getParentContainer().calcOffset(bounds));
                    }
                    tempRect.bottom = tempHeight;

                } else {
                    tempRect.bottom = posProp.getPosition().height;
                }
                // aPath holds the path that layoutDrawing may replace with a cropped or converted
                // copy. Every later use therefore reads aPath.value instead of calling
                // getDrawingPath again.
                aPath.value = getDrawingPath(false);
                String originalPath = getDrawingPath(true);
                // reference size for the margin factors
                aRect.offsetY = 100_000;
                if (FileMimeUtils.isSvgFile(originalPath) || FileMimeUtils.isPdfFile(originalPath)) {
                    aRect.offsetX = getDataObjectInfo().ratio * aRect.offsetY / 100_000d;
                } else {
                    String dir = "";
                    aRect.offsetX = getDataObjectInfo().ratio * aRect.offsetY / 100_000d;
                }
                if (aPath.value.equals("")) {
                    return errors;
                }
                // Framed types MIT_FRAME and AUSWAHL shrink the box by each border size, while
                // other frame types keep it. The alignment offsets then shrink it further.
                switch (frameProperty.getFrame().getFrameType()) {
                    case MIT_FRAME:
                    case AUSWAHL: {
                        tempRect.left += frameProperty.getFrame().borderLeft.size;
                        tempRect.top += frameProperty.getFrame().borderTop.size;
                        tempRect.right -= frameProperty.getFrame().borderRight.size;
                        tempRect.bottom -= frameProperty.getFrame().borderBottom.size;
                    }
                }
                if (alignProp.hasOffsets()) {
                    tempRect.left+= alignProp.getOffsets().x;
                    tempRect.top+= alignProp.getOffsets().y;
                    tempRect.right-= alignProp.getOffsets().width;
                    tempRect.bottom-= alignProp.getOffsets().height;
                }
                aRect.offsetX = 0;
                aRect.offsetY = 0;
                printConfigSimpleTypes.PrintOffset drawingSize;
                try {
                    // First pass, with reducedOnly true. It is the only pass that consults
                    // getFixedSize, and the size it returns is the starting size for the second
                    // pass.
                    printConfigSimpleTypes.PrintOffset layoutSize = layoutDrawing(aPath, aRect, tempRect, flags, canScale, true);
                    // With the hidden flag set, the bounds height follows the drawing. It is
                    // computeHeight of the first-pass size, capped by maxWidth and the parent's
                    // calcOffset, but never below spacing. For example a computed 120 with cap 100
                    // and spacing 30 gives 100.
                    if (posProp.getPosition().hidden) {
                        double tempHeight = posProp.getPosition().spacing;
                        double maxHeight = posProp.getPosition().maxWidth;
                        if (Checks.isNotNull(getParentContainer())) {
                            maxHeight = Math.min(maxHeight, getParentContainer().calcOffset(bounds));
                        }
                        tempHeight = Math.max(Math.min(computeHeight(layoutSize), maxHeight), tempHeight);
                        bounds.height = tempHeight;
                    }
                    PrintFrameDrawer.drawFrame(getFrameProperty(), frameRect, getPasSettings(), !backColorProperty.color.enabledFlag, backColorProperty.color.colorValue);
                    // Second pass, with reducedOnly false. It starts from the first-pass size and
                    // the possibly replaced path, and gives the size used for alignment and
                    // output.
                    drawingSize = layoutDrawing(aPath, layoutSize, tempRect, this.getSortIndex(), false);
                    getPasSettings().setBorderStyle(0);
                    getPasSettings().setBackgroundColor(0x00FFFFFF);
                    // Layout can leave aPath pointing at a file that does not exist. In that case
                    // the error is logged, the translated message is drawn into the clamped bounds
                    // with plain formatting, and the method returns false.
                    if (!DWFile.fromPath(aPath.value).exists()) {
                        Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Drawing not found for printing: " + aPath.value);
                        String errorText = Translator.translate2("!!Zeichnung %s nicht gefunden!", DWFile.getFileName(aPath.value, true));
                        getPasSettings().setBorderStyle(0);
                        getPasSettings().setBackgroundColor(0);
                        getPasSettings().resetFormat();
                        tempRect = getClampedBounds();
                        getPasSettings().drawText(PasMath.round(tempRect.left), PasMath.round(tempRect.top),
                                PasMath.round(tempRect.right), PasMath.round(tempRect.bottom),
                                String.format(errorText, aPath.value), Alignment.LEFT, Alignment.LEFT, true, 1d);
                        return errors;
                    }

                } catch (Exception e) {
                    String excMessage = e.toString();
                    if (e.getMessage() != null) {
                        excMessage = e.getMessage();
                    }
                    try {
                        excMessage = new String(excMessage.getBytes(), "UTF-8");
                    } catch (UnsupportedEncodingException unsupEncEx) {
                        Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, unsupEncEx);
                    }
                    Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Drawing can't pe printed (" + excMessage + "): " + aPath.value);
                    String errorText = Translator.translate2("!!Zeichnung %s kann nicht gedruck werden!", DWFile.getFileName(aPath.value, true));
                    errorText = errorText + "\r\n" + excMessage;
                    getPasSettings().setBorderStyle(0);
                    getPasSettings().setBackgroundColor(0);
                    getPasSettings().resetFormat();
                    tempRect = getClampedBounds();
                    getPasSettings().drawText(PasMath.round(tempRect.left), PasMath.round(tempRect.top),
                            PasMath.round(tempRect.right), PasMath.round(tempRect.bottom),
                            errorText, Alignment.LEFT, Alignment.LEFT, true, 1d);
                    return errors;
                }
                // The height is computed again from the final second-pass size, so the bounds
                // follow the size that is placed below.
                if (posProp.getPosition().hidden) {
                    double tempHeight = posProp.getPosition().spacing;
                    double maxHeight = posProp.getPosition().maxWidth;
                    if (Checks.isNotNull(getParentContainer())) {
                        maxHeight = Math.min(maxHeight, getParentContainer().calcOffset(bounds));
                    }
                    tempHeight = Math.max(Math.min(computeHeight(drawingSize), maxHeight), tempHeight);
                    bounds.height = tempHeight;

                }
                // Frame and background are drawn into the clamped bounds before the drawing.
                // computeAlignedRect then positions the drawing inside the frame-adjusted area.
                tempRect = getClampedBounds();
                PrintFrameDrawer.drawFrame(getFrameProperty(), tempRect, getPasSettings(),
                        !backColorProperty.color.enabledFlag, backColorProperty.color.colorValue);
                int flags2 = 1040;
                getPasSettings().setBorderStyle(0);
                getPasSettings().setBackgroundColor(0x00FFFFFF);
                getPasSettings().setTextRotation(0);
                tempRect = computeAlignedRect(tempRect, drawingSize, aPath.value, flags2);
                getPasSettings().setLineStyle(1);
                // The output call depends on the laid-out path's type, and all three receive the
                // same flags value. PDF is embedded as a file, SVG goes to addBitmap together with
                // the turn flag and the rotated flag from the last layout, and every other type
                // goes to addImage.
                if (FileMimeUtils.isPdfFile(aPath.value)) {
                    getPasSettings().addEmbeddedFile(PasMath.round(tempRect.left), PasMath.round(tempRect.top),
                            PasMath.round(tempRect.right), PasMath.round(tempRect.bottom), aPath.value, flags2);
                } else if (FileMimeUtils.isSvgFile(aPath.value)) {
                    getPasSettings().addBitmap(PasMath.round(tempRect.left), PasMath.round(tempRect.top),
                            PasMath.round(tempRect.right), PasMath.round(tempRect.bottom), aPath.value, flags2, isTurnAllowed(), rotated);
                } else {
                    getPasSettings().addImage(PasMath.round(tempRect.left), PasMath.round(tempRect.top),
                            PasMath.round(tempRect.right), PasMath.round(tempRect.bottom), aPath.value, flags2);
                }

                getPasSettings().setBorderStyle(0);
                getPasSettings().setBackgroundColor(0x00FFFFFF);
                loadBoundsFromParent();
            }
            errors = true;
            return errors;
        }

        /**
         * Returns ImageHelper.computeImageSizeMm for a file path passed as text. The result is 0
         * for an empty or missing path.
         */
        protected int measureText(String text) {
            int result = 0;
            result = getImageHelper().computeImageSizeMm(getDataObjectBase(), text);
            return result;
        }

        /**
         * Scales drawingSize by one factor so it fits the frame, keeping the frame's top left
         * corner and rounding the new width and height. The smaller of the width and height ratios
         * wins. Frame 200 by 100 with drawing 400 by 100 gives factors 0.5 and 1, so the result is
         * 200 by 50.
         */
        protected printConfigSimpleTypes.PrintRect computeTargetRect(printConfigSimpleTypes.PrintRect outerFrame, printConfigSimpleTypes.PrintOffset drawingSize) {
            double newRight = 0;
            double newBottom = 0;
            double f = 0;
            double wFactor = 0;
            double hFactor = 0;
            double left = 0;
            double top = 0;
            double right = 0;
            double bottom = 0;
            printConfigSimpleTypes.PrintRect result = new printConfigSimpleTypes.PrintRect();
            left = outerFrame.left;
            top = outerFrame.top;
            right = outerFrame.right;
            bottom = outerFrame.bottom;
            wFactor = 1 * (right - left) / (1 * drawingSize.offsetX);
            hFactor = 1 * (bottom - top) / (1 * drawingSize.offsetY);
            f = Math.min(hFactor, wFactor);
            right = left + PasMath.round(drawingSize.offsetX * f);
            bottom = top + PasMath.round(drawingSize.offsetY * f);
            result.left = left;
            result.top = top;
            result.right = right;
            result.bottom = bottom;
            return result;
        }

        /**
         * Convenience overload that passes fresh convert and canScale holders, for callers that do
         * not need them.
         */
        private printConfigSimpleTypes.PrintOffset layoutDrawing(ValueHolder<String> aFile, printConfigSimpleTypes.PrintOffset drawingSize,
                                                                   printConfigSimpleTypes.PrintRect outerFrame, int sortIndex, boolean reducedOnly) {
            return layoutDrawing(aFile, drawingSize, outerFrame, new ValueHolder<Integer>(0), new ValueHolder<Boolean>(false), reducedOnly);
        }

        /**
         * Decides the target orientation from the frame-adjusted box: rotated becomes true when
         * the box is taller than wide, so 100 wide and 150 high gives ratio 1.5. An empty box in
         * either direction counts as ratio 1, which is not rotated. The division runs before that
         * check, and with doubles it yields infinity or NaN rather than an exception. prepareImage
         * does the actual work and may rewrite aFile.value.
         */
        protected printConfigSimpleTypes.PrintOffset layoutDrawing(ValueHolder<String> aFile, printConfigSimpleTypes.PrintOffset drawingSize,
                                                          printConfigSimpleTypes.PrintRect outerFrame, ValueHolder<Integer> convert, ValueHolder<Boolean> canScale, boolean reducedOnly) {
            double targetRatio = 0;
            printConfigSimpleTypes.PrintOffset folder = new printConfigSimpleTypes.PrintOffset();
            outerFrame =  PrintFrameDrawer.adjustFrameRect(outerFrame, frameProperty, alignProp);
            targetRatio = Math.max(0, outerFrame.bottom - outerFrame.top) / Math.max(0, outerFrame.right - outerFrame.left);
            if ((Math.max(0, outerFrame.bottom - outerFrame.top) == 0) || (Math.max(0, outerFrame.right - outerFrame.left) == 0)) {
                targetRatio = 1;
            }
            rotated = targetRatio > 1;
            int sortIndex = this.getSortIndex();
            printConfigSimpleTypes.PrintRect fixedSize = null;
            if (reducedOnly) {
                fixedSize = getFixedSize();
            }
            // isTurnAllowed arrives in prepareImage as its scale parameter. Turning an image to
            // the target orientation therefore depends on that flag, not on scaleProperty.
            return getImageHelper().prepareImage(getDataObjectBase(), isTurnAllowed(), aFile, drawingSize, rotated, fixedSize, sortIndex);

        }

        /**
         * Places the drawing in the frame-adjusted area, starting at its own size through
         * applyAlignment, which clips it to the area. If the drawing is larger than that clipped
         * box, computeTargetRect shrinks it to fit the box and it is aligned again. If it already
         * fits and scale-to-frame is on, it is scaled up or down to fit the whole area and
         * aligned.
         */
        protected printConfigSimpleTypes.PrintRect computeAlignedRect(printConfigSimpleTypes.PrintRect outerFrame, printConfigSimpleTypes.PrintOffset drawingSize, String fileName, int printFlags) {
            ValueHolder<printConfigSimpleTypes.PrintRect> result = new ValueHolder<>(new printConfigSimpleTypes.PrintRect());
            printConfigSimpleTypes.PrintRect rect = new printConfigSimpleTypes.PrintRect();
            printConfigSimpleTypes.PrintRect frame = new printConfigSimpleTypes.PrintRect();
            printConfigSimpleTypes.PrintOffset newSize = new printConfigSimpleTypes.PrintOffset();
            printConfigSimpleTypes.PrintRect targetRect = new printConfigSimpleTypes.PrintRect();
            rect = outerFrame;
            frame =  PrintFrameDrawer.adjustFrameRect(rect, frameProperty, alignProp);
            newSize = drawingSize.copy();
            applyAlignment(result, frame, newSize);
            if ((drawingSize.offsetX > result.value.right - result.value.left) ||
                    (drawingSize.offsetY > result.value.bottom - result.value.top)) {
                targetRect = result.value;
                result.value = computeTargetRect(result.value, drawingSize);
                newSize.offsetX = result.value.right - result.value.left;
                newSize.offsetY = result.value.bottom - result.value.top;
                // newSize keeps the scaled size while the rectangle is aligned afresh.
                // applyAlignment overwrites all four edges for every alignment it handles.
                result.value = targetRect;
                applyAlignment(result, frame, newSize);
            } else if (isScaleToFrame()) {
                result.value = computeTargetRect(frame, drawingSize);
                newSize.offsetX = result.value.right - result.value.left;
                newSize.offsetY = result.value.bottom - result.value.top;
                applyAlignment(result, frame, newSize);
            }
            return result.value;
        }

        /**
         * Height the drawing needs, keeping its aspect ratio, at the full width of the relative
         * origin after offsets and borders, plus the vertical offsets. For example an area 100
         * wide with a drawing 400 by 200 gives factor 0.5, so 50 plus offsets. A drawing with a
         * zero or negative side yields 0.
         */
        protected double computeHeight(printConfigSimpleTypes.PrintOffset drawingSize) {
            ValueHolder<printConfigSimpleTypes.PrintRect> areaRect = new ValueHolder<>(new printConfigSimpleTypes.PrintRect());
            double factor = 0;
            double result = 0;
            areaRect.value = getRelativeOrigin();
            printConfigSimpleTypes.shiftRect(areaRect, -areaRect.value.left, -areaRect.value.top);
            if (alignProp.hasOffsets()) {
                areaRect.value.left = areaRect.value.left + alignProp.getOffsets().x;
                areaRect.value.top = areaRect.value.top + alignProp.getOffsets().y;
                areaRect.value.right = areaRect.value.right - alignProp.getOffsets().width;
                areaRect.value.bottom = areaRect.value.bottom - alignProp.getOffsets().height;
            }
            switch (frameProperty.getFrame().getFrameType()) {
                case MIT_FRAME:
                case AUSWAHL: {
                    areaRect.value.left = areaRect.value.left + frameProperty.getFrame().borderLeft.size;
                    areaRect.value.top = areaRect.value.top + frameProperty.getFrame().borderTop.size;
                    areaRect.value.right = areaRect.value.right - frameProperty.getFrame().borderRight.size;
                    areaRect.value.bottom = areaRect.value.bottom - frameProperty.getFrame().borderBottom.size;
                    break;
                }
            }
            result = 0;
            if ((drawingSize.offsetX > 0) && (drawingSize.offsetY > 0)) {
                factor = drawingSize.offsetY / drawingSize.offsetX;
                result = (areaRect.value.right - areaRect.value.left) * factor +
                        alignProp.getOffsets().y + alignProp.getOffsets().height;
            }
            return result;
        }

        /**
         * Writes a rectangle of the given size into newRect.value at one of nine positions in
         * frame. It is clipped so it never starts before the frame's left or top and never ends
         * after its right or bottom. Frame 0..100 both ways with size 40 by 20, centred, gives
         * left 30, top 40, right 70, bottom 60. Right and bottom alignments pin the far edge to
         * the frame, and any other alignment value leaves newRect unchanged.
         */
        protected void applyAlignment(ValueHolder<printConfigSimpleTypes.PrintRect> newRect,
                                      printConfigSimpleTypes.PrintRect frame,
                                      printConfigSimpleTypes.PrintOffset size) {
            switch (alignProp.getAlignment()) {
                case ALIGN_TOP_LEFT: {
                    newRect.value.left = frame.left;
                    newRect.value.top = frame.top;
                    newRect.value.right = Math.min(newRect.value.left + size.offsetX, frame.right);
                    newRect.value.bottom = Math.min(newRect.value.top + size.offsetY, frame.bottom);
                    break;
                }
                case ALIGN_TOP_CENTER: {
                    newRect.value.left = Math.max(frame.left, frame.left + ((frame.right - frame.left) / 2) - (size.offsetX / 2));
                    newRect.value.top = frame.top;
                    newRect.value.right = Math.min(newRect.value.left + size.offsetX, frame.right);
                    newRect.value.bottom = Math.min(newRect.value.top + size.offsetY, frame.bottom);
                    break;
                }
                case ALIGN_TOP_RIGHT: {
                    newRect.value.left = Math.max(frame.left, frame.right - size.offsetX);
                    newRect.value.top = frame.top;
                    newRect.value.right = frame.right;
                    newRect.value.bottom = Math.min(newRect.value.top + size.offsetY, frame.bottom);
                    break;
                }
                case ALIGN_CENTER_LEFT: {
                    newRect.value.left = frame.left;
                    newRect.value.top = Math.max(frame.top, frame.top + ((frame.bottom - frame.top) / 2) - (size.offsetY / 2));
                    newRect.value.right = Math.min(newRect.value.left + size.offsetX, frame.right);
                    newRect.value.bottom = Math.min(newRect.value.top + size.offsetY, frame.bottom);
                    break;
                }
                case ALIGN_CENTER_CENTER: {
                    newRect.value.left = Math.max(frame.left, frame.left + ((frame.right - frame.left) / 2) - (size.offsetX / 2));
                    newRect.value.top = Math.max(frame.top, frame.top + ((frame.bottom - frame.top) / 2) - (size.offsetY / 2));
                    newRect.value.right = Math.min(newRect.value.left + size.offsetX, frame.right);
                    newRect.value.bottom = Math.min(newRect.value.top + size.offsetY, frame.bottom);
                    break;
                }
                case ALIGN_CENTER_RIGHT: {
                    newRect.value.left = Math.max(frame.left, frame.right - size.offsetX);
                    newRect.value.top = Math.max(frame.top, frame.top + ((frame.bottom - frame.top) / 2) - (size.offsetY / 2));
                    newRect.value.right = frame.right;
                    newRect.value.bottom = Math.min(newRect.value.top + size.offsetY, frame.bottom);
                    break;
                }
                case ALIGN_BOTTOM_LEFT: {
                    newRect.value.left = frame.left;
                    newRect.value.top = Math.max(frame.top, frame.bottom - size.offsetY);
                    newRect.value.right = Math.min(newRect.value.left + size.offsetX, frame.right);
                    newRect.value.bottom = frame.bottom;
                    break;
                }
                case ALIGN_BOTTOM_CENTER: {
                    newRect.value.left = Math.max(frame.left, frame.left + ((frame.right - frame.left) / 2) - (size.offsetX / 2));
                    newRect.value.top = Math.max(frame.top, frame.bottom - size.offsetY);
                    newRect.value.right = Math.min(newRect.value.left + size.offsetX, frame.right);
                    newRect.value.bottom = frame.bottom;
                    break;
                }
                case ALIGN_BOTTOM_RIGHT: {
                    newRect.value.left = Math.max(frame.left, frame.right - size.offsetX);
                    newRect.value.top = Math.max(frame.top, frame.bottom - size.offsetY);
                    newRect.value.right = frame.right;
                    newRect.value.bottom = frame.bottom;
                    break;
                }
            }
        }
    }

    /**
     * Drawing object whose path comes from its file-name property. renderChildren resolves the
     * path and sets loaded, and checkChildrenPrinted prints only after that has happened.
     */
    public static class PrintStaticDrawingObject extends PrintDrawingObject {
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintGraphicProperty fileNameProperty = null;
        /**
         * Both fields are reset at the start of renderChildren and set by it. getDrawingPath and
         * checkChildrenPrinted read them.
         */
        protected String filePath = "";
        protected boolean loaded = false;

        public PrintStaticDrawingObject(PasTreeNode parent) {
            super(parent);
            fileNameProperty = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintGraphicProperty("FileName", "!!Datei", this);
            // Filter string made of a translated description and extension patterns, separated by
            // a bar.
            fileNameProperty.setApiValue("!!Dateien (*.tif, *.tiff, *.bmp, *.jpg, *.jpeg, *.png)|*.tif;*.tiff;*.bmp;*.jpg;*.jpeg;*.png");
        }

        /**
         * Returns the path resolved by the last renderChildren call, whatever the value of
         * invariable. Before that call the path is empty.
         */
        @Override
        public String getDrawingPath(boolean invariable) {
            String result = "";
            result = filePath;
            return result;
        }

        @Override
        public String getTypeName() {
            String result = "";
            result = Translator.translate2("!!statische Grafik") + " " + nameProp.getValue();
            return result;
        }

        /**
         * Hands over to the parent's drawing print only after renderChildren has set loaded. It
         * returns true in every case, regardless of the parent's result.
         */
        @Override
        public boolean checkChildrenPrinted() {
            int i = 0;
            boolean result = true;
            if (loaded) {
                super.checkChildrenPrinted();
            }
            return result;
        }

        /**
         * Resolves filePath from the property's source type and then sets loaded. loaded is set
         * even when no case applies and the path stays empty, and an empty path makes the parent
         * print return without drawing.
         */
        @Override
        public void renderChildren() {
            int i = 0;
            List<String> languages = null;
            String userLang = "";
            ValueHolder<String> sqlName = new ValueHolder<>("");
            ValueHolder<String> sqlExt = new ValueHolder<>("");
            loaded = false;
            filePath = "";
            switch (fileNameProperty.getSourceType()) {
                case PGS_FILE: {
                    if (fileNameProperty.isFileSource()) {
                        filePath = fileNameProperty.getFileName();
                    } else {
                        // For a localised source, the user language is a 1-based index into the
                        // data object's available names, so user language 2 selects the second
                        // name. A value of 0 or an index past the list passes an empty language
                        // key to getText.
                        userLang = "";
                        languages = getDataObjectBase().getAvailableNames();
                        if (Checks.isNotNull(languages)) {
                            if (fileNameProperty.getUserLanguage() > 0) {
                                i = fileNameProperty.getUserLanguage() - 1;
                                if ((i >= 0) && (i < languages.size())) {
                                    userLang = languages.get(i);
                                }
                            }

                        }
                        filePath = fileNameProperty.getTexts().getText(userLang);
                    }
                    break;
                }
                case PGS_STEUER_DATEI: {
                    // A control-file source treats the stored file name as a variable name, and
                    // the variable's value becomes the path.
                    filePath = getDataObjectBase().getVariable(fileNameProperty.getFileName());
                    break;
                }
                case PGS_ROOT_IMAGE: {
                    filePath = getDataObjectBase().getDocumentType();
                    break;
                }
                case PGS_PLUGIN_IMAGE: {
                    // Plugin source: the stored name is split into name and extension parts, and
                    // the plugin API's picture field text becomes the path.
                    PasSqlNames.setSqlNames(sqlName, sqlExt, fileNameProperty.getFileName());
                    filePath = EtkPluginApi.getPrintFieldText(sqlName.value, sqlExt.value, EtkPluginHelper.PrintFieldType.TYPE_PICTURE.ordinal(),
                            getDataObjectBase().getPluginReportType(), "", null, getProject().getDatabaseLanguage(), 0, -1);
                    break;
                }
            }
            loaded = true;
        }
    }

    /**
     * Row of the imageFormats table. It holds the extension for temporary files, a format code,
     * whether the image is re-encoded on conversion, and the MIME type matched against the loaded
     * image.
     */
    protected static class ImageFormat {
        public int formatCode = 0;
        public boolean directConvert = false;
        public String mimeType = "";
        public String extension = "";

        public ImageFormat(String extension, int formatCode, boolean directConvert, String mimeType) {
            this.formatCode = formatCode;
            this.directConvert = directConvert;
            this.mimeType = mimeType;
            this.extension = extension;
        }
    }


    /**
     * Image preparation for drawing objects: cropping, size lookup, orientation fitting and
     * conversion into temporary files. Methods that take a ValueHolder for the file name may
     * replace its value with a new temporary path.
     */
    protected static class ImageHelper {

        /**
         * Returns a cropped temporary copy of the file. The file name comes back unchanged when
         * the file does not exist or no rectangle is given. The rectangle is in percent of the
         * image: SVGs get their view box adjusted, and raster images are cut in pixels.
         */
        public String cropImage(printConfigSimpleTypes.PrintRect relativeRect, de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintListenBase printListener, String fileName) {
            String result = fileName;
            ImageHandler imgHandler = null;
            Geometry.Rect imgRect;
            String newFilePath = "";
            if (DWFile.fromPath(fileName).exists()) {
                if (relativeRect != null) {
                    if (FileMimeUtils.isSvgFile(fileName)) {
                        try {
                        SVGDocument svgDoc = SvgUtils.loadSvgFromFile(fileName);
                        svgDoc = SvgViewBoxAdjuster.adjustSvgViewBox(svgDoc, relativeRect);

                        // The SVG copy is created under the listener's document type, while the
                        // raster copy below goes to its output directory.
                        newFilePath = PasFiles.createTempPathIn(DWFile.getExtension(fileName, false), printListener.getDocumentType());
                        SvgUtils.saveDocument(svgDoc, newFilePath);
                        result = newFilePath;
                        } catch (Throwable e) {
                            Logger2.getInstance().rethrowWithMessage(e, "Failed to load svg and extract image section.");
                        }
                    } else {
                        imgHandler = new ImageHandler();
                        imgHandler.loadFile(fileName);
                        imgRect = new Geometry.Rect();
                        // Converts percent to pixels with clamping: width 1000 with left 10 and
                        // right 50 gives 100 and 500. The edges are then kept inside the image,
                        // and right and bottom are forced at least one pixel past left and top, so
                        // an empty rectangle still crops a one-pixel strip.
                        imgRect.setLeft( PasMath.round(imgHandler.getImageWidth() / 100d * relativeRect.getLeft()));
                        imgRect.setRight(PasMath.round(imgHandler.getImageWidth() / 100d * relativeRect.getRight()));
                        imgRect.setTop(PasMath.round(imgHandler.getImageHeight() / 100d * relativeRect.getTop()));
                        imgRect.setBottom(PasMath.round(imgHandler.getImageHeight() / 100d * relativeRect.getBottom()));
                        imgRect.setLeft(Math.max(0, imgRect.getLeft()));
                        imgRect.setRight(Math.min(imgRect.getRight(), imgHandler.getImageWidth() - 1));
                        imgRect.setRight(Math.max(imgRect.getRight(), imgRect.getLeft() + 1));
                        imgRect.setTop(Math.max(0, imgRect.getTop()));
                        imgRect.setBottom(Math.min(imgRect.getBottom(), imgHandler.getImageHeight() - 1));
                        imgRect.setBottom(Math.max(imgRect.getBottom(), imgRect.getTop() + 1));
                        imgHandler.cropImage(imgRect);
                        fileName = PasFiles.createTempPathIn(DWFile.getExtension(fileName, false), printListener.getOutputDir());
                        imgHandler.saveImageWithType(fileName);
                        result = fileName;
                    }
                }
            }
            return result;
        }

        /**
         * Size value of an image file, taken from its larger side: SVG files use their document
         * size, others use pixels and resolution. An empty or missing path gives 0.
         */
        public int computeImageSizeMm(de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintListenBase printListener, String fileName) {
            int result = 0;
            if (!fileName.isEmpty() && DWFile.fromPath(fileName).exists()) {
                if (FileMimeUtils.isSvgFile(fileName)) {
                    result = svgSizeMm(fileName);
                } else {
                    result = rasterSizeMm(fileName);
                }
            }
            return result;
        }

        /**
         * Larger of the SVG width and height, multiplied by 254 over 72 and rounded, so 144 gives
         * 508. Any failure, including a load error, is rethrown as a RuntimeException carrying a
         * translated message and the file name.
         */
        private int svgSizeMm(String fileName) {
            int result = 0;

            try {
                SVGDocument svgDoc = SvgUtils.loadSvgFromFile(fileName);
                DoubleSize size;

                size = SvgUtils.getSvgSize(svgDoc, SvgUtils.SizeReadMode.srmPrintIText);
                float factor = Math.max(size.getWidthFloat(), size.getHeightFloat());
                result = Math.round(factor * 254.0F / 72.0F);
            } catch (Throwable e) {
                throw new RuntimeException(Translator.translate2("!!Datei nicht im richtigen Dateiformat:") + "\r\n" + fileName, e);
            }
            return result;
        }

        /**
         * Larger of the two sides, each computed as pixels divided by resolution times 254, so 600
         * pixels at 300 gives 508. A non-positive resolution in either axis returns 0 without a
         * size. Load failures become a RuntimeException carrying the file name.
         */
        private int rasterSizeMm(String fileName) {
            int result = 0;
            double factorX = -1;
            double factorY = -1;

            ImageHandler imgHandler = null;
            Geometry.Point2 imgSize = new Geometry.Point2();
            int resX = 0;
            int resY = 0;

            try {
                imgHandler = new ImageHandler();
                imgHandler.loadFile(fileName);
                imgSize.setX(imgHandler.getImageWidth());
                imgSize.setY(imgHandler.getImageHeight());
                resX = imgHandler.getResolutionX();
                resY = imgHandler.getResolutionY();
                if ((resX <= 0) || (resY <= 0)) {
                    return 0;
                }
                factorX = imgSize.getX() / resX * 254;
                factorY = imgSize.getY() / resY * 254;
                result = Math.max(PasMath.round(factorY), PasMath.round(factorX));
            } catch (Throwable e) {
                throw new RuntimeException(Translator.translate2("!!Datei nicht im richtigen Dateiformat:") + "\r\n" + fileName, e);
            }
            return result;
        }

        /**
         * Works out the size to lay out for the file and may rewrite fileName.value. When
         * ImageHandler supports the format and the extension is png, clearTempFile runs first, and
         * a fixedSize crops the file. Then PDF files get the fixed page size, SVG files svgFitSize
         * and other existing files rasterFitSize. A missing file returns origSize's width and
         * height; any failure is wrapped in a RuntimeException naming the file.
         */
        public printConfigSimpleTypes.PrintOffset prepareImage(de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintListenBase printListener,
                                                        boolean scale, ValueHolder<String> fileName,
                                                        printConfigSimpleTypes.PrintOffset origSize, boolean iscRotated,
                                                        printConfigSimpleTypes.PrintRect fixedSize, int index) {
            int rotOptionDone = 0;
            printConfigSimpleTypes.PrintOffset result = new printConfigSimpleTypes.PrintOffset();
            String fileExt = "";
            if (ImageHandler.isFormatSupported(fileName.value)) {
                fileExt = FileMimeUtils.getFileExtension(fileName.value);
                if (fileExt.equals("png")) {
                    ImageHandler.clearTempFile(fileName.value);
                }
            }
            if (fixedSize != null) {
                fileName.value = cropImage(fixedSize, printListener, fileName.value);
            }
            result.offsetX = origSize.offsetX;
            result.offsetY = origSize.offsetY;

            try {
                if (DWFile.fromPath(fileName.value).exists()) {
                    if (FileMimeUtils.isPdfFile(fileName.value)) {
                        result = fixedPageSize(fileName);
                    } else if (FileMimeUtils.isSvgFile(fileName.value)) {
                        result = svgFitSize(result, fileName, scale, iscRotated);
                    } else {
                        result = rasterFitSize(result, printListener, fileName, scale, iscRotated, index);
                    }
                }
            } catch (Throwable e) {
                throw new RuntimeException(Translator.translate2("!!Datei nicht im richtigen Dateiformat:") + "\r\n" + fileName.value, e);
            }

            return result;
        }

        /**
         * Reads the pixel size and, when scale is on, turns the image so its long side matches the
         * target. A taller-than-wide target with a wider image turns it by 270, and a non-rotated
         * target with a taller image turns it by 90; both save the turned image with forced
         * conversion and return its new size. In print-setup-only mode the turn is not saved and
         * the unturned size is kept. Other cases convert without forcing, and a failed load
         * returns the incoming size.
         */
        private printConfigSimpleTypes.PrintOffset rasterFitSize(printConfigSimpleTypes.PrintOffset result,
                                                          de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintListenBase printListener, ValueHolder<String> fileName,
                                                          boolean scale, boolean isRotated, int index) {
            ImageHandler imgHandler = null;

            imgHandler = new ImageHandler();
            imgHandler.loadFile(fileName.value);
            if (imgHandler.isImageLoaded()) {
                result.offsetX = imgHandler.getImageWidth();
                result.offsetY = imgHandler.getImageHeight();
                if (scale) {
                    if (isRotated) {
                        if (imgHandler.getImageWidth() > imgHandler.getImageHeight()) {
                            imgHandler.rotateImage(270);
                            if (!printListener.isPrintSetupOnly()) {
                                convertImage(imgHandler, printListener, fileName, true);
                                result.offsetX = imgHandler.getImageWidth();
                                result.offsetY = imgHandler.getImageHeight();
                            }
                        } else {
                            convertImage(imgHandler, printListener, fileName, false);
                        }
                    } else {
                        if (imgHandler.getImageHeight() > imgHandler.getImageWidth()) {
                            imgHandler.rotateImage(90);
                            if (!printListener.isPrintSetupOnly()) {
                                convertImage(imgHandler, printListener, fileName, true);
                                result.offsetX = imgHandler.getImageWidth();
                                result.offsetY = imgHandler.getImageHeight();
                            }
                        } else {
                            convertImage(imgHandler, printListener, fileName, false);
                        }
                    }
                } else {
                    convertImage(imgHandler, printListener, fileName, false);
                }
            }
            return result;
        }

        /**
         * SVG size comes from the document. When scale is on, width and height are swapped
         * whenever the drawing's orientation differs from the target's, so 300 by 200 with a
         * taller-than-wide target is reported as 200 by 300. A square drawing counts as wider than
         * tall. Load errors are rethrown through the logger with a message.
         */
        private printConfigSimpleTypes.PrintOffset svgFitSize(printConfigSimpleTypes.PrintOffset result,
                                                       ValueHolder<String> fileName, boolean scale,
                                                       boolean isRotated) {
            SVGDocument svgDoc = null;

            try {
                svgDoc = SvgUtils.loadSvgFromFile(fileName.value);
                DoubleSize size = SvgUtils.getSvgSize(svgDoc, SvgUtils.SizeReadMode.srmPrintIText);
                result.offsetX = size.getWidthFloat();
                result.offsetY = size.getHeightFloat();
                int convert = 0;
                if (scale) {
                    if (size.getHeight() > size.getWidth()) {
                        convert = 1;
                    } else {
                        convert = 0;
                    }
                    // swap the dimensions when the orientation does not match the target
                    if ((isRotated && (convert == 0)) || (!isRotated && (convert != 0))) {
                        result.offsetX = size.getHeightFloat();
                        result.offsetY = size.getWidthFloat();
                    }
                }
            } catch (Throwable e) {
                Logger2.getInstance().rethrowWithMessage(e, "Failed to load svg and determine size.");
            }

            return result;
        }

        /**
         * PDF size is a constant 800 by 1000, whatever the file holds; the holder is not read.
         */
        private printConfigSimpleTypes.PrintOffset fixedPageSize(ValueHolder<String> fileName){
            printConfigSimpleTypes.PrintOffset result = new printConfigSimpleTypes.PrintOffset(800, 1000);
            return result;
        }

        /**
         * Writes the loaded image to a temporary file in the output directory and points
         * fileName.value at it, deleting any file already at that path. Non-TIFF images matching a
         * table MIME type are re-encoded when the format has directConvert or conversion is
         * forced, and copied with PasFiles.copyImage otherwise. A type not in the table leaves the
         * path as it is. TIFF images get a new tif file only when conversion is forced.
         */
        protected void convertImage(ImageHandler imageHandler, de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintListenBase printListener,
                                    ValueHolder<String> fileName, boolean forceConvert) {
            String oldPath = "";

            if (!imageHandler.getMimeType3().equals("image/tiff")) {
                for (ImageFormat tempFormat : imageFormats) {
                    if (imageHandler.getMimeType3().equals(tempFormat.mimeType)) {
                        oldPath = fileName.value;
                        fileName.value = PasFiles.createTempPathIn(tempFormat.extension.toLowerCase(),
                                printListener.getOutputDir());
                        if (tempFormat.directConvert || forceConvert) {
                            DWFile.fromPath(fileName.value).delete();
                            imageHandler.saveImage(fileName.value, tempFormat.mimeType);
                        } else {
                            DWFile.fromPath(fileName.value).delete();
                            PasFiles.copyImage(oldPath, fileName.value);
                        }
                        break;
                    }
                }

            } else {
                String imageType = "image/tiff";
                if (forceConvert) {
                    fileName.value = PasFiles.createTempPathIn("tif",
                            printListener.getOutputDir());
                    DWFile.fromPath(fileName.value).delete();
                    imageHandler.saveImage(fileName.value, imageType);
                }
            }
        }

    }

    private static ImageHelper imageHelper = null;

    /**
     * Returns a new ImageHelper on each call. The helper has no fields, so nothing carries over
     * between calls.
     */
    private static ImageHelper getImageHelper() {
        return (new ImageHelper());
    }

}
