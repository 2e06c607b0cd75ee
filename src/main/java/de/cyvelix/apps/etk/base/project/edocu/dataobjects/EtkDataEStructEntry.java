/*
 * Wraps one row of the ESTRUCT table, keyed by key, version and running number, as an
 * EtkDataObject whose id is an EDocuPositionElement. A row with an empty running number is treated
 * as a structure node, and any other row as an entry. An entry can name a destination key and
 * version through ES_KEYDEST and ES_KEYDESTVER. The lookup methods read the key parts through
 * getAsId() and query related ESTRUCT rows through the project's database layer, which init sets
 * up in the constructor.
 */
package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionElement;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

/**
 * Eine Eintrag der EDOKU-Struktur (Stromlaufplan, Stromlaufplanverweis, Seite des Stromlaufplans)
 */
public class EtkDataEStructEntry extends EtkDataObject {

    /**
     * Primary-key columns in the order key, version, running number; createId and the
     * EDocuPositionElement constructor take their values in the same order.
     */
    private static final String[] KEYS = new String[]{ "ES_KEY", "ES_KEYVER", "ES_LFDNR" };

    /**
     * Konstruktor von {@link EtkDataEStructEntry} mit gegebener ID.
     *
     * @param project
     * @param id
     */
    public EtkDataEStructEntry(EtkProject project, EDocuPositionElement id) {
        super(KEYS);
        tableName = "ESTRUCT";
        // A null project skips init, but the table name and the id are still set on the object.
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    @Override
    public EtkDataEStructEntry cloneMe(EtkProject project) {
        // The factory builds a new entry carrying the same id, then assignRecursively copies this
        // object's values into it with origin FROM_DB, so the clone is a separate object bound to
        // the given project.
        EtkDataEStructEntry clone = EtkDataObjectFactory.getStructEntry(project, getAsId());
        clone.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return clone;
    }

    public void clearInt(DBActionOrigin origin) {
        super.clear(origin);
    }

    /**
     * Clears the object through clearInt before assigning the new id, so it is reset before it
     * takes the new key; the id itself comes from createId with the three parts in key-column
     * order.
     */
    public void setPKValues(String key, String ver, String lfdNr, DBActionOrigin origin) {
        clearInt(origin);
        EDocuPositionElement id = createId(key, ver, lfdNr);
        setId(id, origin);
    }

    public void setPKValues(EDocuPositionElement id, DBActionOrigin origin) {
        // Overload that splits the id into key, version and running number; a null id throws
        // NullPointerException.
        setPKValues(id.getKey(), id.getVer(), id.getLfdNr(), origin);
    }

    @Override
    public EDocuPositionElement createId(String... idValues) {
        // Needs at least three values in key, version, running-number order; fewer throw
        // ArrayIndexOutOfBoundsException, and any extra values are ignored.
        return new EDocuPositionElement(idValues[0], idValues[1], idValues[2]);
    }

    /**
     * Liefert die ID indem sie bei Bedarf erzeugt und typsicher zurück gegeben wird.
     *
     * @return
     */
    @Override
    public EDocuPositionElement getAsId() {
        // When no id is set yet, setEmptyId runs first so the cast and the getters have an id to
        // read; the cast assumes any id already set is an EDocuPositionElement.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (EDocuPositionElement)id;
    }

    /**
     * Gibt zurück, ob der Eintrag die Wurzel der Struktur ist
     *
     * @return
     */
    public boolean isRoot() {
        return id.getType().equals(EDocuPositionElement.TYPE) && id.getValue(1).equals("0") && id.getValue(2).equals("")
               && id.getValue(3).isEmpty();
    }

    /**
     * Gibt zurück, ob der Eintrag ein Strukturknoten ist.
     *
     * @return
     */
    public boolean isNode() {
        // Decided by the ES_LFDNR field alone: key "A", version "1" and running number "" is a
        // node, while the same key with running number "3" is an entry.
        return getFieldValue("ES_LFDNR").isEmpty();
    }

    /**
     * Gibt den Titel des Eintrags in der gegebenen Sprache zurück.
     *
     * @return
     */
    public String getCaption(String language) {
        if (isRoot()) {
            // The root gets a fixed translated caption in the project's viewer language; the
            // language argument is not used on this path.
            return Translator.translateForLanguage("!!Alle Schaltpl\u00e4ne", getEtkProject().getProjectConfig().getViewerLanguage());
        } else {
            DBDataObjectAttributesList schematics;
            // For a node, the title is read from the rows whose ES_KEYDEST and ES_KEYDESTVER equal
            // this node's key and version, which are the rows that point to it; for an entry, its
            // own row is read by the full primary key.
            if (isNode()) {
                schematics = getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(), new String[]{ "ES_KEYDEST",
                                                                                                              "ES_KEYDESTVER" },
                                                                                    new String[]{ getAsId().getKey(),
                                                                                                  getAsId().getVer() });
            } else {
                schematics = getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(), new String[]{ "ES_KEY",
                                                                                                              "ES_KEYVER",
                                                                                                              "ES_LFDNR" },
                                                                                    new String[]{ getAsId().getKey(),
                                                                                                  getAsId().getVer(), getAsId().getLfdNr() });
            }
            getAttributes();
            // Only the first matching row is used; its ES_TITLE value is passed through
            // getTextForKey for the requested language, and no match yields an empty caption.
            if (!schematics.isEmpty()) {
                String text = schematics.get(0).getField("ES_TITLE").getAsString();
                text = getEtkProject().getDbObjectsLayer().getTextForKey(getTableName(), "ES_TITLE", language, text);
                return text;
            } else {
                return "";
            }
        }
    }

    /**
     * Gibt, falls vorhanden, den Stromlaufplan zurück
     *
     * @return
     */
    public DBDataObjectAttributes getSchematic() {
        // Reads this entry's own row by its full primary key;
        // EDocuPositionElement.getReferencedEDocuPosition takes the destination key and version
        // from this record.
        return getEtkProject().getDbObjectsLayer().getFirstRecord(getTableName(), new String[]{ "ES_KEY",
                                                                                                 "ES_KEYVER",
                                                                                                 "ES_LFDNR" },
                                                                       new String[]{ getAsId().getKey(),
                                                                                     getAsId().getVer(), getAsId().getLfdNr() });
    }

    /**
     * Gibt, falls vorhanden, den Stromlaufplan, auf den verwiesen wird zurück
     *
     * @return
     */
    public DBDataObjectAttributes getParentSchematic() {
        // Finds the first row whose destination key and version equal this id's key and version,
        // with the running number ignored, so it returns a row that points at this key.
        return getEtkProject().getDbObjectsLayer().getFirstRecord(getTableName(), new String[]{ "ES_KEYDEST",
                                                                                                   "ES_KEYDESTVER" },
                                                                     new String[]{ getAsId().getKey(),
                                                                                   getAsId().getVer() });
    }

    /**
     * Gibt alle Stromlaufplaneinträge mit Schlüssel und Version der aktuellen ID zurück
     *
     * @return
     */
    public DBDataObjectAttributesList getSchematicsAttributesList() {
        // Matches key and version only, so the result holds every row of that key whatever its
        // running number, with empty and filled running numbers alike.
        return getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(), new String[]{ "ES_KEY",
                                                                                                "ES_KEYVER" },
                                                                      new String[]{ getAsId().getKey(),
                                                                                    getAsId().getVer() });
    }

    /**
     * Gibt die Einträge zurück, deren Ziel-Stromlaufplaneintrag der aktuellen ID entspricht
     *
     * @return
     */
    public DBDataObjectAttributesList getDestSchematicsAttributesList() {
        // Filters on ES_DESTSCHEMAENTRY and ES_DESTSCHEMAENTRYVER, which are different columns
        // from the ES_KEYDEST and ES_KEYDESTVER pair used by getParentSchematic and getCaption.
        return getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(), new String[]{ "ES_DESTSCHEMAENTRY",
                                                                                                   "ES_DESTSCHEMAENTRYVER" },
                                                                     new String[]{ getAsId().getKey(),
                                                                                   getAsId().getVer() });
    }
}
