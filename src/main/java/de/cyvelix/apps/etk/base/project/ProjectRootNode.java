/*
 * Holds the start points chosen for a project view: one assembly, a documentation root, an EDocu
 * position and an optional structure node. It also holds a list of assemblies that only counts
 * while multi-select is on, plus offset and limit values. The count methods and
 * getAssemblyIdsOrDefault are derived from these fields, and they prefer the assembly list over
 * the single assembly when multi-select is set.
 */
package de.cyvelix.apps.etk.base.project;

import de.cyvelix.apps.etk.base.project.docu.DocuRootNode;
import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ProjectRootNode {

    private AssemblyId assemblyId;
    private EDocuPositionId edocu;
    private DocuRootNode docu;
    private boolean multiSelect;
    private StructureByVNodeId structure;
    /**
     * Only used while multiSelect is true. setAssemblies replaces this reference, so it must not
     * be null while multi-select is on, because getAssemblyCount calls size on it.
     */
    private List<AssemblyId> assemblies = new ArrayList<>();
    private int offset;
    private int limit;

    public ProjectRootNode(AssemblyId assemblyId, DocuRootNode docu, EDocuPositionId edocu) {
        this.assemblyId = assemblyId;
        this.docu = docu;
        this.edocu = edocu;
    }

    public AssemblyId getAssemblyId() {
        return assemblyId;
    }

    public void setAssemblyId(AssemblyId assemblyId) {
        this.assemblyId = assemblyId;
    }

    public DocuRootNode getDocu() {
        return docu;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public StructureByVNodeId getStructure() {
        return structure;
    }

    public void setStructure(StructureByVNodeId structure) {
        this.structure = structure;
    }

    /**
     * Enthält dieses Objekt Strukturinformation (Wurzel der erweiterten Navigation)?
     */
    public boolean hasStructureEntry() {
        return structure != null;
    }

    /**
     * Sind Startknoten vorgegeben? Das ist der Fall, wenn die erweiterte Navigation einen Strukturknoten
     * gewählt hat (siehe {@link EtkProject#setRootNodes}); sonst gelten die Wurzelknoten des Projekts.
     */
    public boolean hasStartNodes() {
        return hasStructureEntry();
    }

    /**
     * Anzahl der Startknoten für die Stückliste: die gewählten Baugruppen bei Mehrfachauswahl, sonst die eine Baugruppe (falls vorhanden).
     */
    public int getPartStartNodeCount() {
        // Example: multi-select with three assemblies gives 3; with multi-select off or an empty
        // list, the result is 1 if assemblyId is set, else 0.
        if (getAssemblyCount() > 0) {
            return getAssemblyCount();
        }
        return (assemblyId != null) ? 1 : 0;
    }

    /**
     * Anzahl der Startknoten für die Dokumentation (ein Wurzelknoten je Sprache zählt als einer).
     */
    public int getDocuStartNodeCount() {
        return (docu != null) ? 1 : 0;
    }

    /**
     * Anzahl der Startknoten für die Schaltpläne (EDocu).
     */
    public int getEdocuStartNodeCount() {
        return (edocu != null) ? 1 : 0;
    }

    public int getAssemblyCount() {
        // With multi-select off, a filled assemblies list is ignored.
        if (!multiSelect) {
            return 0;
        }
        return assemblies.size();
    }

    public List<AssemblyId> getAssemblies() {
        // Read-only view over the stored list; changes made to the list passed to setAssemblies
        // still show through.
        return Collections.unmodifiableList(assemblies);
    }

    public void setAssemblies(List<AssemblyId> assemblies) {
        this.assemblies = assemblies;
    }


    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public EDocuPositionId getEdocu() {
        return edocu;
    }

    public void setEdocu(EDocuPositionId edocu) {
        this.edocu = edocu;
    }


    public Collection<AssemblyId> getAssemblyIdsOrDefault() {
        if (getAssemblyCount() == 0) {
            // Returns a fixed-size one-element list, which holds null when no assemblyId is set.
            return Arrays.asList(getAssemblyId());
        } else {
            return getAssemblies();
        }
    }

    public boolean isEmpty(){
        // The structure entry and the assembly list are not considered.
        return assemblyId == null && edocu == null && docu == null;
    }
}
