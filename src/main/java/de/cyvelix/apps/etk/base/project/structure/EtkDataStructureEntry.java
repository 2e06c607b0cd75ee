/*
 * Data object for one row of the STRUKT table, keyed by node, version and running number. It
 * builds two id views from its fields: the row's own node key, and the linked node named by
 * S_VKNOTEN/S_VVER. It also gives a display text: a translated fixed label for the root row,
 * otherwise S_TEXT translated into the project's database language with fallback.
 */
package de.cyvelix.apps.etk.base.project.structure;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureByNodeId;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureEntryId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public class EtkDataStructureEntry extends EtkDataObject {

    /**
     * The key order must match createId, which reads index 0 as node, 1 as version and 2 as
     * running number.
     */
    private static final String[] KEYS = new String[]{ "S_KNOTEN", "S_VER", "S_LFDNR" };

    /**
     * Standard-Konstruktor für die Verwendung in Objektlisten
     */
    public EtkDataStructureEntry() {
        this(null, null);
    }

    public EtkDataStructureEntry(EtkProject project, StructureEntryId id) {
        super(KEYS);
        tableName = "STRUKT";
        // Only initialised when a project is given. The no-argument constructor leaves init to the
        // caller, as getNewDataObject does.
        if(project != null) {
            init(project);
        }
        if(id != null) {
            // The id is marked as coming from the database, so setting it here is not recorded as
            // a user change.
            setId(id, DBActionOrigin.FROM_DB);
        }
    }

    @Override
    public boolean init(EtkProject project) {
        return super.init(project);
    }

    @Override
    public StructureEntryId createId(String... primaryKeys) {
        return new StructureEntryId(primaryKeys[0], primaryKeys[1], primaryKeys[2]);
    }

    @Override
    public StructureEntryId getAsId() {
        // Creates an empty id on first access, so callers always get an id object rather than
        // null.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (StructureEntryId)id;
    }

    public StructureByVNodeId getStructByVNodeId(){
        return new StructureByVNodeId(getFieldValue("S_VKNOTEN"), getFieldValue("S_VVER"));
    }

    public StructureByNodeId getStructByNodeId(){
        return new StructureByNodeId(getFieldValue("S_KNOTEN"), getFieldValue("S_VER"), getFieldValue("S_LFDNR"));
    }

    public String getText() {
        // The root row gets a translated fixed label instead of its stored text.
        if (isRoot()) {
            return Translator.translate("!!gesamte Struktur");
        } else {
            return getEtkProject().getDatabase2().getTranslationForTableWithFallback("STRUKT", "S_TEXT", getEtkProject().getDatabaseLanguage(), getFieldValue("S_TEXT"), true);
        }
    }

    public boolean isRoot() {
        // A row counts as root when its linked node is "0" and the linked version is empty.
        return getFieldValue("S_VKNOTEN").equals("0") && getFieldValue("S_VVER").equals("");
    }

}
