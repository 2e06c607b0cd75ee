package de.cyvelix.apps.etk.base.config.search;

import de.cyvelix.apps.etk.base.config.EtkConfig;
import de.cyvelix.apps.etk.base.config.db.EtkDatabaseDescription;
import de.cyvelix.apps.etk.base.config.partlist.EtkFieldInfo;
import de.cyvelix.apps.etk.base.config.partlist.EtkSearchFieldList;
import de.cyvelix.framework.modules.config.db.DatabaseFieldDescription;
import de.cyvelix.framework.modules.config.db.DatabaseTableDescription;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.sql.SqlUtils;

/**
 * Enthält alle notwendigen Default-Suchfelder der wichtigsten Datenbanken der Projekte
 */
public enum DefaultSearchFields {
    SearchMechanic(new String[]{ "MAT" }, new String[]{ "M_TEXTNR" }, new boolean[]{ false }),
    SearchEDocu(new String[]{ "ESTRUCT" }, new String[]{ "$$EDOCUFIELD$$" }, new boolean[]{ false }),
    SearchDocu(new String[]{ "DOKU" }, new String[]{ "$$FULLTEXTFIELD$$" }, new boolean[]{ false }),
    /**
     * An empty list; documentation fields in the combined search come only from config.
     */
    SearchDocuCombined(new String[]{}, new String[]{}, new boolean[]{}),
    SearchSubstitution(new String[]{ "S_ITEMS" }, new String[]{ "SI_MATNR" }, new boolean[]{ false });

    private EtkSearchFieldList searchFieldList;

    /**
     * Konstruktor der Klasse
     */
    DefaultSearchFields(String[] tableNames, String[] fieldNames, boolean[] usageFlags) {
        // Built eagerly in the constructor and shared. Only the public setters copy it before
        // adjusting it.
        searchFieldList = new EtkSearchFieldList();
        for (int i = 0; i < tableNames.length; i++) {
            String field = SqlUtils.tableAndFieldName(tableNames[i], fieldNames[i]);
            EtkFieldInfo pFld = new EtkFieldInfo(field, usageFlags[i], false);
            searchFieldList.addField(pFld);
        }
    }

    /**
     * Liefert die Liste der Standard-Suchfelder
     */
    public EtkSearchFieldList getSearchFieldList() {
        return searchFieldList;
    }

    /**
     * Passt die Suchfelder an die Datenbankdefinition an
     */
    private void applyDbInfo(EtkConfig project, EtkSearchFieldList searchFields) {
        EtkDatabaseDescription dbTables = project.getDBDescription();
        for (Object fld : searchFields.getFields()) {
            if (fld instanceof EtkFieldInfo) {
                EtkFieldInfo pFld = ((EtkFieldInfo)fld);
                DatabaseTableDescription refTable = dbTables.findTable(pFld.getFieldKey().getTableName());
                if (refTable != null) {
                    DatabaseFieldDescription refFld = refTable.findField(pFld.getFieldKey().getFieldName());
                    if (refFld != null) {
                        pFld.setWidth(refFld.getDefaultWidth());
                        pFld.setText(refFld.getDisplayText(project.getDatabaseLanguage()));
                        pFld.setMultiLanguage(refFld.isMultiLanguage());
                    } else {
                        // Feld nicht in der Datenbank, z.B. Volltextsuche
                        // Für den Spezialfall der Volltextsuche noch einen Text setzen
                        if (refTable.getName().equals("DOKU") && pFld.getFieldKey().getFieldName().equals("$$FULLTEXTFIELD$$")) {
                            pFld.setWidth(30);
                            pFld.setFullTextField(true);
                            pFld.getText().setText(project.getViewerLanguage(),
                                                   Translator.translate("!!Suche nach_Doku", project.getViewerLanguage()));
                        }
                        // Für den Spezialfall EDocu-Volltextsuche noch einen Text setzen
                        else if (refTable.getName().equals("ESTRUCT") && pFld.getFieldKey().getFieldName().equals("$$EDOCUFIELD$$")) {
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
    public void insertSearchFields(EtkConfig project, EtkSearchFieldList searchFields) {
        // Default fields go in at position 0, ahead of the fields already configured.
        EtkSearchFieldList newSearchFields = new EtkSearchFieldList();
        newSearchFields.assign(getSearchFieldList());
        applyDbInfo(project, newSearchFields);
        searchFields.insertFields(0, newSearchFields);

    }

    /**
     * Suchfelder setzen
     *
     * @param searchFields Liste, die durch die DefaultSearchFields ersetzt wird
     */
    public void setSearchFields(EtkConfig project, EtkSearchFieldList searchFields)  {
        // Overwrites the caller's list with a copy of the defaults, then adjusts that copy.
        searchFields.assign(getSearchFieldList());
        applyDbInfo(project, searchFields);
    }

}
