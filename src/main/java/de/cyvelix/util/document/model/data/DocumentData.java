package de.cyvelix.util.document.model.data;

import de.cyvelix.util.keyvalue.model.table.KeyValueTable;

/**
 * Inhalt eines Dokuments als Tabelle aus Schlüssel und Text (z.B. Übersetzungen), siehe {@link KeyValueTable}.
 * Vorhandene Schlüssel werden überschrieben, fehlende aufgenommen, leere Texte behalten.
 */
public class DocumentData extends KeyValueTable {

    public DocumentData(int maxMemoryEntries) {
        // The three flags are fixed to true; only maxMemoryEntries can be chosen per instance.
        super(maxMemoryEntries, true, true, true);
    }
}
