package de.cyvelix.apps.etk.base.extnav.search.model;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPart;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.search.model.ExtNavPartResultEntry;
import de.cyvelix.apps.etk.base.search.model.PartSearchTask;
import de.cyvelix.apps.etk.base.usage.tree.UsageFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Teilesuche der externen Navigation: jeder gefundene Teilestamm wird als
 * {@link ExtNavPartResultEntry} gemeldet, dessen Verwendungen die Trefferanzeige beim Aufklappen lädt.
 */
public class ExtNavSearchModel extends PartSearchTask {

    /**
     * Not the inherited searchContext used in addResultPart. This field is only stored and
     * returned through setSearchContext and getSearchContext.
     */
    private UsageFilter searchContextFilter;

    /**
     * @param config       Sucheinstellungen der Navigation
     * @param assemblyIds  Baugruppen, auf die die Suche beschränkt wird; null oder leer = keine Einschränkung
     */
    public ExtNavSearchModel(ExtNavSearchConfig config, Set<AssemblyId> assemblyIds, boolean uniformValues) {
        super(config, uniformValues);
        // Same mechanism as PartSearchTask.initSearch for a single assembly: the id list limits
        // the search to the entries of these assemblies.
        if ((assemblyIds != null) && !assemblyIds.isEmpty()) {
            // Builds one id per assembly, made from the assembly id alone.
            PartsListEntries idList = new PartsListEntries();
            for (AssemblyId assemblyId : assemblyIds) {
                idList.add(new PartListEntryId(assemblyId));
            }
            // The id list is set only for a non-empty set. Otherwise any id list already in the
            // config is left untouched.
            config.setIdList(idList);
        }
    }

    /**
     * Kontext der Navigation, in dem gesucht wird; er entscheidet beim Laden der Verwendungen, welche
     * Baugruppen in den Baum aufgenommen werden.
     */
    public void setSearchContext(UsageFilter searchContext) {
        this.searchContextFilter = searchContext;
    }

    public UsageFilter getSearchContext() {
        return searchContextFilter;
    }

    /**
     * Liefert die Namen (Tabelle.Feld) der Suchfelder in der Reihenfolge der Suchwerte.
     */
    public List<String> getSearchColumnNames() {
        List<String> result = new ArrayList<>();
        for (SingleFieldColumn field : getSearchPartList().getFields()) {
            // Names come in the order of getFields() of the search part list, which is also the
            // order of the search values.
            result.add(field.getKey().getName());
        }
        return result;
    }

    @Override
    protected void addResultPart(EtkDataPart dataPart) {
        // Every hit uses the task's current project, part list and search values. Only the part id
        // and node type are set per hit.
        ExtNavPartResultEntry entry = new ExtNavPartResultEntry(project, partList, values, searchContext.getResultFields().copyFields());
        entry.setPartId(dataPart.getAsId());
        entry.setNodeType(ExtNavPartResultEntry.ExtNavSearchNodeType.sntMat);
        // Hits that isHitAccepted rejects are dropped without any message.
        if (isHitAccepted(entry)) {
            processHit(entry);
        }
    }

}
