/*
 * Constraint kind for children of a flow layout, carrying no data beyond its "flow" type. readXml
 * and writeJava do nothing; writeXml adds nothing to the given element and returns null.
 */
package de.cyvelix.framework.modules.gui.gridbag;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FlowConstraints extends Constraints {

    public FlowConstraints() {
        super("flow");
    }

    /**
     * The source is not read, as there is no state to carry over.
     */
    public FlowConstraints(FlowConstraints aSource) {
        this();
    }

    @Override
    public void readXml(GuiXmlLoader guiXmlLoader, AbstractGuiControl control, Element constraintElement) {
    }

    @Override
    public Element writeXml(ControlXmlWriter controlXmlWriter, Document factory, Element constrainsElement) {
        return null;
    }

    @Override
    public void writeJava(GuiCodeWriter codeWriter, AbstractGuiControl control, String objectName) {
    }

    public FlowConstraints copy() {
        return new FlowConstraints(this);
    }

    /**
     * Any two FlowConstraints are equal, since there is no field to compare.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FlowConstraints)) {
            return false;
        }
        return true;
    }

    @Override
    public Constraints copyConstraints() {
        return copy();
    }

}
