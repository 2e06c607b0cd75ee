/*
 * Connector contract through which a form reads the filtered part list and the selected entries,
 * and reads or replaces both the selected and the available entry lists.
 */
package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;

import java.util.List;

public interface PartListEntrySource extends FormConnector {

    /**
     * Liefert die gefilterte Stückliste zurück
     */
    public List<EtkDataPartListEntry> getPartList2();

    /**
     * Liefert die selektierten Einträge zurück
     */
    public List<EtkDataPartListEntry> getPartListEntries();

    /**
     * Counterpart to getPartListEntries, which returns the selected entries.
     */
    public void setSelectedEntries(List<EtkDataPartListEntry> selectedEntries);

    public List<EtkDataPartListEntry> getAvailableEntries();

    public void setAvailableEntries(List<EtkDataPartListEntry> availableEntries);
}
