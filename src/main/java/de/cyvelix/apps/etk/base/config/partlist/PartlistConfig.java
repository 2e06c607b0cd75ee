/*
 * Reads part list levels from the application configuration and hands them out by name, falling
 * back to a default level. loadLevels first creates one empty level per subkey of the level node,
 * then fills each one from its own config subtree via loadLevelSettings. loadLevelSettings ends
 * with loadFieldList, which creates the columns, fills their settings and only afterwards applies
 * field types, because the type lookup needs the key that the settings step sets. The static
 * buildLevelData instead builds a level from column definitions supplied in code.
 */
package de.cyvelix.apps.etk.base.config.partlist;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Klasse, die Stücklisten-spezifische Konfigurationsdaten verwaltet (Ebenen etc.)
 */
public class PartlistConfig {

    /**
     * Input for buildLevelData: the three values are set once in the constructor and have no
     * setters.
     */
    public static class ColumnDefinition {

        private String tableAndFieldName;
        private EtkMultiSprache text;
        private int width;

        /**
         * Spaltendefinition für {@link PartlistConfig#buildLevelData}
         *
         * @param tableAndFieldName TABELLE.FELDNAME
         * @param text              Spaltentext
         * @param width             Spaltenbreite
         */
        public ColumnDefinition(String tableAndFieldName, EtkMultiSprache text, int width) {
            this.tableAndFieldName = tableAndFieldName;
            this.text = text;
            this.width = width;
        }

        public EtkMultiSprache getText() {
            return text;
        }

        public String getTableAndFieldName() {
            return tableAndFieldName;
        }

        public int getWidth() {
            return width;
        }

    }

    /**
     * Erzeugt eine {@link EtkEbenenDaten} diese enthält die übergebenen Spaltendefinitionen
     *
     * @param project           Das Projekt, aus dem die Felddefinitionen gelesen werden
     * @param columnDefinitions Definitionen für die zu erzeugenden Spalten
     * @return Wenn {@code columnDefinitions} leer ist, dann wird der Default Level verwendet
     */
    public static EtkEbenenDaten buildLevelData(EtkProject project, List<ColumnDefinition> columnDefinitions) {
        // With no definitions the result comes from a fresh PartlistConfig, which has no levels,
        // so getDefaultLevel returns a new empty EtkEbenenDaten.
        if (columnDefinitions == null || columnDefinitions.isEmpty()) {
            return new PartlistConfig().getDefaultLevel();
        }
        EtkEbenenDaten ebenenDaten = new EtkEbenenDaten();
        for (ColumnDefinition columnDefinition : columnDefinitions) {
            // Multi-language and array flags come from the project's table definition of each
            // column, while text and width come from the definition itself. Columns are added in
            // list order.
            ConfigDataEntry fieldTypes = project.getTableDef(columnDefinition.getTableAndFieldName());
            SingleFieldColumn displayColumn = new SingleFieldColumn(columnDefinition.getTableAndFieldName(), fieldTypes.isMultiLanguage(), fieldTypes.isArray());
            displayColumn.setText4(columnDefinition.getText());
            displayColumn.setWidth(columnDefinition.getWidth());
            ebenenDaten.addField(displayColumn);
        }
        return ebenenDaten;
    }

    /**
     * Levels in load order. Index 0 serves as the default when no level carries defaultLevelName.
     */
    private List<EtkEbenenDaten> levels;
    /**
     * Stored as given by loadLevels. Whether a level with this name exists is only checked when
     * getDefaultLevel runs.
     */
    private String defaultLevelName;

    public PartlistConfig() {
        levels = new ArrayList<>();
        defaultLevelName = "";
    }

    void setDefaultLevelName(String defaultLevelName) {
        this.defaultLevelName = defaultLevelName;
    }

    void addLevel(EtkEbenenDaten level) {
        levels.add(level);
    }

    public EtkEbenenDaten findLevel(String levelName) {
        // Lookup order is the named level, then the default level, then a new empty level, so the
        // result is never null. Fallback objects are not added to levels.
        EtkEbenenDaten level = findLevelByName(levelName);
        if (level == null) {
            level = getDefaultLevel();
            if (level == null) {
                level = new EtkEbenenDaten();
            }
        }
        return level;
    }

    /**
     * Liefert die Ebene mit dem Namen {@code levelName} oder {@code null}, wenn es keine gibt (ohne Rückfall auf die
     * Default-Ebene, siehe {@link #findLevel(String)}).
     */
    public EtkEbenenDaten findLevelByName(String levelName) {
        // Linear search. If names repeat, the first matching level wins.
        for (EtkEbenenDaten el : levels) {
            if (el.getName().equals(levelName)) {
                return el;
            }
        }
        return null;
    }

