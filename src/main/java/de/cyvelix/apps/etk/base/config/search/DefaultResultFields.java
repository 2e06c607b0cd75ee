/*
 * Holds the default result columns for each search kind as parallel arrays and turns them into
 * SectionInfoList columns. getFieldList builds that list once per constant and keeps it.
 * addResultFields and initResultFields fill a list from the kept one via assign. They then set
 * widths, captions and the multilanguage flag from the project's database description, and either
 * merge the result into the caller's list or replace its content.
 */
package de.cyvelix.apps.etk.base.config.search;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.modules.config.db.DBDatabaseDescription;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.sql.SQLUtils;

import java.util.Collections;

/**
 * Enthält alle notwendigen Default-Ergebnisfelder der wichtigsten Datenbanken der Projekte
 */
public enum DefaultResultFields {
    /**
     * tableNames, fieldNames and usageFlags are read at the same index and must be at least as
     * long as tableNames. textKeys, widths and iconTypes may be shorter; a missing entry leaves
     * that column's setting untouched.
     */
    ResultMechanic(new String[]{ "MAT", "MAT" }, new String[]{ "M_TEXTNR", "M_MATNR" }, new boolean[]{ false, false },
                   new String[]{}, new int[]{}, new EtkSectionInfo.SectionIconType[]{}),
    /**
     * Names wrapped in $$ are kept as written. If the database description has no field of that
     * name, the captions and widths given here stay in place.
     */
    ResultDocu(new String[]{ "DOKU", "DOKU" }, new String[]{ "$$FULLTEXTFIELD$$", "$$WILDCARDOPT$$" }, new boolean[]{ false, false },
               new String[]{ "!!Gefundenes Wort", "!!Titel des Dokuments" }, new int[]{ 60, 30 }, new EtkSectionInfo.SectionIconType[]{}),
    /**
     * For ResultEDocu, the four captions and the widths 20, 40, 40 and 20 are the only per-column
     * data supplied.
     */
    ResultEDocu(new String[]{ "", "", "", "" }, new String[]{ "", "", "", "" }, new boolean[]{ false, false, false, false },
                new String[]{ "!!Nummer", "!!Bezeichnung", "!!Eigenschaften", "!!Schaltplan" }, new int[]{ 20, 40, 40, 20 },
                new EtkSectionInfo.SectionIconType[]{}),
    ResultSubstitution(new String[]{ "MAT", "MAT" }, new String[]{ "M_MATNR", "M_TEXTNR" }, new boolean[]{ false, false },
                       new String[]{}, new int[]{}, new EtkSectionInfo.SectionIconType[]{}),
    /**
     * Only the first column gets an icon type, since iconTypes holds a single entry; the other
     * columns keep their default.
     */
    ResultCombined(new String[]{ "$$COMBINDED", "$$COMBINDED", "$$COMBINDED", "$$COMBINDED" },
                   new String[]{ "$$ADDITIONALINFOICON$$", "TYP$$", "$$MATCHRESULT$$", "$$ADDITIONALINFO$$" },
                   new boolean[]{ false, false, false, false }, new String[]{ "", "!!Typ", "!!Ergebnis", "!!Zusatzinfo" },
                   new int[]{ 5, 5, 30, 40 }, new EtkSectionInfo.SectionIconType[]{ EtkSectionInfo.SectionIconType.sitBasketIcon }),
    ResultCombinedMobile(new String[]{ "$$COMBINDED", "$$COMBINDED", "$$COMBINDED" },
                         new String[]{ "TYP$$", "$$MATCHRESULT$$", "$$ADDITIONALINFOICON$$" },
                         new boolean[]{ false, false, false, false }, new String[]{ "!!Typ", "!!Ergebnis", "!!Zusatzinfo" },
                         new int[]{ 5, 30, 40 }, new EtkSectionInfo.SectionIconType[]{ EtkSectionInfo.SectionIconType.sitBasketIcon }),
    ResultCombinedRelatedInfoOnly(new String[]{ "$$COMBINDED", "$$COMBINDED" },
                                  new String[]{ "TYP$$", "$$ADDITIONALINFOICON$$" },
                                  new boolean[]{ false, false }, new String[]{ "!!Typ", "!!Zusatzinfo" },
                                  new int[]{ 5, 40 }, new EtkSectionInfo.SectionIconType[]{ EtkSectionInfo.SectionIconType.sitBasketIcon }),
    ResultCustom(new String[]{ "KATALOG", "KATALOG" }, new String[]{ "K_VARI", "K_VER" }, new boolean[]{ false, false },
                 new String[]{}, new int[]{}, new EtkSectionInfo.SectionIconType[]{}),
    ;

    private String[] tableNames;
    private String[] fieldNames;
    private boolean[] usageFlags;
    private String[] textKeys;
    private int[] widths;
    private EtkSectionInfo.SectionIconType[] iconTypes;

    /**
     * Built on first use by getFieldList and returned again on every later call for this constant.
     */
    private SectionInfoList cachedFieldList;

