/*
 * Models a printable document in memory and writes it to disk as plain text. A PasPageList holds
 * PasPage objects, each page holds PasElement subclasses (text, image, box), and PasOutline holds
 * a tree of PasNode bookmarks. Saving runs from PasPageList.saveToFile to each PasPage.saveToFile,
 * which asks every element for one serialized line. Every line goes through replaceContents, so
 * values are tab-joined and line breaks become a marker. Colors are written after
 * PasGraphics.swapRedBlue, and image elements copy their source file next to the page file while
 * they serialize, so saving also creates files in the target directory.
 */
package de.cyvelix.apps.etk.util.delphi.document;

import de.cyvelix.apps.etk.util.delphi.paswrapper.ListHelper;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasFiles;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PasDocument {

    /**
     * Base of everything a page can hold. serialize returns one line of tab-separated values and
     * receives the directory of the page file being written; offset moves the element by a delta.
     * isBlocking is false unless a subclass overrides it, which only PasBlockingImageElement does
     * in this file.
     */
    public static abstract class PasElement {
        public abstract String serialize(String path);

        public abstract void offset(int offsetX, int offsetY);

        public boolean isBlocking() {
            return false;
        }
    }

    /**
     * One page: four layout values that form the header line of its file, plus an element list
     * whose insertion order fixes the order of the serialized elements.
     */
    public static class PasPage {
        public int margin = 0;
        public int spacing = 0;
        public int padding = 0;
        public int gap = 0;
        /**
         * The constructor overwrites this with -1, so a new page starts at -1 rather than 0.
         */
        public int currentIndex = 0;
        public Object tag = null;
        protected ArrayList<PasElement> elements = null;
        private boolean locked;

        public PasPage() {
            super();
            currentIndex = -1;
            tag = null;
            elements = new ArrayList<>();
        }

        /**
         * Writes the header line of margin, spacing, padding and gap, then two lines per element:
         * its fully qualified class name followed by its serialize output. Moving or renaming an
         * element class therefore changes the file content. An IOException from writing is logged
         * and swallowed, so callers get no signal of failure.
         */
        public void saveToFile(String filename) {
            List<String> lines = new ArrayList<>();
            List<String> values = new ArrayList<>();
            values.add(Long.toString(margin));
            values.add(Long.toString(spacing));
            values.add(Long.toString(padding));
            values.add(Long.toString(gap));
            lines.add(replaceContents(values, "\t"));
            for (int i = 0; i <= getElementCount() - 1; i++) {
                // The class name line tells a reader which field layout the following line uses.
                lines.add(getElement(i).getClass().getName());
                // Each element gets the directory of the target file; image elements create their
                // copies there.
                lines.add(getElement(i).serialize(DWFile.get(filename).getParentPath()));
            }
            DWFile file = DWFile.get(filename);
            try {
                file.writeLines(lines);
            } catch (IOException e) {
                Logger2.getInstance().logException(e);
            }
        }

        public void addElement(PasElement element) {
            elements.add(element);
        }

        public int getElementCount() {
            return elements.size();
        }

        public PasElement getElement(int i) {
            return elements.get(i);
        }

        /**
         * True as soon as one element reports isBlocking; an empty page returns false.
         */
        public boolean hasBlocking() {
            for (PasElement element : elements) {
                if (element.isBlocking()) {
                    return true;
                }
            }
            return false;
        }

        public void setLocked(boolean value) {
            this.locked = value;
        }

        public boolean isLocked() {
            return this.locked;
        }
    }

    /**
     * Pages are ordered by list position, and that position becomes the page's file name.
     */
    public static class PasPageList extends ArrayList<PasPage> {
        public PasPageList() {
            super();
        }

        /**
         * Writes page i to i.pag in the resolved directory, so three pages give 0.pag, 1.pag and
         * 2.pag, then writes index.prn listing those names one per line in the same order. Paths
         * are joined with a backslash. An empty list still writes an index.prn with no names. An
         * IOException from the index is logged, not thrown.
         */
        public void saveToFile(String directory) {
            List<String> pageNames = new ArrayList<>();
            for (int i = 0; i <= size() - 1; i++) {
                String fileName = Long.toString(i) + ".pag";
                get(i).saveToFile(PasFiles.resolveDirectory(directory) + "\\" + fileName);
                pageNames.add(fileName);
            }
            DWFile file = DWFile.get(PasFiles.resolveDirectory(directory) + "\\index.prn");
            try {
                file.writeLines(pageNames);
            } catch (IOException e) {
                Logger2.getInstance().logException(e);
            }
        }

        public void addPage() {
            PasPage page = new PasPage();
            add(page);
        }


    }

    /**
     * A text block. serialize writes 22 values in a fixed order that forms the file format, so
     * adding, removing or reordering fields changes what readers of the page file must expect.
     */
    public static class PasTextElement extends PasElement {
        public String value = "";
        public String note = "";
        public int marginLeft = 0;
        public int marginTop = 0;
        public int marginRight = 0;
        public int width = 0;
        public int height = 0;
        public PasGraphics.Alignment horizontalAlign = PasGraphics.Alignment.LEFT;
        public PasGraphics.Alignment verticalAlign = PasGraphics.Alignment.LEFT;
        public PasGraphics.Alignment wrapAlign = PasGraphics.Alignment.LEFT;
        /**
         * color and backgroundColor are kept as given and written through swapRedBlue, so 255 is
         * written as 16711680.
         */
        public int color = 0;
        public boolean bold = false;
        public boolean italic = false;
        public boolean underline = false;
        public boolean strikeout = false;
        public int lineSpacing = 0;
        public int charSpacing = 0;
        public boolean rotated = false;
        public double angle = 0.0;
        /**
         * Text rotation in tenths of a degree, counter-clockwise (900 = 90 degrees).
         */
        public int rotation = 0;
        /**
         * An opaque text fills its box with backgroundColor before the text is drawn; otherwise
         * whatever lies below stays visible.
         */
        public boolean opaque = false;
        public int backgroundColor = 0;

        @Override
        public String serialize(String path) {
            List<String> values = new ArrayList<>();
            values.add(value);
            values.add(note);
            values.add(Long.toString(marginLeft));
            values.add(Long.toString(marginTop));
            values.add(Long.toString(marginRight));
            values.add(Long.toString(width));
            values.add(Long.toString(height));
            // Alignments are written as enum ordinals (LEFT 0, RIGHT 1, CENTER 2), so reordering
            // PasGraphics.Alignment changes the file.
            values.add(Long.toString(horizontalAlign.ordinal()));
            values.add(Long.toString(verticalAlign.ordinal()));
            values.add(Long.toString(wrapAlign.ordinal()));
            values.add(Long.toString(PasGraphics.swapRedBlue(color)));
            values.add(ListHelper.boolToString(bold));
            values.add(ListHelper.boolToString(italic));
            values.add(ListHelper.boolToString(underline));
            values.add(ListHelper.boolToString(strikeout));
            values.add(Long.toString(lineSpacing));
            values.add(Long.toString(charSpacing));
            values.add(ListHelper.boolToString(rotated));
            values.add(ListHelper.doubleToString(angle));
            values.add(Long.toString(rotation));
            values.add(ListHelper.boolToString(opaque));
            values.add(Long.toString(PasGraphics.swapRedBlue(backgroundColor)));
            return replaceContents(values, "\t");
        }

        @Override
        public void offset(int i, int j) {
            marginTop += i;
            marginRight += j;
        }
    }

    public static class PasImageElement extends PasElement {
        public String fileName = "";
        public int offsetX = 0;
        public int offsetY = 0;
        public int width = 0;
        public int height = 0;

        /**
         * Creates a new temporary file with prefix "image" and the source's extension inside path,
         * copies the source image into it, and writes only the copy's file name, so the page file
         * refers to a sibling file. Every call makes a fresh copy, so saving twice leaves two
         * copies.
         */
        @Override
        public String serialize(String path) {
            String tempFileName = null;
            try {
                tempFileName = DWFile.createTempFile("image", DWFile.extractExtension(fileName, true), DWFile.get(path)).getAbsolutePath();
            } catch (IOException e) {
                Logger2.getInstance().logException(e);
            }
            PasFiles.copyImage(fileName, tempFileName);
            List<String> values = new ArrayList<>();
            values.add(DWFile.extractFileName(tempFileName, true));
            values.add(Long.toString(offsetX));
            values.add(Long.toString(offsetY));
            values.add(Long.toString(width));
            values.add(Long.toString(height));
            return replaceContents(values, "\t");
        }

        @Override
        public void offset(int i, int j) {
            offsetX += i;
            offsetY += j;
        }
    }

    /**
     * Adds two flags but inherits serialize unchanged, so the page file holds the same five values
     * as for a plain image element.
     */
    public static class PasExtImageElement extends PasImageElement {
        public boolean transparent = false;
        public boolean scaled = false;
    }

    /**
     * The one element type that makes PasPage.hasBlocking return true.
     */
    public static class PasBlockingImageElement extends PasImageElement {
        @Override
        public boolean isBlocking() {
            return true;
        }
    }

    /**
     * Rectangle outline between corners (x1,y1) and (x2,y2). serialize writes six values with
     * lineColor red/blue swapped, and offset shifts both corners by the same delta, so the size is
     * kept.
     */
    public static class PasBoxElement extends PasElement {
        public int x1 = 0;
        public int y1 = 0;
        public int x2 = 0;
        public int y2 = 0;
        public int lineWidth = 0;
        public int lineColor = 0;

        @Override
        public String serialize(String path) {
            List<String> values = new ArrayList<>();
            values.add(Long.toString(x1));
            values.add(Long.toString(y1));
            values.add(Long.toString(x2));
            values.add(Long.toString(y2));
            values.add(Long.toString(lineWidth));
            values.add(Long.toString(PasGraphics.swapRedBlue(lineColor)));
            return replaceContents(values, "\t");
        }

        @Override
        public void offset(int offsetX, int offsetY) {
            x1 += offsetX;
            y1 += offsetY;
            x2 += offsetX;
            y2 += offsetY;
        }
    }

    /**
     * Filled rectangle written as eight values: the six of PasBoxElement followed by fillStyle and
     * fillColor, the latter also red/blue swapped. It extends PasElement directly, so instanceof
     * PasBoxElement checks do not match it.
     */
    public static class PasExtBoxElement extends PasElement {
        public int x1 = 0;
        public int y1 = 0;
        public int x2 = 0;
        public int y2 = 0;
        public int lineWidth = 0;
        public int lineColor = 0;
        public int fillStyle = 0;
        public int fillColor = 0;

        @Override
        public String serialize(String path) {
            List<String> values = new ArrayList<String>();
            values.add(Long.toString(x1));
            values.add(Long.toString(y1));
            values.add(Long.toString(x2));
            values.add(Long.toString(y2));
            values.add(Long.toString(lineWidth));
            values.add(Long.toString(PasGraphics.swapRedBlue(lineColor)));
            values.add((Long.toString(fillStyle)));
            values.add((Long.toString(PasGraphics.swapRedBlue(fillColor))));
            return replaceContents(values, "\t");
        }

        @Override
        public void offset(int offsetX, int offsetY) {
            x1 += offsetX;
            y1 += offsetY;
            x2 += offsetX;
            y2 += offsetY;
        }
    }

    public static class PasNodeList extends ArrayList<PasNode> {
        public PasNodeList() {
            super();
        }

        public PasNode getNode(int index) {
            return get(index);
        }
    }

    /**
     * Outline node. addChild sets the child's parent to this node and appends it, without removing
     * it from any earlier parent's children.
     */
    public static class PasNode {
        public String caption = "";
        public int level = 0;
        /**
         * 0-based index of the printed page the node points to (outline entries); -1 for none.
         */
        public int pageIndex = -1;
        public Object data = null;
        public PasNode parent = null;
        protected PasNodeList children = null;

        public PasNode() {
            super();
            children = new PasNodeList();
        }

        public void setData(Object data) {
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        public void addChild(PasNode node) {
            node.parent = this;
            children.add(node);
        }

        /**
         * Resets caption, level, pageIndex and the child list, but keeps data and parent.
         */
        public void clear() {
            caption = "";
            level = 0;
            pageIndex = -1;
            children.clear();
        }

        public int getChildCount() {
            return children.size();
        }

        public PasNode getChild(int index) {
            return children.getNode(index);
        }
    }

    /**
     * The outline (PDF bookmarks) of a document: the root node itself is not shown, its children
     * are the top-level bookmarks, each pointing to the printed page in its pageIndex.
     */
    public static class PasOutline {
        protected PasNode rootNode = new PasNode();

        public PasNode getRootNode() {
            return rootNode;
        }

        /**
         * Only the root's direct children are checked.
         */
        public boolean isEmpty() {
            return rootNode.getChildCount() == 0;
        }
    }

    /**
     * CR LF in any value is replaced by the marker "|$§$|", so multi-line text stays on one line
     * of the file; a lone LF is replaced by the same marker. Lone CR is left as it is.
     */
    private static String replaceContents(List<String> values, String token) {
        List<String> replacedValues = new ArrayList<>();
        for (int i = 0; i <= values.size() - 1; i++) {
            String value = StringUtil.replaceText(values.get(i), "\r\n", "|$§$|");
            value = StringUtil.replaceText(value, "\n", "|$§$|");
            replacedValues.add(value);
        }
        return StringUtil.join(replacedValues, token);
    }

}
