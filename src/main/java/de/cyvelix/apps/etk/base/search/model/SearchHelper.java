/*
 * Provides static helpers for running part-list searches and turning their results into data
 * objects. addFieldValues reads a search value from an edit control. It normalises the case, lets
 * a plugin replace the value, then formats it and adds wildcards. Each resulting value is
 * appended, together with a copy of its field definition, to the parallel lists selectFieldList
 * and data. getAttributesByTable later depends on that index-by-index pairing to split a result
 * row into per-table attributes, which the getPartListEntry overloads and the
 * hasMatchedEntry/hasUnmatchedEntry scans build on. The remaining helpers handle the wait cursor,
 * search events, icon columns and result titles.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.common.EditControl;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDatabaseDomain;
import de.cyvelix.framework.modules.db.DbUpdate;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.EditCharCase;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.misc.cache.ObjectCache;

import java.util.List;

/**
 * Klasse ermöglicht das Erzeugen von bestimmten Objekten/Aktionen, die für die Suche verwendet werden
 */
public class SearchHelper implements EtkDbConst {

    /**
     * Führt eine auszuführende Aktion unter Verwendung eines Wartecursors mit der übergebenen View aus
     *
     * @param containerToBuild Anzuzeige-Model
     * @param searchForm       View
     */
    public static void applyWithWaitCursor(SearchResultBase containerToBuild, BaseForm searchForm) {
        // The window can be null, for example when the form has no window. Cursor handling is then
        // skipped, but prepare still runs.
        GuiWindow window = searchForm.getConnector().getWindow();
        if (window != null) {
            window.setCursor(DWCursor.Wait);
        }

        // The finally block restores the default cursor even when prepare throws, so the wait
        // cursor is not left on the window.
        try {
            containerToBuild.prepare(searchForm);
        } finally {
            if (window != null) {
                window.setCursor(DWCursor.Default);
            }
        }
    }

    /**
     * Fügt die Suchwerte einer Datenbankspalte aus dem EditControl der Feldliste und den Daten hinzu.
     *
     * @param selectFieldList
     * @param data            die Daten, denen neue Eintraege hinzugefuegt werden sollen
     * @param orderFieldDef   das Feld aus den OrderFields, das den Suchtyp enthaelt.
     * @param editControl     das EditControl aus dem die Werte ausgelesen werden
     * @param fieldType       der Feldtyp
     * @return {@code false}, wenn einer der Parameter {@code null} ist
     */
    public static boolean addFieldValues(final EtkProject project, final PartlistFieldList selectFieldList, final List<String> data,
                                         final SingleFieldColumn orderFieldDef, final EditControl editControl, final EtkFieldType fieldType,
                                         final WildCardSettings wildCardSettings, final boolean contentIsTranslatedAndEnum) {
        // Passes null as fieldText, so the edit control's current text is used unchanged.
        return addFieldValues(project, selectFieldList, data, orderFieldDef, editControl, null, fieldType, wildCardSettings, contentIsTranslatedAndEnum);
    }

