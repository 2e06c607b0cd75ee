/*
 * Builds a key/value property table for a designer control by reflection. It gathers public get/is
 * methods with designable DesignerProperty annotations and reads each value through the control's
 * property store. For each one it asks the EditorRegistry for an editor control and adds the rows
 * in alphabetical order. Edits go back through the setter named "set" plus the property name.
 * Non-String values are applied at once, and String values go through a PendingChange on a session
 * thread. In Swing mode, read-only rows show the preferred and actual size and are refreshed after
 * each applied change.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.propertyeditor;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.spinner.AbstractGuiSpinner;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableCell;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.Icons;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.GuiAppBase;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerPropertyUtils;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.NamedValueEditor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editor.EditorRegistry;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editor.ValueEditor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.ToggleListener;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.ComponentClipboard;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * This is a generic bean editor. It searches the control (at runtime) for
 * annotated public getter methods, creates a property editor for each such
 * property and applies changes via the corresponding setter of the control.
 */
public class PropertyEditorBase {

    /**
     * Receives the modified flag after each applied change; applySetter also checks whether it is
     * a GuiDesigner.
     */
    protected GuiAppBase designer;
    protected Table propertyTable;
    /**
     * Set by loadProperties, reset to null by clearProperties and read by updatePreferredSize.
     */
    protected AbstractGuiControl currentTarget;

    /**
     * Editor control and property name of the most recent deferred edit. A pending change clears
     * the shared field only if these still match when it finishes.
     */
    protected AbstractGuiControl lastEditedControl;
    protected String lastEditedProperty;
    /**
     * Null when no deferred change is referenced; subclasses use the same field.
     */
    protected PendingChange pendingChange;

    /**
     * Created only in Swing mode for controls that are not button groups, and kept so
     * updatePreferredSize can refresh them later.
     */
    protected GuiTextField widthField, heightField, preferredWidthField, preferredHeightField;

    /**
     * a simple property editor
     */
    public PropertyEditorBase(GuiAppBase designer, Table propertyTable) {
        this.designer = designer;
        this.propertyTable = propertyTable;
        // Two label columns: "Key" for the property name and "Value" for its editor.
        SortedTableModel propertyModel = new SortedTableModel();
        propertyModel.addLabelColumn(new GuiLabel("Key"), -1);
        propertyModel.addLabelColumn(new GuiLabel("Value"), -1);
        propertyTable.setHeader(propertyModel);
    }

    /**
     * Per-property data from collectProperties: the getter, the annotation's read-only flag, and a
     * value type for the registry's older editor lookup.
     */
    class PropertyInfo {

        Method getter;
        boolean readOnly;
        Class valueType;

    }

    /**
     * Collect all properties of the specified control.
     *
     * @param target The control to collect the properties from.
     * @return A map of property infos, with the property names as keys
     */
    private HashMap<String, PropertyInfo> collectProperties(AbstractGuiControl target) {
        HashMap<String, PropertyInfo> properties = new HashMap<String, PropertyInfo>();

        // getMethods returns only public methods, inherited ones included.
        for (Method method : target.getClass().getMethods()) {
            String methodName = method.getName();

            // only look at getters
            if (StringUtil.startsWith(methodName, "get", true) || StringUtil.startsWith(methodName, "is", true)) {

                List<DesignerProperty> accessors = new ArrayList<DesignerProperty>();
                // Gathers the DesignerProperty annotations found for this method name on the
                // control's class.
                FrameworkUtils.collectAnnotatedMethods(DesignerProperty.class,
                        accessors, target.getClass(),
                        methodName);

                // no accessors at all?
                if (accessors.isEmpty()) {
                    continue;
                }

                // property designable?
                if (!DesignerPropertyUtils.isDesignable(accessors)) {
                    continue;
                }

                PropertyInfo info = new PropertyInfo();
                info.getter = method;
                // Keyed by the stripped name, so getFoo and isFoo both map to "Foo" and the one
                // seen later overwrites the first; getMethods gives no fixed order.
                properties.put(propertyName(methodName), info);

                // property read-only?
                info.readOnly = DesignerPropertyUtils.hasTrueValue(accessors);

                // loadProperties tries the older instantiateEditor lookup only when this is not
                // null.
                info.valueType = DesignerPropertyUtils.getClassValue(accessors);
            }
        }

        return properties;
    }

