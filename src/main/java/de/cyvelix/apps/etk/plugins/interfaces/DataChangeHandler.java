package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

/**
 * Plugin hook called on data changes, scoped to one table and key column.
 */
public interface DataChangeHandler {

    /**
     * Bei Datenänderungen kann hier direkt Arbeit geleistet werden
     *
     * @param data das Datenobjekt auf dem eine Änderung vorliegt
     * @param changeType Herkunft der Änderung
     */
    void onDataChanged(DBDataObjectAttributes data, DBActionOrigin changeType);

    /**
     * Wenn hier <code>false</code> zurückgeliefert wird, wird nichts gemacht.
     *
     * @return
     */
    boolean isActive();


    /**
     * Name der Tabelle
     */
    String getTableName();


    /**
     * Spaltenname
     */
    String getKeyName();

    /**
     * Übersetzter Text des mehrzeiligen Feldes
     * @return
     */
    String getLabelText();

    /**
     * Hinweistext des mehrzeiligen Feldes
     * @return
     */
    String getHintText();
}