    /**
     * Fügt die Suchwerte einer Datenbankspalte aus dem EditControl der Feldliste und den Daten hinzu.
     *
     * @param selectFieldList
     * @param data            die Daten, denen neue Eintraege hinzugefuegt werden sollen
     * @param orderFieldDef   das Feld aus den OrderFields, das den Suchtyp enthaelt.
     * @param editControl     das EditControl aus dem die Werte ausgelesen werden
     * @param fieldText       optionaler Text, der vorher in das EditControl gesetzt wird
     * @param fieldType       der Feldtyp
     * @return {@code false}, wenn einer der Parameter {@code null} ist
     */
    public static boolean addFieldValues(final EtkProject project, final PartlistFieldList selectFieldList, final List<String> data,
                                         final SingleFieldColumn orderFieldDef, final EditControl editControl, String fieldText,
                                         final EtkFieldType fieldType, final WildCardSettings wildCardSettings, final boolean contentIsTranslatedAndEnum) {
        // Only these four parameters are checked. project, fieldType and wildCardSettings are
        // dereferenced later without a check, so they must be non-null on the paths that reach
        // them.
        if ((selectFieldList == null) || (data == null) || (orderFieldDef == null) || (editControl == null)) {
            return false;
        }

        // A non-null fieldText overwrites the control's text first. For enum fields, each
        // slash-separated part is wrapped separately, so "A/B" becomes "<SOE>A</SOE><SOE>B</SOE>".
        // String.split drops trailing empty parts, so "A/" yields only "<SOE>A</SOE>".
        if (fieldText != null) {
            if (fieldType.equals(EtkFieldType.feEnum)) {
                StringBuilder sb = new StringBuilder();
                for (String s : fieldText.split("/")) {
                    sb.append("<SOE>").append(s).append("</SOE>");
                }
                editControl.setText(sb.toString());
            } else {
                editControl.setText(fieldText);
            }
        }

        // The text is trimmed, then converted to lower or upper case by the main database object
        // rather than by String, depending on the field's char-case setting.
        String value = editControl.getText().trim();
        if (orderFieldDef.getCharCase() == EditCharCase.eecLowerCase) {
            value = project.getDatabase2().getDatabase(DBDatabaseDomain.MAIN).toLowerCase(value);
        } else if (orderFieldDef.getCharCase() == EditCharCase.eecUpperCase) {
            value = project.getDatabase2().getDatabase(DBDatabaseDomain.MAIN).toUpperCase(value);
        }

        // A non-null plugin result replaces the value. A null result keeps the value computed so
        // far.
        String valueFromPlugin = EtkPluginApi.getPartListColumnText(orderFieldDef, value, editControl);
        if (valueFromPlugin != null) {
            value = valueFromPlugin;
        }
        // An empty value adds nothing, yet the method still returns true. A true result therefore
        // only means the inputs were non-null, not that an entry was added.
        if (!value.equals("")) {
            value = project.getDbConfig().formatFromDb(editControl.getTableName(), editControl.getFieldName(), value, project.getDatabaseLanguage());
            // Wildcards are applied only to free-text field types, and only when the field is not
            // set to exact search.
            if (fieldType.isFreeText()
                    && !orderFieldDef.isExactSearch()) {
                value = wildCardSettings.applyWildCards(value);
            }

            // Sonderbehandlung für Aufzählungsfelder: jeder Eintrag wird einzeln hinzugefügt
            if ((fieldType == EtkFieldType.feSetOfEnum)
                    || (fieldType == EtkFieldType.feEnum) && orderFieldDef.isSearchDisjunctive() && !contentIsTranslatedAndEnum) {
                List<String> enumValues;
                if (fieldType == EtkFieldType.feSetOfEnum) {
                    enumValues = editControl.getEnumItems("*%s*");
                } else {
                    enumValues = editControl.getEnumItems("");
                }
                for (String subValue : enumValues) {
                    addFieldWithValue(selectFieldList, data, orderFieldDef, subValue);
                }
            } else {
                addFieldWithValue(selectFieldList, data, orderFieldDef, value);
            }
        }

        return true;
    }

    /**
     * fügt die übergebenen Werte dem übergebenen Container bei
     *
     * @param selectFieldList
     * @param data
     * @param orderFieldDef
     * @param value
     */
    private static void addFieldWithValue(PartlistFieldList selectFieldList, List<String> data, SingleFieldColumn orderFieldDef,
                                          String value) {
        // Each entry gets its own copy of the field definition, so later changes to one entry do
        // not affect another. Field and value are appended together, which keeps both lists the
        // same length.
        SingleFieldColumn orderField = new SingleFieldColumn();
        orderField.assignFrom(orderFieldDef);
        selectFieldList.addField(orderField);
        data.add(value);
    }

    /**
     * Löst für die angegebene Baugruppe ein Ereignis aus.
     *
     * @param kReal
     * @param variant
     * @param message
     * @param baseForm
     */
    public static void fireSearchEvent(String kReal, String variant, String message, BaseForm baseForm) {
        // Builds the event with an empty PartsListEntries and an AssemblyId made from kReal and
        // variant. The message and form are passed through unchanged.
        EventConstants eventConstants = new EventConstants(new PartsListEntries(), new AssemblyId(kReal, variant),
                message, true, false, baseForm);
        // The event is fired on the viewer's global project, not on a project passed in by
        // the caller.
        ViewerStarter.getInstance().getProject().fireEvent(eventConstants);
    }

