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

        // A key already provided by a more specific level is skipped by the later levels;
        // the result is sorted by key column 0.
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

            if (indexOfKey(mergedResult, key) != -1) { // bereits von spezifischerer Ebene vorhanden
                continue;
            }

            // Rows in other languages are dropped; rows without a language act as the fallback.
            if (sprache.equals(language) || sprache.isEmpty()) { // passende Sprache oder keine Sprache vorhanden
                // A key already present with an empty language is replaced by a row with the
                // requested language; a later language-free row never replaces an earlier one.
                int row = indexOfKey(result, key);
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

    /**
     * Zeile mit dem Schlüssel in Spalte 0 oder -1; indexOf vergleicht ganze Zeilen.
     */
    private static int indexOfKey(T2DStringArray rows, String key) {
        for (int i = 0; i < rows.getRowCount(); i++) {
            if (rows.getCell(0, i).equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
