package de.cyvelix.apps.etk.base.config.list;

import de.cyvelix.apps.etk.base.project.EtkProject;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstrakte Basisklasse für alle Listen mit Konfigurationseinträgen
 */
public abstract class ConfigEntryList<E extends ConfigEntry> {
    private List<E> list;       // Liste mit ConfigEntries
    private List<String> tables;  // Liste mit Tabellennamen
    private Class<E> entryClass;

    /**
     * Konstruktor
     */
    protected ConfigEntryList(Class<E> entryClass) {
        list = new ArrayList<E>();
        tables = new ArrayList<String>();
        this.entryClass = entryClass;
    }

    /**
     * Clears entries and tables first, so each call replaces the previous contents rather than
     * appending to them.
     */
    protected void loadItems(EtkProject project, String basePath, boolean onlyCount, String itemBaseName) {
        // Subkeys einlesen
        clear();
        if (onlyCount) {
            String rep = project.getProjectConfig().getAttribute(basePath, "Count", "0");
            int count = 0;
            try {
                // A missing or non-numeric Count yields zero items instead of an error.
                count = Integer.parseInt(rep);
            } catch (NumberFormatException exc) {
                // Na ja, dann eben nicht!
            }

            // Untereinträge generieren und einlesen
            for (int i = 0; i < count; i++) {
                // With onlyCount, items are addressed by index: Count 3 with base name "Elem"
                // reads Elem0, Elem1 and Elem2 below basePath.
                createItem().load(project, basePath + "/" + itemBaseName + Integer.toString(i));
            }
        } else {
            for (String str : project.getProjectConfig().getSubKeys(basePath)) {
                // Without onlyCount, every existing subkey becomes one item, whatever its name.
                createItem().load(project, basePath + "/" + str);
            }
        }
    }


    /**
     * Einträge einlesen
     */
    public void load(EtkProject project, String baseKey) {
        loadItems(project, baseKey, false, "Elem");
    }

    /**
     * Listen mit Einträgen und Tabellen löschen
     */
    public void clear() {
        list.clear();
        tables.clear();
    }

    /**
     * Die eigentliche Entry-Liste löschen
     */
    public void clearList() {
        list.clear();
    }

    /**
     * Eintrag löschen
     */
    public void delete(int idx) {
        list.remove(idx);
    }

    /**
     * Entry erzeugen und hinzufügen
     */
    public E createItem() {
        try {
            // Needs an accessible no-argument constructor on entryClass; if instantiation fails,
            // null is returned and nothing is added, so callers chaining load on the result get a
            // NullPointerException.
            E newItem = entryClass.newInstance();
            list.add(newItem);
            // owner is set after the item is added, so the item belongs to this list from then on.
            newItem.owner = this;
            return newItem;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Items hinzufügen
     */
    protected void addItems(E... items) {
        // A null array adds nothing, but a null element inside it fails when its owner is set.
        if (items != null) {
            for (E item : items) {
                list.add(item);
                item.owner = this;
            }
        }
    }

    /**
     * Gibt jeweils einen Eintrag zurück
     */
    public E get(int idx) {
        return list.get(idx);
    }

    /**
     * Gibt die Anzahl der Items zurück
     */
    public int getCount() {
        return list.size();
    }

}