    /**
     * Sammelt für eine Tabelle alle Attribute in einem {@link DBDataObjectAttributes}.
     *
     * @param tableName der Tabellenname
     * @param selectFieldList das {@link PartlistFieldList}
     * @param data      die Daten != null, gleiche Größe selectFieldList
     * @param selectLanguage die Sprache
     * @param project           aktuelles Projekt
     * @param translationCache Cache für bereits ermittelte Übersetzungen
     * @param preloadLanguage weitere vorzuladende Sprache
     * @return {@link DBDataObjectAttributes}
     */
    public static DBDataObjectAttributes getAttributesByTable(String tableName, PartlistFieldList selectFieldList,
                                                              List<String> data, String selectLanguage, EtkProject project,
                                                              ObjectCache<String, String> translationCache,
                                                              String preloadLanguage) {
        // The assert runs only when assertions are enabled. Without it, a data list shorter than
        // selectFieldList fails with an IndexOutOfBoundsException at data.get(i).
        assert (selectFieldList.size() == data.size()) : "EtkSearchHelper.getAttributesByTable(): selectFields.size() != data.size()";
        DBDataObjectAttributes dataAttributes = new DBDataObjectAttributes();
        for (int i = 0; i < selectFieldList.size(); i++) {
            final SingleFieldColumn orderField = selectFieldList.getField(i);
            // Fields of other tables are skipped, but i keeps counting over all fields, so
            // data.get(i) stays aligned with the field at the same index.
            if (orderField.getKey().getTableName().equals(tableName)) {
                String fieldName = orderField.getKey().getFieldName();
                String fieldValue = data.get(i);
                // Inherited fields become an ARRAY attribute whose array id is the row value.
                if (orderField.isInherited()) {
                    DBDataObjectAttribute elem = new DBDataObjectAttribute(fieldName,
                            DBDataObjectAttribute.TYPE.ARRAY, false);
                    elem.setIdForArray(fieldValue, DBActionOrigin.FROM_DB);
                    dataAttributes.addField(elem, DBActionOrigin.FROM_DB);
                } else {
                    // Nicht alle Felder sind translated
                    if (orderField.isFromDb()) {
                        // Fields marked as coming from the database become multi-language
                        // attributes. Texts are preloaded only when both the value and the
                        // language are non-empty. hasMatchedEntry and hasUnmatchedEntry pass "",
                        // so their attributes trigger no translation lookups.
                        DBDataObjectAttribute elem = new DBDataObjectAttribute(fieldName, DBDataObjectAttribute.TYPE.MULTI_LANGUAGE, false);
                        if (!fieldValue.isEmpty() && !selectLanguage.isEmpty()) {
                            elem.setPreloadValueForMultiLanguage(selectLanguage, getMultiLanguageValue(tableName, fieldName, selectLanguage, fieldValue, translationCache, project));
                            // The second language is looked up only if it is non-empty and differs
                            // from selectLanguage, which avoids loading the same translation
                            // twice.
                            if (StringUtil.allNonEmpty(preloadLanguage) && !selectLanguage.equals(preloadLanguage)) {
                                elem.setPreloadValueForMultiLanguage(preloadLanguage, getMultiLanguageValue(tableName, fieldName, preloadLanguage, fieldValue, translationCache, project));
                            }
                        }
                        dataAttributes.addField(elem, DBActionOrigin.FROM_DB);
                    } else {
                        // Any other field is stored as a plain attribute with the raw row value.
                        dataAttributes.addField(fieldName, fieldValue, DBActionOrigin.FROM_DB);
                    }
                }
            }
        }
        return dataAttributes;
    }

