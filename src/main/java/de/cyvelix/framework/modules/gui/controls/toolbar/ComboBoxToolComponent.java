/*
 * Toolbar entry that wraps a single GuiComboBox and re-emits its events as its own: a change
 * becomes an onChangeEvent, and Enter becomes a custom value-entered event carrying the selected
 * text. The editable flag and the selected index live in fields, so they can be set before the
 * combo box exists; buildContent applies them when it creates the box after setToolBar. The
 * onChangeEvent handler text and the editable flag are read from XML and written to XML and
 * designer code.
 */
package de.cyvelix.framework.modules.gui.controls.toolbar;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ComboBoxToolComponent<T> extends AbstractToolComponent {

    private GuiComboBox<T> comboBox;
    private boolean editable;
    /**
     * -1 means not set; buildContent applies the value once the combo box exists.
     */
    private int selectedIndex = -1;

    public ComboBoxToolComponent() {
        this.type = "toolCombobox";
        setHeightFloor(32); // Höhe
        // Has no effect here because no toolbar is set yet; the combo box is created on
        // setToolBar.
        buildContent();
    }

    @Override
    protected void buildContent() {
        if (model == null) {
            return;
        }

        // Built only once, so repeated setToolBar calls keep the existing combo box and its
        // listeners.
        if (comboBox == null) {
            comboBox = new GuiComboBox<T>();
            comboBox.setConstraints(new BorderConstraints("center"));
            comboBox.setEditable(editable);
            // AbstractToolComponent turns this into a border layout, which the center constraint
            // above needs.
            setLayout((Layout)null);
            setBackgroundColor(DesignColor.transparent.resolveColor());
            // Both handlers fire on this tool component rather than the inner combo box, so
            // listeners registered on the toolbar entry receive them.
            final ComboBoxToolComponent owner = this;
            comboBox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    ComboBoxToolComponent.this.fireEvent(EventFactory.createOnChangeEvent(owner, owner.getUniqueId()));
                }
            });
            // Enter is registered as a hotkey so that the hotkeyEvent listener below fires when a
            // value is confirmed.
            comboBox.setEventHotkeys("enter");
            comboBox.addEventListener(new BaseEventListener("hotkeyEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    ComboBoxToolComponent.this.fireEvent(new ControlEvent(owner, owner.getUniqueId(), "__custom_toolcombobox_value_entered", "entered_value",
                                                                          ComboBoxToolComponent.this.getSelectedValue()));
                }
            });
            if (selectedIndex > -1) {
                comboBox.setMaxRowCount(selectedIndex);
            }
            addChild2(comboBox);
        }
    }

    @Override
    public boolean isType(String type) {
        if (super.isType(type)) {
            return true;
        }
        // Keeps the shared base type name recognized, because the constructor replaced the type
        // string.
        if (type.equals("abstractToolComponent")) {
            return true;
        }
        return false;
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        return new ArrayList<>(Arrays.asList(new String[]{ "onChangeEvent" }));
    }

    /**
     * The handler text is stored raw in ControlPropertyStore, the same place writeXmlExtras and
     * writeDesignerExtras read it from.
     */
    @Override
    protected void readXmlExtras(GuiXmlLoader xmlLoader, Element control) {
        applyXmlAttributes(xmlLoader, control);
        if (control.hasAttribute("onChangeEvent")) {
            ControlPropertyStore.put(this, "onChangeEvent",
                                     xmlLoader.getRawAttribute(control, "onChangeEvent"));
        }
        if (control.hasAttribute("isEditable")) {
            setEditable(xmlLoader.getBooleanAttribute(control, "isEditable"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document doc, Element control) {
        saveAttributes(xmlWriter, control);
        xmlWriter.addAttribute(control, "onChangeEvent",
                               ControlPropertyStore.get(this, "onChangeEvent"), "");
        xmlWriter.setAttributeIfChanged(control, "isEditable", editable, false);
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter code) {
        writeDesignerCalls(code);
        code.appendEventListener(this, "onChangeEvent",
                                 ControlPropertyStore.get(this, "onChangeEvent"));
        code.appendBooleanProperty(this, "setEditable", editable, false);
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl __copy__) {
        // The type check guards the cast, so copies of other types are left untouched.
        if (__copy__.isType("toolCombobox")) {
            ComboBoxToolComponent<T> cbox = (ComboBoxToolComponent<T>)__copy__;
            // The copy builds its own combo box; only the settings are carried over.
            cbox.setEditable(this.editable);
            cbox.setSelectedIndex(this.selectedIndex);
        }
    }

    /**
     * Needs the combo box, so setToolBar must have run; each item is shown with its toString text,
     * and a null item throws.
     */
    public void setItems(List<T> items) {
        comboBox.clearItems();
        for (T item : items) {
            comboBox.addValueItem(item, item.toString());
        }
    }

    /**
     * The index is always stored; it reaches an existing combo box through setMaxRowCount only
     * when it is not negative, and otherwise buildContent applies it later.
     */
    public void setSelectedIndex(int pos) {
        this.selectedIndex = pos;
        if (comboBox != null) {
            if (this.selectedIndex > -1) {
                comboBox.setMaxRowCount(pos);
            }
        }
    }

    /**
     * Like setText, this needs the combo box to be built; it reads the box's selected text.
     */
    public String getSelectedValue() {
        return comboBox.getSelectedText();
    }

    public void setText(String text) {
        comboBox.setSelectedText(text);
    }

    @DesignerProperty
    @Override
    public boolean isAllowedEnabled() {
        return editable;
    }

    /**
     * Stored so that a combo box created later picks it up in buildContent.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (comboBox != null) {
            comboBox.setEditable(editable);
        }
    }

}
