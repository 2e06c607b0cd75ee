/*
 * Holds one substitution set row together with its display texts and field lists, filled from
 * database attributes by load or loadPartial. Both loaders take number and version from the set
 * attributes, format the configured part-list columns into partFields, and hand the usability
 * check to the SubstitutionChecker; only load also builds the chain text and applies ST_BESTFLAG.
 * Chain and set texts come from translated format strings whose placeholders are filled with
 * values collected in the order the format lists its fields, each formatted through the project's
 * DB configuration. The dirty flag of this entry and of its nested SubstitutionList are cleared
 * together by reset.
 */
package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.config.db.fieldvalue.FieldValueAccess;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.substitution.graph.SubstitutionGraph;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.List;

public class SubstitutionEntry {
    private String substitutionNumber;
    private String version;
    private boolean result;
    private int index;
    private SubstitutionChecker checker;
    /**
     * Receives one entry per S_SET field of the block header format, added by buildSetText during
     * a load.
     */
    private SubstitutionFieldList setFields;
    private String chainText;
    /**
     * Receives the S_CHAIN fields of the arrow format that exist in the part data, added by
     * buildChainText during load.
     */
    private SubstitutionFieldList chainFields;
    /**
     * Receives the configured S_CHAIN and S_SET part-list columns that have a non-empty title,
     * added by fillPartFields.
     */
    private SubstitutionFieldList partFields;
    private SubstitutionList substitutionList;
    private Bounds guiContext = new Bounds();
    /**
     * True after loadPartial and false after load; while true, hasSetFields answers false whatever
     * setFields holds.
     */
    private boolean partialLoad;
    private String setText;
    /**
     * Changed only through setDirty; reset clears it together with the nested list's flags.
     */
    private boolean dirty;

    /**
     * All strings start empty and all lists empty, so the getters give usable values before any
     * load.
     */
    public SubstitutionEntry() {
        this.substitutionNumber = "";
        this.version = "";
        this.chainText = "";
        this.setText = "";
        this.result = false;
        this.index = 0;
        this.substitutionList = new SubstitutionList();
        this.checker = new SubstitutionChecker();
        this.setFields = new SubstitutionFieldList();
        this.chainFields = new SubstitutionFieldList();
        this.partFields = new SubstitutionFieldList();
        this.dirty = false;
        this.partialLoad = false;
    }

    public String getSubstitutionNumber() {
        return substitutionNumber;
    }

    public String getVersion() {
        return version;
    }

    public boolean getResult() {
        return result;
    }

    public int getIndex() {
        return index;
    }

    public String getChainText() {
        return chainText;
    }

    public SubstitutionChecker getChecker() {
        return checker;
    }

    public SubstitutionFieldList getSetFields() {
        return setFields;
    }

    public SubstitutionFieldList getChainFields() {
        return chainFields;
    }

    public SubstitutionFieldList getPartFields() {
        return partFields;
    }

    public SubstitutionList getSubstitutionList() {
        return substitutionList;
    }

    public Bounds getGuiContext() {
        return guiContext;
    }

    public void setGuiContext(Bounds guiContext) {
        this.guiContext = guiContext;
    }

    public boolean getPartialLoad() {
        return partialLoad;
    }

    public boolean getDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public String getSetText() {
        return setText;
    }

