/*
 * Loads the documentation link records for a parts list position and can narrow a record list to
 * documents with chosen file extensions. loadPartsListRecords runs a DocuLinkFinder and turns each
 * DocuInfo it finds into a record tagged with a language code. filterRecordsByLanguage works out
 * each record's document file extension and checks it against the filters through
 * matchesAnyFilter.
 */
package de.cyvelix.apps.etk.base.print.partslist;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.DocuInfo;
import de.cyvelix.apps.etk.base.project.docu.DocuLinkFinder;
import de.cyvelix.apps.etk.base.project.docu.EtkDataDocument;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;

import java.util.Iterator;

public class PartsListHelper {

    /**
     * Entfernt aus der Liste alle Dokumenten-Records, deren Dateiendung keinem der übergebenen Filter entspricht
     */
    protected static void filterRecordsByLanguage(EtkProject project, EtkRecordList records, String[] documentLanguageFilters) {
        Iterator<EtkRecord> iterator = records.iterator();
        while (iterator.hasNext()) {
            EtkRecord el = iterator.next();
            // A document is built from the language, number and version fields only to get its
            // file name; the record itself is not changed.
            String sprache = el.getField("D_DSPRACH").getAsString();
            String docu = el.getField("D_NR").getAsString();
            String version = el.getField("D_VER").getAsString();

            EtkDataDocument document = new EtkDataDocument(null, project);
            document.setPKValues(sprache, docu, version, null);

            String filename = document.getDocumentFileName();
            DWFile docfile = DWFile.get(filename);
            String fileExtension = docfile.getExtension();
            // With an empty filter array nothing matches, so every record is removed.
            if (!matchesAnyFilter(fileExtension, documentLanguageFilters)) {
                // Removed through the iterator during the walk over the list.
                iterator.remove();
            }
        }
    }

    protected static boolean matchesAnyFilter(String fileExtension, String[] documentLanguageFilters) {
        for (String filter : documentLanguageFilters) {
            // Returns at the first filter that equals the extension under equalsNullSafe with its
            // third argument set to true.
            if (StringUtil.equalsNullSafe(filter, fileExtension, true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dokumente / Grafiken für PartList-Positionen
     */
    public static EtkRecordList loadPartsListRecords(EtkProject project, AssemblyId modelId, PartId partId, AssemblyId partListEntryId,
                                                       String documentationType) {
        DocuLinkFinder finder = new DocuLinkFinder(project, modelId, partId, partListEntryId, documentationType);
        // The link status is updated before the finder's links and document list are read.
        finder.updateLinkStatus();

        // documentationType serves both as the finder's documentation type and as the code written
        // into D_SPRACH.
        return buildRecordsWithLanguage(finder, documentationType);
    }

    /**
     * Ermittelt alle EtkRecordList für die übergebene {@link DocuLinkFinder} und setzt zusätzlich das übergebene Sprachkürzel
     * in jeden EtkRecord
     */
    private static EtkRecordList buildRecordsWithLanguage(DocuLinkFinder finder, final String language) {
        EtkRecordList records = new EtkRecordList();
        // Returns an empty list when the finder reports no links for its parameters.
        if (finder.hasLinks(finder.getLinkParameters())) {
            for (DocuInfo info : finder.getDocuList()) {
                EtkRecord record = info.toEtkRecord();
                record.setFieldValue("D_SPRACH", language);
                records.add(record);
            }
        }
        return records;
    }
}
