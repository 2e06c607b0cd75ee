package de.cyvelix.apps.etk.base.project.edocu;

import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.ItemKey;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionElement;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSheetId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuTranslationId;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache für Übersetzungen und best. Texte in E-Docu, bezogen auf einen Plan des E-Schema.
 */
public class EDocuTextCache {

    /**
     * Referenz auf das aktuelle Projekt
     */
    private EtkProject project;

    /**
     * Aktuelles Schema, bezüglich des Daten-Caches
     */
    private EDocuSchematicId schematicId;

    /**
     * Plan-Version in der DB
     */
    private int dataVersion;

    /**
     * Liste aller Übersetzungen mit Textid als Key
     */
    private Map<String, EtkMultiSprache> translations = new HashMap<>();

    /**
     * Eine Art leerer Cache erzeugen
     */
    public void clear() {
        // Resets to an empty schematic; project is kept, so translate still returns the text id
        // unchanged because dataVersion is 0.
        this.schematicId = new EDocuSchematicId("", "");
        translations.clear();
        dataVersion = 0;
    }

    /**
     * Cache für Plan laden
     *
     * @param project
     * @param schematicId
     */
    public void load(EtkProject project, EDocuSchematicId schematicId) {
        this.project = project;
        this.schematicId = schematicId;
        // Rest löschen
        translations.clear();
        // Reset before the version check, so databases below 5.6 or a missing schematic leave
        // dataVersion 0 and disable translations.
        dataVersion = 0;

        if (project.getProjectConfig().getDatabaseVersion() >= 5.6) {
            // Plan-Version holen (brauchen wir für Übersetzungen)
            DBDataObjectAttributes data = EtkDataObjectFactory.getSchematic(project, schematicId).getSchematic();
            if (data != null) {
                dataVersion = data.getField("EH_DATAVER").getAsInteger();
            }
        }
    }

    /**
     * Aktuell geladener Plan
     *
     * @return
     */
    public EDocuSchematicId getSchematicId() {
        return schematicId;
    }

    /**
     * Übersetzt den übergebenen Text. Wenn möglich wird eine Übersetzung für die beste Sprache geliefert. Kann das
     * nicht ermittelt werden, wird der Quelltext geliefert.
     *
     * @param textId
     * @return
     */
    public String translate(String textId) {
        // Translations exist only from plan data version 2 on; below that, or for an empty id, the
        // text id is returned as is.
        if ((dataVersion >= 2) && !textId.isEmpty()) {
            // wenn nicht schon geschehen, Übersetzungen laden
            loadTranslations();

            EtkMultiSprache multi = translations.get(textId);
            if (multi != null) {
                // Falls back through the project's fallback languages when the DB language has no
                // text.
                return multi.getTextByNearestLanguage(project.getDatabaseLanguage(), project.getFallbackLanguages());
            }
        }
        // nicht gefunden oder nicht unterstützt
        return textId;
    }

    /**
     * Lädt die Übersetzungen für den Plan, wenn noch nicht geschehen
     */
    private void loadTranslations() {
        // An empty map means not loaded yet; if the plan has no translations, every call queries
        // the database again.
        if (translations.isEmpty()) {
            EDocuTranslationId id = new EDocuTranslationId(schematicId.getSchema(), schematicId.getVer(), "", project.getDatabaseLanguage());
            for (DBDataObjectAttributes attributes : EtkDataObjectFactory.getTranslation(project, id).getAllTranslationAttributes()) {
                String textId = attributes.getField("ET_TEXTID").getAsString();
                String sprachId = attributes.getField("ET_LANG").getAsString();
                String text = attributes.getField("ET_TEXT").getAsString();
                EtkMultiSprache multi = translations.get(textId);
                // Groups rows by text id so one EtkMultiSprache holds all languages of that text.
                if (multi == null) {
                    multi = new EtkMultiSprache();
                    translations.put(textId, multi);
                }
                multi.setText(sprachId, text);
            }
        }
    }

    /**
     * Liefert den Namen eines Items
     *
     * @param itemKey
     * @return
     */
    public String getItemName(ItemKey itemKey) {
        // Items are looked up within the current schematic and version; an unknown item gives "".
        EDocuItemId id = new EDocuItemId(schematicId.getSchema(), schematicId.getVer(), itemKey.getType(), itemKey.getId());
        DBDataObjectAttributes data = EtkDataObjectFactory.getItem(project, id).getItem();
        if (data != null) {
            String textId = data.getField("EI_NAME").getAsString();
            return translate(textId);
        }
        return "";
    }

