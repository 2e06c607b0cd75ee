/*
 * Columns read from the old notes table; NotesUpgrade reads each one by name from the result.
 */
package de.cyvelix.apps.etk.viewer.misc.upgrade;

import de.cyvelix.util.sql.terms.SelectTerm2;

public interface NoteTableConstants {

    SelectTerm2 NOTE_COLUMNS = new SelectTerm2("N_SPRACH", "N_TYP", "N_ID1", "N_ID2", "N_ID3", "N_ID4", "N_LFDNR", "N_CATEGORY", "N_TITEL", "N_TEXT",
                                               "N_STATUS", "N_ATTACH", "N_BENUTZER");


}
