/*
 * A history entry recording a schematic view: position, schematic entry, sheet list, current sheet
 * id and marked link keys. isEquivalent decides whether two entries show the same view. It
 * compares entry, position, sheet id and sheet list but not the marked keys, so two views that
 * differ only in markings count as equivalent.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.util.Utils;

import java.util.List;

/**
 * Speichert die Ansicht des Schaltplans
 */
public abstract class SchematicViewData extends HistoryEntry {

    private EDocuPositionId schematic;
    private EDocuSchematicEntryId entryId;
    private List<String> sheetList;
    private String sheetNumber;
    /**
     * Marked link keys are stored with the entry but take no part in equivalence.
     */
    private List<String> markedKeys;

    /**
     * Each check returns false on the first mismatch. Example: same entry and position but sheet
     * ids "1" and "2" gives false before the lists are looked at.
     */
    @Override
    public boolean isEquivalent(HistoryEntry other) {
        if (!super.isEquivalent(other)) {
            return false;
        }
        // Casts without a type check; after super.isEquivalent the other item is assumed to be a
        // SchematicViewData.
        if (!Utils.equalsNullSafe(((SchematicViewData)other).entryId, entryId)) {
            return false;
        }
        EDocuPositionId otherSchematic = ((SchematicViewData)other).schematic;
        if (!Utils.equalsNullSafe(this.schematic, otherSchematic)) {
            return false;
        }
        String otherSheetNumber = ((SchematicViewData)other).sheetNumber;
        if (!Utils.equalsNullSafe(this.sheetNumber, otherSheetNumber)) {
            return false;
        }
        List<String> otherSheetList = ((SchematicViewData)other).sheetList;
        // Exactly one null list means not equivalent; when both lists are null, the next check is
        // skipped and the entries count as equal.
        if ((otherSheetList == null && this.sheetList != null) || (otherSheetList != null && this.sheetList == null)) {
            return false;
        }
        if (this.sheetList != null && !Utils.equalLists(this.sheetList, otherSheetList)) {
            return false;
        }
        return true;
    }

    public EDocuPositionId getPosition() {
        return schematic;
    }

    public void setPosition(EDocuPositionId schematic) {
        this.schematic = schematic;
    }

    public EDocuSchematicEntryId getEntryId() {
        return entryId;
    }

    public void setEntryId(EDocuSchematicEntryId entryId) {
        this.entryId = entryId;
    }

    /**
     * The stored sheet number is exposed as the sheet id.
     */
    public String getSheetId() {
        return sheetNumber;
    }

    public void setSheetId(String sheetNumber) {
        this.sheetNumber = sheetNumber;
    }

    public List<String> getSheetList() {
        return sheetList;
    }

    public void setSheetList(List<String> sheetList) {
        this.sheetList = sheetList;
    }

    /**
     * Die im Viewer markierten Links; null, wenn beim Speichern kein Viewer existierte.
     */
    public List<String> getMarkedKeys() {
        return markedKeys;
    }

    public void setMarkedKeys(List<String> markedKeys) {
        this.markedKeys = markedKeys;
    }
}