    /**
     *
     * @param tableNames names of the tables
     * @param fieldNames names of the fields
     * @param usageFlags usage flag of each field
     * @param textKeys   the texts (NOT as multilanguage strings); if the list is zero sized, no texts are defined
     * @param widths     the width, if zero sized, no width is defined
     * @param iconTypes     the iconType, if zero sized, the icon type is not set
     */
    DefaultResultFields(String[] tableNames, String[] fieldNames, boolean[] usageFlags, String[] textKeys, int[] widths,
                        EtkSectionInfo.SectionIconType[] iconTypes) {
        this.tableNames = tableNames;
        this.fieldNames = fieldNames;
        this.usageFlags = usageFlags;
        this.textKeys = textKeys;
        this.widths = widths;
        this.iconTypes = iconTypes;
    }

    /**
     * Liefert die Liste der Standard-Ergebnisfelder
     */
    public SectionInfoList getFieldList() {
        // The first call builds and stores the list; later calls return that same instance.
        if (cachedFieldList == null) {
            cachedFieldList = buildFieldList();
        }
        return cachedFieldList;
    }

    /**
     * eigentliche Liste der Ergebnisfelder generieren und zurückgeben. Wird nur bei Bedarf aufgerufen und das
     * Ergebnis dann gecached
     *
     * @return Liste der Ergebnisfelder
     */
    private synchronized SectionInfoList buildFieldList() {
        SectionInfoList resultFields = new SectionInfoList();

        for (int i = 0; i < tableNames.length; i++) {
            // SQLUtils.tableAndField combines table and field into the column key.
            String field = SQLUtils.tableAndField(tableNames[i], fieldNames[i]);
            EtkSectionInfo fieldInfo = new EtkSectionInfo(field, false, false);
            fieldInfo.setUsageField(usageFlags[i]);
            // The caption is filled for every Language by translating the same text key with each
            // language code.
            if (textKeys.length > i) {
                EtkMultiSprache textField = new EtkMultiSprache();
                for (Language actLanguage : Language.values()) {
                    textField.setText(actLanguage.getCode(), Translator.translate(textKeys[i], actLanguage.getCode()));
                }
                fieldInfo.setText4(textField);
            }
            // Example: ResultDocu has widths {60, 30}, so column 0 gets 60 and column 1 gets 30.
            // ResultMechanic's empty array leaves both widths unset.
            if (widths.length > i) {
                fieldInfo.setWidth(widths[i]);
            }
            if (iconTypes.length > i) {
                fieldInfo.setIconType(iconTypes[i]);
            }
            resultFields.addField(fieldInfo);

        }
        return resultFields;
    }

    /**
     * Passt alle Ergebnisfelder an die Datenbankdefinition an
     */
    private void applyDbInfo(EtkAppConfig project, SectionInfoList resultFields) {
        // Only SingleFieldColumn entries are adjusted. A column whose table or field is not in the
        // database description keeps its default width and caption.
        DBDatabaseDescription dbTables = project.getDbConfig();
        for (Object fld : resultFields.getFields()) {
            if (fld instanceof SingleFieldColumn) {
                SingleFieldColumn pFld = ((SingleFieldColumn)fld);
                DbAttributeTable refTable = dbTables.findTable(pFld.getKey().getTableName());
                if (refTable != null) {
                    ConfigDataEntry refFld = refTable.getField(pFld.getKey().getFieldName());
                    if (refFld != null) {
                        // The width becomes the field length, and the caption becomes the field's
                        // translation for the database language. setFromDb records whether the
                        // field is multilanguage.
                        pFld.setWidth(refFld.getLength());
                        pFld.setText4(refFld.getTranslations(Collections.singletonList(project.getDatabaseLanguage())));
                        pFld.setFromDb(refFld.isMultiLanguage());
                    }
                }

            }
        }
    }

    /**
     * Ergebnisfelder definieren und in die Liste einhängen
     */
    public void addResultFields(EtkAppConfig project, SectionInfoList resultFields, boolean append) {
        // The defaults go into a fresh list first, so the database adjustment runs only on them
        // and not on the caller's existing entries.
        SectionInfoList newResultFields = new SectionInfoList();
        newResultFields.assign(getFieldList());
        applyDbInfo(project, newResultFields);
        // append=true puts the defaults in front: caller [A, B] with defaults [D1, D2] becomes
        // [D1, D2, A, B]. append=false adds them at the end, giving [A, B, D1, D2].
        if (append) {
            newResultFields.addAll(resultFields);
            resultFields.assign(newResultFields);
        } else {
            resultFields.addAll(newResultFields);
        }

    }


    /**
     * Ergebnisfelder setzen
     *
     * @param resultFields Liste, die mit den DefaultResultFields gefüllt wird
     */
    public void initResultFields(EtkAppConfig project, SectionInfoList resultFields) {
        // Overwrites the list's content with the stored defaults, then applies the database
        // information to the whole list.
        resultFields.assign(getFieldList());
        applyDbInfo(project, resultFields);
    }

}
