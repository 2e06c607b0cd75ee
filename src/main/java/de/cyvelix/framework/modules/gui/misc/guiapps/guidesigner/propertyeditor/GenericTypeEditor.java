/*
 * Shows one editable "generic Type" row for a control's genericType property and colours the text
 * black or red depending on whether the typed class name can be loaded. It does not use the base
 * editor's reflective property scan, but it reuses the base's table, designer and pending-change
 * fields. Each edit is written to the property store at once. The class check goes through a
 * PendingChange, which either runs immediately or on a thread in the current session. The table's
 * parent stays hidden unless a load finds a non-empty value.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.propertyeditor;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.guiapps.GuiAppBase;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.awt.Color;

/**
 * Spezieller Editor für den generischen Typ
 */
public class GenericTypeEditor extends PropertyEditorBase {


    /**
     * a simple property editor
     */
    public GenericTypeEditor(GuiAppBase designer, Table propertyTable) {
        super(designer, propertyTable);
        // Hidden from the start, so an empty table is not shown before the first load.
        propertyTable.getParent().setVisible(false);
    }


    @Override
    public void loadProperties(final AbstractGuiControl control) {
        // Runs the base clean-up first, so NamedValueEditors in earlier rows get their commit
        // call.
        clearProperties();

        int numberOfProperties = 0;
        String genericTypeAsString = ControlPropertyStore.get(control, "genericType");
        // Only a non-empty stored value gets a row; otherwise the count stays 0 and the table is
        // hidden below.
        if (genericTypeAsString.length() > 0) {
            TableRow row = new TableRow();
            GuiLabel name = new GuiLabel("generic Type");
            name.setMinimumWidth(110);
            row.addLabel(name);
            final GuiTextField valueField = new GuiTextField(genericTypeAsString);
            valueField.setMinimumWidth(200);
            valueField.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // The store and the modified flag are updated on every change event; only the
                    // class check is deferred.
                    ControlPropertyStore.put(control, "genericType", valueField.getText());
                    designer.setModified(true);

                    // While a check is still pending it is reset instead of a second one being
                    // created, so this field never holds more than one.
                    if (pendingChange == null) {
                        lastEditedControl = valueField;
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                checkClassExists(valueField.getText(), valueField);

                                // The shared field is cleared only if no other control became the
                                // last edited one in the meantime, so a newer pending change is
                                // kept.
                                if (lastEditedControl == valueField) {
                                    pendingChange = null;
                                }
                            }
                        };
                        // The property name passed is empty because this row is not one of the
                        // reflective properties.
                        pendingChange = new PendingChange(lastEditedControl, valueField, lastEditedProperty, "", runnable);
                        // If tryRunNow reports that the change ran, nothing is left pending;
                        // otherwise the change runs on a thread tied to the current session.
                        if (pendingChange.tryRunNow()) {
                            pendingChange = null;
                        } else {
                            Session2.startThreadInCurrentSession(pendingChange);
                        }
                    } else {
                        pendingChange.reset();
                    }
                }
            });
            row.addComponent(valueField, () -> valueField.getHtml());
            propertyTable.addRow(row);
            numberOfProperties++;
        }

        // Hide table if empty
        propertyTable.getParent().setVisible(numberOfProperties > 0);
        // Revalidate so the visibility change takes effect in the layout.
        propertyTable.getParent().revalidate();
    }

    /**
     * Example: "String" fails at first, is retried as "java.lang.String" and turns black.
     * "java.lang.Foo" is not prefixed again and stays red. Any exception from loading counts as
     * not found.
     */
    protected void checkClassExists(String className, AbstractGuiControl valueField) {
        try {
            Class.forName(className);
            valueField.setForegroundColor(Color.BLACK);
        } catch (Exception noClassFound) {
            // Red is set first, so the field stays red if the java.lang retry also fails.
            valueField.setForegroundColor(Color.RED);

            try {
                if (!className.startsWith("java.lang.")) {
                    className = "java.lang." + className;
                }
                Class.forName(className);
                valueField.setForegroundColor(Color.BLACK);
            } catch (Exception noClassFoundInJavaLang) {
                valueField.setForegroundColor(Color.RED);
            }
        }
    }

}
