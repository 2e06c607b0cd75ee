/*
 * Builds one InPlaceEditor per configured field by reflection and registers it under the visible
 * column where that field is shown. The table calls createCell to open an editor and setCell or
 * setCellWithStyle to close it; between these calls activeEditor holds the open editor. On close,
 * a changed value is reported to the abstract onEditorAccepted, while an unchanged one restores
 * the cell. Validation goes to the editor that owns a control or to the active one, and row data
 * comes from ObjectRow rows.
 */
package de.cyvelix.apps.etk.base.forms.common.inplace;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.partlist.TableFieldKey;
import de.cyvelix.apps.etk.base.forms.common.filter.PartListTableForm.ObjectRow;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.table.GuiTableInPlaceEditorFactoryWithValidationInterface;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableCell;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.misc.logger.Logger;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory für Inplace Editoren auf einer {@link Table}.
 * Leitet {@link InPlaceEditor}-Instanzen entsprechend des Feldnamens an die Spalten weiter
 */
public abstract class InPlaceEditorFactory implements GuiTableInPlaceEditorFactoryWithValidationInterface {

    /**
     * Keyed by the index among visible fields that findColumnIndex computes, not by position in
     * the full field list.
     */
    private HashMap<Integer, InPlaceEditor> editorsByColumn;
    private Table table;
    /**
     * Non-null from the moment createCell hands out an editor until setCell or setCellWithStyle
     * ends the edit; isEditing, isModified and the validation methods read it.
     */
    private InPlaceEditor activeEditor;

    public InPlaceEditorFactory(Table table, Map<String, String> editors) {
        // With a null field list, findColumnIndex returns -1 for every field, so no editor is
        // registered unless a subclass overrides findColumnIndex.
        this(table, editors, null);
    }

    public InPlaceEditorFactory(Table table, Map<String, String> editors, List<SingleFieldColumn> fieldList) {
        if (table == null) {
            Logger.getInstance().logError("Tried to create Inplace Editor on invalid table");
            return;
        }
        this.table = table;
        activeEditor = null;
        editorsByColumn = new HashMap<>();
        // Each entry maps a field key to a class name, which is instantiated through its
        // no-argument constructor; a class that fails to load is logged and skipped, as is any
        // class that is not an InPlaceEditor.
        for (Map.Entry<String, String> editor : editors.entrySet()) {
            String field = editor.getKey();
            String className = editor.getValue();
            Object newInstance = null;
            try {
                newInstance = Class.forName(className).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.getInstance().logException(e);
            }
            if (newInstance instanceof InPlaceEditor) {
                InPlaceEditor inPlaceEditor = (InPlaceEditor)newInstance;
                int column = findColumnIndex(fieldList, field, inPlaceEditor);
                // Fields not found among the visible columns are dropped. onEditorCreated runs
                // before registration, and if two fields map to the same column, the entry
                // iterated later replaces the earlier one.
                if (column != -1) {
                    onEditorCreated(inPlaceEditor);
                    editorsByColumn.put(column, inPlaceEditor);
                }
            }
        }
        for (Integer column : editorsByColumn.keySet()) {
            table.setRowMarked(column, true);
        }
    }

    /**
     * Hook that does nothing by default.
     */
    public void onEditorCreated(InPlaceEditor editor) {

    }

    /**
     * Also assigns the matched column to the editor as a side effect. Hidden fields are neither
     * matched nor counted, so for fields [A visible, B hidden, C visible], a field matching C
     * gives 1; the usage flag must match as well.
     */
    public int findColumnIndex(List<SingleFieldColumn> fieldList, String field, InPlaceEditor inPlaceEditor) {
        if (fieldList != null) {
            // Tabellen Spaltenname sollte in der Liste der angezeigten Felder vorkommen
            String fieldTable = SqlNameUtils.getTableName(field);
            String fieldName = SqlNameUtils.getFieldName(field);
            boolean isUsage = SqlNameUtils.isUsageField(field);

            TableFieldKey key = new TableFieldKey(fieldTable, fieldName);

            int column = 0;
            for (SingleFieldColumn singleField : fieldList) {
                if (singleField.isVisible()) {
                    if (singleField.getKey().isSameKey(key)) {
                        if (singleField.isUsageField() == isUsage) {
                            inPlaceEditor.setPartListField(singleField);
                            return column;
                        }
                    }
                    column++;
                }
            }
        }
        return -1;
    }


