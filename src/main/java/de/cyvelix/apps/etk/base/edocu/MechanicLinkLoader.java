/*
 * Collects part list entries for the mechanic links of one schematic, and does all of its work in
 * the constructor. The schematic's schema and version form an AssemblyId, whose mech link rows are
 * read. Each row names an assembly by EM_KVARI and EM_KVER, and that assembly is kept only if an
 * AssemblyValidityEvent fired on the project reports it valid. Each valid assembly is loaded, its
 * K_LFDNR is overwritten with the row index, and it is turned into a part list entry that
 * getEntries hands out.
 */
package de.cyvelix.apps.etk.base.edocu;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEMechLink;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.events.AssemblyValidityEvent;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.util.ArrayList;
import java.util.List;

public class MechanicLinkLoader {

    /**
     * Kept so that isLinkValid can fire events on the project after construction.
     */
    private EtkProject project;
    private List<EtkDataPartListEntry> entries = new ArrayList<>();

    public MechanicLinkLoader(EtkProject project, EDocuSchematicId schematicId, BaseForm owner) {
        this.project = project;
        EtkDataEMechLink sourceEConLinks = EtkDataObjectFactory.getMechLink(project, new AssemblyId(schematicId.getSchema(), schematicId.getVer()));
        // i is the row's position among all link rows, including skipped ones: if only rows 0 and
        // 2 are valid, the entries get K_LFDNR "0" and "2".
        for (int i = 0; i < sourceEConLinks.getMechLinks().size(); i++) {
            DBDataObjectAttributes attributes = sourceEConLinks.getMechLinks().get(i);
            String mostLikelyKvari = attributes.getField("EM_KVARI").getAsString();
            String mostLikelyKver = attributes.getField("EM_KVER").getAsString();
            AssemblyId virtualKVari = new AssemblyId(mostLikelyKvari, mostLikelyKver);
            if (isLinkValid(virtualKVari, owner)) {
                EtkDataAssembly kvari = EtkDataObjectFactory.getAssembly(project, virtualKVari);
                // All non-blob fields are loaded only when the assembly is not loaded yet.
                if (!kvari.isLoaded()) {
                    kvari.loadFields(kvari.getAllFieldsNoBlob());
                }
                DBDataObjectAttributes kvariAttributes = kvari.getAttributes();
                if (kvariAttributes != null) {
                    // The running number is written into the assembly's attributes before the
                    // entry is built from them, so the entry carries the row index.
                    kvariAttributes.getField("K_LFDNR").setValueAsString(Integer.toString(i), DBActionOrigin.FROM_DB);
                    EtkDataPartListEntry weirdObject = EtkDataObjectFactory.getPartListEntry(project, kvariAttributes);
                    entries.add(weirdObject);
                } else {
                    // Null attributes mean the referenced assembly does not exist; the link is
                    // logged and skipped.
                    Logger2.getLogger();
                    Logger2.log(LogCategory.EDOCU, LogType.INFO, "Mechanic link cannot be loaded. KVari/KVer does not exist: " + kvari.getAsId().toString());
                }
            }
        }
    }

    /**
     * Returns the internal list itself, so changes the caller makes show up here.
     */
    public List<EtkDataPartListEntry> getEntries() {
        return entries;
    }

    private boolean isLinkValid(AssemblyId mostLikely, BaseForm owner) {
        // Validity is decided by whoever handles the event on the project; the flag is read from
        // the event right after fireEvent returns.
        AssemblyValidityEvent event = new AssemblyValidityEvent(mostLikely, owner);
        project.fireEvent(event);
        return event.isValid();
    }
}
