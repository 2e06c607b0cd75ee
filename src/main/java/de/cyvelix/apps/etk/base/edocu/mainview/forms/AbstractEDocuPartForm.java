/*
 * Shows one eDocu part. loadPart builds a part id from the connected SchematicState's schematic
 * plus the given part number and version, then fills the public fields and partDetails. It then
 * collects the part's positions in the current mechanic form and lets the subclass redraw through
 * showPositions and updateView. The connector must be a SchematicState, because getEDocuForm and
 * the overridden getConnector cast it. Opening a position row closes the form and fires an event
 * that moves the parts list to that position's entry.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPartId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.utils.SortType;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Abstraktes Formular zur Anzeige einer Teilenummer im eDocu
 */
public abstract class AbstractEDocuPartForm extends BaseForm {

    /**
     * Filled by loadPartInfo from the part record; they keep their previous values when the part
     * id is invalid or no part record is found.
     */
    public String visiblePartNo;
    public String description;
    public String orderNo;
    /**
     * Translated detail keys mapped to translated values in ED_SORT order; a key that repeats
     * after translation keeps its first place but takes the last value.
     */
    public LinkedHashMap<String, String> partDetails = new LinkedHashMap<>();

    public AbstractEDocuPartForm(FormConnector connector, BaseForm parent) {
        super(connector, parent);
    }

    public SchematicState getEDocuForm() {
        return (SchematicState)super.getConnector();
    }

    /**
     * The global wait state covers the whole load and is cleared in the finally block even if a
     * step throws; part info loads before positions, and updateView runs last so it sees both.
     */
    public void loadPart(String aPartNo, String aVer) {
        GuiWindow.setGlobalWait(true);
        try {
            EDocuSchematicId id = getEDocuForm().getSchematic().getSchematicId();
            EDocuPartId partId = new EDocuPartId(id.getSchema(), id.getVer(), aPartNo, aVer);
            loadPartInfo(partId);
            loadPositions(partId);
            updateView();
        } finally {
            GuiWindow.setGlobalWait(false);
        }
    }

    /**
     * Positions are taken relative to the SchematicState's current form and passed straight to the
     * subclass's showPositions.
     */
    protected void loadPositions(EDocuPartId partId) {
        showPositions(EtkDataObjectFactory.getDocuPart(getProject(), partId).getEDocuPositionsInMechanic(getEDocuForm().getCurrentForm()));
    }

    abstract void updateView();

    abstract void showPositions(List<EtkEDocuHelper.EDocuPosition> positions);

    protected void loadPartInfo(EDocuPartId partId) {
        // Ohne gültige Teilenummer werden keine Daten geladen
        AssemblyId assemblyId = new AssemblyId(partId.getPartNo(), partId.getPartVer());
        // This return leaves partDetails and the text fields as they were for the previous part.
        if (!assemblyId.isValidId()) {
            return;
        }
        // A new map replaces the old one, so details of an earlier part never mix with this one's.
        partDetails = new LinkedHashMap<>();
        DBDataObjectAttributes partAttributes = EtkDataObjectFactory.getDocuPart(getProject(), partId).getPart();
        if (partAttributes != null) {
            visiblePartNo = partAttributes.getField("EP_VISIBLEPARTNO").getAsString();
            String rawTitle = partAttributes.getField("EP_DESCRIPTION").getAsString();
            description = getEDocuForm().getSchematic().translate(rawTitle);
            orderNo = partAttributes.getField("EP_ORDERNO").getAsString();
        }
        DBDataObjectAttributesList partData = EtkDataObjectFactory.getDocuPartData(getProject(), partId)
                .getPartData();
        partData.sortByFields(new String[] { "ED_SORT" }, SortType.AUTOMATIC);
        for (DBDataObjectAttributes partDatum : partData) {
            String rawKey = partDatum.getField("ED_KEY").getAsString();
            String key = getEDocuForm().getSchematic().translate(rawKey);
            String rawValue = partDatum.getField("ED_VALUE").getAsString();
            String value = getEDocuForm().getSchematic().translate(rawValue);
            partDetails.put(key, value);
        }
    }

    /**
     * Rows without a user object are ignored; any other user object must be an EDocuPosition or
     * the cast fails.
     */
    protected void openSelectedRow(TableRow2 tableRow) {
        if ((tableRow == null) || (tableRow.getUserObject() == null)) {
            return;
        }
        EtkEDocuHelper.EDocuPosition position = (EtkEDocuHelper.EDocuPosition)tableRow.getUserObject();
        navigateToPosition(position);
    }

    /**
     * The form closes before the event fires; the event carries the position's assembly (kVari,
     * ver) and the entry number that getEntryKLfdnr finds for the position's material in that
     * assembly.
     */
    protected void navigateToPosition(EtkEDocuHelper.EDocuPosition position) {
        close();
        PartsListEntries sender = new PartsListEntries();
        AssemblyId assemblyId = new AssemblyId(position.kVari, position.ver);
        String baumuster =
                EtkEDocuHelper.getEntryKLfdnr(getProject(), assemblyId, position.matNr, position.matVer);
        getProject().fireEvent(new EventConstants(sender, assemblyId, baumuster, false, false, getEDocuForm().getCurrentForm()));
    }

    @Override
    public FormConnector getConnector() {
        return getEDocuForm();
    }

}
