package de.cyvelix.apps.etk.base.db;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

import java.util.List;

/**
 * Ein {@link DataObjectLoader} ist ein Objekt welches Data Objekt für einen Datensatz instantiiert
 *
 */
public interface DataObjectLoader {

    /**
     * Schließt den {@link DataObjectLoader}.
     */
    void close2();

    /**
     * Lädt die benötigten Attribute für den Datensatz nach und liefert die {@link DBDataObjectAttributes}
     *
     * @param project Das referenzierte Projekt
     * @param attributeNames Die Liste der benötigten Attributnamen
     */
    DBDataObjectAttributes loadAttributes(EtkProject project, List<String> attributeNames);

}
