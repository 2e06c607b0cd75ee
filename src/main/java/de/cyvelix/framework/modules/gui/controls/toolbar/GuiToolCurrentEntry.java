/*
 * Toolbar entry that shows a position as "current / total", with the current value shown either as
 * a label or as an editable text field. buildContent discards and recreates all children when the
 * toolbar is set, when the display type changes and when a copy is made. The child fields are
 * therefore only filled after it has run with a toolbar. The setters for value, count, fonts,
 * colours and enabled state update whichever children exist. Pressing Enter in the text field
 * parses the input, updates the value and fires onChangeEvent.
 */
package de.cyvelix.framework.modules.gui.controls.toolbar;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.gridbag.FlowConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.util.StringUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GuiToolCurrentEntry extends AbstractToolComponent {

    public enum CurrentEntryType {
        TEXTFIELD,
        LABEL;
    }

    /**
     * Used by the no-argument constructor and passed as the default when writing XML and designer
     * code.
     */
    private static final CurrentEntryType defaultType = CurrentEntryType.LABEL;

    private GuiPanel container;
    private GuiTextField textField;
    private GuiLabel currentLabel;
    private GuiLabel separatorLabel;
    private GuiLabel totalLabel;
    /**
     * Current and total values live in fields, so they survive rebuilding the children.
     */
    private int currentEntry;
    private int entryCount;
    private CurrentEntryType entryType;

    public GuiToolCurrentEntry() {
        this(defaultType);
    }

    public GuiToolCurrentEntry(CurrentEntryType entryType) {
        this.type = "toolCurrentEntry";
        this.entryType = entryType;
        setHeightFloor(32);
        // Returns at once because no toolbar is set yet; the children appear after setToolBar.
        buildContent();
    }

    @Override
    protected void buildContent() {
        if (model == null) {
            return;
        }

        // Every child reference is reset and the old children are removed, so a rebuild after a
        // type change leaves only the new set.
        container = new GuiPanel();
        container.setLayout(new LayoutFlow(2, 4));
        textField = null;
        currentLabel = null;
        separatorLabel = null;
        totalLabel = null;
        removeAllChildren();

        if (entryType == CurrentEntryType.LABEL) {
            currentLabel = new GuiLabel("" + currentEntry);
            currentLabel.setConstraints(new FlowConstraints());
            container.addChild2(currentLabel);
        } else if (entryType == CurrentEntryType.TEXTFIELD) {
            textField = new GuiTextField("" + currentEntry);
            textField.setMinimumWidth(30);
            // Takes only the enabled flag here; the entryCount > 1 rule is applied by setEnabled
            // and setEntryCount.
            textField.setEnabled(isEnabled());
            textField.setConstraints(new FlowConstraints());
            textField.setEventHotkeys("enter");
            textField.addEventListener(new BaseEventListener("hotkeyEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    GuiTextField textField = (GuiTextField)event.getControl();
                    // Passes the current entry as the default for the parse, and setCurrentEntry
                    // then writes the resulting number back into the field.
                    GuiToolCurrentEntry.this.setCurrentEntry(StringUtil.parseIntOrDefault(textField.getText(), GuiToolCurrentEntry.this.currentEntry));
                    GuiToolCurrentEntry.this.fireEvent(EventFactory.createOnChangeEvent(GuiToolCurrentEntry.this,
                                                                                        GuiToolCurrentEntry.this.getUniqueId()));
                }
            });
            container.addChild2(textField);
        }

        separatorLabel = new GuiLabel("/");
        separatorLabel.setConstraints(new FlowConstraints());
        totalLabel = new GuiLabel("" + entryCount);
        totalLabel.setConstraints(new FlowConstraints());
        container.addChild2(separatorLabel);
        container.addChild2(totalLabel);
        // Set after the children exist, so the override below also makes the labels and the
        // container transparent.
        setBackgroundColor(DesignColor.transparent.resolveColor());
        addChild2(container);
    }

    /**
     * Copies the values straight into the copy's fields without setters, then rebuilds the copy's
     * children; that rebuild does something only if the copy already has a toolbar.
     */
    @Override
    protected void onCopyCreated(AbstractGuiControl __copy__) {
        if (__copy__.isType("toolCurrentEntry")) {
            GuiToolCurrentEntry currentEntry = (GuiToolCurrentEntry)__copy__;
            currentEntry.currentEntry = this.currentEntry;
            currentEntry.entryCount = this.entryCount;
            currentEntry.entryType = this.entryType;
            currentEntry.buildContent();
        }
    }

    @Override
    public boolean isType(String type) {
        if (super.isType(type)) {
            return true;
        }
        if (type.equals("abstractToolComponent")) {
            return true;
        }
        return false;
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader xmlLoader, Element control) {
        applyXmlAttributes(xmlLoader, control);
        // An unknown type name makes Enum.valueOf throw IllegalArgumentException.
        if (control.hasAttribute("currentEntryType")) {
            setCurrentEntryType(CurrentEntryType.valueOf(xmlLoader.getAttributeText(control,
                                                                                    "currentEntryType")));
        }
        if (control.hasAttribute("onChangeEvent")) {
            ControlPropertyStore.put(this, "onChangeEvent",
                                     xmlLoader.getRawAttribute(control, "onChangeEvent"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document doc, Element control) {
        saveAttributes(xmlWriter, control);
        xmlWriter.setEnumAttribute(control, "currentEntryType", entryType, defaultType);
        xmlWriter.addAttribute(control, "onChangeEvent",
                               ControlPropertyStore.get(this, "onChangeEvent"), "");
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter code) {
        writeDesignerCalls(code);
        code.appendEnumProperty(this, "setCurrentEntryType", entryType, defaultType);
        code.appendEventListener(this, "onChangeEvent",
                                 ControlPropertyStore.get(this, "onChangeEvent"));
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        return new ArrayList<>(Arrays.asList(new String[]{ "onChangeEvent" }));
    }

    /**
     * Rebuilds the children at once, so the current and total values are shown again in the new
     * form.
     */
    public void setCurrentEntryType(CurrentEntryType entryType) {
        this.entryType = entryType;
        buildContent();
    }

    /**
     * Like the other style setters below, this passes the value only to children that exist at
     * call time; the null checks skip the missing ones.
     */
    @Override
    public void setFontName(String fontName) {
        super.setFontName(fontName);
        if (currentLabel != null) {
            currentLabel.setFontName(fontName);
        }
        if (textField != null) {
            textField.setFontName(fontName);
        }
        if (separatorLabel != null) {
            separatorLabel.setFontName(fontName);
        }
        if (totalLabel != null) {
            totalLabel.setFontName(fontName);
        }
    }

    @Override
    public void setFontStyle(DWFontStyle fontStyle) {
        super.setFontStyle(fontStyle);
        if (currentLabel != null) {
            currentLabel.setFontStyle(fontStyle);
        }
        if (textField != null) {
            textField.setFontStyle(fontStyle);
        }
        if (separatorLabel != null) {
            separatorLabel.setFontStyle(fontStyle);
        }
        if (totalLabel != null) {
            totalLabel.setFontStyle(fontStyle);
        }
    }

    @Override
    public void setForegroundColor(Color fgColor) {
        super.setForegroundColor(fgColor);
        if (currentLabel != null) {
            currentLabel.setForegroundColor(fgColor);
        }
        if (textField != null) {
            textField.setForegroundColor(fgColor);
        }
        if (separatorLabel != null) {
            separatorLabel.setForegroundColor(fgColor);
        }
        if (totalLabel != null) {
            totalLabel.setForegroundColor(fgColor);
        }
    }

    @Override
    public void setBackgroundColor(Color bgColor) {
        super.setBackgroundColor(bgColor);
        if (currentLabel != null) {
            currentLabel.setBackgroundColor(bgColor);
        }
        // Nicht textField
        if (separatorLabel != null) {
            separatorLabel.setBackgroundColor(bgColor);
        }
        if (totalLabel != null) {
            totalLabel.setBackgroundColor(bgColor);
        }
        if (container != null) {
            container.setBackgroundColor(bgColor);
        }
    }

    @Override
    public void setFontSize(int fontSize) {
        super.setFontSize(fontSize);
        if (currentLabel != null) {
            currentLabel.setFontSize(fontSize);
        }
        if (textField != null) {
            textField.setFontSize(fontSize);
        }
        if (separatorLabel != null) {
            separatorLabel.setFontSize(fontSize);
        }
        if (totalLabel != null) {
            totalLabel.setFontSize(fontSize);
        }
    }

    @Override
    public void refreshTooltip() {
        super.refreshTooltip();
    }

    /**
     * Example: enabled with entryCount 1 leaves the text field disabled, while the same call with
     * a count of 5 enables it.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabled nur, wenn es mehr als nur einen Eintrag gibt
        if (textField != null) {
            textField.setEnabled(enabled && entryCount > 1);
        }
    }

    public int getCurrentEntry() {
        return currentEntry;
    }

    /**
     * Does not fire onChangeEvent; the Enter handler fires it itself after calling this.
     */
    public void setCurrentEntry(int currentEntry) {
        this.currentEntry = currentEntry;
        if (currentLabel != null) {
            currentLabel.setText(String.valueOf(currentEntry));
        }
        if (textField != null) {
            textField.setText(String.valueOf(currentEntry));
        }
    }

    public int getEntryCount() {
        return entryCount;
    }

    /**
     * Also re-evaluates the text field's enabled state, because that state depends on the count
     * being above 1.
     */
    public void setEntryCount(int entryCount) {
        this.entryCount = entryCount;
        if (totalLabel != null) {
            totalLabel.setText(String.valueOf(entryCount));
        }
        if (textField != null) {
            textField.setEnabled(isEnabled() && (entryCount > 1));
        }
    }

}
