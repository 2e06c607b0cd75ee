/*
 * Base of the document element tree: each node may hold an ordered list of children, and each
 * child gets a reference to its parent when added. Rendering walks the tree depth-first, and by
 * default render and renderCell render every child into the same target. measure, needsPageCount
 * and hasNestedContent each combine the results of the children recursively.
 */
package de.cyvelix.util.documents.simple;

import com.lowagie.text.pdf.PdfWriter;

import java.util.ArrayList;
import java.util.List;

public abstract class Element2 implements Element {

    /**
     * Fixed at construction; when false, children stays null and addChild throws.
     */
    private boolean childrenAllowed = false;
    protected List<Element2> children;
    protected Element2 parent;


    protected Element2(boolean childrenAllowed) {
        if (childrenAllowed) {
            children = new ArrayList<>(5);
        }
        this.childrenAllowed = childrenAllowed;
    }


    /**
     * The parent is overwritten on each add, so a child added to two elements appears in both
     * lists but points back only to the last one.
     */
    public void addChild(Element2 chunkContainer) {
        if (childrenAllowed) {
            chunkContainer.parent = this;
            children.add(chunkContainer);
        } else {
            throw new RuntimeException("Element doesn't support adding children.");
        }
    }

    public List<Element2> getChildren() {
        return children;
    }

    public Element2 getParent() {
        return parent;
    }

    /**
     * Returns {width, height} for children placed side by side: widths add and the tallest child
     * sets the height, so children of 30x10 and 20x15 give {50, 15}. A leaf without an override
     * gives {0, 0}.
     */
    protected float[] measure() throws RenderException {
        float totalWidth = 0;
        float maxHeight = 0;

        if (childrenAllowed) {
            for (Element2 element : children) {
                float[] result = element.measure();

                totalWidth += result[0];
                maxHeight = Math.max(maxHeight, result[1]);
            }
        }

        return new float[] { totalWidth, maxHeight };
    }

    protected void renderChildren(PdfDocument pdfDocument, PdfWriter writer, com.lowagie.text.Document document, ContentTarget target) throws RenderException {
        for (Element2 element : children) {
            element.render(pdfDocument, writer, document, target);
        }
    }

    protected void render(PdfDocument pdfDocument, PdfWriter writer, com.lowagie.text.Document document, ContentTarget target) throws RenderException {
        renderChildren(pdfDocument, writer, document, target);
    }

    /**
     * Entry point used when the element sits in a table cell; subclasses override it to draw
     * differently there.
     */
    protected void renderCell(PdfDocument pdfDocument, PdfWriter writer, com.lowagie.text.Document document, ContentTarget target) throws RenderException {
        render(pdfDocument, writer, document, target);
    }

    /**
     * True when some descendant shows the page count (%%PAGE_COUNT%%), so the document needs a first pass
     * to count its pages.
     */
    boolean needsPageCount() {
        if (childrenAllowed) {
            for (Element2 element : children) {
                if (element.needsPageCount()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only if some descendant overrides this to return true; the base class never answers
     * true for itself.
     */
    boolean hasNestedContent() {
        if (childrenAllowed) {
            for (Element2 element : children) {
                if (element.hasNestedContent()) {
                    return true;
                }
            }
        }

        return false;
    }
}
