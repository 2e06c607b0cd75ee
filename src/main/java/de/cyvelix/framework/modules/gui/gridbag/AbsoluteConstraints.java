/*
 * Holds pixel placement data for one control in an absolutely positioned parent: distances from
 * the four edges, width, height, stacking order and two flags. Every numeric field starts at -1
 * and both flags start at false. The XML writer receives these same values as the defaults for
 * each attribute. The values round-trip through readXml and writeXml as attributes of a
 * constraints_absolute element. writeJava emits them in the order left, top, width, height, right,
 * bottom, zIndex, ignorePointerEvents, tableCell, which is the parameter order of the
 * nine-argument constructor. Copying, equality and hashing all cover the same nine fields.
 */
package de.cyvelix.framework.modules.gui.gridbag;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AbsoluteConstraints extends Constraints {

    /* Abstand als Pixelwert vom linken Rand des umschließenden Richtecks */
    private int left = -1;
    /* Abstand als Pixelwert vom oberen Rand des umschließenden Richtecks */
    private int top = -1;
    /* Abstand als Pixelwert vom rechten Rand des umschließenden Richtecks */
    private int right = -1;
    /* Abstand als Pixelwert vom unteren Rand des umschließenden Richtecks */
    private int bottom = -1;
    /* Breite in Pixeln */
    private int width = -1;
    /* Höhe in Pixeln */
    private int height = -1;
    /* z-Index des Controls */
    private int zIndex = -1;
    /* Elementes, das die Konstraint setzt, ignoriert Mouse events */
    private boolean ignorePointerEvents = false;
    /**
     * Stored, copied, compared and serialised like the other fields; nothing in this class reads
     * it when placing anything.
     */
    private boolean tableCell = false;

    /**
     * Leaves every position value at -1 and both flags false; the type name "absolute" becomes the
     * suffix of the XML element name.
     */
    public AbsoluteConstraints() {
        super("absolute");
    }

    /**
     * The six geometry values are assigned as given, including -1 or other negatives. A negative
     * zIndex is dropped and the field keeps -1, so zIndex -5 is stored as -1. This is the same
     * rule setZIndex applies.
     */
    public AbsoluteConstraints(int left, int top, int width, int height, int right, int bottom, int zIndex,
                               boolean ignorePointerEvents, boolean tableCell) {
        this();
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.right = right;
        this.bottom = bottom;
        if (zIndex >= 0) {
            this.zIndex = zIndex;
        }
        this.ignorePointerEvents = ignorePointerEvents;
        this.tableCell = tableCell;
    }

    public AbsoluteConstraints(int left, int top, int width, int height, int right, int bottom, int zIndex,
                               boolean ignorePointerEvents) {
        this(left, top, width, height, right, bottom, zIndex, ignorePointerEvents, false);
    }

    /**
     * Shorthand with right, bottom and zIndex left at -1 and both flags false; (10, 20, 100, 30)
     * stores left 10, top 20, width 100, height 30.
     */
    public AbsoluteConstraints(int left, int top, int width, int height) {
        this(left, top, width, height, -1);
    }

    /**
     * zIndex goes through the full constructor, so a negative value leaves it at -1.
     */
    public AbsoluteConstraints(int left, int top, int width, int height, int zIndex) {
        this(left, top, width, height, -1, -1, zIndex, false);
    }

    public AbsoluteConstraints(int left, int top, int width, int height, int right, int bottom, int zIndex) {
        this(left, top, width, height, right, bottom, zIndex, false);
    }

    public AbsoluteConstraints(int left, int top, int width, int height, int right, int bottom) {
        this(left, top, width, height, right, bottom, -1, false);
    }

    /**
     * Routed through the full constructor, which drops a negative zIndex. A stored zIndex here is
     * always either -1 or non-negative, so the copy ends up with the same value in both cases.
     */
    public AbsoluteConstraints(AbsoluteConstraints aSource) {
        this(aSource.left, aSource.top, aSource.width, aSource.height, aSource.right, aSource.bottom, aSource.zIndex,
             aSource.ignorePointerEvents, aSource.tableCell);
    }

    /**
     * Each number goes through StringUtil.fitToLength with a length of 4 before being joined after
     * the type prefix.
     */
    @Override
    public String toString() {

        return type + " left: " + StringUtil.fitToLength("" + this.left, 4) +
                " top: " + StringUtil.fitToLength("" + this.top, 4) +
                " width: " + StringUtil.fitToLength("" + this.width, 4) +
                " height: " + StringUtil.fitToLength("" + this.height, 4) +
                " right: " + StringUtil.fitToLength("" + this.right, 4) +
                " bottom: " + StringUtil.fitToLength("" + this.bottom, 4) +
                " zIndex: " + StringUtil.fitToLength("" + this.zIndex, 4) +
                " ignorePointerEvents: " + Boolean.toString(this.ignorePointerEvents) +
                " tablecell: " + tableCell;
    }

    /**
     * Only attributes present on the element are applied; absent ones keep whatever the object
     * already holds, so reading into a fresh instance leaves them at -1 or false. zIndex passes
     * through setZIndex, so a negative zIndex in the XML leaves the current value. Turning
     * attribute text into numbers or booleans is left to the loader.
     */
    @Override
    public void readXml(GuiXmlLoader guiXmlLoader, AbstractGuiControl control, Element constraintElement) {
        if (constraintElement.hasAttribute("left")) {
            setLeft(guiXmlLoader.getIntAttribute(constraintElement, "left"));
        }

        if (constraintElement.hasAttribute("top")) {
            setTop(guiXmlLoader.getIntAttribute(constraintElement, "top"));
        }

        if (constraintElement.hasAttribute("width")) {
            setWidth(guiXmlLoader.getIntAttribute(constraintElement, "width"));
        }

        if (constraintElement.hasAttribute("height")) {
            setHeight(guiXmlLoader.getIntAttribute(constraintElement, "height"));
        }

        if (constraintElement.hasAttribute("right")) {
            setRight(guiXmlLoader.getIntAttribute(constraintElement, "right"));
        }

        if (constraintElement.hasAttribute("bottom")) {
            setBottom(guiXmlLoader.getIntAttribute(constraintElement, "bottom"));
        }

        if (constraintElement.hasAttribute("zIndex")) {
            setZIndex(guiXmlLoader.getIntAttribute(constraintElement, "zIndex"));
        }

        if (constraintElement.hasAttribute("ignorePointerEvents")) {
            setIgnorePointerEvents(guiXmlLoader.getBooleanAttribute(constraintElement, "ignorePointerEvents"));
        }

        if (constraintElement.hasAttribute("tableCell")) {
            setTableCell(guiXmlLoader.getBooleanAttribute(constraintElement, "tableCell"));
        }
    }

    /**
     * Creates a child element named constraints_ plus the type and appends it to the given
     * constraints element. Each setAttributeIfChanged call gets the field's initial value (-1 or
     * false) as the comparison value.
     */
    @Override
    public Element writeXml(ControlXmlWriter controlXmlWriter, Document factory, Element constrainsElement) {
        Element element = factory.createElement("constraints_" + type);
        controlXmlWriter.setAttributeIfChanged(element, "left", left, -1);
        controlXmlWriter.setAttributeIfChanged(element, "top", top, -1);
        controlXmlWriter.setAttributeIfChanged(element, "width", width, -1);
        controlXmlWriter.setAttributeIfChanged(element, "height", height, -1);
        controlXmlWriter.setAttributeIfChanged(element, "right", right, -1);
        controlXmlWriter.setAttributeIfChanged(element, "bottom", bottom, -1);
        controlXmlWriter.setAttributeIfChanged(element, "zIndex", zIndex, -1);
        controlXmlWriter.setAttributeIfChanged(element, "ignorePointerEvents", ignorePointerEvents, false);
        controlXmlWriter.setAttributeIfChanged(element, "tableCell", tableCell, false);
        constrainsElement.appendChild(element);
        return element;
    }

    /**
     * Builds a comma-separated argument list of all nine values in constructor order. For example,
     * left 10, top 20, width 100, height 30 with nothing else set gives "10, 20, 100, 30, -1, -1,
     * -1, false, false". The code writer then emits a ConstraintsAbsolute creation with that list.
     * Unset values appear literally as -1.
     */
    @Override
    public void writeJava(GuiCodeWriter codeWriter, AbstractGuiControl control, String objectName) {
        StringBuilder creationParams = new StringBuilder();
        creationParams.append(left);
        creationParams.append(", ");
        creationParams.append(top);
        creationParams.append(", ");
        creationParams.append(width);
        creationParams.append(", ");
        creationParams.append(height);
        creationParams.append(", ");
        creationParams.append(right);
        creationParams.append(", ");
        creationParams.append(bottom);
        creationParams.append(", ");
        creationParams.append(zIndex);
        creationParams.append(", ");
        creationParams.append(ignorePointerEvents);
        creationParams.append(", ");
        creationParams.append(tableCell);

        codeWriter.appendGraphicsCreation("ConstraintsAbsolute", objectName, creationParams.toString());
    }

    /**
     * New instance built by the copy constructor; copyConstraints delegates here.
     */
    public AbsoluteConstraints copy() {
        return new AbsoluteConstraints(this);
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int value) {
        this.left = value;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int value) {
        this.top = value;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int value) {
        this.bottom = value;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int value) {
        this.right = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public int getZIndex() {
        return zIndex;
    }

    /**
     * A negative value is ignored rather than stored, so once a non-negative zIndex is set this
     * setter cannot bring it back to -1.
     */
    public void setZIndex(int zIndex) {
        if (zIndex < 0) {
            return;
        }
        this.zIndex = zIndex;
    }

    public boolean isIgnorePointerEvents() {
        return ignorePointerEvents;
    }

    public void setIgnorePointerEvents(boolean ignorePointerEvents) {
        this.ignorePointerEvents = ignorePointerEvents;
    }

    public boolean isTableCell() {
        return tableCell;
    }

    public void setTableCell(boolean tablecell) {
        this.tableCell = tablecell;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain
     * AbsoluteConstraints; besides that, every one of the nine fields must match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AbsoluteConstraints that = (AbsoluteConstraints)o;

        if (left != that.left) {
            return false;
        }
        if (top != that.top) {
            return false;
        }
        if (right != that.right) {
            return false;
        }
        if (bottom != that.bottom) {
            return false;
        }
        if (width != that.width) {
            return false;
        }
        if (height != that.height) {
            return false;
        }
        if (height != that.height) {
            return false;
        }
        if (ignorePointerEvents != that.ignorePointerEvents) {
            return false;
        }
        if (tableCell != that.tableCell) {
            return false;
        }
        return zIndex == that.zIndex;
    }

    /**
     * Folds in the nine fields equals compares, multiplying by 31 at each step, with the flags
     * contributing 1 or 0, so equal instances get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + zIndex;
        result = 31 * result + (ignorePointerEvents ? 1 : 0);
        result = 31 * result + (tableCell ? 1 : 0);
        return result;
    }

    @Override
    public Constraints copyConstraints() {
        return copy();
    }

}
