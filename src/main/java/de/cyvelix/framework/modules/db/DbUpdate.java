package de.cyvelix.framework.modules.db;

import de.cyvelix.util.WrappedException;

/**
 * Like DBResultSet, except that next() may signal cancellation.
 */
public interface DbUpdate extends DBDataSet {

    /**
     * Bewegt den Ergebnis-Cursor eins weiter.
     * Beim erstmaligen Aufruf wird auf die erste Ergebniszeile addressiert.
     *
     * @return <code>true</code>, wenn der Cursor auf eine Ergebniszeile addressiert ist, <code>false</code> sonst
     * @throws WrappedException (CanceledException) wenn der Vorgang abgebrochen wurde
     */
    boolean next() throws WrappedException;
}
