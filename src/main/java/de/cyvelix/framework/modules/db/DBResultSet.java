package de.cyvelix.framework.modules.db;

/**
 * Diese Schnittstelle ermöglicht das Entgegennehmen von Daten nach dem Absenden von SQL-Abfragen. Die Wertermittlung erfolgt nur auf
 * die aktuelle Ergebniszeile. Innerhalb des Daten-Satzes wird mit einem Cursor über die Ergebniszeilen "gefahren". Der Zugriff ist
 * erst möglich, nachdem eine Ergebniszeile addressiert wurde (mit Hilfe der next-Methode).
 * Nachdem die Ergebnisse verarbeitet wurden, muss die close()-Methode aufgerufen werden, um die Resourcen wieder freizugeben.
 */
public interface DBResultSet extends DBDataSet {

    /**
     * Bewegt den Ergebnis-Cursor eins weiter.
     * Beim erstmaligen Aufruf wird auf die erste Ergebniszeile addressiert.
     *
     * @return <code>true</code>, wenn der Cursor auf eine Ergebniszeile addressiert ist, <code>false</code> sonst
     */
    boolean next();
}
