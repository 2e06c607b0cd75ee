/*
 * Caches, per assembly, the schematic ids linked to it and, per part list entry, that entry's
 * schema links. Each is loaded from the mech link data of EtkDataObjectFactory on its first
 * request. Both public getters follow the same pattern: look up under the instance lock, load
 * outside it when the key is missing, then store the result under the lock again. Every schematic
 * read from the database passes through isSchematicValid, which fires an EDocuSchematicEvent on
 * the project and keeps only ids the event reports as valid. Nothing is ever removed from either
 * map.
 */
package de.cyvelix.apps.etk.base.db.cache;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchemaLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.events.EDocuSchematicEvent;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.util.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SchematicLinkCache {
    /**
     * May hold null as a value, meaning the assembly was loaded and had no valid schematics;
     * containsKey is what tells that apart from an assembly never loaded.
     */
    private Map<AssemblyId, Set<EDocuSchematicId>> schematicsByAssembly;
    private Map<PartListEntryId, Set<EDocuSchemaLinkId>> linksByEntry;

    public SchematicLinkCache() {
        this.schematicsByAssembly = new HashMap<>();
        this.linksByEntry = new HashMap();
    }

    /**
     * A cached set is returned as the very instance held in the map, while a cached null yields a
     * fresh empty set on each call.
     */
    public Set<EDocuSchematicId> getSchematics2(EtkProject project, AssemblyId assemblyId) {
        Set<EDocuSchematicId> schematics = null;
        boolean inMapFound = false;
        synchronized (this) {
            if (this.schematicsByAssembly.containsKey(assemblyId)) {
                schematics = this.schematicsByAssembly.get(assemblyId);
                inMapFound = true;
            }
        }
        if (!inMapFound) {
            schematics = loadSchematics(project, assemblyId);
            synchronized (this) {
                // The stored key is a new AssemblyId built from the caller's KVari and KVer, not
                // the caller's own instance.
                this.schematicsByAssembly.put(new AssemblyId(assemblyId.getKVari(), assemblyId.getKVer()), schematics);
            }
        }
        if (schematics == null) {
            return new HashSet<>();
        }
        return schematics;
    }

    /**
     * Returns null, not an empty set, when no row yields a valid schematic; the set is only
     * created on the first valid id.
     */
    private Set<EDocuSchematicId> loadSchematics(EtkProject project, AssemblyId assemblyId) {
        Set<EDocuSchematicId> schematics = null;
        for (DBDataObjectAttributes attr : EtkDataObjectFactory.getMechLink(project, assemblyId).getData()) {
            String em_schema = attr.getField("EM_SCHEMA").getAsString();
            String em_schemaver = attr.getField("EM_SCHEMAVER").getAsString();
            EDocuSchematicId schematicId = new EDocuSchematicId(em_schema, em_schemaver);
            if (isSchematicValid(project, schematicId)) {
                if (schematics == null) {
                    schematics = new HashSet<>();
                }
                schematics.add(schematicId);
            }
        }
        return schematics;
    }

    /**
     * The event is built with null as its second argument; validity is whatever the project's
     * listeners set on it, read back after fireEvent returns.
     */
    private boolean isSchematicValid(EtkProject project, EDocuSchematicId schematicId) {
        EDocuSchematicEvent event = new EDocuSchematicEvent(schematicId, null);
        project.fireEvent(event);
        return event.isValid();
    }

    public Set<EDocuSchemaLinkId> getSchemaLinks(EtkProject project, PartListEntryId entryId) {
        Set<EDocuSchemaLinkId> schemaLinks = null;
        boolean inMapFound = false;
        // Like getSchematics2, this map is used under the lock and loading runs outside it.
        synchronized (this) {
            if (this.linksByEntry.containsKey(entryId)) {
                schemaLinks = this.linksByEntry.get(entryId);
                inMapFound = true;
            }
        }
        if (!inMapFound) {
            schemaLinks = loadSchemaLinks(project, entryId);
            synchronized (this) {
                this.linksByEntry.put(new PartListEntryId(entryId), schemaLinks);
            }
        }
        if (schemaLinks == null) {
            schemaLinks = new HashSet<>();
        }
        return schemaLinks;
    }

    /**
     * Reads the schematic rows of the entry's whole assembly and keeps only those whose K_LFDNR
     * equals the entry's own, so it always returns a set, empty when nothing matches or passes the
     * validity check.
     */
    private Set<EDocuSchemaLinkId> loadSchemaLinks(EtkProject project, PartListEntryId entryId) {
        Set<EDocuSchemaLinkId> schemaLinks = new HashSet<>();
        for (DBDataObjectAttributes attr : EtkDataObjectFactory.getMechLink(project,
                new AssemblyId(entryId.getKVari(), entryId.getKVer())).getSchematics(entryId.getKVari(), entryId.getKVer())) {
            String partslistEntryNo = attr.getField("K_LFDNR").getAsString();
            if (StringUtil.isEqual(partslistEntryNo, entryId.getKLfdnr())) {
                String em_schema = attr.getField("EM_SCHEMA").getAsString();
                String em_schemaver = attr.getField("EM_SCHEMAVER").getAsString();
                if (isSchematicValid(project, new EDocuSchematicId(em_schema, em_schemaver))) {
                    schemaLinks.add(new EDocuSchemaLinkId(partslistEntryNo, em_schema, em_schemaver));
                }
            }
        }
        return schemaLinks;
    }
}
