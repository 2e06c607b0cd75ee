/*
 * Defines the base for layouts that place a control's children both in a Swing container and in
 * generated browser HTML. The static create maps a name to one of four subclasses. Subclasses
 * supply constraint checks, Swing attachment, XML load and save, HTML output and browser update
 * commands. setConstraints decides whether a changed constraint goes through replaceConstraints or
 * is only stored. The default replaceConstraints removes the child and adds it back at its old
 * index.
 */
package de.cyvelix.framework.modules.gui.layout;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;

import java.awt.Container;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class Layout implements Serializable {

    /**
     * Layout name given by the subclass constructor; getType and toString return it, and
     * LayoutAbsolute builds its XML element name from it.
     */
    protected String type;

    public Layout(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type;
    }

    /**
     * Does nothing here. Static methods are hidden rather than overridden, so a subclass's
     * same-named static version only runs when called through that subclass name.
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator jsCreator) {
    }

    /**
     * Factory-Methode für Layouts
     */
    public static Layout create(String layoutName) {
        // Calls equals on layoutName, so a null name throws NullPointerException. Any name other
        // than the four listed returns null, and callers must handle that.
        if (layoutName.equals("border")) {
            return new LayoutBorder();
        }
        if (layoutName.equals("flow")) {
            return new LayoutFlow();
        }
        if (layoutName.equals("gridbag")) {
            return new LayoutGridBag();
        }
        if (layoutName.equals("absolute")) {
            return new LayoutAbsolute();
        }
        return null;
    }

    /**
     * Default one-argument hook that does nothing; it is separate from the abstract two-argument
     * overload used for browser updates.
     */
    public void onChildAdded(AbstractGuiControl child) {
    }

    public abstract void checkConstraints(Constraints constraints);

    /**
     * Accepts null and then does nothing; otherwise it marks the control as measured.
     */
    protected void refreshChild(AbstractGuiControl control) {
        if (control != null) {
            control.markMeasured();
        }
    }

    public abstract void attachTo(AbstractGuiControl control, Container container);

    public abstract void applyProperties(AbstractGuiControl child, Map<String, Object> options);

    public abstract List<AbstractGuiControl> getChildControls(AbstractGuiControl parent);

    public abstract void loadXml(GuiXmlLoader xmlLoader, AbstractGuiControl source, Element layoutElement);

    public abstract Element saveXml(ControlXmlWriter controlXmlWriter, Document document, Element container);

    public abstract void writeXmlAttributes(GuiCodeWriter writer, AbstractGuiControl control, String controlName);

    /**
     * Sucht nach dem Index für das übergebene childControl in den Kindern, die das Layout für den Container liefert.
     *
     * @param parent       Der Container
     * @param childControl Das Control
     * @return Index des Controls oder -1
     **/
    public int indexOfChild(AbstractGuiControl parent, AbstractGuiControl childControl) {
        if ((parent == null) || (childControl == null)) {
            return -1;
        }
        // The lookup uses the subclass's view of the children, so the index matches the order the
        // layout uses. A null list and a child that is not found both give -1.
        List<AbstractGuiControl> children = getChildControls(parent);
        if (children == null) {
            return -1;
        } else {
            return children.indexOf(childControl);
        }
    }

    public abstract Element2 createHtml(AbstractGuiControl control, PageScripts scripts);

    public abstract void onChildAdded(AbstractGuiControl control, BrowserCommandBuffer buffer);

    public abstract void onChildRemoved(AbstractGuiControl c, AbstractGuiControl child, int index, BrowserCommandBuffer buffer);

    public abstract void onChildUpdated(AbstractGuiControl control, BrowserCommandBuffer buffer);

    /**
     * Berechnet die von dem Layout und den Kindern benötigte Größe
     */
    public abstract GuiSize getPreferredSize(AbstractGuiControl control);

    public abstract Layout copy();

    public abstract void detachChild(AbstractGuiControl child);

    public abstract void addScript(AbstractGuiControl c, BrowserCommandBuffer buffer);

    /**
     * Setzt die Constraints des Controls und führt ggf. ein Refresh-Command durch
     */
    public final void setConstraints(AbstractGuiControl control, Constraints constraints) {
        // The replace path runs only if constraints are given, the control already has effective
        // constraints of the same type, and the new value differs. For example, new absolute
        // constraints replacing different absolute ones go to replaceConstraints. Equal values, a
        // type change, or no earlier constraints are only stored.
        if ((constraints != null) && (control != null) && (control.getEffectiveConstraints() != null)
                && control.getEffectiveConstraints().getType().equals(constraints.getType())
                && (!control.getEffectiveConstraints().equals(constraints))) {
            replaceConstraints(control, constraints);
        } else {
            control.storeConstraints(constraints);
        }
    }

    /**
     * Wird von setConstraints aufgerufen, wenn sich das Objekt geändert hat. Allerdings ist bekannt, dass es sich um denselben Typ
     * handelt.
     */
    protected void replaceConstraints(AbstractGuiControl control, Constraints constraints) {
        // Assumes the control has a parent. The index is read before removal so the child can be
        // put back at the same position through the childIndex option.
        AbstractGuiControl parent = control.getParent();
        int index = parent.getChildren().indexOf(control);
        // Removing the child and adding it back makes the parent redo its add handling, which now
        // uses the stored new constraints.
        parent.removeChild2(control);
        control.storeConstraints(constraints);
        // Kind an der alten Position wieder einfügen
        Map<String, Object> options = new HashMap<>();
        options.put("childIndex", index);
        parent.addChildWithOptions(control, options);
    }
}
