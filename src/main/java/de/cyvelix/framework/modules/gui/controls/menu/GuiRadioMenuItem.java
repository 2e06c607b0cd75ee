/*
 * Provides a radio-button menu item that works both as a Swing JRadioButtonMenuItem and as HTML
 * output through an embedded GuiRadioButton delegate. Whether swingComponent exists decides where
 * selection and button group live. If it does, they go to the Swing item on the event dispatch
 * thread; if not, they go to the delegate. In J2EE mode a menu click is copied onto the delegate,
 * and HTML rendering places the delegate inside a table row. When the item is removed from its
 * parent its button group is stashed, and it is restored when the item is re-added.
 */
package de.cyvelix.framework.modules.gui.controls.menu;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.menu.item.MenuItemWrapper;
import de.cyvelix.framework.modules.gui.controls.misc.AttributeLinker;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerComponent;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Container;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GuiRadioMenuItem extends MenuItem implements ViewerComponent {

    /**
     * The group currently applied; it is null while the item is detached from a parent.
     */
    private ButtonGroup2 buttonGroup;
    /**
     * Holds the group taken away by setParent(null) until the item gets a parent again.
     */
    private ButtonGroup2 pendingButtonGroup;

    private GuiRadioButton menuItemDelegate = new GuiRadioButton();

    public GuiRadioMenuItem() {
        super("radiomenuitem");
        menuItemDelegate.setHeightFloor(-1);
        // Events raised by the delegate are routed to this menu item.
        menuItemDelegate.setEventHandler(this);
        // The delegate is registered as a child so it takes part in the control tree; acceptsChild
        // allows this only in HTML mode.
        getChildren().add(menuItemDelegate);
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    protected JMenuItem createMenuItem() {
        // Type 0 makes the wrapper build a JRadioButtonMenuItem, which the cast below relies on.
        this.menuItemWrapper = new MenuItemWrapper(this, 0);
        this.swingComponent = menuItemWrapper.getMenuItem();
        // A group set before the Swing item existed is attached here, because setButtonGroup only
        // updates the delegate while swingComponent is null.
        if (buttonGroup != null) {
            buttonGroup.getButtonGroup().add((JRadioButtonMenuItem)swingComponent);
        }

        return (JMenuItem)swingComponent;
    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts pageScripts, boolean isRelease, boolean addReloadCss, boolean checkSizeChanges, GuiWindow parentWindow) {
        // Das Rendern des Inhalts wird an den GuiRadioButton delegiert

        FrameworkUtils.setWindowContent(parentWindow, this);
        addHotkeyRegistrations(pageScripts);

        // The row gets an empty first cell and a second cell that holds the delegate's rendered
        // radio button.
        Element2 wrapper = createRow();
        parent.addChild(wrapper);
        wrapper.addChild(createBaseCell());

        Element2 cont = createBaseCell();
        wrapper.addChild(cont);
        menuItemDelegate.renderHtmlContent(cont, pageScripts, isRelease, addReloadCss, false, parentWindow);
        // The delegate's markup may put a label element before the input, so the input is searched
        // at position 0 and then at 1.
        Element2 tdContent = cont.getChild(0);
        int iOffset = 0;    // Das Input-Element steht an erster oder zweiter Stelle
        if (!(tdContent.getChild(iOffset) instanceof Input)) {
            iOffset = 1;
        }

        Element2 radioButton = tdContent.getChild(iOffset);
        // The radio input gets an empty onclick script attribute.
        radioButton.addScriptAttributeEscaped("onclick", "");

        // Attributes are rendered on the wrapping row under the Swing class name rather than on
        // the delegate.
        renderHtmlAttributes(wrapper, null, pageScripts, false, false, true, checkSizeChanges, hasFixedSize(), parentWindow, "javax.swing.JRadioButtonMenuItem");
    }

    @Override
    public boolean isRenderable() {
        return true;
    }


    @Override
    public void fireEvent2(ControlEvent evt) {
        if (J2eeOutput.isJ2eeActive()) { // im J2EE-Modus die Auswahl des MenuItems auf den GuiRadioButton übertragen
            if (evt.getType().equals("menuItemEvent")) {
                if (buttonGroup != null) {
                    // With a group, applySelected is used instead of setSelected2 so the selection
                    // passes through the group path of the delegate.
                    menuItemDelegate.applySelected(true, false);
                } else {
                    menuItemDelegate.setSelected2(true);
                }
            }
        }
        // The parent handler runs for every event, after the delegate has been updated.
        super.fireEvent2(evt);
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // The copy is handled only when it has this type, because the casts below need a
        // GuiRadioMenuItem.
        if (copy.isType("radiomenuitem")) {
            super.onCopyCreated(copy);
            ((GuiRadioMenuItem)copy).menuItemDelegate = (GuiRadioButton)menuItemDelegate.copy();
            ((GuiRadioMenuItem)copy).setButtonGroup(getButtonGroup());
            ((GuiRadioMenuItem)copy).menuItemDelegate.setEventHandler(copy);
        }
    }


    @Override
    protected void readXmlExtras(GuiXmlLoader xmlLoader, Element node) {
        super.readXmlExtras(xmlLoader, node);
        // The selection is changed only when the attribute is present, so an absent attribute
        // keeps the current state.
        if (node.hasAttribute("selected")) {
            setSelected2(xmlLoader.getBooleanAttribute(node, "selected"));
        }
        // The radio group is linked on the delegate first, and this item then takes the delegate's
        // group, so both refer to the same group.
        AttributeLinker.linkRadioGroup(xmlLoader, node, menuItemDelegate);
        setButtonGroup(menuItemDelegate.getButtonGroup());
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter designerWriter) {
        super.writeDesignerExtras(designerWriter);
        designerWriter.appendBooleanProperty(this, "setSelected", isSelected(), false);
        if (buttonGroup != null) {
            designerWriter.appendCodeProperty(this, "setButtonGroup", buttonGroup.getName(), "");
        }

    }


    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document doc, Element node) {
        super.writeXmlExtras(xmlWriter, doc, node);
        xmlWriter.setAttributeIfChanged(node, "selected", isSelected(), false);
        if (buttonGroup != null) {
            xmlWriter.addAttribute(node, "groupName", buttonGroup.getName(), "");
        }
    }

    @Override
    public boolean isType(String type) {
        // The type also matches "menuitem", so code that looks for plain menu items finds radio
        // items too.
        if (super.isType(type)) {
            return true;
        }
        if (type.equals("menuitem")) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean canAddChild(AbstractGuiControl child, Map<String, Object> constraints) {
        // wir werden keine Kinder haben
        Logger2.log(LogCategory.GUI, LogType.ERROR, "GuiRadioMenuItem.addChild should not be used. Use a GuiMenuItem if you want to have a Submenu.");
        // Always refuses, so a radio menu item can never gain a submenu this way.
        return false;
    }


    @Override
    protected void updateIconCell(BrowserCommandBuffer buffer) {
        // keine zusätzlichen Browser-Kommandos
    }

    @Override
    public boolean updateEnabled(boolean enabled) {
        // The delegate's enabled state is copied only when the parent reports a change, and the
        // delegate receives the result of isEnabled() rather than the raw argument.
        if (super.updateEnabled(enabled)) {
            menuItemDelegate.setEnabled(isEnabled());
            return true;
        }
        return false;
    }


    @DesignerProperty
    public boolean isSelected() {
        // Once the Swing item exists it is the source of truth; before that, the delegate is.
        if (swingComponent != null) {
            return ((JRadioButtonMenuItem)swingComponent).isSelected();
        } else {
            return menuItemDelegate.isSelected();
        }
    }

    @Override
    public void setSelected2(final boolean selected) {
        if (swingComponent != null) {
            // The Swing item is changed on the event dispatch thread, so isSelected may still
            // return the old value right after this call.
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JRadioButtonMenuItem)swingComponent).setSelected(selected);
                }
            });
        } else {
            menuItemDelegate.setSelected2(selected);
        }
    }

    @Override
    protected void setParent(AbstractGuiControl parent) {
        super.setParent(parent);

        // Beim Entfernen aus dem Parent wird die ButtonGroup gemerkt und beim erneuten Hinzufügen wiederhergestellt

        if (parent == null) {
            // On detach the group is removed and kept in pendingButtonGroup, so the Swing item or
            // delegate leaves the radio group while it is detached.
            if (buttonGroup != null) {
                // PendingButtonGroup merken
                pendingButtonGroup = buttonGroup;
                setButtonGroup(null);
            }
        } else {
            // A group set while detached is kept in place of the stashed one; the stash is cleared
            // in both cases.
            if (buttonGroup == null) {
                if (pendingButtonGroup != null) {
                    setButtonGroup(pendingButtonGroup);
                }
            }
            // pendingButtonGroup zurücksetzen
            pendingButtonGroup = null;
        }
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        menuItemDelegate.setText(translate2(text));

        updateMnemonic(text);
    }

    @Override
    public void setButtonGroup(final ButtonGroup2 newButtonGroup) {
        // The identity check stops repeated calls from scheduling the same Swing group changes
        // again.
        if (buttonGroup == newButtonGroup) {
            return;
        }
        // The field is set at once, while the Swing group change may run later on the event
        // dispatch thread.
        buttonGroup = newButtonGroup;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    final JRadioButtonMenuItem menuItem = (JRadioButtonMenuItem)swingComponent;
                    // The group is read from the button model so the item is removed from
                    // whichever Swing group actually holds it, even if that differs from the old
                    // field value.
                    ButtonGroup oldGroup = ((DefaultButtonModel)menuItem.getModel()).getGroup();
                    if (oldGroup != null) {
                        oldGroup.remove(menuItem);
                    }

                    if (newButtonGroup != null) {
                        newButtonGroup.getButtonGroup().add(menuItem);
                    }
                }
            });
        } else {
            // Without a Swing item, only the delegate's group is changed.
            menuItemDelegate.setButtonGroup(newButtonGroup);
        }
    }

    public ButtonGroup2 getButtonGroup() {
        return buttonGroup;
    }

    @Override
    public ViewerComponent getGroupButton() {
        return menuItemDelegate;
    }

    @Override
    protected boolean acceptsChild(AbstractGuiControl child) {
        return isHtmlMode();
    }

    @Override
    protected Container createContainer() {
        return createMenuItem();
    }

    /**
     * @see #setSelected2
     */
    public void setSelected(final boolean selected) {
        setSelected2(selected);
    }
}
