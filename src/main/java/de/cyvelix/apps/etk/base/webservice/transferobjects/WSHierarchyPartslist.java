/*
 * Builds one flat parts list for an assembly and every sub-assembly below it, together with the
 * attribute names that describe the columns. assign first fills the inherited assembly fields,
 * then walks the assembly tree level by level. It loads each assembly through EtkDataObjectFactory
 * and appends its converted parts list entries to one shared list. The entries may then be reduced
 * to one per material number and version, and an empty result is stored as null.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//TO wie Transferobjekt -> wird im JSON im WebService übertragen
public class WSHierarchyPartslist extends WSAssembly {

    private List<WSPartsListEntry> partsListEntries;
    private List<WSAttributeName> attributeNames;

    public WSHierarchyPartslist() {}

    public List<WSPartsListEntry> getPartsListEntries() {
        return partsListEntries;
    }

    public void setPartsListEntries(List<WSPartsListEntry> value) {
        this.partsListEntries = value;
    }

    public List<WSAttributeName> getAttributeNames() {
        return attributeNames;
    }

    public void setAttributeNames(List<WSAttributeName> value) {
        this.attributeNames = value;
    }

    public Set<String> assign(EtkDataAssembly assembly, String pseudoKennzeichen, EtkDataAssembly parentAssembly, String parentPseudoKennzeichen, Set<String> fallbackForSearch,
                              WSViewMode viewMode, boolean decodeToUtf8, ResourceEndpoint resourceEndpoint, DWFile resourceExportDirectoryFile,
                              boolean removeDuplicates, Set<String> limitToPartListTypes) {
        // The attribute set returned by the base assign is reused for every assembly and entry
        // below, so all levels report the same columns.
        Set<String> fallbackUsedForResponseAttribs = super.assign(assembly, pseudoKennzeichen, parentAssembly, parentPseudoKennzeichen, fallbackForSearch, viewMode,
                                                                  decodeToUtf8, resourceEndpoint, resourceExportDirectoryFile);
        List<WSPartsListEntry> newPartsListEntries = new ArrayListEx<WSPartsListEntry>();
        List<WSAssembly> assembliesToProcess = new ArrayListEx<WSAssembly>();
        // The start assembly is queued as a fresh WSAssembly so that the same loop processes it
        // and its sub-assemblies.
        assembliesToProcess.add(new WSAssembly(assembly.getAsId(), pseudoKennzeichen, parentAssembly, fallbackUsedForResponseAttribs, viewMode,
                                               decodeToUtf8, resourceEndpoint, resourceExportDirectoryFile, assembly.getEtkProject()));
        // Unterbaugruppen werden der Reihe nach abgearbeitet und deren Unterbaugruppen angehängt
        while (!assembliesToProcess.isEmpty()) {
            // The queue is first in, first out: the head is taken, its entries are added, its
            // sub-assemblies are appended at the end, and only then is it removed. Example: a root
            // R with sub-assemblies A and B, where A has C, is processed as R, A, B, C, and the
            // entries appear in that order.
            WSAssembly wsAssembly = assembliesToProcess.iterator().next();
            // The data assembly is loaded anew by id for each queued element, since the queue
            // holds only transfer objects.
            EtkDataAssembly etkDataAssembly = EtkDataObjectFactory.getAssembly(assembly.getEtkProject(), wsAssembly.getAsAssemblyId());
            getPartslistEntriesOfAssembly(etkDataAssembly, pseudoKennzeichen, parentPseudoKennzeichen, fallbackUsedForResponseAttribs, viewMode,
                                          decodeToUtf8, resourceEndpoint, resourceExportDirectoryFile, limitToPartListTypes, newPartsListEntries);
            assembliesToProcess.addAll(RestWebserviceManager.buildSubWSAssemblies(etkDataAssembly, pseudoKennzeichen, fallbackUsedForResponseAttribs, viewMode,
                                                                                  decodeToUtf8, resourceEndpoint, resourceExportDirectoryFile));
            assembliesToProcess.remove(wsAssembly);
        }
        // Deduplication runs after the whole tree is collected, so the entry kept is the first one
        // in processing order.
        if (removeDuplicates) {
            newPartsListEntries = getAsListWithoutDuplicateEntryIds(newPartsListEntries);
        }
        setPartsListEntries(RestWebserviceManager.nonEmptyListOrNull(newPartsListEntries));
        // Column names are built from the start assembly's getEbene only, even though entries also
        // come from deeper assemblies.
        setAttributeNames(RestWebserviceManager.buildAttributeNames(fallbackUsedForResponseAttribs, assembly.getEbene(), assembly.getEtkProject()));
        return fallbackUsedForResponseAttribs;
    }

    private static void getPartslistEntriesOfAssembly(EtkDataAssembly assembly, String pseudoKennzeichen, String parentPseudoKennzeichen, Set<String> fallbackUsedForResponseAttribs,
                                                      WSViewMode viewMode, boolean decodeToUtf8, ResourceEndpoint resourceEndpoint, DWFile resourceExportDirectoryFile,
                                                      Set<String> limitToPartListTypes, List<WSPartsListEntry> newPartsListEntries) {
        // field1 and field2 come from the getEbene configuration of the assembly being read and
        // are handed to each of its entries.
        String field1 = assembly.getEbene().getField1();
        String field2 = assembly.getEbene().getField2();
        EtkEbenenDaten ebene4DisplayValues = getPartsListTypeWithAttributes(assembly, fallbackUsedForResponseAttribs, viewMode);
        if ((limitToPartListTypes == null) || !limitToPartListTypes.contains(assembly.getPartListType())) {
            for (EtkDataPartListEntry partListEntry : assembly.getPartList(ebene4DisplayValues)) {
                newPartsListEntries.add(new WSPartsListEntry(partListEntry, pseudoKennzeichen, parentPseudoKennzeichen, field1, field2,
                                                             fallbackUsedForResponseAttribs,
                                                             decodeToUtf8, false, resourceEndpoint, resourceExportDirectoryFile));
            }
        }
    }

    /**
     * Keeps the first entry for each material number joined with its version, drops later ones and
     * preserves order. Example: entries with materials (A, 1), (B, 1), (A, 1) give the first two.
     */
    public List<WSPartsListEntry> getAsListWithoutDuplicateEntryIds(List<WSPartsListEntry> partsListEntries) {
        Set<String> materialNumbersWithVersion = new HashSet<String>();
        List<WSPartsListEntry> newPartsListEntries = new ArrayList<WSPartsListEntry>();
        for (WSPartsListEntry partslistEntry : partsListEntries) {
            String NrAndVersion = partslistEntry.getMaterialId().getMaterialNumber() + partslistEntry.getMaterialId().getMaterialVersion();
            if (!materialNumbersWithVersion.contains(NrAndVersion)) {
                newPartsListEntries.add(partslistEntry);
                materialNumbersWithVersion.add(NrAndVersion);
            }
        }
        return newPartsListEntries;
    }

    @Override
    protected boolean addAssemblyAttributeValues() {
        return false;
    }
}
