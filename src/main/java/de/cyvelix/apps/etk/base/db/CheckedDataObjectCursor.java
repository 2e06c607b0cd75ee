package de.cyvelix.apps.etk.base.db;

import de.cyvelix.util.WrappedException;

/**
 * Ein {@link CheckedDataObjectCursor} ist ein Iterator für als Data Objekt verpackte Datensätze einer Tabelle.
 * Analog zu {@link DataObjectCursor}, jedoch können bei den Methoden Checked Exceptions geworfen werden.
 */
public interface CheckedDataObjectCursor extends DataObjectLoader {

    /**
     * Lädt den nächsten Datensatz ein
     *
     * @return true, wenn neue Attribute zum Anfragen angefordert werden können
     */
    boolean next() throws WrappedException;
}
