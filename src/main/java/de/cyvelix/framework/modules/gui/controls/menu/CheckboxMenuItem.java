/*
 * Implements a menu item with a checked state, held in a Swing JCheckBoxMenuItem once one has been
 * created and in an embedded CheckBox child that also renders the HTML form of the item. The
 * constructor makes this item the checkbox's event handler. In HTML output the checkbox's own
 * onclick handlers are blanked, and fireEvent2 toggles the checkbox instead when a menuItemEvent
 * arrives. The selected state is read from and written to XML and designer code through the
 * "selected" attribute and setSelected.
 */
package de.cyvelix.framework.modules.gui.controls.menu;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.menu.item.MenuItemWrapper;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Container;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CheckboxMenuItem extends MenuItem {

    private CheckBox checkBox = new CheckBox();


    /**
     * The checkbox goes straight into the children list, bypassing canAddChild, which refuses
     * every other child.
     */
    public CheckboxMenuItem() {
        super("checkboxmenuitem");
        checkBox.setHeightFloor(-1);
        checkBox.setEventHandler(this);
        getChildren().add(checkBox);
    }

    @Override
    protected void updateIconCell(BrowserCommandBuffer htmlWriter) {
        // Keine Ausgabe über den Command Buffer.
    }

    @Override
    public boolean updateEnabled(boolean calculatedEnabled) {
        // The checkbox takes over the enabled state only when the superclass call returns true.
        if (super.updateEnabled(calculatedEnabled)) {
            checkBox.setEnabled(isEnabled());
            return true;
        }
        return false;
    }

    @DesignerProperty
    public boolean isSelected() {
        // The Swing component takes precedence once createMenuItem has set it; until then the
        // checkbox holds the state.
        if (swingComponent != null) {
            return ((JCheckBoxMenuItem)swingComponent).isSelected();
        }
        return checkBox.isSelected();
    }


    /**
     * The Swing update goes through runOnEventDispatchThread, while the checkbox is set in every
     * case, so both holders agree whether or not Swing is in use.
     */
    public void setSelected3(final boolean selected) {
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JCheckBoxMenuItem)swingComponent).setSelected(selected);
                }
            });
        }

        checkBox.setSelected4(selected);
    }

    @Override
    public boolean isRenderable() {
        return true;
    }

    /**
     * Setzt den Anzeigetext des Menüeintrags und der Checkbox.
     */
    @Override
    public void setText(String text) {
        super.setText(text);
        // The checkbox shows the translated text, while the superclass and updateMnemonic receive
        // the raw text.
        checkBox.setText(translate2(text));
        updateMnemonic(text);
    }

    @Override
    protected JMenuItem createMenuItem() {
        // Assigning swingComponent here is what makes isSelected and setSelected3 use the Swing
        // item from now on.
        menuItemWrapper = new MenuItemWrapper(this, 1);
        swingComponent = menuItemWrapper.getMenuItem();
        return (JMenuItem) swingComponent;
    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts pageScripts, boolean fWithEventProperties,
                                  boolean fFullPage, boolean fWithStyleTags, GuiWindow ownerWindow) {
        FrameworkUtils.setWindowContent(ownerWindow, this);
        addHotkeyRegistrations(pageScripts);
        Element2 ul = createRow();
        parent.addChild(ul);

        // The first cell stays empty; the second cell receives the checkbox.
        ul.addChild(createBaseCell());
        Element2 li = createBaseCell();

        ul.addChild(li);

        // Eigentliche Checkbox rendert sich selbst.
        checkBox.renderHtmlContent(li, pageScripts, fWithEventProperties, fFullPage, false, ownerWindow);

        // Eventhandler entfernen, deren Ausführung über das "onclick"-Event des umgebenden Elements stattfindet.
        Element2 labelElement = li.getChild(0);
        for (int i = 0; i < labelElement.getChildCount(); i++) {
            Element2 elm = labelElement.getChild(i);
            elm.addPropertyRawReplace("onclick", "");
        }
        renderHtmlAttributes(ul, null, pageScripts, false, false, true, fWithStyleTags, hasFixedSize(), ownerWindow, "javax.swing.JCheckBoxMenuItem");
        applyCursorStyle(ul);

    }

    @Override
    public void fireEvent2(ControlEvent event) {
        if (J2eeOutput.isJ2eeActive()) {

            if (event.getType().equals("menuItemEvent")) {
                // Toggling before super.fireEvent2 means listeners of the menuItemEvent already
                // see the new state. Outside J2EE output the state is not changed here.
                checkBox.setSelected4(!checkBox.isSelected()); // Muss hier gesetzt werden, weil die Click-Events der Checkbox im HTML entfernt wurden.
            }
        }
        super.fireEvent2(event);
    }


    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // The copy gets its own copy of the checkbox, with the copy as its event handler, so its
        // clicks do not reach this item. Copies of any other type are left untouched.
        if (copy.isType("checkboxmenuitem")) {
            super.onCopyCreated(copy);
            ((CheckboxMenuItem)copy).checkBox = (CheckBox)checkBox.copy();
            ((CheckboxMenuItem)copy).checkBox.setEventHandler(copy);
        }
    }


    @Override
    protected void readXmlExtras(GuiXmlLoader guiXmlLoader, Element element) {
        super.readXmlExtras(guiXmlLoader, element);
        // Without a selected attribute the current state is kept.
        if (element.hasAttribute("selected")) {
            setSelected3(guiXmlLoader.getBooleanAttribute(element, "selected"));
        }
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter w) {
        super.writeDesignerExtras(w);
        w.appendBooleanProperty(this, "setSelected", isSelected(), false);
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter controlXmlWriter, Document doc, Element elem) {
        super.writeXmlExtras(controlXmlWriter, doc, elem);
        controlXmlWriter.setAttributeIfChanged(elem, "selected", isSelected(), false);
    }

    @Override
    public boolean isType(String type) {
        // Also answering "menuitem" lets ContextMenu count, enable, disable and link this item
        // like a plain MenuItem.
        if (super.isType(type)) {
            return true;
        }
        if (type.equals("menuitem")) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean canAddChild(AbstractGuiControl abstractGuiControl, Map<String, Object> map) {
        Logger2.log(LogCategory.GUI, LogType.ERROR, "GuiCheckboxMenuItem.addChild should not be used. Use a GuiMenuItem if you want to have a Submenu.");
        return false;
    }

    @Override
    protected boolean acceptsChild(AbstractGuiControl child) {
        return isHtmlMode();
    }

    @Override
    protected Container createContainer() {
        return createMenuItem();
    }

}
