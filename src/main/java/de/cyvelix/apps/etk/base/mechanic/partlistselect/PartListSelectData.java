/*
 * Keeps the entry lists behind a part-list selection form: the source entries shown in the table,
 * the entries the user chose, and a list of other available entries. Replacing the selection marks
 * the SelectedPartListEntry change flag only when the new list differs from the old one.
 */
package de.cyvelix.apps.etk.base.mechanic.partlistselect;

import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.ChangeFlag;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.PartListEntrySource;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PartListSelectData extends AbstractFormConnector implements PartListEntrySource {

    private List<EtkDataPartListEntry> selectedEntries = new ArrayList<EtkDataPartListEntry>();
    private List<EtkDataPartListEntry> otherEntries = new ArrayList<EtkDataPartListEntry>();
    /**
     * Stays null until setSourceEntries is called, and getPartList2 returns it as is.
     */
    private List<EtkDataPartListEntry> sourceEntries = null;
    protected ChangeFlag selectedEntryState = new ChangeFlag(this, "SelectedPartListEntry");


    public void setSourceEntries(List<EtkDataPartListEntry> sourceEntries) {
        this.sourceEntries = sourceEntries;
    }

    @Override
    public List<EtkDataPartListEntry> getPartList2() {
        return sourceEntries;
    }

    @Override
    public List<EtkDataPartListEntry> getPartListEntries() {
        return selectedEntries;
    }

    @Override
    public void setSelectedEntries(List<EtkDataPartListEntry> partList) {
        // Equal lists leave both the selection and the flag untouched, so the flag is marked only
        // on a real change.
        if (!Utils.equalsNullSafe(selectedEntries, partList)) {
            selectedEntries = partList;
            selectedEntryState.markChanged();
        }
    }

    @Override
    public List<EtkDataPartListEntry> getAvailableEntries() {
        return otherEntries;
    }

    @Override
    public void setAvailableEntries(List<EtkDataPartListEntry> partList) {
        // Replaced without marking any change flag.
        otherEntries = partList;
    }

    public PartListSelectData(FormConnector parentConnector) {
        super(parentConnector);
    }

}
