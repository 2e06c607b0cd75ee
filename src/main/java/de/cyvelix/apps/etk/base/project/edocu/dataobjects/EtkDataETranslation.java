/*
 * Wraps one row of the ETRANS table, keyed by schema, schema version, text id and language, as an
 * EtkDataObject whose id is an EDocuTranslationId. Construction, cloning and the on-demand id
 * follow the same pattern as the other EDOKU data objects. The queries widen or narrow the match
 * over the key columns: all four parts, the first three (every language of one text), or the first
 * two (every text of one schematic). There is also a reverse lookup by text value, which ignores
 * the current id.
 */
package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuTranslationId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

/**
 * Enthält Übersetzungstexte für den Strukturbaum und die Bauteile
 */
public class EtkDataETranslation extends EtkDataObject {

    /**
     * Column order must match createId and the EDocuTranslationId constructor: schema, version,
     * text id, language.
     */
    private static final String[] KEYS = new String[]{ "ET_SCHEMA", "ET_SCHEMAVER", "ET_TEXTID", "ET_LANG" };

    public EtkDataETranslation(EtkProject project, EDocuTranslationId id) {
        super(KEYS);
        tableName = "ETRANS";
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    @Override
    public EtkDataETranslation cloneMe(EtkProject project) {
        // The factory creates a copy with the same id, then assignRecursively copies this object's
        // values into it with origin FROM_DB.
        EtkDataETranslation clone = EtkDataObjectFactory.getTranslation(project, getAsId());
        clone.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return clone;
    }

    public void clearInt(DBActionOrigin origin) {
        super.clear(origin);
    }

    @Override
    public EDocuTranslationId createId(String... idValues) {
        // Needs four values in key-column order; fewer throw ArrayIndexOutOfBoundsException.
        return new EDocuTranslationId(idValues[0], idValues[1], idValues[2], idValues[3]);
    }

    /**
     * Liefert die ID indem sie bei Bedarf erzeugt und typsicher zurück gegeben wird.
     *
     * @return
     */
    @Override
    public EDocuTranslationId getAsId() {
        // With no id set yet, setEmptyId runs first so the cast and the getters have an id to work
        // on.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (EDocuTranslationId)id;
    }

    /**
     * Liefert alle vorhandenen Übersetzungen für die Text-ID der aktuellen ID zurück
     *
     * @return
     */
    public DBDataObjectAttributesList getTranslationAttributes() {
        // The local id shadows the inherited field and holds the typed value from getAsId. Leaving
        // ET_LANG open returns the rows for each stored language of the text; for example, a text
        // stored in "de" and "en" gives two rows.
        EDocuTranslationId id = getAsId();
        return getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(), new String[]{ "ET_SCHEMA",
                                                                                                 "ET_SCHEMAVER",
                                                                                                 "ET_TEXTID" },
                                                                      new String[]{ id.getSchema(), id.getVer(), id.getTextId() });
    }

    /**
     * Gibt alle Übersetzungen des aktuellen Stromlaufplans zurück
     *
     * @return
     */
    public DBDataObjectAttributesList getAllTranslationAttributes() {
        EDocuTranslationId id = getAsId();
        // Only schema and version are matched, so every text id in every language of that
        // schematic is returned.
        return getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(), new String[]{ "ET_SCHEMA",
                                                                                                 "ET_SCHEMAVER" },
                                                                      new String[]{ id.getSchema(), id.getVer() });
    }

    /**
     * Liefert die Übersetzungen für die Text-ID und Sprache der aktuellen ID zurück.
     *
     * @return
     */
    public DBDataObjectAttributesList getTranslationAttributesWithDBLang() {
        EDocuTranslationId id = getAsId();
        // All four key columns are matched, so this looks up the row named by the current id and
        // returns it as a list.
        return getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(), new String[]{ "ET_SCHEMA",
                                                                                                 "ET_SCHEMAVER",
                                                                                                 "ET_TEXTID",
                                                                                                 "ET_LANG" },
                                                                      new String[]{ id.getSchema(), id.getVer(), id.getTextId(), id.getLang() });
    }

    /**
     * Gibt alle TextIDs für den gegebenen Text zurück
     *
     * @param text
     * @return
     */
    public DBDataObjectAttributesList getTextIDs(String text) {
        // Reverse lookup by the stored text value; the current id plays no part, so rows from any
        // schematic and any language can match.
        return getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(), new String[]{ "ET_TEXT" }, new String[]{ text });
    }

    /**
     * Liefert alle Text IDs für den gegebenen Text der gegebenen Sprache zurück
     *
     * @param text
     * @param language
     * @return
     */
    public DBDataObjectAttributesList getTextIDs(String text, String language) {
        // The same reverse lookup, narrowed to one language through ET_LANG.
        return getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(), new String[]{ "ET_TEXT",
                                                                                                 "ET_LANG" },
                                                                      new String[]{ text, language });
    }
}
