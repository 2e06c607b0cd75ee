/*
 * Abstract base of the per-control constraint kinds, each tagged by a type string that its
 * subclass constructor fixes, such as "absolute", "border" or "flow". Subclasses implement XML
 * reading and writing, Java code emission and copying; the type also serves as the default
 * toString.
 */
package de.cyvelix.framework.modules.gui.gridbag;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class Constraints implements Serializable {

    protected String type;

    public Constraints(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type;
    }

    abstract public void readXml(GuiXmlLoader guiXmlLoader, AbstractGuiControl control, Element constraintElement);

    abstract public Element writeXml(ControlXmlWriter controlXmlWriter, Document factory, Element constrainsElement);

    abstract public void writeJava(GuiCodeWriter codeWriter, AbstractGuiControl control, String objectName);

    abstract public Constraints copyConstraints();
}
