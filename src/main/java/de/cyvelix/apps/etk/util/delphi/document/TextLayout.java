/*
 * Lays out and renders multi-line text in which #name# markers stand for inline images, fitting
 * the text into a possibly rotated block inside a rectangle on a java.awt Graphics. drawStyledText
 * drives the pipeline. parseText turns the string into a Paragraph of Lines of Cells. wrapText
 * then chooses the line breaks and computes the four Corners of the aligned, rotated block.
 * drawLines walks the lines, and drawLine groups characters into runs for drawText and hands image
 * cells to drawImageCell. Angles are passed in tenths of a degree throughout, and with a
 * DrawResult the runs and images are recorded as TextBlocks instead of being painted.
 */
package de.cyvelix.apps.etk.util.delphi.document;

import de.cyvelix.apps.etk.util.delphi.paswrapper.Bitmap;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Geometry;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.enums.EnumSets;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * The class holds no static fields, so each static method works only on its arguments and on the
 * Graphics it is given.
 */
public class TextLayout {

    /**
     * Mutable point in double precision; rotate and the layout code change instances in place,
     * which is why angleOf works on a copy.
     */
    public static class Point2 {

        public void copyFrom(Point2 src) {
            x = src.x;
            y = src.y;
        }

        public double x;
        public double y;
    }

    /**
     * Four corners of a block, filled by setCorners as top-left, top-right, bottom-right,
     * bottom-left. After rotateBounds and alignBounds they are no longer axis-aligned, but index 0
     * still marks where the first line starts, and point 1 minus point 0 still gives the top edge.
     */
    public static class Corners {

        public Corners() {
            for (int i = 0; i < 4; ++i) {
                points[i] = new Point2();
            }
        }

        /**
         * Copies coordinates into the existing points, so both Corners keep their own Point2
         * instances.
         */
        public void copyFrom(Corners src) {
            for (int i = 0; i < 4; ++i) {
                points[i].copyFrom(src.points[i]);
            }
        }

        public Point2[] points = new Point2[4];
    }

    /**
     * One layout unit, either a character or an image with its display size. setCharacter drops
     * any image, while setImage keeps the old character, so hasImage decides which one counts.
     */
    public static class Cell {

        public Cell() {
            image = null;
            character = (char)0;
        }

        /**
         * The image is copied through setImage, which builds its own Bitmap; the size object is
         * shared, not copied.
         */
        public void copyFrom(Cell src) {
            image = null;
            character = src.character;
            if (src.hasImage()) {
                setImage(src.getImage(), src.getCellSize());
            }
        }

        public void setCharacter(char character) {
            image = null;
            this.character = character;
        }

        public void setImage(Bitmap image, Geometry.Size cellSize) {
            this.image = new Bitmap();
            this.image.copyFrom(image);
            this.cellSize = cellSize;
        }

        public boolean hasImage() {
            return Checks.isNotNull(image);
        }

        public char getCharacter() {
            return character;
        }

        public Bitmap getImage() {
            return image;
        }

        public Geometry.Size getCellSize() {
            return cellSize;
        }

        /**
         * Only the space character counts as blank, and an image cell is never blank; wrapLine
         * relies on this to drop spaces at break points.
         */
        public boolean isBlank() {
            return (!hasImage()) && (getCharacter() == ' ');
        }

        private Bitmap image;
        private char character;
        /**
         * Zero size by default; measureWidth and measureHeight read it only for image cells.
         */
        private Geometry.Size cellSize = new Geometry.Size(0, 0);
    }

    public static class Line extends ArrayList<Cell> {

        public void copyFrom(Line src) {
            clear();
            for (Cell cell : src) {
                Cell newCell = new Cell();
                newCell.copyFrom(cell);
                add(newCell);
            }
        }

        public void addCharacter(char c) {
            Cell cell = new Cell();
            cell.setCharacter(c);
            add(cell);
        }

        public void addImage(Bitmap image, Geometry.Size size) {
            Cell cell = new Cell();
            cell.setImage(image, size);
            add(cell);
        }

        /**
         * index is a start position and length is a count, with the end clamped to size(); for
         * example, removeSpan(2, 10) on five cells removes cells 2 to 4. An index beyond size()
         * makes removeRange throw.
         */
        public void removeSpan(int index, int length) {
            removeRange(index, Math.min(size(), index + length));              //removeRange -> bis - 1
        }

        /**
         * An empty line also counts as all blank.
         */
        public boolean isAllBlank() {
            for (Cell cell : this) {
                if (!cell.isBlank()) {
                    return false;
                }
            }
            return true;
        }
    }

    public static class Paragraph extends ArrayList<Line> {

        public void addLine(Line newLine) {
            add(newLine);
        }

        /**
         * to is a number of cells, not an end index: cells from to from+to-1 are copied, and
         * positions outside src are skipped. A negative to means src.size(), so from 2 on a
         * five-cell line copies cells 2 to 4. The copy is always appended as a new line, even when
         * it ends up empty.
         */
        public void addSlice(Line src, int from, int to) {
            Line newLine = new Line();
            if (to < 0) {
                to = src.size();
            }
            for (int i = 0; i < to; ++i) {
                int sourcePos = from + i;
                if ((sourcePos >= 0) && (sourcePos < src.size())) {
                    Cell newCell = new Cell();
                    newCell.copyFrom(src.get(sourcePos));
                    newLine.add(newCell);
                }
            }
            addLine(newLine);
        }