    /**
     * Strips a leading "get" or "is": "getWidth" gives "Width" and "isVisible" gives "Visible", so
     * "set" plus the result names the setter. Other names give "".
     */
    public static String propertyName(String methodName) {
        String propertyName = "";

        if (StringUtil.startsWith(methodName, "get", false)) {
            propertyName = StringUtil.substringAfter(methodName, "get");
        } else if (StringUtil.startsWith(methodName, "is", false)) {
            propertyName = StringUtil.substringAfter(methodName, "is");
        }

        return propertyName;
    }

    /**
     * Load the properties of the control specified.
     *
     * @param target The target to load properties of
     */
    public void loadProperties(AbstractGuiControl target) {
        clearProperties();
        // Assigned after clearProperties, because clearProperties sets it to null.
        currentTarget = target;
        HashMap<String, PropertyInfo> properties = collectProperties(target);

        // create the components to edit the individual properties
        for (String propertyName : new TreeSet<String>(properties.keySet())) {
            PropertyInfo propertyInfo = properties.get(propertyName);
            Method getter = propertyInfo.getter;
            String methodName = getter.getName();

            // obtain value for current component
            Object propertyValue;
            try {
                // A getter that throws leaves its property out of the table instead of stopping
                // the load.
                propertyValue = invokeGetter(target, getter);
            } catch (Exception e) {
                continue;
            }

            Class propertyType = getter.getReturnType();

            // get property editor
            AbstractGuiControl propertyEditor = null;

            // check for old style
            if (propertyInfo.valueType != null) {
                // Lookup by annotated value type; its result is kept when not null.
                propertyEditor = (AbstractGuiControl)EditorRegistry.getInstance().instantiateEditor(propertyType,
                        propertyInfo.valueType,
                        propertyValue);
            }

            // check new style
            if (propertyEditor == null) {
                // Fallback by return type and getter name; if this also gives null, the property
                // gets no row.
                propertyEditor = (AbstractGuiControl)EditorRegistry.getInstance().createEditor(propertyType,
                        getter.getName(),
                        propertyValue);
            }

            // let's see if had success
            if (propertyEditor != null) {

                // a NamedValueEditor needs the target and the getter name
                if (propertyEditor instanceof NamedValueEditor) {
                    ((NamedValueEditor)propertyEditor).bindName(target, methodName);
                }

                // addPropertyEditor can still make the row read-only if no matching setter exists.
                addPropertyEditor(target, propertyEditor, getter, propertyInfo.readOnly, propertyName);
            }
        }

        // Only use if we are in SWING mode
        if (!target.isType("buttongroup") && SwingOutputHandler.isSwingActive()) {

            // Add read-only size fields
            preferredWidthField = new GuiTextField("" + target.getLayoutWidth());
            // Preferred size comes from the layout values. Actual size comes from the Swing
            // component, or is empty text when there is none.
            preferredHeightField = new GuiTextField("" + target.getLayoutHeight());
            widthField = new GuiTextField(target.getSwingComponent() != null ? "" + target.getSwingComponent().getWidth() : "");
            heightField = new GuiTextField(target.getSwingComponent() != null ? "" + target.getSwingComponent().getHeight() : "");

            // A null target and getter together with readOnly true make these rows disabled and
            // without a change listener.
            addPropertyEditor(null, preferredWidthField, null, true, "Preferred Width");
            addPropertyEditor(null, preferredHeightField, null, true, "Preferred Height");
            addPropertyEditor(null, widthField, null, true, "Width");
            addPropertyEditor(null, heightField, null, true, "Height");
        }
    }

