package de.cyvelix.framework.modules.db;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * Cache für alle Tabellennamen innerhalb einer Datenbank
 */
public class TableNameCache {

    private QueryFactory database;
    /**
     * The TreeSet keeps the names sorted. Name comparison is case-sensitive, so add and removeName
     * upper-case their arguments.
     */
    private Set<String> names = new TreeSet<>();

    /**
     * Erzeugt eine Instanz mit dem Link auf die übergeordnete Datenbank.
     *
     * @param database
     */
    public TableNameCache(QueryFactory database) {
        if (database == null) {
            throw new IllegalArgumentException("DBDatabase object not defined");
        }
        this.database = database;
    }

    /**
     * Gibt alle Tabellennamen des Caches zurück
     * <p>
     * Der Cache wird gefüllt, wenn er beim Aufruf von {@link #getNames()} leer ist. Sonst erfolgt ein direktes
     * Lesen aus dem Cache über {@link #getNamesView()}
     *
     * @return nicht modifizierbare Kopie aller Tabellennamen
     */
    public synchronized Set<String> getNames() {
        // An empty set is also treated as not loaded, so a database with no tables is queried
        // again on every call.
        if (names.isEmpty()) {
            names.addAll(database.getTableNames());
        }

        // The returned set is an unmodifiable snapshot; later changes to the cache are not
        // reflected, so it can be iterated safely outside synchronization.
        return getNamesView();
    }

    /**
     * Gibt eine nicht modifizierbare Kopie aller Tabellennamen zurück
     */
    private Set<String> getNamesView() {
        return Collections.unmodifiableSet(new TreeSet<>(names));
    }

    /**
     * Leert den Tabellennamen-Cache
     */
    public synchronized void clear() {
        names.clear();
    }

    /**
     * Löscht den übergebenen Tabellennamen aus dem Cache
     *
     * @param name Name der zu löschenden Tabelle
     * @return {@code true}, falls ein gleiches Element gefunden wurde, sonst {@code false}
     */
    public synchronized boolean removeName(String name) {
        // Names are normalised to upper case. A null name throws NullPointerException.
        return names.remove(name.toUpperCase());
    }

    /**
     * Aktualisiert den Cache mit dem neuen Tabellennamen
     *
     * @param oldName der alte Tabellenname
     * @param newName der neue Tabellennamen
     */
    public synchronized void renameName(String oldName, String newName) {
        // The new name is added only if the old one was cached, so renaming an uncached table
        // leaves the cache unchanged.
        if (removeName(oldName)) {
            add(newName);
        }
    }

    /**
     * Fügt dem Cache eine neue Tabelle hinzu. Falls bereits vorhanden, wird diese ignoriert.
     *
     * @param name Name der neuen Tabelle
     */
    public synchronized void add(String name) {
        names.add(name.toUpperCase());
    }

}