        public void addTail(Line src, int from) {
            addSlice(src, from, -1);
        }

        public void addCopy(Line src) {
            addTail(src, 0);
        }

        /**
         * Appends deep copies of src's lines, whereas setLines below first clears this paragraph.
         */
        public void appendLines(Paragraph src) {
            for (Line srcLine : src) {
                Line newLine = new Line();
                newLine.copyFrom(srcLine);
                addLine(newLine);
            }
        }

        public void setLines(Paragraph src) {
            clear();
            for (Line line : src) {
                Line newLine = new Line();
                newLine.copyFrom(line);
                addLine(newLine);
            }
        }
    }

    /**
     * Returns the names between pairs of '#' in order of appearance, duplicates included, using
     * the same scan as parseText. An empty pair "##" yields nothing, and a '#' left open at the
     * end of a line discards what follows it.
     */
    public static ArrayList<String> extractMarked(String text) {
        ArrayList<String> result = new ArrayList<>();
        List<String> lines = StringUtil.splitSimple(text, "\r\n");
        for (String line : lines) {
            StringBuilder builder = new StringBuilder();
            boolean collect = false;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == '#') {
                    if (collect) {
                        if (builder.length() != 0) {
                            result.add(builder.toString());
                        }
                        builder.delete(0, builder.length());
                        collect = false;
                    } else {
                        collect = true;
                    }
                } else if (collect) {
                    builder.append(c);
                }
            }
        }
        return result;
    }

    /**
     * Draws one run starting x pixels along a line, or records it in result, and returns its
     * advance. The advance is charWidth times the character count, or the font metrics width when
     * charWidth is 0. drawLine passes the line height as y and the font line height as h, so y - h
     * puts the text at the bottom of a line made taller by an image.
     */
    public static double drawText(String text, int x, double charWidth, Graphics g, int y, int h, double angle, Point2 origin,
                                  DrawResult result) {
        double len;
        if (charWidth != 0.0) {
            len = charWidth * text.length();
        } else {
            len = g.getFontMetrics().stringWidth(text);
        }

        Point2 pos = new Point2();
        pos.x = x;
        pos.y = y - h;
        rotate(pos, angle);

        // origin is the already rotated start of the line, so it is added after the run's own
        // offset has been rotated.
        pos.x += origin.x;
        pos.y += origin.y;

        // With a result, nothing is drawn; the text and its position are recorded for the caller
        // instead. pos is the top left corner of the text, drawString takes the baseline.
        if (!Checks.isNotNull(result)) {
            g.drawString(text, (int)pos.x, (int)pos.y + g.getFontMetrics().getAscent());
        } else {
            TextBlock block = new TextBlock();
            block.left = pos.x;
            block.top = pos.y;
            block.text = text;
            result.addItem(block);
        }
        return len;
    }

    /**
     * Places one image cell and returns its advance, the scaled width. When the bitmap is empty or
     * has no pixels it returns 0 and nothing is drawn or recorded. As in drawText, y is the line
     * height and the top is y minus the image height, so the image sits on the line's bottom
     * before rotation and the origin offset.
     */
    public static int drawImageCell(Bitmap image, Geometry.Size size, int x, Graphics g, int y, double angle, Point2 origin,
                                    int rotationDeg, DrawResult result) {
        int dx = 0;
        if (!image.isEmpty() && (image.getImage().getHeight() > 0) && (image.getImage().getWidth() > 0)) {
            Bitmap picture = new Bitmap();

            dx = size.getWidth3();
            Point2 pos = new Point2();
            pos.x = x;
            pos.y = y - size.getHeight3();
            rotate(pos, angle);
            pos.x += origin.x;
            pos.y += origin.y;

            Geometry.Rect rect = new Geometry.Rect();
            // With a zero scaled width or height the picture stays an empty Bitmap and rect stays
            // a default Geometry.Rect, yet a block is still recorded when result is given.
            if ((size.getHeight3() > 0) && (size.getWidth3() > 0)) {
                picture.copyFrom(image);
                rect = new Geometry.Rect((int)pos.x, (int)pos.y, (int)pos.x + size.getWidth3(), (int)pos.y + size.getHeight3());
                if (rotationDeg != 0) {
                    // Nur das Drehen in 90-Grad-Schritten ist umgesetzt
                    ImageResource2 rotatedImage = picture.getImage().rotate((int)Math.round(rotationDeg / 10.0));
                    int rotatedX = (int)pos.x;
                    int rotatedY = (int)pos.y;

                    assert rotationDeg / 900 * 900 == rotationDeg : "Drehen in beliebigen Winkeln geht noch nicht, wird aber vom Druck eh nicht verwendet";

                    int extendW = size.getWidth3();
                    int extendH = size.getHeight3();

                    // For 900 the rectangle shifts left by the height and its extents swap; for
                    // example, a 40 by 20 image at (100, 50) gets the rect (80, 50)-(100, 90).
                    if (rotationDeg == 900) {            //90
                        rotatedX -= size.getHeight3();
                        extendW = size.getHeight3();
                        extendH = size.getWidth3();
                    } else if (rotationDeg == 1800) {     //180
                        rotatedX -= size.getWidth3();
                        rotatedY -= size.getHeight3();
                    } else if (rotationDeg == 2700) {        //270
                        rotatedY -= size.getWidth3();
                        extendW = size.getHeight3();
                        extendH = size.getWidth3();
                    }
                    // The rotated image is drawn onto a fresh image of the same size after that
                    // image has been filled completely, and this copy becomes the picture.
                    ImageResource2 imageBkg = ImageResource2.createNewInstance(rotatedImage.getWidth(), rotatedImage.getHeight(),
                                                                               rotatedImage.getName() + "_print");
                    Graphics bkg = imageBkg.getBufferedImage().getGraphics();
                    bkg.fillRect(0, 0, imageBkg.getWidth(), imageBkg.getHeight());
                    rotatedImage.draw(bkg, 0, 0);
                    picture.setImage(imageBkg);
                    rect = new Geometry.Rect(rotatedX, rotatedY, rotatedX + extendW, rotatedY + extendH);
                }
            }

            // Without result the rectangle goes to paintImage; with result it is recorded as a
            // block holding its own copy of the picture.
            if (!Checks.isNotNull(result)) {
                paintImage(g, picture, rect);
            } else {
                TextBlock block = new TextBlock();
                block.left = rect.getLeft();
                block.top = rect.getTop();
                block.width = rect.getRight() - rect.getLeft();
                block.height = rect.getBottom() - rect.getTop();
                block.setImage(picture);
                result.addItem(block);
            }
        }
        return dx;
    }

    /**
     * drawImageCell calls this for each image when no DrawResult is supplied, with the rectangle
     * already rotated and offset by the line origin.
     */
    public static void paintImage(Graphics g, Bitmap image, Geometry.Rect rect) {
        //Leer: Bilder werden hier nicht direkt gezeichnet
    }

    /**
     * Draws one line that starts at origin and has height h. Characters gather in builder and are
     * flushed as one run at the line end or before an image, so proportional text is measured as a
     * whole; with a fixed character width each character becomes its own run. dx is an int
     * truncated after each run, so a fixed width of 7.5 puts characters at 0, 7, 14 and 21.
     */
    public static void drawLine(Graphics g, Line line, Point2 origin, int h, int rotationDeg, double fixedCharWidth,
                                DrawResult result) {
        int y = lineHeight(g);

        int dx = 0;
        StringBuilder builder = new StringBuilder();
        double angle = toRadians(rotationDeg);
        for (int xi = 0; xi < line.size(); ++xi) {
            Cell cell = line.get(xi);
            boolean paintBlock = false;            //Block ausgeben bei fester Zeichenbreite, am Zeilenende oder vor einem Bild
            if (cell.hasImage()) {
                int dxImage = drawImageCell(cell.getImage(), cell.getCellSize(), dx, g, h, angle, origin, rotationDeg, result);
                dx += dxImage;
            } else {
                if (fixedCharWidth != 0) {
                    paintBlock = true;
                }
                if (xi + 1 >= line.size()) {
                    paintBlock = true;
                } else {
                    if (line.get(xi + 1).hasImage()) {
                        paintBlock = true;
                    }
                }
                builder.append(cell.getCharacter());
                if (paintBlock) {
                    double dxBlock = drawText(builder.toString(), dx, fixedCharWidth, g, h, y, angle, origin, result);
                    dx = (int)(dx + dxBlock);
                    builder.delete(0, builder.length());
                }
            }
        }
    }

    /**
     * Draws each line from the block's aligned, rotated corners. A line's offset is computed in
     * unrotated block coordinates, with x from the horizontal alignment and y as the running sum
     * of line heights and gaps. That offset is then rotated and added to corner 0.
     */
    public static void drawLines(Graphics g, Paragraph paragraph, Corners corners, PasGraphics.Alignment horAlign, double fixedCharWidth,
                                 int rotationDeg, boolean wordWrap, double lineSpacing, DrawResult result) {
        int y = lineHeight(g);

        // Extra gap between lines from the spacing factor, rounded and never below minus the font
        // line height. With a line height of 12, spacing 1.5 gives 6 and spacing 0 gives
        // (int)(-11.5) = -11.
        int adjustedLineSpacing = Math.max(-y, (int)(y * lineSpacing - y + 0.5));

        int width = 0;
        // The block width is the length of the top edge, which rotation does not change; left
        // alignment needs no width, so it stays 0.
        if (horAlign != PasGraphics.Alignment.LEFT) {
            Point2 topLeftOffset = new Point2();
            topLeftOffset.x = corners.points[1].x - corners.points[0].x;
            topLeftOffset.y = corners.points[1].y - corners.points[0].y;
            width = (int)Math.sqrt(topLeftOffset.x * topLeftOffset.x + topLeftOffset.y * topLeftOffset.y);
        }

        double dy = 0;
        for (Line line : paragraph) {
            Point2 topLeftOffset = new Point2();
            if (horAlign == PasGraphics.Alignment.LEFT) {
                topLeftOffset.x = 0;
            } else if (horAlign == PasGraphics.Alignment.RIGHT) {
                // For example, with a width of 200 and a line of 150, right alignment offsets by
                // 50 and centring by 25.
                topLeftOffset.x = width - measureWidth(g, line, fixedCharWidth);
            } else {
                topLeftOffset.x = (width - measureWidth(g, line, fixedCharWidth)) / 2.0;
            }
            topLeftOffset.y = dy;
            rotate(topLeftOffset, toRadians(rotationDeg));
            topLeftOffset.x += corners.points[0].x;
            topLeftOffset.y += corners.points[0].y;

            int lineHeight = measureHeight(g, line, fixedCharWidth);
            drawLine(g, line, topLeftOffset, lineHeight, rotationDeg, fixedCharWidth, result);

            dy += adjustedLineSpacing + lineHeight;
        }
    }

    /**
     * The style combines only bold and italic. The size is the absolute value of the rounded
     * height, so a negative height gives the same font as the positive one.
     */
    private static Font createFont(String name, double height, boolean bold, boolean italic, boolean strikeOut, boolean underline) {
        return new Font(name, Font.PLAIN + (bold ? Font.BOLD : 0) + (italic ? Font.ITALIC : 0),
                        Math.abs(PasMath.round(height)));
    }


    public static void drawStyledText(Graphics g, Geometry.Rect area, String text, String fontName, double fontHeight, boolean fontBold,
                                      boolean fontItalic, boolean fontStrikeOut, boolean fontUnderline, int fontColor,
                                      PasGraphics.Alignment horAlign, PasGraphics.Alignment verAlign, PasGraphics.Alignment outHorAlign,
                                      int rotationDeg, double fixedCharWidth, Geometry.Rect clipRect, boolean wordWrap,
                                      double lineSpacing, PasLookup lookup, DrawResult result) {
        // The old clip is read only when a new one is set, and it is restored under the same
        // condition at the end.
        Rectangle oldClipRect = null;
        if (clipRect != null) {
            oldClipRect = g.getClipBounds();
            g.setClip(clipRect.getLeft(), clipRect.getTop(), clipRect.getWidth(), clipRect.getHeight());
        }

        // wrapText sets its own measuring font and restores the old one afterwards, so the font
        // set below is used only for drawing.
        Paragraph paragraph = parseText(text, fontHeight, lookup);

        Corners corners = new Corners();

        int fontAngle = rotationDeg;
        wrapText(paragraph, corners, g, area, fontName, fontHeight, fontBold, fontItalic, fontStrikeOut, fontUnderline, fontAngle,
                 fixedCharWidth, wordWrap, lineSpacing, verAlign, outHorAlign);

        Font font = createFont(fontName, fontHeight, fontBold, fontItalic, fontStrikeOut, fontUnderline);

        Font oldFont = g.getFont();
        g.setFont(font);
        Color oldColor = g.getColor();
        // new Color(int) takes the low 24 bits as RGB and is opaque.
        int color = PasGraphics.toColorValue(fontColor);
        g.setColor(new Color(color));

        //Schriftdaten und Clipbereich in result merken
        if (Checks.isNotNull(result)) {
            result.font = new PasGraphics.PasFont();
            result.font.setName(fontName);
            result.font.setSize(PasMath.round(fontHeight));
            result.font.setColorCode(color);
            // The weight field receives the rotation in whole degrees with the sign flipped, so
            // 900 gives -90.
            result.font.setWeight(-PasMath.round(rotationDeg / 10.0));
            EnumSet set = EnumSet.noneOf(PasGraphics.FontStyle.class);
            if (fontBold) {
                set = EnumSets.add(set, PasGraphics.FontStyle.BOLD);
            }
            if (fontItalic) {
                set = EnumSets.add(set, PasGraphics.FontStyle.ITALIC);
            }
            if (fontStrikeOut) {
                set = EnumSets.add(set, PasGraphics.FontStyle.STRIKEOUT);
            }
            if (fontUnderline) {
                set = EnumSets.add(set, PasGraphics.FontStyle.UNDERLINE);
            }
            result.font.setStyles(set);
            result.color = color;
            // Without a clip rectangle all four clip values are recorded as 0.
            if (clipRect != null) {
                result.clipLeft = clipRect.getLeft();
                result.clipRight = clipRect.getRight();
                result.clipTop = clipRect.getTop();
                result.clipBottom = clipRect.getBottom();
            } else {
                result.clipLeft = 0;
                result.clipRight = 0;
                result.clipTop = 0;
                result.clipBottom = 0;
            }

        }

        drawLines(g, paragraph, corners, horAlign, fixedCharWidth, fontAngle, wordWrap, lineSpacing, result);
        g.setColor(oldColor);
        g.setFont(oldFont);

        if (clipRect != null) {
            g.setClip(oldClipRect);
        }
    }

    /**
     * Builds one Line for each piece that StringUtil.splitSimple returns for the \r\n separator.
     * Characters outside '#' pairs become character cells, and the text between a pair is an image
     * name resolved through lookup. "##" yields a literal '#', a name without a lookup yields no
     * cell, and a '#' left open at the line end drops the rest of that line.
     */
    public static Paragraph parseText(String text, double fontHeight, PasLookup lookup) {
        Paragraph paragraph = new Paragraph();
        // Image sizes from lookup are scaled with font height 10 as the unit; at height 15 a width
        // of 20 becomes 20 * 1.5 + 0.5 = 30.5, truncated to 30, and negative results become 0.
        double scale = Math.abs(fontHeight) / 10.0;

        List<String> lines = StringUtil.splitSimple(text, "\r\n");
        for (String line : lines) {

            Line segments = new Line();
            StringBuilder builder = new StringBuilder();
            boolean collect = false;            //Zwischen zwei '#' wird ein Bildname gesammelt
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == '#') {
                    if (collect) {
                        if (builder.length() == 0) {
                            segments.addCharacter('#');
                        } else {
                            if (Checks.isNotNull(lookup)) {
                                ValueHolder<Integer> height = new ValueHolder<>(0);
                                ValueHolder<Integer> width = new ValueHolder<>(0);
                                // lookup returns the bitmap and reports its base size through the
                                // two holders.
                                Bitmap picture = lookup.lookup(builder.toString(), height, width);
                                segments.addImage(
                                        picture, new Geometry.Size(Math.max(0, (int)(width.getValue() * scale + 0.5)),
                                                                   Math.max(0, (int)(height.getValue() * scale + 0.5))));
                            }
                        }
                        builder.delete(0, builder.length());
                        collect = false;
                    } else {
                        collect = true;
                    }
                } else if (collect) {
                    builder.append(c);
                } else {
                    segments.addCharacter(c);
                }
            }
            paragraph.addLine(segments);
        }
        return paragraph;
    }


    /**
     * Decides the final line breaks and the aligned, rotated corners of the block. Without word
     * wrap the lines are only measured. At 0, 900, 1800 and 2700 they are wrapped once to the
     * area's width or height. At any other angle the loop narrows the block step by step and keeps
     * the wrapping whose rotated corners stick out least; the chosen lines replace paragraph's
     * contents and the corners are written to corners.
     */
    public static void wrapText(Paragraph paragraph, Corners corners, Graphics g, Geometry.Rect area, String fontName, double fontHeight,
                                boolean fontBold, boolean fontItalic, boolean fontStrikeOut, boolean fontUnderline, int rotationDeg,
                                double fixedCharWidth, boolean wordWrap, double lineSpacing, PasGraphics.Alignment horAlign,
                                PasGraphics.Alignment verAlign) {

        // Brings the angle into 0..3599 tenths, so -900 becomes 2700 and the right-angle checks
        // below match.
        while (rotationDeg < 0) {
            rotationDeg += 3600;
        }
        while (rotationDeg >= 3600) {
            rotationDeg -= 3600;
        }

        Font font = createFont(fontName, fontHeight, fontBold, fontItalic, fontStrikeOut, fontUnderline);
        Font oldFont = g.getFont();
        g.setFont(font);
        // tmpParagraph is the candidate being measured and tmp2Paragraph the best result so far;
        // both start as copies, so the no-wrap case ends with the original lines.
        Paragraph tmpParagraph = new Paragraph();
        tmpParagraph.setLines(paragraph);

        Paragraph tmp2Paragraph = new Paragraph();
        tmp2Paragraph.setLines(paragraph);
        // A negative value means there is no candidate yet.
        double bestWorst = -1;
        boolean lastAttempt = false;
        boolean done = false;
        while (!done) {
            Corners tmpCorners = new Corners();
            measureBounds(g, tmpCorners, tmpParagraph, fixedCharWidth, lineSpacing);
            // In alignBounds a vertical RIGHT means the bottom edge; with underline the box is
            // extended downwards before it is rotated and aligned.
            if ((fontUnderline) && (verAlign == PasGraphics.Alignment.RIGHT)) {
                extendBottom(g, tmpCorners);
            }
            int width = (int)(tmpCorners.points[1].x - tmpCorners.points[0].x);         //Breite des bisherigen Textblocks
            if (!wordWrap) {
                rotateBounds(tmpCorners, rotationDeg);
                alignBounds(tmpCorners, area, horAlign, verAlign);
                corners.copyFrom(tmpCorners);
                done = true;
            } else if ((rotationDeg == 0) || (rotationDeg == 1800) || (rotationDeg == 2700) || (rotationDeg == 900)) {
                int wrappingLen;
                // At 0 and 1800 lines run horizontally and wrap to the area width; at 900 and 2700
                // they wrap to its height.
                if ((rotationDeg == 0) || (rotationDeg == 1800)) {
                    wrappingLen = area.getRight() - area.getLeft();
                } else {
                    wrappingLen = area.getBottom() - area.getTop();
                }

                // The original paragraph is wrapped, not the candidate, and the result is measured
                // straight into corners.
                wrapLines(g, paragraph, tmp2Paragraph, wrappingLen, fixedCharWidth);
                measureBounds(g, corners, tmp2Paragraph, fixedCharWidth, lineSpacing);
                if ((fontUnderline) && (verAlign == PasGraphics.Alignment.RIGHT)) {
                    extendBottom(g, corners);
                }
                rotateBounds(corners, rotationDeg);
                alignBounds(corners, area, horAlign, verAlign);
                done = true;
            } else {
                rotateBounds(tmpCorners, rotationDeg);
                alignBounds(tmpCorners, area, horAlign, verAlign);
                // Squared overshoot of the rotated corners, where 0 means the whole block lies
                // inside area.
                double worst = outsideDistanceSq(tmpCorners, area);
                if ((bestWorst < 0.0) || (worst < bestWorst)) {
                    corners.copyFrom(tmpCorners);
                    bestWorst = worst;
                    tmp2Paragraph.setLines(tmpParagraph);
                }
                // The loop ends when the block fits, when narrowing made it worse than the best so
                // far, or after the pass that followed a wrapLines failure; an equal score keeps
                // narrowing.
                done = (worst == 0.0) || (worst > bestWorst) || lastAttempt;
                if (!done) {
                    if (!wrapLines(g, paragraph, tmpParagraph, width - 2, fixedCharWidth)) {      //Nix geschafft -> Wahrscheinlich, dass Bild zu groß ist, was nicht skalierbar ist
                        lastAttempt = true;
                    }
                }
            }
        }

        g.setFont(oldFont);
        // The caller's paragraph ends up with the best wrapping found.
        paragraph.setLines(tmp2Paragraph);
    }

    //Platz für die Unterstreichung unten anfügen
    private static void extendBottom(Graphics g, Corners corners) {
        double extend = 0.15 * lineHeight(g);
        corners.points[2].y += extend;
        corners.points[3].y += extend;
    }


    /**
     * Writes the unrotated bounding box with its top-left at (0, 0). Its width is that of the
     * widest line, and its height is the sum of the line heights plus one gap between each pair of
     * lines. An empty paragraph gives a zero-size box.
     */
    public static void measureBounds(Graphics g, Corners corners, Paragraph paragraph, double fixedCharWidth, double lineSpacing) {
        int width = 0;
        int height = 0;
        int y = lineHeight(g);
        // The gap is truncated here and floored at minus the line height; height 12 with spacing
        // 1.3 gives (int)3.6 = 3.
        int adjustedLineSpacing = Math.max(-y, (int)(y * lineSpacing - y));

        if (!paragraph.isEmpty()) {
            boolean first = true;                 //Zeilenabstand nur ab 2. Zeile
            for (Line line : paragraph) {
                width = Math.max(width, measureWidth(g, line, fixedCharWidth));
                height += measureHeight(g, line, fixedCharWidth);
                if (first) {
                    first = false;
                } else {
                    height += adjustedLineSpacing;
                }
            }
        }

        setCorners(corners, new Geometry.Rect(0, 0, width, height));
    }

    /**
     * Wraps every line of src into dst, which is cleared first. Empty source lines stay empty
     * lines, and inside each wrapped line the all-blank pieces except the last are removed.
     * Returns false when src is empty, when every line is empty, or when any wrapLine had to break
     * off a single cell.
     */
    public static boolean wrapLines(Graphics g, Paragraph src, Paragraph dst, int width, double fixedCharWidth) {
        boolean status = true;
        // Reused for every source line; wrapLine clears it each time.
        Paragraph tmpParagraph = new Paragraph();
        dst.clear();
        if (src.isEmpty()) {
            status = false;
        }

        boolean first = true;
        for (Line sourceLine : src) {
            if (sourceLine.isEmpty()) {
                dst.addLine(new Line());
            } else {
                first = false;
                if (!wrapLine(g, sourceLine, tmpParagraph, width, fixedCharWidth)) {
                    status = false;
                }
                // Removing a line shifts the following ones down, so i steps back to check the
                // same index again.
                for (int i = 0; i < tmpParagraph.size() - 1; ++i) {          //Ausgenommen die letzte Zeile
                    Line line = tmpParagraph.get(i);
                    if (line.isAllBlank()) {
                        tmpParagraph.remove(i);
                        --i;
                    }
                }
                dst.appendLines(tmpParagraph);
            }
        }
        if (first) {
            status = false;                 //Es gab überhaupt keinen Text
        }
        return status;
    }


    //Bricht eine Zeile an Trennzeichen in Zeilen der angegebenen Breite um
    public static boolean wrapLine(Graphics g, Line srcLine, Paragraph dstLines, int width, double fixedCharWidth) {
        boolean status = true;
        dstLines.clear();

        Line tmp = new Line();
        tmp.copyFrom(srcLine);

        while (tmp.size() > 0) {
            int lastWrapPos = -1;
            int wrapCount = 0;
            // The comparison is strict, so a remainder exactly as wide as the limit still gets
            // split.
            if (measureWidth(g, tmp, fixedCharWidth) < width) {
                dstLines.addCopy(tmp);
                tmp.clear();
            } else {
                int i = 0;
                while (i < tmp.size()) {
                    Cell cell = tmp.get(i);
                    int len;
                    // A space is measured without itself, so a trailing space does not push the
                    // break earlier.
                    if (cell.isBlank()) {
                        len = measureWidth(g, tmp, fixedCharWidth, i);
                    } else {
                        len = measureWidth(g, tmp, fixedCharWidth, i + 1);
                    }
                    if (len >= width) {
                        break;
                    }
                    if (!cell.hasImage() && isBreakChar(cell.getCharacter())) {
                        lastWrapPos = i;
                    }
                    wrapCount = i;
                    ++i;
                }

                if (lastWrapPos >= 0) {
                    if (tmp.get(lastWrapPos).isBlank()) {
                        dstLines.addSlice(tmp, 0, lastWrapPos);
                    } else {
                        dstLines.addSlice(tmp, 0, lastWrapPos + 1);
                    }
                    tmp.removeSpan(0, lastWrapPos + 1);
                    // For example, "ab cd" broken at the space gives "ab" and a remainder of "cd";
                    // at most one further leading space is removed.
                    if ((tmp.size() > 0) && (tmp.get(0).isBlank())) {        //Leerzeichen auch loslösen!
                        tmp.removeSpan(0, 1);
                    }
                } else {
                    // wrapCount stays 0 when the first cell alone is too wide or when only it
                    // fits; one cell is emitted anyway so the loop always advances, and status
                    // reports it.
                    if (wrapCount == 0) {
                        dstLines.addSlice(tmp, 0, 1);
                        tmp.removeSpan(0, 1);
                        status = false;
                    } else {
                        // wrapCount is the index of the last fitting cell and that many cells are
                        // emitted: when cells 0 to 4 fit and cell 5 does not, cells 0 to 3 are
                        // emitted and cell 4 starts the next piece.
                        dstLines.addSlice(tmp, 0, wrapCount);
                        tmp.removeSpan(0, wrapCount);
                    }
                }
            }
        }
        return status;
    }

    /**
     * Only these four characters allow a line break.
     */
    public static boolean isBreakChar(char c) {
        return (c == ' ') || (c == ',') || (c == ';') || (c == ':');
    }

    //Misst die ersten numberOfEntries Zellen, bei negativem Wert alle
    public static int measureWidth(Graphics g, Line line, double fixedCharWidth, int numberOfEntries) {
        int width = 0;
        int i = 0;
        int n;
        if (numberOfEntries < 0) {
            n = line.size();
        } else {
            n = Math.min(line.size(), numberOfEntries);
        }

        StringBuilder builder = new StringBuilder();
        while (i < n) {
            Cell cell = line.get(i);
            if (!cell.hasImage()) {
                builder.append(cell.getCharacter());
            }
            ++i;
        }

        if (fixedCharWidth == 0) {
            width = stringWidth2(g, builder.toString());
        } else {
            width = (int)(builder.length() * fixedCharWidth);
        }

        i = 0;
        while (i < n) {
            Cell cell = line.get(i);
            if (cell.hasImage()) {
                width += cell.getCellSize().getWidth3();
            }
            ++i;
        }
        return width;
    }

    public static int measureWidth(Graphics g, Line line, double fixedCharWidth) {
        return measureWidth(g, line, fixedCharWidth, -1);
    }

    /**
     * Height of the first n cells: the font line height, raised to the tallest image among them,
     * so it is never below lineHeight(g).
     */
    public static int measureHeight(Graphics g, Line line, double fixedCharWidth, int numberOfEntries) {
        int height = lineHeight(g);

        int i = 0;
        int n;
        if (numberOfEntries < 0) {
            n = line.size();
        } else {
            n = Math.min(line.size(), numberOfEntries);
        }
        while (i < n) {
            Cell cell = line.get(i);
            if (cell.hasImage()) {
                height = Math.max(height, cell.getCellSize().getHeight3());
            }
            ++i;
        }
        return height;
    }

    public static int measureHeight(Graphics g, Line line, double fixedCharWidth) {
        return measureHeight(g, line, fixedCharWidth, -1);
    }


    /**
     * Fills the corners clockwise in screen coordinates from the top-left. measureBounds always
     * starts them at (0, 0), which makes rotateBounds turn the block about its top-left corner.
     */
    public static void setCorners(Corners corners, Geometry.Rect rect) {
        corners.points[0].x = rect.getLeft();
        corners.points[0].y = rect.getTop();
        corners.points[1].x = rect.getRight();
        corners.points[1].y = rect.getTop();
        corners.points[2].x = rect.getRight();
        corners.points[2].y = rect.getBottom();
        corners.points[3].x = rect.getLeft();
        corners.points[3].y = rect.getBottom();
    }

    /**
     * Rotates about (0, 0) in place, giving x' = x cos a + y sin a and y' = y cos a - x sin a;
     * with toRadians(900) = -pi/2 the point (10, 0) becomes (0, 10). A zero angle leaves the point
     * exactly as it was.
     */
    public static void rotate(Point2 point, double angle) {
        if (angle != 0) {
            double a = angleOf(point);
            double len = Math.sqrt(point.x * point.x + point.y * point.y);
            point.x = Math.sin(a + angle) * len;
            point.y = Math.cos(a + angle) * len;
        }
    }

    /**
     * A zero-length point is left unchanged.
     */
    public static void normalize(Point2 point) {
        double length = Math.sqrt(point.x * point.x + point.y * point.y);
        if (length > 0) {
            point.x /= length;
            point.y /= length;
        }
    }

    /**
     * Angle measured from the positive y axis towards positive x, in -pi..pi: (1, 0) gives pi/2,
     * (-1, 0) gives -pi/2, (0, -1) gives pi, and the origin gives 0.
     */
    public static double angleOf(Point2 point) {
        Point2 tmp = new Point2();
        tmp.copyFrom(point);
        normalize(tmp);
        if ((tmp.y == 0) && (tmp.x == 0)) {
            return 0;
        } else {
            double result = Math.acos(tmp.y);
            if (tmp.x < 0) {
                result = -result;
            }
            return result;
        }
    }

    /**
     * Takes tenths of a degree and flips the sign, so 900 gives -pi/2 and 3600 gives -2 pi.
     */
    public static double toRadians(int degrees) {
        if (degrees == 0) {
            return 0;
        } else {
            return -((degrees / 360.0) * 2 * Math.PI / 10.0);
        }
    }


    /**
     * Each corner turns about (0, 0), the unrotated top-left, by the same angle.
     */
    public static void rotateBounds(Corners corners, int rotationDeg) {
        if (rotationDeg != 0) {
            for (Point2 corner : corners.points) {
                rotate(corner, toRadians(rotationDeg));
            }
        }
    }

    /**
     * Adds up how far the point lies beyond each side, with each addition truncated to int by the
     * compound assignment. Against 0..100 on both axes, (-3.7, 105) gives 3 + 5 = 8; a point
     * inside or on the border gives 0.
     */
    public static int distanceOutside(Point2 point, Geometry.Rect area) {
        int distance = 0;
        if (point.x < area.getLeft()) {
            distance += Math.abs(point.x - area.getLeft());
        }
        if (point.x > area.getRight()) {
            distance += Math.abs(point.x - area.getRight());
        }
        if (point.y < area.getTop()) {
            distance += Math.abs(point.y - area.getTop());
        }
        if (point.y > area.getBottom()) {
            distance += Math.abs(point.y - area.getBottom());
        }
        return distance;
    }


    /**
     * Sum of the squared per-corner distances, which is 0 only when all four corners are inside
     * area or on its border.
     */
    public static double outsideDistanceSq(Corners corners, Geometry.Rect area) {
        double sum = 0.0;
        for (Point2 corner : corners.points) {
            double distance = distanceOutside(corner, area);
            sum += distance * distance;
        }
        return sum;
    }


    /**
     * Shifts all four corners by one offset so their axis-aligned bounding box meets area. LEFT
     * aligns to the left or top edge, RIGHT to the right or bottom edge, and any other value
     * centres. Centring a box spanning 10..30 in an area spanning 0..100 gives dx = 50 - 10 - 10 =
     * 30, so the box spans 40..60.
     */
    public static void alignBounds(Corners cornersToAlign, Geometry.Rect area, PasGraphics.Alignment horAlign, PasGraphics.Alignment verAlign) {
        double maxX = cornersToAlign.points[0].x;
        double minX = cornersToAlign.points[0].x;
        double maxY = cornersToAlign.points[0].y;
        double minY = cornersToAlign.points[0].y;

        for (Point2 corner : cornersToAlign.points) {
            maxX = Math.max(maxX, corner.x);
            minX = Math.min(minX, corner.x);
            maxY = Math.max(maxY, corner.y);
            minY = Math.min(minY, corner.y);
        }

        double dx;
        if (horAlign == PasGraphics.Alignment.LEFT) {
            dx = area.getLeft() - minX;
        } else if (horAlign == PasGraphics.Alignment.RIGHT) {
            dx = area.getRight() - maxX;
        } else {
            dx = (area.getLeft() + ((area.getRight() - area.getLeft()) / 2.0)) - minX - ((maxX - minX) / 2.0);
        }

        double dy;
        if (verAlign == PasGraphics.Alignment.LEFT) {
            dy = area.getTop() - minY;
        } else if (verAlign == PasGraphics.Alignment.RIGHT) {
            dy = area.getBottom() - maxY;
        } else {
            dy = (area.getTop() + ((area.getBottom() - area.getTop()) / 2.0)) - minY - ((maxY - minY) / 2.0);
        }

        for (Point2 point : cornersToAlign.points) {
            point.x += dx;
            point.y += dy;
        }
    }


    /**
     * For an italic font, max(1, lineHeight / 6) pixels are added, which is 2 for a line height of
     * 13.
     */
    public static int stringWidth2(Graphics g, String s) {
        int result = g.getFontMetrics().stringWidth(s);
        if (g.getFont().isItalic()) {
            result += Math.max(1, lineHeight(g) / 6);
        }
        return result;
    }

    /**
     * Ascent plus descent without leading; this is the line pitch used throughout the layout.
     */
    public static int lineHeight(Graphics g) {
        return g.getFontMetrics().getAscent() + g.getFontMetrics().getDescent();
    }


    /**
     * One recorded item. Text blocks get left, top and text, with width and height left at 0;
     * image blocks get the full rectangle and their own Bitmap copy, with text left empty.
     */
    public static class TextBlock {

        public TextBlock() {
            left = 0.0;
            top = 0.0;
            width = 0.0;
            height = 0.0;
            text = "";
            image = null;
        }

        public void setImage(Bitmap source) {
            image = new Bitmap();
            image.copyFrom(source);
        }

        public Bitmap getImage() {
            return image;
        }

        /**
         * True only when no image was set, even if an empty Bitmap was copied in.
         */
        public boolean isImageEmpty() {
            return image == null;
        }

        public double left;
        public double top;
        public double width;
        public double height;
        public String text;
        public Bitmap image;
    }

    /**
     * Collects TextBlocks in drawing order, plus the font, colour and clip that drawStyledText
     * stores before drawing. addItem never clears the list, so items from repeated calls
     * accumulate.
     */
    public static class DrawResult {

        public PasGraphics.PasFont getFont() {
            return font;
        }

        public void addItem(TextBlock block) {
            items.add(block);
        }

        public int itemCount() {
            return items.size();
        }

        public TextBlock getItem(int index) {
            return items.get(index);
        }

        protected List<TextBlock> items = new ArrayList<>();

        /**
         * The RGB value from PasGraphics.toColorValue that was used for drawing.
         */
        public int color = 0;
        public PasGraphics.PasFont font = null;
        //Um das Element auf die Seite zu zeichnen, muss man den Text und die Farbe kennen und das Recht links, rechts, oben, unten.
        public double clipLeft = 0.0;
        public double clipRight = 0.0;
        public double clipTop = 0.0;
        public double clipBottom = 0.0;
    }
}
