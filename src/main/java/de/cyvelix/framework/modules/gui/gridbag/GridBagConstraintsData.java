/*
 * Holds one control's grid-bag placement values: cell, span, weights, anchor and fill codes and
 * four insets. It moves them between XML, generated Java source and a fixed-width text dump.
 * readXml overwrites only fields whose attribute is present, so missing ones keep their current
 * values. writeXml hands each value to the writer together with the same default the field starts
 * with. writeJava emits all twelve values in constructor order. equals and hashCode cover every
 * field, and all copies go through the copy constructor.
 */
package de.cyvelix.framework.modules.gui.gridbag;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.util.StringUtil;

import java.awt.Insets;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GridBagConstraintsData extends Constraints {

    /**
     * Column and row index, both defaulting to 0.
     */
    private int gridX = 0;
    private int gridY = 0;

    /**
     * Spans default to 1, meaning a single cell.
     */
    private int gridWidth = 1;
    private int gridHeight = 1;

    private double weightX = 0.0;
    private double weightY = 0.0;

    /**
     * Anchor and fill are short string codes defaulting to "c" and "n"; equals and hashCode call
     * methods on them, so they must be non-null there.
     */
    private String anchor = "c";
    private String fill = "n";

    private int insetsTop = 0;
    private int insetsLeft = 0;
    private int insetsBottom = 0;
    private int insetsRight = 0;

    /**
     * Passes "gridbag" to the base constructor; every field keeps its declared default.
     */
    public GridBagConstraintsData() {
        super("gridbag");
    }

    public GridBagConstraintsData(int gridX, int gridY, int gridWidth, int gridHeight, double weightX, double weightY, String anchor, String fill, int insetsTop,
                                  int insetsLeft, int insetsBottom, int insetsRight) {
        // Chains to the default constructor first so the base still receives "gridbag", then
        // overwrites all twelve fields in the order writeJava emits.
        this();
        this.gridX = gridX;
        this.gridY = gridY;
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.weightX = weightX;
        this.weightY = weightY;
        this.anchor = anchor;
        this.fill = fill;
        this.insetsTop = insetsTop;
        this.insetsLeft = insetsLeft;
        this.insetsBottom = insetsBottom;
        this.insetsRight = insetsRight;
    }

    /**
     * Copies every field; all are primitives or immutable Strings, so the copy shares no mutable
     * state with the source.
     */
    public GridBagConstraintsData(GridBagConstraintsData source) {
        this();
        gridX = source.gridX;
        gridY = source.gridY;

        gridWidth = source.gridWidth;
        gridHeight = source.gridHeight;
        weightX = source.weightX;
        weightY = source.weightY;

        anchor = source.anchor;
        fill = source.fill;

        insetsTop = source.insetsTop;
        insetsLeft = source.insetsLeft;
        insetsBottom = source.insetsBottom;
        insetsRight = source.insetsRight;
    }

    @Override
    public String toString() {
        // Each value goes through StringUtil.fitToLength with width 2 for grid values, 6 for
        // weights, 1 for anchor and fill and 3 for insets.
        String result = type + " gridx: " + StringUtil.fitToLength("" + gridX, 2) + " gridy: " + StringUtil.fitToLength("" + gridY, 2) +
                " gridwidth: " + StringUtil.fitToLength("" + gridWidth, 2) + " gridheight: " + StringUtil.fitToLength("" + gridHeight, 2) +
                " weightx: " + StringUtil.fitToLength("" + weightX, 6) + " weighty: " + StringUtil.fitToLength("" + weightY, 6) +
                " anchor: " + StringUtil.fitToLength(anchor, 1) + " fill: " + StringUtil.fitToLength(fill, 1) +
                " insetsTop: " + StringUtil.fitToLength("" + insetsTop, 3) + " insetsLeft: " + StringUtil.fitToLength("" + insetsLeft, 3) +
                " insetsBottom: " + StringUtil.fitToLength("" + insetsBottom, 3) + " insetsRight: " + StringUtil.fitToLength("" + insetsRight, 3);
        return result;
    }

    @Override
    public void readXml(GuiXmlLoader xmlLoader, AbstractGuiControl control, Element element) {
        // Each attribute is applied only if present, so on a fresh object a missing one leaves the
        // field default; anchor and fill are read raw, and the rest are parsed as int or double by
        // the loader.
        if (element.hasAttribute("gridx")) {
            setGridX(xmlLoader.getIntAttribute(element, "gridx"));
        }
        if (element.hasAttribute("gridy")) {
            setGridY(xmlLoader.getIntAttribute(element, "gridy"));
        }
        if (element.hasAttribute("gridwidth")) {
            setGridWidth(xmlLoader.getIntAttribute(element, "gridwidth"));
        }
        if (element.hasAttribute("gridheight")) {
            setGridHeight(xmlLoader.getIntAttribute(element, "gridheight"));
        }
        if (element.hasAttribute("weightx")) {
            setWeightX(xmlLoader.getDoubleAttribute(element, "weightx"));
        }
        if (element.hasAttribute("weighty")) {
            setWeightY(xmlLoader.getDoubleAttribute(element, "weighty"));
        }
        if (element.hasAttribute("anchor")) {
            setAnchor(xmlLoader.getRawAttribute(element, "anchor"));
        }
        if (element.hasAttribute("fill")) {
            setFill(xmlLoader.getRawAttribute(element, "fill"));
        }
        if (element.hasAttribute("insetsTop")) {
            setInsetsTop(xmlLoader.getIntAttribute(element, "insetsTop"));
        }
        if (element.hasAttribute("insetsLeft")) {
            setInsetsLeft(xmlLoader.getIntAttribute(element, "insetsLeft"));
        }
        if (element.hasAttribute("insetsBottom")) {
            setInsetsBottom(xmlLoader.getIntAttribute(element, "insetsBottom"));
        }
        if (element.hasAttribute("insetsRight")) {
            setInsetsRight(xmlLoader.getIntAttribute(element, "insetsRight"));
        }
    }

    @Override
    public Element writeXml(ControlXmlWriter writer, Document doc, Element parent) {
        // The element name is "constraints_" followed by the inherited type.
        Element constraintsElement = doc.createElement("constraints_" + type);
        // Each value is passed with the default its field starts with: 0 for cell and insets, 1
        // for spans, 0.0 for weights.
        writer.setAttributeIfChanged(constraintsElement, "gridx", gridX, 0);
        writer.setAttributeIfChanged(constraintsElement, "gridy", gridY, 0);
        writer.setAttributeIfChanged(constraintsElement, "gridwidth", gridWidth, 1);
        writer.setAttributeIfChanged(constraintsElement, "gridheight", gridHeight, 1);
        writer.setAttributeIfChanged(constraintsElement, "weightx", weightX, 0.0);
        writer.setAttributeIfChanged(constraintsElement, "weighty", weightY, 0.0);
        // Anchor and fill go through addAttribute instead, again with their field defaults "c" and
        // "n".
        writer.addAttribute(constraintsElement, "anchor", anchor, "c");
        writer.addAttribute(constraintsElement, "fill", fill, "n");
        writer.setAttributeIfChanged(constraintsElement, "insetsTop", insetsTop, 0);
        writer.setAttributeIfChanged(constraintsElement, "insetsLeft", insetsLeft, 0);
        writer.setAttributeIfChanged(constraintsElement, "insetsBottom", insetsBottom, 0);
        writer.setAttributeIfChanged(constraintsElement, "insetsRight", insetsRight, 0);
        // The new element is appended to the parent and also returned to the caller.
        parent.appendChild(constraintsElement);

        return constraintsElement;
    }

    @Override
    public void writeJava(GuiCodeWriter writer, AbstractGuiControl control, String controlName) {
        // Lists the twelve values in the twelve-argument constructor's order, quoting anchor and
        // fill as string literals; the defaults give 0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0.
        String code = gridX + ", " + gridY + ", " + gridWidth + ", " + gridHeight + ", " + weightX + ", " + weightY + ", \"" + anchor + "\", \"" + fill + "\", "
                + insetsTop + ", " + insetsLeft + ", " + insetsBottom + ", " + insetsRight;
        writer.appendGraphicsCreation("ConstraintsGridBag", controlName, code);
    }

    /**
     * Returns an independent copy; copyConstraints delegates here.
     */
    public GridBagConstraintsData copy() {
        return new GridBagConstraintsData(this);
    }

    public int getGridX() {
        return gridX;
    }

    public void setGridX(int gridX) {
        this.gridX = gridX;
    }

    public int getGridY() {
        return gridY;
    }

    public void setGridY(int gridY) {
        this.gridY = gridY;
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public void setGridWidth(int gridWidth) {
        this.gridWidth = gridWidth;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public void setGridHeight(int gridHeight) {
        this.gridHeight = gridHeight;
    }

    public double getWeightX() {
        return weightX;
    }

    public void setWeightX(double weightX) {
        this.weightX = weightX;
    }

    public double getWeightY() {
        return weightY;
    }

    public void setWeightY(double weightY) {
        this.weightY = weightY;
    }

    public String getAnchor() {
        return anchor;
    }

    /**
     * No check is made; the code is stored as given and later written unchanged to XML and Java
     * source.
     */
    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }


    public String getFill() {
        return fill;
    }

    public void setFill(String fill) {
        this.fill = fill;
    }

    public int getInsetsTop() {
        return insetsTop;
    }

    public void setInsetsTop(int insetsTop) {
        this.insetsTop = insetsTop;
    }

    public int getInsetsLeft() {
        return insetsLeft;
    }

    public void setInsetsLeft(int insetsLeft) {
        this.insetsLeft = insetsLeft;
    }

    public int getInsetsBottom() {
        return insetsBottom;
    }

    public void setInsetsBottom(int insetsBottom) {
        this.insetsBottom = insetsBottom;
    }

    /**
     * Builds a new AWT Insets in top, left, bottom, right order; the ints are copied, so later
     * changes here do not affect it.
     */
    public Insets toInsets() {
        return new Insets(insetsTop, insetsLeft, insetsBottom, insetsRight);
    }

    public int getInsetsRight() {
        return insetsRight;
    }

    public void setInsetsRight(int insetsRight) {
        this.insetsRight = insetsRight;
    }

    /**
     * Same argument order as toInsets and the twelve-argument constructor.
     */
    public void setInsets(int insetsTop, int insetsLeft, int insetsBottom, int insetsRight) {
        this.insetsTop = insetsTop;
        this.insetsLeft = insetsLeft;
        this.insetsBottom = insetsBottom;
        this.insetsRight = insetsRight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Accepts this class or any subclass. All twelve fields must match, and weights are
        // compared with Double.compare, so 0.0 and -0.0 differ while NaN equals NaN.
        if (!(o instanceof GridBagConstraintsData)) return false;

        GridBagConstraintsData that = (GridBagConstraintsData)o;

        if (gridHeight != that.gridHeight) return false;
        if (gridWidth != that.gridWidth) return false;
        if (gridX != that.gridX) return false;
        if (gridY != that.gridY) return false;
        if (insetsBottom != that.insetsBottom) return false;
        if (insetsLeft != that.insetsLeft) return false;
        if (insetsRight != that.insetsRight) return false;
        if (insetsTop != that.insetsTop) return false;
        if (Double.compare(that.weightX, weightX) != 0) return false;
        if (Double.compare(that.weightY, weightY) != 0) return false;
        if (!anchor.equals(that.anchor)) return false;
        if (!fill.equals(that.fill)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = gridX;
        result = 31 * result + gridY;
        result = 31 * result + gridWidth;
        result = 31 * result + gridHeight;
        // Weights enter as their bit pattern folded to an int. Because the primitive comparison
        // treats -0.0 as equal to +0.0, both give 0L, which keeps the hash consistent with equals
        // even though equals tells them apart.
        temp = weightX != +0.0d ? Double.doubleToLongBits(weightX) : 0L;
        result = 31 * result + (int)(temp ^ (temp >>> 32));
        temp = weightY != +0.0d ? Double.doubleToLongBits(weightY) : 0L;
        result = 31 * result + (int)(temp ^ (temp >>> 32));
        // Uses the anchor and fill hash codes, so this also needs them non-null.
        result = 31 * result + anchor.hashCode();
        result = 31 * result + fill.hashCode();
        result = 31 * result + insetsTop;
        result = 31 * result + insetsLeft;
        result = 31 * result + insetsBottom;
        result = 31 * result + insetsRight;
        return result;
    }

    @Override
    public Constraints copyConstraints() {
        return copy();
    }
}