    private Object invokeGetter(AbstractGuiControl target, Method getter) throws InvocationTargetException, IllegalAccessException {
        // Reads through the control's property store instead of invoking the getter directly;
        // failures reach loadProperties as exceptions.
        return ControlMetadata.getPropertiesOf(target).readProperty(getter);
    }

    /**
     * Clear all properties
     */
    public void clearProperties() {
        // Calls commit on every NamedValueEditor in a row's second cell before the target is
        // dropped.
        int rowCount = propertyTable.getRowCount();
        // Check all properties and commit ValueEditors (for example AlignmentEditor)
        for (int row = 0; row < rowCount; row++) {
            TableRow currentRow = propertyTable.getRow(row);
            // Rows with a single cell have no editor to commit.
            if (currentRow.size() > 1) {
                TableCell tableCell = currentRow.getChildren().get(1);
                if (tableCell.getValue() instanceof NamedValueEditor) {
                    ((NamedValueEditor)tableCell.getValue()).commit();
                }
            }
        }
        // A null target stops updatePreferredSize from refreshing until the next load sets it
        // again.
        currentTarget = null;
        propertyTable.updateView();
    }

    /**
     * add a propertyEditor to the list.
     *
     * @param target            Target, may be null to indicate that component is read-only
     * @param propertyEditor    The Component to add
     * @param getter            Getter for this property
     * @param readOnly          flag to indicate that his property is not to be saved
     * @param name              Name of the property
     */
    private void addPropertyEditor(final AbstractGuiControl target,
            final AbstractGuiControl propertyEditor,
            final Method getter,
            boolean readOnly,
            final String name) {

        // try to locate setter, if both succeed then the property's editable
        Method setter = null;
        Class<?> valueClass = null;
        // Read-only rows never look up a setter.
        if (readOnly) {
            propertyEditor.setEnabled(false);
        } else {
            try {
                // The setter is found by name and by the editor's value class. Example: property
                // "Text" with value class String looks up setText(String). If there is no such
                // public method, the row becomes read-only.
                valueClass = ((ValueEditor)propertyEditor).getValueClass();
                setter = target.getClass().getMethod("set" + name,
                        valueClass);
            } catch (NoSuchMethodException e) {
                readOnly = true;
                propertyEditor.setEnabled(false);
            }
        }

        // now add a table cell in the right column
        propertyEditor.setMaximumWidth(200);
        TableRow row = new TableRow();
        row.addLabel(new GuiLabel(name));
        // The editor goes into the second cell, which is where clearProperties looks for
        // NamedValueEditors.
        row.addComponent(propertyEditor,Icons.PROPERTY_ICON);
        propertyTable.addRow(row);

        // set the text field actively on all changes, this's a small overhead
        // but it does not harm at all
        if (!readOnly && target != null && getter != null) {
            // Copied into final locals so the anonymous listener can capture them.
            final Class<?> finalValueClass = valueClass;
            final Method finalSetter = setter;
            propertyEditor.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // Values that are not String are applied at once; String values are deferred
                    // below.
                    if (!String.class.isAssignableFrom(finalValueClass)) {
                        ToggleListener toggleListener = null;
                        if (propertyEditor instanceof ToggleListener) {
                            toggleListener = (ToggleListener)propertyEditor;
                            // onToggle(true) here and onToggle(false) in the finally wrap the
                            // apply, so the false call also runs when applySetter throws.
                            toggleListener.onToggle(true);
                        }

                        try {
                            applySetter(propertyEditor, target, getter, finalSetter);
                            // Refreshes the size rows because a property change can alter the
                            // control's size.
                            updatePreferredSize();
                        } finally {
                            if (toggleListener != null) {
                                toggleListener.onToggle(false);
                            }
                        }
                    } else {
                        //  set pending change and execute it delayed in an extra thread within the current session context
                        if (pendingChange != null && lastEditedControl == propertyEditor
                            && lastEditedProperty.equals(name)) {
                            // A further change to the same field and property resets the pending
                            // change instead of starting another thread.
                            pendingChange.reset();
                        } else {
                            // A change to a different field or property replaces the reference, so
                            // an earlier pending change is no longer held in the field.
                            lastEditedControl = propertyEditor;
                            lastEditedProperty = name;

                            Runnable runnable = () -> {
                                applySetter(propertyEditor, target, getter, finalSetter);

                                // Update size as well
                                updatePreferredSize();

                                // The shared field is cleared only when no other edit has become
                                // the latest in the meantime, so a newer pending change stays in
                                // place.
                                if (lastEditedControl == propertyEditor && lastEditedProperty.equals(name)) {
                                    pendingChange = null;
                                }
                            };
                            pendingChange = new PendingChange(lastEditedControl, propertyEditor, lastEditedProperty, name, runnable);

                            // Runs the pending change on a thread tied to the current session.
                            Session2.startThreadInCurrentSession(pendingChange);
                        }
                    }
                }
            });
        }
    }

    protected void applySetter(AbstractGuiControl propertyEditor, AbstractGuiControl target, Method getter, Method setter) {
        try {
            // Example: in Swing mode, a value that is a NamedColor with the same name as
            // DesignColor.defaultColor sets refreshHistory.
            Object value = ((ValueEditor)propertyEditor).getValue();
            ControlPropertyStore controlPropertyStore = ControlMetadata.getPropertiesOf(target);

            boolean refreshHistory = false;

            if (SwingOutputHandler.isSwingActive()) {
                if (value instanceof NamedColor) {
                    NamedColor namedColor = (NamedColor)value;

                    if (DesignColor.defaultColor.getName().equals(namedColor.getName())) {
                        refreshHistory = true;
                    }
                }
            }

            controlPropertyStore.saveAndSetProperty(getter, setter, value);

            // mark component tree as modified
            designer.setModified(true);

            if (refreshHistory) {
                if (designer instanceof GuiDesigner) {
                    GuiDesigner guiDesigner = ((GuiDesigner)designer);
                    // Loads the design returned by undo and then the one returned by redo, so the
                    // redo result is the design left loaded.
                    guiDesigner.loadDesignFile(ComponentClipboard.getInstance().undo());
                    guiDesigner.loadDesignFile(ComponentClipboard.getInstance().redo());
                }
            }

        } catch (Exception e) {
            // invalid spinner values are only logged
            if (e.getCause() instanceof IllegalArgumentException && target.isType(AbstractGuiSpinner.TYPE)) {
                // Only an IllegalArgumentException cause on a spinner is logged at debug level;
                // every other failure has its cause rethrown unchecked.
                Logger2.logException(LogCategory.APPLICATION, LogType.DEBUG, e);
            } else {
                Logger2.getInstance().rethrowUnchecked(e.getCause());
            }
        }
    }

    public void updatePreferredSize() {
        if (SwingOutputHandler.isSwingActive()) {
            // The size fields do not exist until a load has run in Swing mode.
            if (preferredWidthField == null) {
                return;
            }

            // After clearProperties there is no target to measure.
            if (currentTarget == null) {
                return;
            }
            preferredWidthField.setText(Integer.toString(currentTarget.getLayoutWidth()));
            preferredHeightField.setText(Integer.toString(currentTarget.getLayoutHeight()));
            // The actual-size rows keep their old text when the control has no Swing component.
            if (currentTarget.getSwingComponent() != null) {
                widthField.setText(Integer.toString(currentTarget.getSwingComponent().getWidth()));
                heightField.setText(Integer.toString(currentTarget.getSwingComponent().getHeight()));
            }
        }
    }
}
