/*
 * Base for a table cell editor that wraps one GUI control and that InPlaceEditorFactory ties to
 * one part list column through setPartListField. setValue records the cell's original value, which
 * isModified passes to the subclass's isValueChanged together with the control. Field key, name
 * and table all come from the assigned column. getCellText looks up that field's attribute among a
 * row's data objects, caches it for calls without objects, and otherwise falls back to label text.
 * The validation methods accept by default, for subclasses to override.
 */
package de.cyvelix.apps.etk.base.forms.common.inplace;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.table.GuiTableInPlaceEditorFactoryWithValidationInterface;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.List;
import java.util.Set;

public abstract class InPlaceEditor {

    /**
     * InPlaceEditorFactory.validate compares this field by identity to find which editor owns a
     * component.
     */
    protected AbstractGuiControl control;
    private Object originalValue; // value of the edited cell
    protected SingleFieldColumn partListField; //field for access to partlist field config
    protected boolean editable;
    private DBDataObjectAttribute cachedAttribute; //Attribut des Objekts

    protected InPlaceEditor(AbstractGuiControl control) {
        this.control = control;
        editable = true;
    }

    public abstract void bindForm(FormConnector form);

    public abstract boolean acceptValue(Object value, List<EtkDataObject> dataObjects, int rowIndex);

    public abstract boolean isValueChanged(AbstractGuiControl control, Object originalValue);

    public boolean isModified() {
        // Compares the current control against the value stored by setValue; before any call to
        // setValue, that value is null.
        return isValueChanged(control, originalValue);
    }

    public abstract String getDisplayText(EtkDataObject master);

    /**
     * Default when a subclass adds no checks: this and getFinalValidation report VALID, and
     * applyValidation passes the given result through unchanged.
     */
    public GuiTableInPlaceEditorFactoryWithValidationInterface.ValidationResult getValidationState() {
        return GuiTableInPlaceEditorFactoryWithValidationInterface.ValidationResult.VALID;
    }

    public GuiTableInPlaceEditorFactoryWithValidationInterface.ValidationResult getFinalValidation() {
        return GuiTableInPlaceEditorFactoryWithValidationInterface.ValidationResult.VALID;
    }

    public GuiTableInPlaceEditorFactoryWithValidationInterface.ValidationResult applyValidation(GuiTableInPlaceEditorFactoryWithValidationInterface.ValidationResult currentValidationResult) {
        return currentValidationResult;
    }

    public AbstractGuiControl getControl() {
        return control;
    }

    public SingleFieldColumn getPartListField() {
        return partListField;
    }

    public void setPartListField(SingleFieldColumn partListField) {
        this.partListField = partListField;
    }

    /**
     * The key is built from the column key's name and its usage flag. Until the factory matches
     * the editor to a visible column, no column is assigned, and this getter and the two below
     * return an empty string.
     */
    public String getFieldKey() {
        SingleFieldColumn selectedField = getPartListField();
        if (selectedField != null) {
            return SqlNameUtils.makeFieldKey(selectedField.getKey().getName(), selectedField.isUsageField());
        }
        return "";
    }

    public String getFieldName() {
        SingleFieldColumn selectedField = getPartListField();
        if (selectedField != null) {
            return selectedField.getKey().getFieldName();
        }
        return "";
    }

    public String getTableName() {
        SingleFieldColumn selectedField = getPartListField();
        if (selectedField != null) {
            return selectedField.getKey().getTableName();
        }
        return "";
    }

    protected String getLabelText(Object originalValue) {
        // Only GuiLabel values give text, with HTML tags stripped; any other value gives an empty
        // string.
        if (originalValue instanceof GuiLabel) {
            return HTMLUtils.stripHtmlTags(((GuiLabel)originalValue).getText());
        }
        return "";
    }


    /**
     * Liefert einen String mit Darstellungstext für das entsprechende Feld
     * @param dataObjects Zeilenobjekt oder {@code null} für {@link #cachedAttribute}
     * @return Darstellungstext
     */
    protected String getCellText(List<EtkDataObject> dataObjects, Object value) {
        String fieldName = getFieldName();
        if (StringUtil.isValid(fieldName)) { // Eigenschaft vorhanden
            if ((dataObjects != null) && !dataObjects.isEmpty()) {  // Objekte vorhanden -> Attribut suchen
                String tableName = getTableName();
                // Cleared first, so a match from an earlier call is not reused when this list
                // holds no matching attribute.
                cachedAttribute = null;
                for (EtkDataObject dataObject : dataObjects) {
                    // Only objects of the field's table count, and the first one with a non-null
                    // attribute wins. For example, with objects of tables MAT and X and a field of
                    // X, the X object's text is returned and cached, and a later call with a null
                    // list returns that same text.
                    if (dataObject.getTableName().equals(tableName)) {
                        //Attribut suchen
                        DBDataObjectAttribute attribute = dataObject.getAttribute(fieldName, false);
                        if (attribute != null) {
                            cachedAttribute = attribute;
                            return attribute.getAsString();
                        }
                    }
                }
            } else if (cachedAttribute != null) { // keine Objekte, aber Attribut gecached -> Wert nehmen
                return cachedAttribute.getAsString();
            }
        }
        // Reached when there is no field name, no matching attribute, or an empty list with no
        // cached attribute.
        return getLabelText(value);
    }

    public void setValue(Object value) {
        this.originalValue = value;
    }

    public void resetControl() {
        // Null-safe; the factory calls this when a validation ends as unmodified or invalid.
        if (control != null) {
            control.reset();
        }
    }

    public Set<AssemblyId> getAssemblyIds(EtkProject project, EtkDataPartListEntry entry) {
        // Returns null by default, so callers must handle null when a subclass does not override
        // this.
        return null;
    }
}
