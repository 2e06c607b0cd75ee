/*
 * Exposes, through a FormConnector, the state a schematic view shares: root position, selection
 * path, current position, schematic entry, schematic text cache, sheet id and sheet title.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.apps.etk.base.project.edocu.EDocuTextCache;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;

import java.util.List;

public interface SchematicState extends FormConnector {
    EDocuPositionId getRootPosition();

    void setRootPosition(EDocuPositionId rootPosition);

    List<EDocuPositionId> getSelectionPath();

    void setSelectionPath(List<EDocuPositionId> selectionPath);

    /**
     * Only the selection path, the schematic and the sheet id have dirty queries here.
     */
    boolean isSelectionPathDirty();

    EDocuPositionId getPosition();

    void setPosition(EDocuPositionId position);

    EDocuSchematicEntryId getSchematicEntryId();

    void setSchematicEntryId(EDocuSchematicEntryId schematicEntryId);

    EDocuTextCache getSchematic();

    boolean isSchematicDirty();

    String getSheetId();

    void setSheetId(String value);

    boolean isSheetIdDirty();

    String getSheetTitle();

    void setSheetTitle(String value);
}