    /**
     * Liefert den Bildunterschrift eines Items
     *
     * @param itemKey
     * @return
     */
    public String getItemCaption(ItemKey itemKey) {
        EDocuItemId id = new EDocuItemId(schematicId.getSchema(), schematicId.getVer(), itemKey.getType(), itemKey.getId());
        DBDataObjectAttributes data = EtkDataObjectFactory.getItem(project, id).getItem();
        if (data != null) {
            String textId = data.getField("EI_NODECAPTION").getAsString();
            return translate(textId);
        }
        return "";
    }


    /**
     * Liefert den Namen eines Blattes
     *
     * @param sheet
     * @return
     */
    public String getSheetName(String sheet) {
        // An unknown sheet gives "", not the sheet key.
        EDocuSheetId id = new EDocuSheetId(schematicId.getSchema(), schematicId.getVer(), sheet);
        DBDataObjectAttributes data = EtkDataObjectFactory.getSheet(project, id).getSheets();
        if (data != null) {
            String textId = data.getField("ES_NAME").getAsString();
            return translate(textId);
        }
        return "";
    }

    /**
     * Liefert den Titel eines Blattes
     *
     * @param sheet
     * @return
     */
    public String getSheetTitle(String sheet) {
        EDocuSheetId id = new EDocuSheetId(schematicId.getSchema(), schematicId.getVer(), sheet);
        DBDataObjectAttributes data = EtkDataObjectFactory.getSheet(project, id).getSheets();
        if (data != null) {
            String textId = data.getField("ES_TITLE").getAsString();
            return translate(textId);
        }
        return "";
    }


    /**
     * Diese Methode sammelt alle Schematic Attribute und liefert sie in einer Liste zurück.
     * Dabei werden zu den übergebenen Stücklisteneinträgen die Stücklisten-Links geladen,
     * mit diesen die Schematic Entries geladen und deren Dest Struct Entries in einer Liste zusammengesammelt.
     *
     * @param partsListEntries
     * @return
     */
    private DBDataObjectAttributesList collectSchematicAttributes(PartsListEntries partsListEntries) {
        DBDataObjectAttributesList schematicDataList = new DBDataObjectAttributesList();
        for (PartListEntryId idPartListEntry : partsListEntries) {
            // Only the assembly part of the entry (KVari and KVer) is used, so entries of the same
            // assembly repeat the same link queries.
            AssemblyId assemblyId = new AssemblyId(idPartListEntry.getKVari(), idPartListEntry.getKVer());

            // Für alle gefundenen Verknüpfungen
            for (DBDataObjectAttributes currentLinkEntry : EtkDataObjectFactory.getMechLink(project, assemblyId).getData()) {

                // Schema und Version der Verknüpfung laden
                String schematic = currentLinkEntry.getField("EM_SCHEMA").getAsString();
                String schematicVer = currentLinkEntry.getField("EM_SCHEMAVER").getAsString();

                // Mit Schema und Version EDocu Struktureintrag bekommen um daraus E Docu Element ID zu erzeugen
                EDocuSchematicEntryId schematicEntryId = new EDocuSchematicEntryId("", "");
                DBDataObjectAttributesList dataSchematicEntryList = EtkDataObjectFactory.getSchematicEntry(project, schematicEntryId)
                        .getSchematics(new EDocuSchematicId(schematic, schematicVer));
                // alle schematic entries zu dem aktuellen Schematic über den Filter des Projekts filtern
                project.getFilter().filterRecords("ESCHEMAENTRY", dataSchematicEntryList, project.getDatabaseLanguage());

                // Für alle gefundenen EDocu Element IDs alle StructEntrys bekommen
                for (DBDataObjectAttributes currentDataSchematic : dataSchematicEntryList) {
                    String schematicEntry = currentDataSchematic.getField("EH_SCHEMAENTRY").getAsString();
                    String schematicEntryVer = currentDataSchematic.getField("EH_SCHEMAENTRYVER").getAsString();

                    // Mit dem EDocu Element bekommt man die Dest Struct Entries aus dem jeweiligen EDocu Element
                    EDocuPositionElement firstRootNodeEntry = new EDocuPositionElement(schematicEntry, schematicEntryVer, "");

                    // Mit einem Struct Entry bekommt man Eine Liste von Destination Struct Entries
                    DBDataObjectAttributesList destAttributesList = EtkDataObjectFactory.getStructEntry(project, firstRootNodeEntry)
                            .getDestSchematicsAttributesList();
                    // Destination entries are filtered too, matching the filtering in
                    // getSchematicTitle so contains can match them.
                    project.getFilter().filterRecords("ESTRUCT", destAttributesList, project.getDatabaseLanguage());

                    // Alle Dest Struct Entries sammeln
                    schematicDataList.addAll(destAttributesList);
                }
            }
        }
        // May hold duplicates when several entries share an assembly; contains only needs
        // membership.
        return schematicDataList;
    }

