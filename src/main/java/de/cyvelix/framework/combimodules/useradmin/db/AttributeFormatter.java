/*
 * Turns a user-admin attribute into display text, labels and edit controls, and binds those
 * controls to a UserProperty. Each instance is backed either by a PropertyType or by a selection
 * name, whose SelectionTypeConfig comes from the "userAdmin/settings/selectionTypes" config
 * section. The static helpers first check hasPropertyType; otherwise they reload the selection
 * settings and fall back to PropertyType.STRING when the name has no setting. Set-of-enum
 * selections are handled as SoeListCodec lists, and other selections as single-choice combo boxes.
 * Control listeners report edits through applyPropertyChange, while the optional toggle switch
 * swaps the property between the user's own value and the inherited one.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.combimodules.useradmin.config.SelectionTypeConfig;
import de.cyvelix.framework.combimodules.useradmin.config.SelectionTypeConfigs;
import de.cyvelix.framework.combimodules.useradmin.user.properties.PropertyChange;
import de.cyvelix.framework.combimodules.useradmin.user.properties.UserProperty;
import de.cyvelix.framework.combimodules.useradmin.util.SoeListCodec;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ItemCollection;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.framework.modules.gui.responsive.components.toggleswitch.ToggleSwitchPanel;
import de.cyvelix.framework.modules.gui.doublelist.DoubleListSelection;

import java.util.List;

public class AttributeFormatter {

    /**
     * Null when the instance was built from a selection name; hasPropertyType tests this.
     */
    private PropertyType propertyType;
    /**
     * Overwritten each time loadSelectionSettings runs, and null for property-type instances or
     * when the config has no entry for selectionName.
     */
    private SelectionTypeConfig selectionSettings;
    private String selectionName;

    public AttributeFormatter(PropertyType propertyType) {
        this.propertyType = propertyType;
    }

    /**
     * Loads the settings at once, so getDisplayName, getSelectionSettings and readControlValue can
     * use them before any static helper has reloaded them.
     */
    public AttributeFormatter(String selectionName) {
        this.selectionName = selectionName;
        loadSelectionSettings();
    }

    /**
     * Builds a fresh SelectionTypeConfigs and rereads the config on every call, so each caller
     * sees the current settings; getSetting may leave the field null.
     */
    private void loadSelectionSettings() {
        SelectionTypeConfigs configs = new SelectionTypeConfigs();
        configs.read(UserAdminDatabase2.getConfig4(), "userAdmin/settings/selectionTypes");
        this.selectionSettings = configs.getSetting(selectionName);
    }


    public boolean hasPropertyType() {
        return propertyType != null;
    }

    public boolean hasSelectionName() {
        return selectionName != null;
    }

    public PropertyType getPropertyType() {
        return propertyType;
    }

    public String getSelectionName() {
        return selectionName;
    }

    /**
     * Erstellt ein Label-Control mit dem Text
     */
    public static AbstractGuiControl createViewControl(String displayText, AttributeFormatter format) {
        // A property type builds its own label, so selection settings are never read for it.
        if (format.hasPropertyType()) {
            return format.getPropertyType().createLabel(displayText);
        } else {
            // Reloads so the label follows the current configuration, not the one seen at
            // construction.
            format.loadSelectionSettings();
            if(format.selectionSettings == null) {
                // An unknown selection name is shown like a plain string.
                return PropertyType.STRING.createLabel(displayText);
            }
            if (format.selectionSettings.isSetOfEnum()) {
                // The stored value is decoded into its entries and rejoined for display; for
                // example, a value holding the entries A and B becomes the label "A, B".
                String items = SoeListCodec.join(SoeListCodec.deserialize(displayText), ", ");
                return new GuiLabel(items);
            } else {
                String text = displayText;
                if (format.selectionSettings.isTranslate()) {
                    // The value is looked up with a "!!" prefix, the same form used by formatValue
                    // and both combo box builders, so translation keys must match it.
                    text = Translator.translate("!!" + displayText);
                }
                return new GuiLabel(text);
            }
        }
    }

    /**
     * Gibt den Anzeigewert des Wertes zurück
     */
    public static String formatValue(String value, AttributeFormatter format) {
        if (format.hasPropertyType()) {
            return format.getPropertyType().getDisplayValue(value);
        } else {
            format.loadSelectionSettings();
            if (format.selectionSettings == null) {
                return PropertyType.STRING.getDisplayValue(value);
            }
            // Builds the same comma-separated text as createViewControl, but by hand; an empty
            // decoded list yields an empty string.
            if (format.selectionSettings.isSetOfEnum()) {
                StringBuilder sb = new StringBuilder();
                boolean first = true;
                for (String entry : SoeListCodec.deserialize(value)) {
                    if (!first) {
                        sb.append(", ");
                    } else {
                        first = false;
                    }
                    sb.append(entry);
                }
                return sb.toString();
            }
            // Translation applies only to single-choice selections; set-of-enum entries are
            // returned untranslated.
            if (format.selectionSettings.isTranslate()) {
                return Translator.translate("!!" + value);
            }
            return value;
        }

    }

    /**
     * Erstellt das Eingabe-Control für einen festen Wert eines Eintrags
     */
    public static AbstractGuiControl createDisplayControl(String name, AttributeFormatter format) {
        if (format.hasPropertyType()) {
            return format.getPropertyType().createInputControl(name);
        } else {
            format.loadSelectionSettings();
            if(format.selectionSettings == null) {
                return PropertyType.STRING.createInputControl(name);
            }
            if (format.selectionSettings.isSetOfEnum()) {
                // The set-of-enum input control comes entirely from the selection config; name is
                // handed to it unchanged.
                return format.selectionSettings.getSoeGui(name);
            } else {
                //Combobox anlegen
                GuiComboBox<String> combo = new GuiComboBox<>();
                combo.setConstraints(new BorderConstraints("center"));
                // Each configured item becomes an entry whose user object is the raw item and
                // whose label is either translated or the same item.
                for (String item : format.selectionSettings.getItems()) {
                    if (format.selectionSettings.isTranslate()) {
                        combo.addItem(item, Translator.translate("!!" + item));
                    } else {
                        combo.addItem(item, item);
                    }
                    // Preselects the entry equal to name; if name matches no item, nothing is
                    // selected.
                    if (item.equals(name)) {
                        combo.setSelectedUserObject(item);
                    }
                }
                return combo;
            }
        }
    }

    /**
     * Erstellt den Control für die Anzeige des Eintrags in der Liste
     */
    public static AbstractGuiControl createEditControl(UserProperty value, ToggleSwitchPanel toggleSwitchPanel) {
        // The current value is turned into text once, and this same text becomes the baseline
        // captured by both the change listener and the toggle listener.
        String propertyValue = toDisplayText(value.getValue(), value.getTemplateType());
        AbstractGuiControl control = createBoundControl(value, propertyValue, value.getTemplateType());
        // Runs after the control exists, because the toggle listener enables, disables and refills
        // that control.
        bindToggleListener(value, toggleSwitchPanel, propertyValue, control);
        return control;
    }

    /**
     * Erzeugt eine Control die immer an value gebunden ist
     */
    private static AbstractGuiControl createBoundControl(UserProperty value, String propertyValue, AttributeFormatter format) {
        AbstractGuiControl control;
        // Property types, and selection names without settings, get a generic editor plus
        // bindChangeListener; the two selection variants attach their own listeners inside their
        // builders.
        if (format.hasPropertyType()) {
            control = format.getPropertyType().createEditor(propertyValue);
            bindChangeListener(value, propertyValue, format, control);
        } else {
            format.loadSelectionSettings();
            if(format.selectionSettings == null) {
                control = PropertyType.STRING.createEditor(propertyValue);
                bindChangeListener(value, propertyValue, format, control);
            } else if (format.selectionSettings.isSetOfEnum()) {
                control = createCheckBoxGroup(value, propertyValue, format);
            } else {
                control = createComboBoxControl(value, propertyValue, format);
            }
        }
        return control;
    }


    /**
     * Bindet den Schalter an den entsprechenden Eintrag
     */
    private static void bindToggleListener(UserProperty value, ToggleSwitchPanel toggleSwitchPanel, String propertyValue, AbstractGuiControl control) {
        // Without a toggle panel, the control stays permanently bound and no inheritance switching
        // is offered.
        if (toggleSwitchPanel != null) {
            toggleSwitchPanel.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                                    // Per-listener memory of the user's change from before the
                                    // toggle replaced it, so switching back can restore it.
                                    private PropertyChange savedChange;

                                    @Override
                                    public void handleEvent(ControlEvent event) {
                                        // The control is editable only while the switch is on.
                                        control.setEnabled(toggleSwitchPanel.isSelected());
                                        if (toggleSwitchPanel.isSelected()) {
                                            // Switching on for a property the user does not own
                                            // records a SET change with the baseline text and
                                            // shows the inherited value in the control.
                                            if (!value.isSetOnUser()) {
                                                //Wenn nicht auf dem User gesetzt, dann wird ihm der Haken dazu hinzugefügt
                                                value.setPropertyChange(new PropertyChange(PropertyChange.PropertyChangeType.SET, propertyValue));
                                                fillControlItems(toDisplayText(value.getInheritedValue(), value.getTemplateType()), value.getTemplateType(), control);
                                            } else {
                                                //Falls sich bei jemanden dieser Haken geben ist, dann soll dieser wieder entfernt werden
                                                //Der bisherige Zustand wird gespeichert da der Benutzer den Toggle Switch erneut ändern kann,
                                                //Das Umschalten des Ziehreglers überschreibt den PropertyChange des UserProperty Objekts.
                                                savedChange = value.getPropertyChange();
                                                // Switching on when the user already owns the value
                                                // remembers the current change, marks it for
                                                // deletion and shows the baseline text.
                                                value.setPropertyChange(new PropertyChange(PropertyChange.PropertyChangeType.DELETE, propertyValue));
                                                fillControlItems(toDisplayText(propertyValue, value.getTemplateType()), value.getTemplateType(), control);
                                            }
                                        } else {
                                            //Es wurde auf deaktiviert gestellt
                                            //Hat das Attribut keinen TPLPropertyChange auf dem User, so wird der aktuelle des TPL gesetzt
                                            if (!value.isSetOnUser()) {
                                                //Der vorherige Change wird wieder auf die des Benutzers gesetzt
                                                value.setPropertyChange(savedChange);
                                                // Switching off when the user does not own the value
                                                // restores the remembered change and shows the
                                                // inherited value again.
                                                fillControlItems(toDisplayText(value.getInheritedValue(), value.getTemplateType()), value.getTemplateType(), control);
                                            } else {
                                                //Der Änderungsevent des Controls wird deaktiviert
                                                try {
                                                    // Listeners are muted while the control is refilled;
                                                    // otherwise the refill would fire onChangeEvent, and
                                                    // applyPropertyChange would replace the DELETE
                                                    // change just set.
                                                    control.switchOffEventListeners();
                                                    //Der Benutzer Attribut Change wird entfernt
                                                    value.setPropertyChange(new PropertyChange(PropertyChange.PropertyChangeType.DELETE, propertyValue));
                                                    //Der entsprechende Control bekommt den Wert des geerbten Propierty
                                                    fillControlItems(toDisplayText(value.getInheritedValue(), value.getTemplateType()), value.getTemplateType(), control);
                                                } finally {
                                                    // In finally, so the control's listeners are turned
                                                    // back on even if the refill throws.
                                                    control.switchOnEventListeners();
                                                }
                                            }
                                        }
                                    }
                                }
            );
        }
    }

    /**
     * Bindet das UserProperty an den entsprechenden Control, so das beim Ändern des Wert auch die Korrekte UserProperty im Backend geändert wird.
     */
    private static void bindChangeListener(UserProperty original, String propertyValue, AttributeFormatter format, AbstractGuiControl control) {
        // Captured at bind time, so every edit is compared with the value the property had when
        // the editor was built, not with the previous edit.
        Object originalValue = original.getValue();
        control.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // An instance without a property type reads the control as STRING, matching the
                // editor createBoundControl built for it.
                Object newValue = (format.hasPropertyType() ? format.getPropertyType() : PropertyType.STRING).getControlValue(control);
                applyPropertyChange(original, newValue, originalValue, propertyValue);
            }
        });
    }

    /**
     * Erstellt die Checkboxen der SetOfEnum
     */
    private static ResponsiveComboBox<String> createCheckBoxGroup(UserProperty original, String propertyValue, AttributeFormatter format) {
        // Decodes the baseline so the matching checkboxes start selected.
        List<String> selectedValues = SoeListCodec.deserialize(propertyValue);
        List<String> items = format.selectionSettings.getItems();


        ResponsiveComboBox<String> box = new ResponsiveComboBox<>();
        box.setMode(GuiComboBoxMode.Mode.CHECKBOX);
        items.forEach(box::addText);
        // Items must be added before this call, so the selected texts can be found among them.
        box.setSelectedTexts(selectedValues.toArray(new String[0]));

        box.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The checked items are re-encoded into the same serialized form as the baseline
                // text, so an unchanged selection compares equal to it.
                String newValue = SoeListCodec.serialize(box.getSelectedItems());
                applyPropertyChange(original, newValue, propertyValue, propertyValue);
            }
        });
        return box;
    }

    /**
     * Erstellt die Combobox für einen Auswahlwert
     */
    private static ResponsiveComboBox<String> createComboBoxControl(UserProperty userProperty, String propertyValue, AttributeFormatter format) {
        ResponsiveComboBox<String> comboBox = new ResponsiveComboBox<>();
        format.selectionSettings.getItems().forEach((item) -> {
            if (format.selectionSettings.isTranslate()) {
                comboBox.addItem(item, Translator.translate("!!" + item));
            } else {
                comboBox.addItem(item, item);
            }
            // Preselects the entry matching the baseline text; a value not among the configured
            // items leaves the box unselected.
            if (item.equals(propertyValue)) {
                comboBox.setSelectedUserObject(propertyValue);
            }
        });
        comboBox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Reports the raw item, not its translated label, so stored values stay
                // untranslated.
                String newValue = comboBox.getSelectedUserObject();
                applyPropertyChange(userProperty, newValue, propertyValue, propertyValue);
            }
        });
        return comboBox;
    }


    /**
     * Übernimmt die veränderte Value oder erzeugt ein neues PropertyChage bei veränderten Wertenn
     */
    private static <T> void applyPropertyChange(UserProperty original, T newValue, T originalValue, String propertyValue) {
        // A null reading is ignored, which leaves any earlier change in place.
        if (newValue != null) {
            // For example, with a baseline of "A", choosing "B" stores "B" and records a SET
            // change carrying "A". Choosing "A" again clears the change to null, because the value
            // is back at its baseline.
            if (!newValue.equals(originalValue)) {
                original.setValue(newValue);
                original.setPropertyChange(new PropertyChange(PropertyChange.PropertyChangeType.SET, propertyValue));
            } else {
                original.setPropertyChange(null);
            }
        }
    }

    /**
     * Gibt den Standardwert des Properties oder des ersten Eintrags eines SetOfEnum zurück
     */
    public static String getDefaultValue(AttributeFormatter format) {
        // For a property type, its own default; otherwise the first configured selection item.
        if (format.hasPropertyType()) {
            return format.getPropertyType().getDefaultValue();
        } else {
            format.loadSelectionSettings();
            return format.selectionSettings.getItems().get(0);
        }
    }


    /**
     * Text auf dem Datenbank Format
     */
    public static String toDisplayText(Object object, AttributeFormatter format) {
        // A null format is accepted here and treated like a selection: the object's toString is
        // used, and a null object gives null.
        if (format != null && format.hasPropertyType()) {
            return format.getPropertyType().format2(object);
        } else if (object != null) {
            return object.toString();
        } else {
            return null;
        }
    }

    public static Object toPropertyValue(String text, AttributeFormatter format) {
        // Selection values are kept as text; only property types parse them.
        if (format.hasPropertyType()) {
            return format.getPropertyType().parse(text);
        } else {
            return text;
        }
    }


    /**
     * Pushes a text value into an existing control without building a new one; the toggle listener
     * uses it to switch between inherited and own values.
     */
    public static void fillControlItems(String value, AttributeFormatter format, AbstractGuiControl control) {
        if (format.hasPropertyType()) {
            format.getPropertyType().setControlValue(value, control);
        } else {
            format.loadSelectionSettings();
            if (format.selectionSettings == null) {
                PropertyType.STRING.setControlValue(value, control);
            } else if (format.selectionSettings.isSetOfEnum()) {
                // Set-of-enum controls are expected to be a GuiPanel whose comboboxes sit either
                // directly in it or one panel level deeper.
                List<String> list = SoeListCodec.deserialize(value);
                for (AbstractGuiControl child : ((GuiPanel) control).getChildren()) {

                    // A child is checked itself when it has no children or is not a panel;
                    // otherwise its direct children are searched for comboboxes.
                    if (child.getChildren().isEmpty() || !child.getType().equals("panel")) {
                        if (child.getType().equals("combobox")) {
                            ((ItemCollection) child).addItems(list.toArray());
                        }
                    } else {
                        for (AbstractGuiControl childChild : child.getChildren()) {
                            if (childChild.getType().equals("combobox")) {
                                ((ItemCollection) childChild).addItems(list.toArray());
                            }
                        }
                    }
                }
            } else {
                // A value outside the configured items leaves the current selection untouched.
                if (format.getSelectionSettings().getItems().contains(value)) {
                    ((ItemCollection) control).selectValue(value);
                }
            }
        }
    }


    /**
     * Does not reload the settings; it relies on the constructor or an earlier static call having
     * loaded selectionSettings.
     */
    public static Object readControlValue(AbstractGuiControl control, AttributeFormatter format) {
        if (format.hasPropertyType()) {
            return format.getPropertyType().getControlValue(control);
        } else {
            // Set-of-enum values are read from the DoubleListSelection attached to the control and
            // serialized; single-choice values are the combo box's selected user object.
            if (format.selectionSettings.isSetOfEnum()) {
                return SoeListCodec.serialize(
                        ((DoubleListSelection) control.getAttachedObject()).getSelectedItems()
                );
            } else {
                return ((GuiComboBox) control).getSelectedUserObject();
            }
        }

    }


    /**
     * Property-type instances are named by the enum constant, selection instances by their
     * selection name.
     */
    public String getName() {
        if (hasPropertyType()) {
            return getPropertyType().name();
        } else {
            return getSelectionName();
        }
    }

    public String getDisplayName() {
        if (hasPropertyType()) {
            return Translator.translate(getPropertyType().getLabelKey());
        } else if (selectionSettings != null && selectionSettings.isTranslate() && !selectionSettings.isSetOfEnum()) {
            return Translator.translate("!!" + getSelectionName());
        } else {
            return getSelectionName();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two selection-based instances compare by name. Any other pairing compares property types
        // by identity, so a selection-based instance never equals a property-type instance.
        if (hasSelectionName() && ((AttributeFormatter) obj).hasSelectionName()) {
            return this.getSelectionName().equals(((AttributeFormatter) obj).getSelectionName());
        } else {
            return this.getPropertyType() == ((AttributeFormatter) obj).getPropertyType();
        }
    }

    /**
     * Gibt die Selction Settings zurück (Bei PropertyType gibt es keine)
     */
    public SelectionTypeConfig getSelectionSettings() {
        // Null for property-type instances, or when the config has no entry for the name.
        return selectionSettings;
    }
}