    public EtkEbenenDaten getDefaultLevel() {
        // With no levels loaded, a new unstored instance is returned each time, so changes made to
        // it are not kept.
        if (levels.isEmpty()) {
            return new EtkEbenenDaten();
        }
        EtkEbenenDaten result = findLevelByName(defaultLevelName);
        if (result != null) {
            return result;
        } else {
            // The named default is missing here. For example, default name "2" with levels "1" and
            // "3" yields level "1".
            return levels.get(0);
        }
    }

    public List<EtkEbenenDaten> getLevels() {
        return levels;
    }

    /**
     * hier wird für jedes Feld einer Liste die Informationen vom Typ des Feldes aus der Konfiguration geladen
     * Voraussetzung:
     * - ist die Konfiguration geladen
     * - sind die Felder initialisiert mit Tabelle und Feldname
     * Vorgehen:
     * - für jedes feld des FieldContainers wird der Typ aus der config geladen und im Field gesetzt
     */
    private static void applyFieldTypes(EtkAppConfig config, FieldList<SingleFieldColumn> displayFields) {
        // Fields whose name has no field description in the config keep their flags. Otherwise
        // fromDb follows the multi-language setting and inherited follows the array setting.
        for (int i = 0; i < displayFields.getFields().size(); i++) {
            SingleFieldColumn col = displayFields.getField(i);
            ConfigDataEntry datatype = config.findFieldDescription(col.getKey().getName());
            if (datatype != null) {
                col.setFromDb(datatype.isMultiLanguage());
                col.setInherited(datatype.isArray());
            }
        }
    }

    /**
     * Lädt die Einstellungen eines Feldes
     *
     * @param config  die Konfiguration
     * @param root    Pfad des Feldes in der Konfiguration
     * @param field   das zu füllende Feld
     * @param version SaveVersion der Feldliste (für Editing)
     */
    private static void loadFieldSettings(EtkAppConfig config, String root, SingleFieldColumn field, int version) {
        // Each setting is read from a child key of root with a fallback, for example width 50 when
        // root/Breite is missing and visible true. The Name value is split into table and field to
        // form the key.
        String fieldName = config.getString(root + "/Name", "");
        field.setKey(new TableFieldKey(SqlNameUtils.getTableName(fieldName), SqlNameUtils.getFieldName(fieldName)));
        field.setStdWidth(config.getBoolean(root + "/StdBreite", true));
        field.setWidth(config.getInteger(root + "/Breite", 50));
        field.setStdText(config.getBoolean(root + "/StdText", true));
        field.setVisible(config.getBoolean(root + "/Visible", true));
        field.setInLinks(config.getBoolean(root + "/InLinksAnzeigen", false));
        field.setInFlyer(config.getBoolean(root + "/InFlyerAnzeigen", false));
        field.setInRelatedInfo(config.getBoolean(root + "/InRelatedInfoAnzeigen", false));
        field.loadRowEnabled(config, root + "/Editing", version);
        field.setMandatory(config.getBoolean(root + "/MussFeld", false));
        field.setGrowColumn(config.getBoolean(root + "/GrowColumn", false));
        field.setSizeToFit(config.getBoolean(root + "/SizeToFit", false));
        EtkMultiSprache text = config.getMultiLangText(root + "/Text");
        field.setText4(text);
        field.setUsageField(config.getBoolean(root + "/Verwendungsfeld", false));
        field.setUrlParamName(config.getString(root + "/URLParamName", ""));
        field.setColumnFilterEnabled(config.getBoolean(root + "/ColumnFilterEnabled", false));
        field.setSearchDisjunctive(config.getBoolean(root + "/SearchDisjunctive", false));
        field.setExactSearch(config.getBoolean(root + "/ExactSearch", false));
        field.setCharCase(config.getInteger(root + "/CharCase", 0));
        field.setMobileRow(config.getInteger(root + "/RowInMobileView", 0));
    }