    private static String getMultiLanguageValue(String tableName, String fieldName, String language, String value,
                                                ObjectCache<String, String> translationCache, EtkProject project) {
        // The key combines table, field, language and value. For example, table T, field F,
        // language DE and value 42 give "T.F@DE:42", so the same text id in another language gets
        // its own cache entry.
        String cacheIdentifier = tableName + "." + fieldName + "@" + language + ":" + value;
        String result = translationCache.get(cacheIdentifier);
        // A null from the cache counts as a miss, so the database is queried.
        if (result != null) {
            return result;
        } else {
            // Fetches the translation with the fallback flag set to true and caches the result for
            // later rows that share the same key.
            result = project.getDatabase2().getTranslationForTableWithFallback(tableName, fieldName, language, value, true);
            translationCache.put(cacheIdentifier, result);
        }
        return result;
    }

    /**
     * Erzeugt aus der aktuellen Ergebniszeile einen Stücklisteneintrag mit zugehörigem Material.
     */
    public static EtkDataPartListEntry getPartListEntry(DbUpdate resultSet, PartlistFieldList
            selectFieldList, EtkProject project,
                                                        ObjectCache<String, String> translationCache, String
                                                                selectLanguage, String preloadLanguage) {
        // With no result set there is no row, so null is returned.
        if (resultSet == null) {
            return null;
        }

        // Reads the row the result set currently points at without advancing it. The caller is
        // responsible for positioning the cursor.
        List<String> data = resultSet.getRowValues();
        // The same row is split twice, once into KATALOG attributes and once into MAT attributes.
        DBDataObjectAttributes katalogDataAttributes = getAttributesByTable("KATALOG", selectFieldList,
                data, selectLanguage, project, translationCache, preloadLanguage);
        DBDataObjectAttributes matDataAttributes = getAttributesByTable("MAT",
                selectFieldList, data, selectLanguage, project, translationCache, preloadLanguage);

        // Copies the material number and version from the catalog columns into the material key
        // fields. This relies on K_MATNR and K_MVER being among the selected KATALOG fields.
        matDataAttributes.addField("M_MATNR", katalogDataAttributes.getField("K_MATNR").getAsString(), DBActionOrigin.FROM_DB);
        matDataAttributes.addField("M_VER", katalogDataAttributes.getField("K_MVER").getAsString(), DBActionOrigin.FROM_DB);

        // The factory builds the entry from the catalog attributes. The material attributes are
        // then assigned to the entry's part.
        final EtkDataPartListEntry partListEntry = EtkDataObjectFactory.getPartListEntry(project, katalogDataAttributes);
        partListEntry.getPart().assignAttributes(project, matDataAttributes, true, DBActionOrigin.FROM_DB);

        return partListEntry;
    }

