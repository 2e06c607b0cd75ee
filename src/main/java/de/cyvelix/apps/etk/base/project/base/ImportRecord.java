package de.cyvelix.apps.etk.base.project.base;

import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

/**
 * Ein Datensatz, der importiert werden soll. Hat noch ein Kennzeichen,
 * ob es ein Update/Einfügen oder ein Delete ist.
 *
 */
public class ImportRecord extends EtkRecord {

    /**
     * Marked records are deleted by TableImporter instead of being inserted or updated.
     */
    private boolean marked = false;

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }
}