    public static void loadFieldList(EtkAppConfig config, String root, FieldList<SingleFieldColumn> fieldList) {
        root = root + "/Felder";
        // Only the number of subkeys matters here: one empty column is appended per subkey, and
        // the subkey names themselves are not used.
        for (String fieldName : config.getSubKeys(root)) {
            fieldList.addField(new SingleFieldColumn());
        }
        // cnt is the size of the whole list, so columns already in fieldList before this call are
        // filled too, starting from Feld1.
        int cnt = fieldList.getFields().size();
        for (int i = 0; i < cnt; i++) {
            int version = config.getIntegerAttribute(root, "SaveVersion", 1);
            // Settings come from the 1-based keys Feld1, Feld2 and so on in list order, so index 0
            // reads root/Felder/Feld1. The version is the SaveVersion attribute of the Felder
            // node, default 1.
            loadFieldSettings(config, root + "/Feld" + Integer.toString(i + 1), fieldList.getField(i), version);
        }
        // Must run after the loop, because the type lookup uses each column's key, which
        // loadFieldSettings has just set.
        applyFieldTypes(config, fieldList);
    }

    private void loadLevelSettings(EtkAppConfig config, EtkEbenenDaten flat) {
        // A level named "1" reads from DATABASE/Stueckliste/Ebenen/K1, the reverse of the prefix
        // stripping in loadLevels.
        String root = "DATABASE/Stueckliste/Ebenen/K" + flat.getName();
        flat.setMultiLangName(config.getMultiLangText(root + "/Text"));
        flat.setMultiLangLabel(config.getMultiLangText(root + "/UeberschriftText"));
        flat.setList1(config.getStringList(root + "/UeberschriftFelder"));
        flat.setMultiLangDescription(config.getMultiLangText(root + "/UeberschriftText2"));
        flat.setList2(config.getStringList(root + "/UeberschriftFelder2"));
        flat.setText(config.getRawString(root + "/Icon", ""));
        // Without a KeyFeld entry, the key field defaults to the table and field name built from
        // KATALOG and K_POS.
        flat.setField1(config.getString(root + "/KeyFeld", SqlNameUtils.getTableAndFieldName("KATALOG", "K_POS")));
        flat.setField2(config.getString(root + "/KeyFeld3D", ""));
        flat.setField3(config.getString(root + "/SortFeld", ""));
        flat.setSortType(EtkEbenenDaten.SortType.fromValue(config.getInteger(root + "/SortType", EtkEbenenDaten.SortType.STANDARD.getValue())));
        flat.setSheetIndexField(config.getString(root + "/BlattIndexFeld", ""));
        flat.setUsePartslistValues(config.getBoolean(root + "/UsePartslistValues", false));
        // The four per-index arrays are walked using the length of getLevelCounts, so the other
        // three must be at least as long. Each entry keeps its current value when its indexed key,
        // such as LinkColor0 or LinkForm0, is missing.
        int cnt = flat.getLevelCounts().length;
        for (int i = 0; i < cnt; i++) {
            flat.getLevelCounts()[i] = config.getInteger(root + "/LinkColor" + Integer.toString(i), flat.getLevelCounts()[i]);
            flat.getLevelOffsets()[i] = config.getInteger(root + "/LinkForm" + Integer.toString(i), flat.getLevelOffsets()[i]);
            flat.getMarkers()[i] = config.getBoolean(root + "/LinkSVGActive" + Integer.toString(i), flat.getMarkers()[i]);
            flat.getSortWeights()[i] = config.getInteger(root + "/LinkSVGColor" + Integer.toString(i), flat.getSortWeights()[i]);
        }
        flat.setMultiLink(config.getBoolean(root + "/isMultiLink", true));
        flat.setNavigationOnSingleClick(config.getBoolean(root + "/NavigationOnSingleClick", false));
        // The level's columns are loaded from root/Felder into the level itself, which serves as
        // its own field list.
        loadFieldList(config, root, flat);
    }

    /**
     * Lädt die Stücklistenebenen aus der Konfiguration
     *
     * @param config die Konfiguration
     */
    public void loadLevels(EtkAppConfig config) {
        EtkEbenenDaten ebenen;
        final String keyRoot4Ebenen = "DATABASE/Stueckliste/Ebenen";
        List<String> ebenenList = config.getSubKeys(keyRoot4Ebenen);
        setDefaultLevelName(config.getString("DATABASE/Stueckliste/StdEbene", ""));
        for (String ebenenName : ebenenList) {
            ebenen = new EtkEbenenDaten();
            // The level name is the text after the first 'K' of the subkey, so "K1" gives "1". A
            // subkey without 'K' keeps its full name, because indexOf returns -1 and substring
            // starts at 0.
            ebenen.setName(ebenenName.substring(ebenenName.indexOf("K") + 1));
            // Levels are appended without clearing, so a second call adds them again.
            addLevel(ebenen);
        }
        // Settings are loaded in a second pass, after all levels exist.
        for (int i = 0; i < getLevels().size(); i++) {
            loadLevelSettings(config, getLevels().get(i));
        }
    }
}
