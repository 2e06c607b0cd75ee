package de.cyvelix.apps.etk.base.relatedinfo.common;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.utils.T2DStringArray;

public class CustomPropertyLoader {

    private EtkProject etkProject;

    public CustomPropertyLoader(EtkProject etkProject) {
        this.etkProject = etkProject;
    }

    /**
     * Die Anzuzeigenden Einträge (CustomProperties) werden berechnet und bereitgestellt.
     * Wenn mehrere möglich sind, wird immer der spezifischste verwendet
     */
    public T2DStringArray loadCustomProperties(String language, PartListEntryId partListEntryId, PartId partId) {
        // Entry-based variant passes the entry's KLfdnr so the position-specific level can match.
        return buildCustomProperties(language, partListEntryId.getKVari(), partListEntryId.getKVer(), partListEntryId.getKLfdnr(), partId.getMatNr(), partId.getMVer());
    }

    public T2DStringArray loadCustomProperties(String language, AssemblyId assemblyId, PartId partId) {
        // Assembly-based variant has no position, so the position-specific level only matches
        // records with an empty KLfdnr.
        return buildCustomProperties(language, assemblyId.getKVari(), assemblyId.getKVer(), "", partId.getMatNr(), partId.getMVer());
    }

    public T2DStringArray buildCustomProperties(String language, String kVari, String kVer, String kLfdnr, String matNr, String mVer) {
        T2DStringArray mergedResult = new T2DStringArray();

        // AA
        addCustomProperties(mergedResult, language, kVari, kVer, "", matNr, mVer, true);

        // LA
        addCustomProperties(mergedResult, language, kVari, kVer, kLfdnr, "", "", false);

        // Allgemein
        addCustomProperties(mergedResult, language, "", "", "", matNr, mVer, true);

        // Rows from all three levels are only appended, so the same key can appear several times;
        // sorting by key column 0 groups them, and the order among equal keys is left to the sort.
        mergedResult.sort(new int[]{0});
        return mergedResult;
    }

    private void addCustomProperties(T2DStringArray mergedResult, String language, String kVari, String kVer, String kLfdnr, String matNr, String mVer, boolean useAnyLfdNr) {
        T2DStringArray result = new T2DStringArray();
        EtkRecordList recordList;
        if (useAnyLfdNr) {
            // With useAnyLfdNr the KLfdnr column is left out of the query, so records of every
            // position match.
            recordList = etkProject.getDatabase2().queryRecords("CUSTPROP", new String[]{"C_KVARI", "C_KVER", "C_MATNR", "C_MVER"}, new String[]{kVari, kVer, matNr, mVer});
        } else {
            recordList = etkProject.getDatabase2().queryRecords("CUSTPROP", new String[]{"C_KVARI", "C_KVER", "C_KLFDNR", "C_MATNR", "C_MVER"}, new String[]{kVari, kVer, kLfdnr, matNr, mVer});
        }
        recordList.sortBy(false, new String[]{"C_KEY"});

        // Name;Sprache;Anzeige-Wert
        for (int i = 0; i < recordList.size(); i++) {
            EtkRecord record = recordList.get(i);
            String key = record.getField("C_KEY").getAsString();
            String sprache = record.getField("C_SPRACH").getAsString();
            String anzeigeWert = record.getField("C_TEXT").getAsString();

            // Rows in other languages are dropped; rows without a language act as the fallback.
            if (sprache.equals(language) || sprache.isEmpty()) { // passende Sprache oder keine Sprache vorhanden
                // A key already present with an empty language is replaced by a row with the
                // requested language; a later language-free row never replaces an earlier one.
                int row = result.indexOf(new String[]{key});
                if (row == -1) { // Noch nicht vorhanden --> neuer Eintrag
                    result.addRow(new String[]{key, sprache, anzeigeWert});
                } else if (!sprache.isEmpty()) { // Vorhanden, hat aber keine spezifischere Sprache --> Ersetze das Feld
                    result.setCell(1, row, sprache);
                    result.setCell(2, row, anzeigeWert);
                }
            }
        }
        mergedResult.appendRows(result);
    }
}