    /**
     * Füllt Kettentext, Ketten-, Teile- und Satzfelder und prüft mit Hilfe des {@code checker}s, ob die Ersatzkette
     * für den aktuellen Kontext nutzbar ist. Das Ergebnis ist nur bei gesetztem ST_BESTFLAG positiv.
     */
    public boolean load(EtkProject project, DBDataObjectAttributes dataSubstitutions, DBDataObjectAttributes partData,
                        EditSubstitutionSetItemList checkMode, int index, SubstitutionGraphOptions graphOptions,
                        SubstitutionGraph baseGraph, SubstitutionContext contextInstance, SubstitutionCallback callback, String language) {

        this.substitutionNumber = dataSubstitutions.getField("ST_ST_NR").getAsString();
        this.version = dataSubstitutions.getField("ST_VER").getAsString();
        this.index = index;
        // Cleared so that hasSetFields reports the set fields again after a full load that follows
        // a partial one.
        partialLoad = false;

        // The chain text is built first, and chainFields is filled as a side effect of building
        // it.
        chainText = buildChainText(project, graphOptions, partData, language, chainFields);
        fillPartFields(project, graphOptions, partFields, dataSubstitutions, partData, language);

        boolean bestFlag = dataSubstitutions.getField("ST_BESTFLAG").getAsBoolean();
        // The checker always runs, so its items are loaded even when the best flag later forces
        // the result to false; e.g. bestFlag false and checkerResult true gives result false.
        boolean checkerResult = checker.loadItems(project, checkMode, graphOptions, baseGraph, contextInstance, callback, language);
        this.result = bestFlag ? checkerResult : false;

        // Built after the check; each S_SET field of the block header format is also added to
        // setFields.
        setText = buildSetText(project, graphOptions, dataSubstitutions, language, setFields);

        return this.result;
    }

    /**
     * Wie {@link #load}, jedoch ohne Kettentext und ohne Auswertung von ST_BESTFLAG; der Satztext wird nur ermittelt,
     * wenn {@code onlyGuiDevelopment} nicht gesetzt ist.
     */
    public boolean loadPartial(EtkProject project, DBDataObjectAttributes dataSubstitutions, DBDataObjectAttributes partData,
                               EditSubstitutionSetItemList checkMode, int index, SubstitutionGraphOptions graphOptions, SubstitutionGraph baseGraph,
                               SubstitutionContext contextInstance, SubstitutionCallback callback, String language, boolean onlyGuiDevelopment) {

        this.substitutionNumber = dataSubstitutions.getField("ST_ST_NR").getAsString();
        this.version = dataSubstitutions.getField("ST_VER").getAsString();
        this.index = index;
        partialLoad = true;

        // Cleared up front so that, when onlyGuiDevelopment skips the set text below, no text from
        // an earlier load remains.
        setText = "";


        fillPartFields(project, graphOptions, partFields, dataSubstitutions, partData, language);
        // Unlike load, the checker's answer becomes the result directly, without consulting
        // ST_BESTFLAG.
        this.result = checker.loadItems(project, checkMode, graphOptions, baseGraph, contextInstance, callback, language);
        if (!onlyGuiDevelopment) {
            // Only here are setFields filled during a partial load; with onlyGuiDevelopment set
            // they get no new entries.
            setText = buildSetText(project, graphOptions, dataSubstitutions, language, setFields);
        }
        return this.result;
    }

    /**
     * Setzt das Dirty-Flag dieses Eintrags und aller Einträge der enthaltenen Liste zurück.
     */
    public void reset() {
        setDirty(false);
        // The list's reset clears its own flag and calls reset on each contained entry, so flags
        // are cleared down the whole nesting.
        substitutionList.reset();
    }

    public boolean hasSetFields() {
        // After a partial load this is false even when buildSetText has put entries into
        // setFields.
        return partialLoad ? false : setFields.size() > 0;
    }

    /**
     * Walks the configured part-list columns and keeps only those of S_CHAIN, read from partData,
     * and S_SET, read from the set attributes; columns of any other table are passed over. A kept
     * column whose title is empty in the requested language and its fallbacks is still formatted
     * but not added to partFields.
     */
    private static void fillPartFields(EtkProject project, SubstitutionGraphOptions options, SubstitutionFieldList partFields,
                                       DBDataObjectAttributes dataSubstitutions, DBDataObjectAttributes partData, String language) {
        List<String> placeholdersValues = new ArrayList<String>();
        for (int i = 0; i < options.partListFields.size(); i++) {
            SingleFieldColumn column = options.partListFields.getField(i);
            String tableName = column.getKey().getTableName();
            String fieldName = column.getKey().getFieldName();
            if (tableName.equals("S_CHAIN") || tableName.equals("S_SET")) {
                String value = "";
                if (tableName.equals("S_CHAIN")) {
                    DBDataObjectAttribute attr = partData.getField(fieldName);
                    value = formatValue(tableName, fieldName, attr, language, project.getDbConfig());
                }
                if (tableName.equals("S_SET")) {
                    DBDataObjectAttribute attr = dataSubstitutions.getField(fieldName);
                    value = formatValue(tableName, fieldName, attr, language, project.getDbConfig());
                }
                placeholdersValues.add(value);
                if (!column.getText().getTextByNearestLanguage(language, project.getFallbackLanguages()).isEmpty()) {
                    // Bei leerer Titeldefinition wird das Feld nicht angezeigt
                    partFields.addField(column.getKey().getName(),
                                        options.partListFields.getField(i).getText().getTextByNearestLanguage(language, project.getFallbackLanguages()),
                                        value);
                }
            }
        }
    }