    /**
     * Anhand des aktuellen Planes wird der Text des Plans ermittelt
     *
     * @param partsListEntries Referenz auf die Stückliste, wenn benötigt wird das Layout global gesucht. Wenn nicht
     *                         benötigt, kann == null sein
     * @return
     */
    public String getSchematicTitle(PartsListEntries partsListEntries) {
        // erst mal in der Haupttabelle suchen
        String result = "";
        DBDataObjectAttributes data = EtkDataObjectFactory.getSchematic(project, schematicId).getSchematic();
        if (data != null) {
            result = data.getField("EH_TITLE").getAsString();
            // The stored title is a text id, translated through the plan translations.
            result = translate(result);
        }

        // so nicht gefunden, muss umständlicher gesucht werden
        if (result.isEmpty()) {
            EDocuSchematicEntryId schematicEntryId = new EDocuSchematicEntryId(schematicId.getSchema(), schematicId.getVer());
            DBDataObjectAttributesList schematicAttributesList = EtkDataObjectFactory.getSchematicEntry(project, schematicEntryId).getSchematics();
            // die Positionen zu dem aktuellen Schematic über den Filter des Projekts filtern
            project.getFilter().filterRecords("ESCHEMAENTRY", schematicAttributesList, project.getDatabaseLanguage());

            // Bei Produktionszeichnung, also wo Partslist nicht null ist, wird die Liste zur Prüfung der Destinationstruct Entries geladen
            DBDataObjectAttributesList partlistSchematicEntries = null;
            if (partsListEntries != null) {
                // Built once before the loop because it runs many database queries; it is non-null
                // exactly when partsListEntries is non-null.
                partlistSchematicEntries = collectSchematicAttributes(partsListEntries);
            }

            for (DBDataObjectAttributes currentAttributes : schematicAttributesList) {
                String schematicEntry = currentAttributes.getField("EH_SCHEMAENTRY").getAsString();
                String schematicEntryVer = currentAttributes.getField("EH_SCHEMAENTRYVER").getAsString();
                // Mit dem EDocu Element bekommt man die Dest Struct Entries aus dem jeweiligen EDocu Element
                EDocuPositionElement firstRootNodeEntry = new EDocuPositionElement(schematicEntry, schematicEntryVer, "");

                // Mit einem Struct Entry bekommt man Eine Liste von Destination Struct Entries
                DBDataObjectAttributesList destAttributesList = EtkDataObjectFactory.getStructEntry(project, firstRootNodeEntry)
                        .getDestSchematicsAttributesList();
                project.getFilter().filterRecords("ESTRUCT", destAttributesList, project.getDatabaseLanguage());

                // Für jeden Dest Struct Entry wird der Plan-Titel ermittelt
                for (DBDataObjectAttributes attributes : destAttributesList) {
                    String keyTitle = SqlNameUtils.join("ESTRUCT", "ES_TITLE");
                    String schematicTitel;
                    if (partsListEntries != null) { // Ist eine Produktionszeichnung
                        // Only destination entries that also belong to the parts list may supply a
                        // production drawing title.
                        if (partlistSchematicEntries.contains(attributes)) {
                            schematicTitel = attributes.getField("ES_TITLE").getAsString();
                            // The last argument asks for the translated text of the structure
                            // title field in the DB language.
                            result = project.getDatabase2().getTranslationWithFallback(keyTitle, project.getDatabaseLanguage(), schematicTitel, true);
                        }
                    } else { // ist keine Produktionszeichnung
                        schematicTitel = attributes.getField("ES_TITLE").getAsString();
                        result = project.getDatabase2().getTranslationWithFallback(keyTitle, project.getDatabaseLanguage(), schematicTitel, true);
                    }

                    // The first non-empty title wins; later entries are not examined.
                    if (!result.isEmpty()) {
                        return result;
                    }
                }
            }
        }
        // Still "" if no title was found anywhere.
        return result;
    }
}
