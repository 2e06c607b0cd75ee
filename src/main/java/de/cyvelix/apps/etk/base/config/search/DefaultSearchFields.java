/*
 * Provides the default search fields for each search kind, built once in the constructor as a
 * PartlistFieldList. insertSearchFields and setSearchFields fill a list from it via assign and
 * adjust each SingleFieldColumn from the project's database description. Full-text pseudo fields
 * of DOKU and ESTRUCT that have no database column get a fixed width, the full-text flag and a
 * translated caption instead. insertSearchFields puts the defaults in front of the caller's list;
 * setSearchFields replaces its content.
 */
package de.cyvelix.apps.etk.base.config.search;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.modules.config.db.DBDatabaseDescription;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.sql.SQLUtils;

import java.util.Collections;

/**
 * Enthält alle notwendigen Default-Suchfelder der wichtigsten Datenbanken der Projekte
 */
public enum DefaultSearchFields {
    SearchMechanic(new String[]{ "MAT" }, new String[]{ "M_TEXTNR" }, new boolean[]{ false }),
    SearchEDocu(new String[]{ "ESTRUCT" }, new String[]{ "$$EDOCUFIELD$$" }, new boolean[]{ false }),
    SearchDocu(new String[]{ "DOKU" }, new String[]{ "$$FULLTEXTFIELD$$" }, new boolean[]{ false }),
    /**
     * SearchDocuCombined defines no fields, so insertSearchFields adds nothing for it.
     */
    SearchDocuCombined(new String[]{}, new String[]{}, new boolean[]{}),
    SearchSubstitution(new String[]{ "S_ITEMS" }, new String[]{ "SI_MATNR" }, new boolean[]{ false });

    private PartlistFieldList searchFieldList;

    /**
     * Konstruktor der Klasse
     */
    DefaultSearchFields(String[] tableNames, String[] fieldNames, boolean[] usageFlags) {
        // The list is built when the enum constant is initialized, without captions or widths.
        // Those come later from applyDbInfo for a specific project.
        searchFieldList = new PartlistFieldList();
        for (int i = 0; i < tableNames.length; i++) {
            String field = SQLUtils.tableAndField(tableNames[i], fieldNames[i]);
            SingleFieldColumn pFld = new SingleFieldColumn(field, false, false);
            pFld.setUsageField(usageFlags[i]);
            searchFieldList.addField(pFld);
        }
    }

    /**
     * Liefert die Liste der Standard-Suchfelder
     */
    public PartlistFieldList getSearchFieldList() {
        return searchFieldList;
    }

    /**
     * Passt die Suchfelder an die Datenbankdefinition an
     */
    private void applyDbInfo(EtkAppConfig project, PartlistFieldList searchFields) {
        DBDatabaseDescription dbTables = project.getDbConfig();
        for (Object fld : searchFields.getFields()) {
            if (fld instanceof SingleFieldColumn) {
                SingleFieldColumn pFld = ((SingleFieldColumn)fld);
                // A column whose table is missing from the database description is left unchanged.
                DbAttributeTable refTable = dbTables.findTable(pFld.getKey().getTableName());
                if (refTable != null) {
                    ConfigDataEntry refFld = refTable.getField(pFld.getKey().getFieldName());
                    if (refFld != null) {
                        pFld.setWidth(refFld.getLength());
                        pFld.setText4(refFld.getTranslations(Collections.singletonList(project.getDatabaseLanguage())));
                        pFld.setFromDb(refFld.isMultiLanguage());
                    } else {
                        // Feld nicht in der Datenbank, z.B. Volltextsuche
                        // Für den Spezialfall der Volltextsuche noch einen Text setzen
                        if (refTable.getName().equals("DOKU") && pFld.getKey().getFieldName().equals("$$FULLTEXTFIELD$$")) {
                            // Width 30 and the full-text flag mark the pseudo column. The caption
                            // is set only for the viewer language, from the translated text key.
                            pFld.setWidth(30);
                            pFld.setFullTextField(true);
                            pFld.getText().setText(project.getViewerLanguage(),
                                                   Translator.translate("!!Suche nach_Doku", project.getViewerLanguage()));
                        }
                        // Für den Spezialfall EDocu-Volltextsuche noch einen Text setzen
                        else if (refTable.getName().equals("ESTRUCT") && pFld.getKey().getFieldName().equals("$$EDOCUFIELD$$")) {
                            // The EDocu pseudo field gets the same width, flag and viewer-language
                            // caption, using its own text key.
                            pFld.setWidth(30);
                            pFld.setFullTextField(true);
                            pFld.getText().setText(project.getViewerLanguage(),
                                                   Translator.translate("!!Suche nach_EDocu", project.getViewerLanguage()));
                        }
                    }
                }
            }

        }

    }

    /**
     * Suchfelder setzen
     *
     * @param searchFields Liste, die mit den DefaultSearchFields angereichert wird
     */
    public void insertSearchFields(EtkAppConfig project, PartlistFieldList searchFields) {
        // The defaults are prepared in a separate list, so the caller's existing fields are not
        // passed through applyDbInfo.
        PartlistFieldList newSearchFields = new PartlistFieldList();
        newSearchFields.assign(getSearchFieldList());
        applyDbInfo(project, newSearchFields);
        // Inserting at position 0 puts the defaults before the existing fields. For
        // SearchMechanic, [X] becomes [MAT/M_TEXTNR column, X].
        searchFields.insertFields(0, newSearchFields);

    }

    /**
     * Suchfelder setzen
     *
     * @param searchFields Liste, die durch die DefaultSearchFields ersetzt wird
     */
    public void setSearchFields(EtkAppConfig project, PartlistFieldList searchFields)  {
        // Unlike insertSearchFields, the database adjustment here runs over the whole resulting
        // list.
        searchFields.assign(getSearchFieldList());
        applyDbInfo(project, searchFields);
    }

}