    /**
     * Prüft, ob eine der Ergebniszeilen nicht {@code isSameVariantAndVersion} erfüllt.
     */
    public static boolean hasUnmatchedEntry(DbUpdate resultSet, PartlistFieldList
            selectFieldList, EtkProject project,
                                            ObjectCache<String, String> translationCache) throws WrappedException {
        // Cancellation is checked before the loop and before each row. A cancelled run returns
        // false, which looks the same to the caller as finding no unmatched row.
        if ((resultSet == null) || isCanceled()) {
            return false;
        }

        // Each next() consumes a row. The scan stops at the first row that fails
        // isSameVariantAndVersion, leaving the cursor on that row.
        while (resultSet.next()) {
            if (isCanceled()) {
                return false;
            }
            List<String> data = resultSet.getRowValues();
            // Empty languages keep getAttributesByTable from loading translations, because only
            // the raw catalog values are needed for the comparison.
            DBDataObjectAttributes katalogDataAttributes = getAttributesByTable("KATALOG",
                    selectFieldList, data, "", project, translationCache, "");
            if (!project.getDatabase2().isSameVariantAndVersion(katalogDataAttributes)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prüft, ob eine der Ergebniszeilen {@code isSameVariantAndVersion} erfüllt.
     */
    public static boolean hasMatchedEntry(DbUpdate resultSet, PartlistFieldList
            selectFieldList, EtkProject project,
                                          ObjectCache<String, String> translationCache) throws WrappedException {
        // Works like hasUnmatchedEntry, but stops at the first row that satisfies
        // isSameVariantAndVersion. Cancellation again yields false.
        if ((resultSet == null) || isCanceled()) {
            return false;
        }

        while (resultSet.next()) {
            if (isCanceled()) {
                return false;
            }
            List<String> data = resultSet.getRowValues();
            DBDataObjectAttributes katalogDataAttributes = getAttributesByTable("KATALOG",
                    selectFieldList, data, "", project, translationCache,"");
            if (project.getDatabase2().isSameVariantAndVersion(katalogDataAttributes)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Erzeugt aus der aktuellen Ergebniszeile einen Stücklisteneintrag in der Datenbanksprache des Projekts.
     */
    public static EtkDataPartListEntry getPartListEntry(DbUpdate resultSet, PartlistFieldList
            selectFieldList, EtkProject project, ObjectCache<String, String> translationCache,
                                                        String uiLanguage) {
        if (resultSet == null) {
            return null;
        }

        List<String> data = resultSet.getRowValues();
        // The project's database language is the main language, and uiLanguage is the preload
        // language. uiLanguage is only loaded when it is non-empty and differs from the database
        // language.
        DBDataObjectAttributes katalogDataAttributes = getAttributesByTable("KATALOG", selectFieldList,
                                                                            data, project.getDatabaseLanguage(), project, translationCache, uiLanguage);
        DBDataObjectAttributes matDataAttributes = getAttributesByTable("MAT", selectFieldList,
                                                                        data, project.getDatabaseLanguage(), project, translationCache, uiLanguage);

        matDataAttributes.addField("M_MATNR", katalogDataAttributes.getField("K_MATNR").getAsString(), DBActionOrigin.FROM_DB);
        matDataAttributes.addField("M_VER", katalogDataAttributes.getField("K_MVER").getAsString(), DBActionOrigin.FROM_DB);

        final EtkDataPartListEntry partListEntry = EtkDataObjectFactory.getPartListEntry(project, katalogDataAttributes);
        partListEntry.getPart().assignAttributes(project, matDataAttributes, true, DBActionOrigin.FROM_DB);
        partListEntry.getOwnerAssemblyId();

        return partListEntry;
    }

    /**
     * Prüft, ob der aktuelle Vorgang abgebrochen wurde
     *
     * @return
     */
    public static boolean isCanceled() {
        // Reads the cancel flag of the current session, so the loops above stop once the session's
        // current operation is cancelled.
        return Session2.isCurrentCancelled();
    }

    /**
     * Inserts a new icon column at firstIconPosition, shifting the existing field there one place
     * to the right. The index must be valid, and the field at it must be a SingleFieldColumn,
     * because its usage flag is copied to the icon column before the insert.
     */
    public static void insertField(SectionInfoList selectFieldList, int firstIconPosition, EtkSectionInfo.SectionIconType sectionIconType, boolean visible, boolean disabled) {
        EtkSectionInfo iconSectionInfo = new EtkSectionInfo();
        iconSectionInfo.setIconType(sectionIconType);
        iconSectionInfo.setVisible(visible);
        iconSectionInfo.setDisabled(disabled);
        iconSectionInfo.setWidth(2);
        iconSectionInfo.setUsageField(((SingleFieldColumn) selectFieldList.getField(firstIconPosition)).isUsageField());
        selectFieldList.getFields()
                .add(firstIconPosition, iconSectionInfo);
    }

    public static String getResultTitle(int count) {
        // Uses an empty suffix, so the title shows only the bare count.
        return buildResultTitle(count, "");
    }

    public static String buildResultTitle(int count, String pre) {
        // A null prefix is treated as empty, so the concatenation below never adds the text
        // "null".
        if (pre == null) {
            pre = "";
        }
        // A count of 0 gives the title without a number, 1 uses the singular form, and any other
        // value, including negatives, uses the plural form. The count and pre are joined into %1,
        // so count 5 with pre "+" gives "5+".
        if (count == 0) {
            return Translator.translate("!!Suchergebnis");
        } else if (count == 1) {
            return Translator.translate("!!Suchergebnis (%1 Result)", count + pre);
        } else {
            return Translator.translate("!!Suchergebnis (%1 Results)", count + pre);
        }
    }

}
