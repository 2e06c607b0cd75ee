package de.cyvelix.apps.etk.base.db;

/**
 * Ein {@link DataObjectCursor} ist ein Iterator für als Data Objekt verpackte Datensätze einer Tabelle
 *
 */
public interface DataObjectCursor extends DataObjectLoader {

    /**
     * Lädt den nächsten Datensatz ein
     *
     * @return true, wenn neue Attribute zum Anfragen angefordert werden können
     */
    boolean next();

}
