/*
 * Records the region of a border-style parent that a control takes, as one position string that
 * defaults to "center". The value round-trips through the position attribute of a
 * constraints_border XML element. Generated Java gets a ConstraintsBorder creation followed by a
 * setPosition call. The position is the only field used for copying, equality and hashing.
 */
package de.cyvelix.framework.modules.gui.gridbag;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BorderConstraints extends Constraints {

    private String position = "center";

    public BorderConstraints() {
        super("border");
    }

    /**
     * Lower-cases the argument, so "NORTH" is stored as "north"; a null argument throws a
     * NullPointerException from toLowerCase.
     */
    public BorderConstraints(String position) {
        this();
        this.position = position.toLowerCase();
    }

    public BorderConstraints(BorderConstraints aSource) {
        this();
        this.position = aSource.position;
    }

    @Override
    public String toString() {
        return type + " position: " + this.position;
    }

    /**
     * Reads the attribute as a raw string and stores it through setPosition; when the attribute is
     * absent the current value stays.
     */
    @Override
    public void readXml(GuiXmlLoader guiXmlLoader, AbstractGuiControl control, Element constraintElement) {
        if (constraintElement.hasAttribute("position")) {
            setPosition(guiXmlLoader.getRawAttribute(constraintElement, "position"));
        }
    }

    /**
     * Passes "center" to addAttribute as the default and appends the new element to the given
     * constraints element.
     */
    @Override
    public Element writeXml(ControlXmlWriter controlXmlWriter, Document factory, Element constrainsElement) {
        Element element = factory.createElement("constraints_" + type);
        controlXmlWriter.addAttribute(element, "position", position, "center");
        constrainsElement.appendChild(element);
        return element;
    }

    /**
     * The creation call gets an empty argument list; the position follows in a separate
     * setPosition statement, with "center" as its default.
     */
    @Override
    public void writeJava(GuiCodeWriter codeWriter, AbstractGuiControl control, String objectName) {
        StringBuilder creationParams = new StringBuilder();
        creationParams.append("");
        codeWriter.appendGraphicsCreation("ConstraintsBorder", objectName, creationParams.toString());
        codeWriter.appendStringProperty(null, objectName, "setPosition", position, "center");
    }

    public BorderConstraints copy() {
        return new BorderConstraints(this);
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String value) {
        this.position = value;
    }

    /**
     * Uses instanceof rather than an exact class check, then compares positions null-safely and
     * case-sensitively, so "North" and "north" differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BorderConstraints)) {
            return false;
        }

        BorderConstraints that = (BorderConstraints)o;

        if (position != null ? !position.equals(that.position) : that.position != null) {
            return false;
        }

        return true;
    }

    /**
     * A null position hashes to 0, which matches equals treating two null positions as equal.
     */
    @Override
    public int hashCode() {
        return position != null ? position.hashCode() : 0;
    }

    @Override
    public Constraints copyConstraints() {
        return copy();
    }
}