    /**
     * Takes the fields named by the block header format, keeps only those of S_SET, formats each
     * from the set attributes, and adds it to setFields under its full key with the bare field
     * name as title. The translated format then gets these values as placeholders and loses its
     * trailing whitespace; e.g. a format naming one S_SET field and one field of another table
     * receives a single placeholder value.
     */
    private static String buildSetText(EtkProject project, SubstitutionGraphOptions options, DBDataObjectAttributes dataSubstitutions,
                                       String language, SubstitutionFieldList setFields) {
        List<String> placeholdersValuesSet = new ArrayList<String>();
        for (String key : options.blockHeaderFormat.getFieldNames()) {
            String tableName = SqlNameUtils.getTableName(key);
            String fieldName = SqlNameUtils.getFieldName(key);
            if (tableName.equals("S_SET")) {
                DBDataObjectAttribute attr = dataSubstitutions.getField(fieldName);
                String value = formatValue(tableName, fieldName, attr, language, project.getDbConfig());
                placeholdersValuesSet.add(value);
                setFields.addField(key, fieldName, value);
            }
        }
        return StringUtil.trimTrailingWhitespace(StringUtil.replacePlaceholders(options.blockHeaderFormat.getTranslations().getTextByNearestLanguage(language,
                                                                                                                                            project.getFallbackLanguages()),
                                                                                placeholdersValuesSet));
    }

    /**
     * Takes the fields named by the arrow format and keeps S_CHAIN fields that are present in
     * partData. The title defaults to the table definition's display text and is replaced by the
     * part-list column's title when that key is also a configured column; each value is formatted,
     * collected as a placeholder and added to chainFields.
     */
    private static String buildChainText(EtkProject project, SubstitutionGraphOptions options, DBDataObjectAttributes partData,
                                         String language, SubstitutionFieldList chainFields) {
        List<String> placeholdersValuesChain = new ArrayList<String>();
        for (String key : options.arrowFormat.getFieldNames()) {
            String tableName = SqlNameUtils.getTableName(key);
            String fieldName = SqlNameUtils.getFieldName(key);
            // A field missing from partData is skipped entirely, so it adds neither a placeholder
            // value nor an entry to chainFields.
            if (tableName.equals("S_CHAIN") && partData.getField(fieldName, false) != null) {
                String title = project.getTableDef(key).getDisplayText().getTextByNearestLanguage(language, project.getFallbackLanguages());
                // Keeps the chain title consistent with the title shown for the same field in the
                // part list.
                if (options.partListFields.contains(key)) {
                    title = options.partListFields.findField(tableName, fieldName, false).getText().getTextByNearestLanguage(language,
                                                                                                                                          project.getFallbackLanguages());
                }
                DBDataObjectAttribute attr = partData.getField(fieldName);
                String value = formatValue(tableName, fieldName, attr, language, project.getDbConfig());
                placeholdersValuesChain.add(value);
                chainFields.addField(key, title, value);
            }
        }

        return StringUtil.trimTrailingWhitespace(StringUtil.replacePlaceholders(options.arrowFormat.getTranslations().getTextByNearestLanguage(language,
                                                                                                                                               project.getFallbackLanguages()),
                                                                                placeholdersValuesChain));
    }

    /**
     * Every value in this class is formatted through this single delegation to the project's DB
     * configuration, with the requested language.
     */
    private static String formatValue(String tableName, String fieldName, DBDataObjectAttribute attr, String language,
                                      FieldValueAccess configBase) {
        return configBase.formatValue(tableName, fieldName, attr, language, true);
    }
}