    @Override
    public AbstractGuiControl createCell(int columnIndex, int rowIndex, Object cellValue, int textBreak) {
        // Returns an editor control only when the column has an editor, the row is an ObjectRow
        // and the editor accepts the value. setValue runs first, so isModified later compares
        // against this cell value.
        InPlaceEditor edit = editorsByColumn.get(columnIndex);
        if (edit != null) {
            edit.setValue(cellValue);
            List<EtkDataObject> dataObjects = getDataObjects(rowIndex);
            if (dataObjects != null) {
                if (edit.acceptValue(cellValue, dataObjects, textBreak)) {
                    activeEditor = edit;
                    setEditing(true);
                    AbstractGuiControl component = edit.getControl();
                    if (component != null) {
                        component.setTabIndex(0);
                    }
                    return component;
                }
            }
        }
        return null;
    }

    @Override
    public void setCell(int columnIndex, int rowIndex, AbstractGuiControl component) {
        // Ends the edit without writing anything back to the row.
        activeEditor = null;
        setEditing(false);
    }

    @Override
    public void setCellWithStyle(int columnIndex, int rowIndex, AbstractGuiControl control, TableCell value) {
        InPlaceEditor edit = editorsByColumn.get(columnIndex);
        // A changed value goes to onEditorAccepted; otherwise the given TableCell is put back into
        // the row.
        if ((edit != null) && edit.isValueChanged(control, value)) {
            onEditorAccepted(columnIndex, rowIndex, edit);
        } else {
            if (table != null) {
                table.getRowAt(rowIndex).setCell(columnIndex, value);
            }
        }
        activeEditor = null;
        setEditing(false);
    }

    /**
     * Wird aufgerufen, wenn ein InPlaceEditor seinen Wert akzeptiert
     */
    public abstract void onEditorAccepted(int colIndex, int rowIndex, InPlaceEditor inPlaceEditor);

    /**
     * Wird bei Änderung des Bearbeitungsstatus aufgerufen
     */
    public void setEditing(boolean editing) {
    }

    /**
     * Liefert, ob gerade ein Editor aktiv ist
     */
    public boolean isEditing() {
        return activeEditor != null;
    }

    /**
     * Finde heraus, ob der Editor eine Übernahme ausführen soll oder nicht
     */
    public boolean isModified() {
        if (activeEditor != null) {
            return activeEditor.isModified();
        }
        return false;
    }

    /**
     * Bricht die Bearbeitung ab
     */
    public void cancelEditing() {
        // Does nothing when no editor is active or the table is missing.
        if ((activeEditor != null) && (table != null)) {
            table.finishEditing(false, false);
        }
    }

    /**
     * Setzt die Editor-Komponente zurück
     */
    public void resetEditor() {
        if (activeEditor != null) {
            activeEditor.resetControl();
        }
    }

    /**
     * Suche an der Stelle der GUI Tabelle nach den darunter liegenden Objekten
     *
     * @return Liste von {@link EtkDataObject}-Implementierungen, die für diese Zeile verwendet werden, oder {@code null}, wenn die Zeile keine Objekte enthält.
     */
    public List<EtkDataObject> getDataObjects(int rowIndex) {
        if (table == null) {
            return null;
        }
        TableRow dataRow = table.getRowAt(rowIndex);
        // Returns the row's own list of objects; rows that are not an ObjectRow give null, so
        // createCell opens no editor for them.
        if (dataRow instanceof ObjectRow) {
            return ((ObjectRow)dataRow).objects;
        }
        return null;
    }

    @Override
    public ValidationResult validate(AbstractGuiControl componentToValidate) {
        // Finds the editor by identity of its control; a component that belongs to no editor
        // counts as INVALID.
        for (InPlaceEditor inPlaceEditor : editorsByColumn.values()) {
            if (inPlaceEditor.control == componentToValidate) {
                return inPlaceEditor.getValidationState();
            }
        }
        return ValidationResult.INVALID;
    }

    public ValidationResult getValidationResult() {
        // UNMODIFIED when no edit is in progress.
        if (activeEditor != null) {
            return activeEditor.getFinalValidation();
        }
        return ValidationResult.UNMODIFIED;
    }

    @Override
    public ValidationResult applyValidation(ValidationResult result, AbstractGuiControl componentToValidate) {
        // The component is ignored; the active editor decides.
        return validateResult(result);
    }

    public ValidationResult validateResult(ValidationResult currentValidationResult) {
        // The active editor may adjust the result, and an unmodified or invalid outcome resets its
        // control. Without an active editor, the result passes through unchanged.
        if (activeEditor != null) {
            currentValidationResult = activeEditor.applyValidation(currentValidationResult);
            // unmodified oder invalid
            if (currentValidationResult.isUnmodified() || currentValidationResult.isInvalid()) {
                activeEditor.resetControl();
            }
        }
        return currentValidationResult;
    }

}
