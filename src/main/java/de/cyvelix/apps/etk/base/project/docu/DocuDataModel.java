package de.cyvelix.apps.etk.base.project.docu;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

import java.util.ArrayList;
import java.util.List;

/**
 * Zugriff auf die Dokumente (Tabelle DOKU) eines Projekts. Plugins können über
 * {@code EtkDataProvider.getDocuData} ein eigenes Modell liefern.
 */
public class DocuDataModel {

    /**
     * Protected so plugin models that extend this class can query with the same project.
     */
    protected final EtkProject project;

    public DocuDataModel(EtkProject project) {
        this.project = project;
    }

    /**
     * Alle Dokumente (alle Sprachen und Versionen) mit der angegebenen Dokumentnummer
     */
    public List<EtkDataDocument> getDocuments(String docNr) {
        // No filter on language or version: every row with this number is returned.
        return loadDocuments("D_NR", docNr);
    }

    /**
     * Alle Dokumente, die auf die angegebene Datei verweisen
     */
    public List<EtkDataDocument> getDocumentsByFile(String fileName) {
        return loadDocuments("D_FILE", fileName);
    }

    private List<EtkDataDocument> loadDocuments(String fieldName, String value) {
        // Exact match on a single field; the rows come in the order the layer returns.
        DBDataObjectAttributesList documentList = project.getDbObjectsLayer().getAttributeList("DOKU",
                                                                                           new String[]{ fieldName },
                                                                                           new String[]{ value });
        List<EtkDataDocument> result = new ArrayList<>(documentList.size());
        for (DBDataObjectAttributes attributes : documentList) {
            EtkDataDocument document = new EtkDataDocument();
            document.init(project);
            // Built from the row already read, so there is no extra query per document.
            document.setAttributes(attributes, DBActionOrigin.FROM_DB);
            result.add(document);
        }
        return result;
    }
}
