/*
 * Holds print-template settings that are read from the project configuration under a template key
 * and duplicated between setting objects. Each setting class extends PrintSettingBase and
 * overrides loadFromProjectProperty, which clears its own state and then reads child entries such
 * as templateName + "/Fields/<child>". Each also overrides copyFrom, which deep-copies from
 * another instance of the same class and leaves itself unchanged for any other class.
 * PrintDataField is the field record shared by the section, page, data-field and field-list
 * settings. DataFieldProperty merges resolved field values into a per-language format text with %n
 * placeholders, and FieldGridProperty with FormularFieldLineSet describes grid cell sizes and
 * border line sizes.
 */
package de.cyvelix.apps.etk.base.print.base;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasSqlNames;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasStrings;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeBase;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.id.IdWithType;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves only as a namespace for the nested setting types and enums below and holds no state of
 * its own.
 */
public class printConfigPropertiesDataField {

    /**
     * The ordinal of a constant is what the configuration stores under FilterFunction, and loading
     * maps the integer back through values(), so reordering the constants changes the meaning of
     * stored entries.
     */
    public enum TPrintPropertyModuleFilterFunction {
        PMFFSTK_TYPE,
        PMFFNO_PICTURES,
        PMFFNO_MOD_ELEM
    }
    /**
     * The three entries match the three constants of TPrintPropertyModuleFilterFunction in count.
     */
    public static final String[] FILTER_TEXTS = new String[]{ "!!Stücklistentyp", "!!ohne Zeichnungen", "!!ohne Stücklisteneinträge" };

    /**
     * One entry of the Typen list in a ModuleFilterList, kept as plain public fields and
     * duplicated field by field.
     */
    public static class ModuleFilterType {
        public TPrintPropertyModuleFilterFunction filterFunction;
        public String value;
        public boolean showInDirectory;
        public boolean showInDirectoryIfValidChilds;
        public boolean useSubModulesForPageNo;
        public boolean hideModule;
        public boolean hideChilds;

        /**
         * These defaults are the same ones used when a key is missing in loadFromProjectProperty, so
         * an absent entry and a new object behave alike.
         */
        public ModuleFilterType() {
            filterFunction = TPrintPropertyModuleFilterFunction.PMFFSTK_TYPE;
            value = "";
            showInDirectory = false;
            showInDirectoryIfValidChilds = false;
            // Unlike the other flags, useSubModulesForPageNo and hideChilds start as true.
            useSubModulesForPageNo = true;
            hideModule = false;
            hideChilds = true;
        }

        /**
         * Strings and enum values are immutable, so after this field-by-field copy the two objects
         * can be changed independently.
         */
        public void copyFrom(ModuleFilterType src) {
            filterFunction = src.filterFunction;
            value = src.value;
            showInDirectory = src.showInDirectory;
            showInDirectoryIfValidChilds = src.showInDirectoryIfValidChilds;
            useSubModulesForPageNo = src.useSubModulesForPageNo;
            hideModule = src.hideModule;
            hideChilds = src.hideChilds;
        }
    }

    /**
     * Holds the ordered list of module filter entries of a print template, loaded from the Typen
     * children of the template key.
     */
    public static class ModuleFilterList extends PrintDataCore.PrintSettingBase {

        /**
         * Raw list that holds only ModuleFilterType objects; getType casts each element, so any
         * other element type fails there with a ClassCastException.
         */
        protected ArrayList filterTypes;

        public ModuleFilterList(String name, String caption, PrintDataCore.PrintContainerObject owner) {
            super(name, caption, owner);
            this.filterTypes = new ArrayList();
        }

        @Override
        public void loadFromProjectProperty(EtkProject project, String templateName) {
            String key;
            String value;
            String key2;
            List<String> tmp = null;
            // The list is cleared first, so loading again replaces the entries instead of
            // appending to them.
            filterTypes.clear();

            tmp = new ArrayList<String>();
            // Each child name becomes one entry, in the order the configuration returns it; for
            // templateName "P" and child "T1", key2 is "P/Typen/T1" and the value is read from
            // "P/Typen/T1/Value".
            List<String> modNames = project.getProjectConfig().getChildNames(templateName + "/Typen");
            for (int i = 0; i < modNames.size(); i++) {
                key2 = templateName + "/Typen/" + modNames.get(i);
                ModuleFilterType type = new ModuleFilterType();
                // The stored integer is used as an index into values(), with 0 (PMFFSTK_TYPE) as
                // default; a stored 1 gives PMFFNO_PICTURES, and a number outside 0..2 throws
                // ArrayIndexOutOfBoundsException.
                type.filterFunction = TPrintPropertyModuleFilterFunction.values()[project.getProjectConfig().getInt(key2 + "/FilterFunction", TPrintPropertyModuleFilterFunction.PMFFSTK_TYPE.ordinal())];
                type.value = project.getProjectConfig().getString(key2 + "/Value", "");
                type.showInDirectory = project.getProjectConfig().getBoolean(key2 + "/ShowInDirectory", false);
                type.showInDirectoryIfValidChilds = project.getProjectConfig().getBoolean(key2 + "/ShowInDirectoryIfValidChilds", false);
                // These defaults match the ones the ModuleFilterType constructor sets.
                type.useSubModulesForPageNo = project.getProjectConfig().getBoolean(key2 + "/UseSubModulesForPageNo", true);
                type.hideModule = project.getProjectConfig().getBoolean(key2 + "/HideModule", false);
                type.hideChilds = project.getProjectConfig().getBoolean(key2 + "/HideChilds", true);
                filterTypes.add(type);
            }
            tmp = null;
        }

        @Override
        public void copyFrom(PrintDataCore.PrintSettingBase src) {
            List<String> l;
            // A source of another class is ignored; otherwise each entry is copied into a new
            // ModuleFilterType, so later changes to the source entries do not show up here.
            if (src instanceof ModuleFilterList) {
                filterTypes.clear();
                ModuleFilterList list = (ModuleFilterList)src;
                for (int i=0; i < list.getTypeCount(); i++) {
                    ModuleFilterType type = new ModuleFilterType();
                    type.copyFrom(list.getType(i));
                    filterTypes.add(type);
                }
            }
        }

        /**
         * An index outside 0..getTypeCount()-1 throws IndexOutOfBoundsException from the list.
         */
        public ModuleFilterType getType(int idx) {
            return (ModuleFilterType)filterTypes.get(idx);
        }

        public int getTypeCount() {
            return filterTypes.size();
        }
    }

    /**
     * Section setting: a flag for whether the section appears in the index, plus the list of
     * PrintDataField entries that belong to the section.
     */
    public static class SectionProperty extends PrintDataCore.PrintSettingBase {

        protected boolean sectionInIndex;
        /**
         * Raw list holding only PrintDataField objects, which getField casts back.
         */
        protected ArrayList fields;

        public SectionProperty(String name, String caption, PrintDataCore.PrintContainerObject owner) {
            super(name, caption, owner);
            this.sectionInIndex = false;
            this.fields = new ArrayList();
        }

        /**
         * Used by loading so that a reload starts from an empty list and a cleared index flag.
         */
        public void resetFields() {
            setSectionInIndex(false);
            fields.clear();
        }

        @Override
        public void loadFromProjectProperty(EtkProject project, String templateName) {
            PrintDataField f;
            String key;
            String value;
            String key2;
            List<String> tmp = null;
            resetFields();

            tmp = new ArrayList<String>();
            // A missing SectionIsInIndex key leaves the section out of the index.
            setSectionInIndex(project.getProjectConfig().getBoolean(templateName + "/SectionIsInIndex", false));
            // Each child under Fields is read by PrintDataField.loadFromConfig using its full key,
            // for example "P/Fields/F1".
            List<String> modNames = project.getProjectConfig().getChildNames(templateName + "/Fields");
            for (int i = 0; i < modNames.size(); i++) {
                key2 = templateName + "/Fields/" + modNames.get(i);
                f = new PrintDataField();
                f.loadFromConfig(project.getProjectConfig(), key2);
                fields.add(f);
            }
            tmp = null;
        }

        @Override
        public void copyFrom(PrintDataCore.PrintSettingBase src) {
            PrintDataField f;
            List<String> l;
            // Fields are copied into new PrintDataField objects through PrintDataField.copyFrom,
            // so the two sections share no field objects afterwards.
            if (src instanceof SectionProperty) {
                SectionProperty prop = (SectionProperty)src;
                setSectionInIndex(prop.isSectionInIndex());
                fields.clear();
                for (int i=0; i < prop.getFieldCount(); i++) {
                    f = new PrintDataField();
                    f.copyFrom(prop.getField(i));
                    fields.add(f);
                }
            }
        }

        public int getFieldCount() {
            return fields.size();
        }

        public PrintDataField getField(int idx) {
            return (PrintDataField)fields.get(idx);
        }

        public boolean isSectionInIndex() {
            return sectionInIndex;
        }

        public void setSectionInIndex(boolean sectionInIndex) {
            this.sectionInIndex = sectionInIndex;
        }
    }

    /**
     * Describes one printed value built from fields and a format text: field values are resolved
     * in formatWithFields and merged into the format text by formatWithValues through %n
     * placeholders, with userLanguage choosing between the fixed formatString and a language of
     * formatMultiText.
     */
    public static class DataFieldProperty extends PrintDataCore.PrintSettingBase {

        /**
         * Changed only through setTables, which is called from copyFrom; loading from the
         * configuration does not read it.
         */
        protected List<String> tables;
        protected ArrayList fields;
        protected String formatString;
        protected EtkMultiSprache formatMultiText;
        protected int userLanguage; // -1 = nicht gesetzt; 0 = fester Formatstring; n > 0: n-te Sprache der Sprachliste
        /**
         * Handed to EtkPluginApi.formatIdText for database fields in formatWithFields.
         */
        public IdWithType id;

        public DataFieldProperty(String name, String caption, PrintDataCore.PrintContainerObject owner) {
            super(name, caption, owner);
            tables = new ArrayList<String>();
            fields = new ArrayList();
            formatString = "";
            formatMultiText = new EtkMultiSprache();
            userLanguage = 0;
        }

        /**
         * Sets userLanguage to -1, so after a reset isLiteralValue is false and formatWithValues
         * reads formatMultiText until a load or copy sets the value again.
         */
        public void resetFields() {
            fields.clear();
            formatString = "";
            formatMultiText.clear();
            setUserLanguage(-1);
        }

        /**
         * Reads either the old layout, with one Value/ValueTyp pair directly under the template,
         * or the new layout, with FormatString, FormatStringMulti, UserLanguage and a Fields list;
         * which layout applies depends only on whether ValueTyp is present.
         */
        @Override
        public void loadFromProjectProperty(EtkProject project, String templateName) {
            PrintDataField f;
            String key;
            String key2;
            String value;
            String lang;

            List<PrintDataField> modNames = null;
            List<String> modNames2 = null;
            List<String> tmp = null;
            resetFields();

            //Alte Konfigurationsdaten
            if (project.getProjectConfig().getInt(templateName + "/ValueTyp", -1) != -1) {
                // The old layout is recognized by a ValueTyp entry under the template; the -1
                // default in the condition above stands for a missing key.
                modNames = new ArrayList<PrintDataField>();
                key2 = PasStrings.joinLines(project.getProjectConfig().getStringList(templateName + "/Value"));
                // ValueTyp 0 means the joined Value text is itself the format string and no field
                // is created; 1 to 5 create exactly one field whose value is that text.
                int i = project.getProjectConfig().getInt(templateName + "/ValueTyp", 0);
                lang = project.getProjectConfig().getString(templateName + "/Sprache", "");
                boolean b = project.getProjectConfig().getBoolean(templateName + "/AusRootKnoten", false);

                // Old-layout data is always literal, so formatWithValues takes getFormatString
                // rather than formatMultiText.
                setUserLanguage(0);

                if (i == 0) {
                    setFormatString(key2);
                } else {
                    setFormatString("");
                    f = new PrintDataField();
                    // Numbers outside 1..5 leave the field at DVT_DATABASE, the type set by the
                    // PrintDataField constructor; for example ValueTyp 4 gives a DVT_FEST_TEXT
                    // field whose value is the joined Value text.
                    switch (i) {
                        case 1: {
                            f.setValueType(printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE);
                            break;
                        }
                        case 2: {
                            f.setValueType(printConfigSimpleTypes.TDatabaseValueTyp.DVT_FUNCTION);
                            break;
                        }
                        case 3: {
                            f.setValueType(printConfigSimpleTypes.TDatabaseValueTyp.DVT_STEUERDATEI);
                            break;
                        }
                        case 4: {
                            f.setValueType(printConfigSimpleTypes.TDatabaseValueTyp.DVT_FEST_TEXT);
                            break;
                        }
                        case 5: {
                            f.setValueType(printConfigSimpleTypes.TDatabaseValueTyp.DVT_PART_PROPERTIES);
                            break;
                        }
                    }
                    f.setValue(key2);
                    f.setLanguage(lang);
                    // Only the enabled flag comes from AusRootKnoten here; type, levelNo and the
                    // other higher-level values keep the HigherLevelConfig constructor defaults,
                    // whereas PrintDataField.loadFromConfig also reads them.
                    f.getHigherLevel().enabled = b;
                    fields.add(f);
                }
                modNames = null;
            } else { // NEUE Daten
                // New layout: the format texts and the language choice are read first, then one
                // PrintDataField for each child of Fields.
                modNames = new ArrayList<PrintDataField>();
                modNames2 = new ArrayList<String>();

                setFormatString(PasStrings.joinLines(project.getProjectConfig().getStringList(templateName + "/FormatString")));
                // The object from the configuration is stored directly. copyFrom, by
                // contrast, copies into the existing object with assign.
                setFormatMultiText(project.getProjectConfig().getMultiLang(templateName + "/FormatStringMulti"));
                // A missing UserLanguage entry gives 0, so the fixed format string is used.
                setUserLanguage(project.getProjectConfig().getInt(templateName + "/UserLanguage", 0));

                // Child keys are built as templateName + "/Fields/" + child name and each is
                // loaded by PrintDataField.loadFromConfig.
                List<String> modNames3 = project.getProjectConfig().getChildNames(templateName + "/Fields");
                for (int i = 0; i < modNames3.size(); i++) {
                    key2 = templateName + "/Fields/" + modNames3.get(i);
                    f = new PrintDataField();
                    f.loadFromConfig(project.getProjectConfig(), key2);
                    fields.add(f);
                }
                modNames = null;
                modNames2 = null;
            }
        }

        public void addField(PrintDataField field) {
            fields.add(field);
        }

        /**
         * Picks the format text, falls back to a generated placeholder pattern when it is empty,
         * escapes it and substitutes fieldValues.get(n-1) for each %n; fieldValues must not be
         * null, while languages may be.
         */
        public String formatWithValues(List<String> fieldValues, List<String> languages, String currentLanguage) {
            String s1 = "";
            String translation = "";
            int k;
            int idx;
            String fmtText;

            // With userLanguage 0 the fixed format string is used and languages and
            // currentLanguage are ignored.
            if (isLiteralValue()) {
                fmtText = getFormatString();
            } else {
                // Feldinhalte dürfen mehrsprachig sein, Formatierung erfolgt aber in einer bestimmten Sprache
                translation = currentLanguage;
                // For userLanguage n greater than 0, languages.get(n-1) is used when that index
                // exists; with languages [DE, EN], userLanguage 2 selects EN, while 3, -1 or null
                // languages keep currentLanguage.
                if (Checks.isNotNull(languages) && getUserLanguage() > 0) {
                    k = getUserLanguage() - 1;
                    if ((k >= 0) && (k < languages.size())) {
                        translation = languages.get(k);
                    }
                }
                fmtText = getFormatMultiText().getText(translation);
            }
            // An empty format text with values yields one placeholder per value separated by
            // spaces, for example "%1 %2 %3" for three values; an empty format text with no values
            // stays empty.
            if (fmtText.equals("") && (fieldValues.size() > 0)) {
                for (idx = 0; idx < fieldValues.size(); idx++) {
                    fmtText += "%" + Long.toString(idx + 1);
                    if (idx < (fieldValues.size() - 1)) {
                        fmtText += " ";
                    }
                }
            }
            // Only the format text is escaped here; the values inserted afterwards are taken as
            // given.
            fmtText = DataTypeBase.escapeHash(fmtText);
            // Replacing from the highest index down keeps %1 from matching the start of %10 to
            // %19; with ten values and format "%10", a forward pass would insert the first value
            // followed by "0".
            for (idx = fieldValues.size() - 1; idx >= 0; idx--) {
                // Platzhalter %n rückwärts durch die Feldinhalte ersetzen
                fmtText = StringUtil.replaceText(fmtText, "%" + Long.toString(idx + 1), fieldValues.get(idx));
            }
            return fmtText;
        }

        /**
         * Resolves one value per field in field order, then hands the list to formatWithValues;
         * autosetLanguageIndexes makes the language that was finally resolved choose the format
         * text instead of the stored userLanguage.
         */
        public String formatWithFields(List<String> languages, String currentLanguage, boolean autosetLanguageIndexes) {
            String value;
            String text = "";
            String currentUserLanguage = "";
            int idx;
            int savedUserLanguageIdx;
            ValueHolder<String> table = new ValueHolder<String>("");
            ValueHolder<String> field = new ValueHolder<String>("");
            String translation = "";
            List<String> fieldValues;
            PrintDataField formatField;
            de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintListenBase dataObjectBase = null;

            // The starting language is currentLanguage, translated by the owner's data object when
            // an owner with a data object exists.
            if (getOwner() != null) {
                if (getOwner().getDataObjectBase() != null) {
                    dataObjectBase = getOwner().getDataObjectBase();
                    translation = dataObjectBase.translateText(currentLanguage);
                } else {
                    translation = currentLanguage;
                }
            } else {
                translation = currentLanguage;
            }

            fieldValues = new ArrayList<String>();
            for (idx = 0; idx < getFieldCount(); idx++) {
                formatField = getField(idx);
                // This escaped data text is the value for every field except database fields that
                // have a data object with a visual object.
                value = DataTypeBase.escapeHash(formatField.getDataValue().getText());
                // Only database fields are formatted through the visual object; function,
                // fixed-text and other field types keep the escaped data text.
                if ((dataObjectBase != null) && Checks.isNotNull(dataObjectBase.getVisObject()) && (formatField.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE)) {
                    // Fills the table and field holders from the data value's sub text;
                    // formatValue below reads them.
                    PasSqlNames.setSqlNames(table, field,
                                            formatField.getDataValue().getSubText());

                    // Ohne eigene Sprache des Felds wird die bisher ermittelte Sprache übersetzt
                    if (formatField.getLanguage().equals("")) {
                        // translation carries over from field to field, so a field without its own
                        // language is translated from the previous field's result, and after the
                        // loop it holds the language of the last database field that was
                        // formatted.
                        translation = dataObjectBase.translateText(translation);
                    } else {
                        translation = dataObjectBase.translateText(formatField.getLanguage());
                    }

                    text = formatField.getDataValue().getText();
                    // The plugin call may supply a replacement text; a null result keeps the data
                    // text.
                    String newText = EtkPluginApi.formatIdText(text, formatField.multiValue, formatField.value, id);
                    if (newText != null) {
                        text = newText;
                    }
                    // The visual object's result replaces the escaped default value and is not
                    // escaped here.
                    value = dataObjectBase.getVisObject().formatValue(table.value, field.value, text, translation);
                }
                fieldValues.add(value);
            }

            //Nutzt entweder die Sprachen aus languages, oder nutzt den currentLanguage-Wert fuer die Formatierung
            if (autosetLanguageIndexes) {
                // The stored userLanguage is changed only for the duration of the format call and
                // restored in finally, even when formatting throws.
                savedUserLanguageIdx = getUserLanguage();
                try {
                    // languages must not be null on this path; a translation that is not in the
                    // list gives index 0, which makes the format literal, while with languages
                    // [DE, EN] and translation EN the index is 2.
                    setUserLanguage(languages.indexOf(translation) + 1);
                    text = formatWithValues(fieldValues, languages, translation);
                } finally {
                    setUserLanguage(savedUserLanguageIdx);
                }
            } else {
                // Without autosetting, the stored userLanguage and the caller's currentLanguage
                // decide, not the language resolved from the fields.
                text = formatWithValues(fieldValues, languages, currentLanguage);
            }
            fieldValues = null;

            return text;
        }

        /**
         * Shortcut that formats with the stored userLanguage and never autosets the language
         * index.
         */
        public String formatText(List<String> languages, String currentLanguage) {
            return formatWithFields(languages, currentLanguage, false);
        }

        /**
         * Copies format texts, language choice, fields and tables from another DataFieldProperty;
         * formatMultiText is copied into the existing object, and id is not copied.
         */
        @Override
        public void copyFrom(PrintDataCore.PrintSettingBase src) {
            PrintDataField f;
            List<String> l;
            if (src instanceof DataFieldProperty) {
                setFormatString(((DataFieldProperty)src).getFormatString());
                getFormatMultiText().assign(((DataFieldProperty)src).getFormatMultiText());
                setUserLanguage(((DataFieldProperty)src).getUserLanguage());
                fields.clear();
                for (int i = 0; i < ((DataFieldProperty)src).getFieldCount(); i++) {
                    f = new PrintDataField();
                    f.copyFrom(((DataFieldProperty)src).getField(i));
                    fields.add(f);
                }
                // This object keeps its own tables list instance; the source list is only passed
                // to replaceContents.
                setTables(((DataFieldProperty)src).getTables());
            }
        }

        /**
         * Only 0 counts as literal; -1 (set by resetFields) and positive language numbers both
         * select formatMultiText.
         */
        public boolean isLiteralValue() {
            return 0 == getUserLanguage();
        }

        public String getFormatString() {
            return formatString;
        }

        public void setFormatString(String formatString) {
            this.formatString = formatString;
        }

        public EtkMultiSprache getFormatMultiText() {
            return formatMultiText;
        }

        /**
         * Stores the given object itself rather than a copy, so later changes to that object are
         * visible here.
         */
        public void setFormatMultiText(EtkMultiSprache formatMultiText) {
            this.formatMultiText = formatMultiText;
        }

        public int getUserLanguage() {
            return userLanguage;
        }

        public void setUserLanguage(int userLanguage) {
            this.userLanguage = userLanguage;
        }

        public List<String> getTables() {
            return tables;
        }

        public void setTables(List<String> tables) {
            PasStrings.replaceContents(this.tables, tables);
        }

        public int getFieldCount() {
            return fields.size();
        }

        public PrintDataField getField(int idx) {
            return (PrintDataField)fields.get(idx);
        }
    }

    /**
     * Page setting: whether the page appears in the page index, the page's PrintDataField entries
     * and a list of table names.
     */
    public static class PageProperty extends PrintDataCore.PrintSettingBase {

        protected boolean pageInIndex;
        protected List<String> tables;
        protected ArrayList fields;

        public PageProperty(String name, String caption, PrintDataCore.PrintContainerObject owner) {
            super(name, caption, owner);
            this.pageInIndex = false;
            this.tables = new ArrayList<String>();
            this.fields = new ArrayList();
        }

        public void resetFields() {
            setPageInIndex(false);
            fields.clear();
        }

        @Override
        public void loadFromProjectProperty(EtkProject project, String templateName) {
            PrintDataField f;
            String key;
            String value;
            String key2;
            List<String> tmp = null;
            resetFields();

            tmp = new ArrayList<String>();
            // tables is not read from the configuration and keeps its contents across loads; it
            // changes only through setTables or copyFrom.
            setPageInIndex(project.getProjectConfig().getBoolean(templateName + "/PageIsInPageIndex", false));
            List<String> modNames = project.getProjectConfig().getChildNames(templateName + "/Fields");
            for (int i = 0; i < modNames.size(); i++) {
                key2 = templateName + "/Fields/" + modNames.get(i);
                f = new PrintDataField();
                f.loadFromConfig(project.getProjectConfig(), key2);
                fields.add(f);
            }
            tmp = null;
        }

        @Override
        public void copyFrom(PrintDataCore.PrintSettingBase src) {
            PrintDataField f;
            List<String> l;
            // Fields are copied into new objects, and tables are copied into this object's own
            // list through setTables.
            if (src instanceof PageProperty) {
                setPageInIndex(((PageProperty)src).isPageInIndex());
                fields.clear();
                for (int i = 0; i < ((PageProperty)src).getFieldCount(); i++) {
                    f = new PrintDataField();
                    f.copyFrom(((PageProperty)src).getField(i));
                    fields.add(f);
                }
                setTables(((PageProperty)src).getTables());
            }
        }

        public List<String> getTables() {
            return tables;
        }

        public void setTables(List<String> tables) {
            PasStrings.replaceContents(this.tables, tables);
        }

        public int getFieldCount() {
            return fields.size();
        }

        public PrintDataField getField(int idx) {
            return (PrintDataField)fields.get(idx);
        }

        public boolean isPageInIndex() {
            return pageInIndex;
        }

        public void setPageInIndex(boolean pageInIndex) {
            this.pageInIndex = pageInIndex;
        }
    }

    /**
     * Holds the two page print conditions, read from the configuration as plain strings.
     */
    public static class PageConditionProperty extends PrintDataCore.PrintSettingBase {

        // key: PageDoNotPrintCondition, value: PageDoOnlyPrintCondition
        protected de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintConfigEntry conditions;

        public PageConditionProperty(String name, String caption, PrintDataCore.PrintContainerObject owner) {
            super(name, caption, owner);
            this.conditions = new de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintConfigEntry();
        }

        @Override
        public void loadFromProjectProperty(EtkProject project, String templateName) {
            // Both conditions default to an empty string when their key is missing.
            getConditions().key = project.getProjectConfig().getString(templateName + "/PageDoNotPrintCondition", "");
            getConditions().value = project.getProjectConfig().getString(templateName + "/PageDoOnlyPrintCondition", "");
        }

        @Override
        public void copyFrom(PrintDataCore.PrintSettingBase src) {
            if (src instanceof PageConditionProperty) {
                // The strings are copied into this object's own entry, so the two properties do
                // not share a PrintConfigEntry.
                getConditions().key = ((PageConditionProperty)src).getConditions().key;
                getConditions().value = ((PageConditionProperty)src).getConditions().value;
            }
        }

        public de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintConfigEntry getConditions() {
            return conditions;
        }
    }

    /**
     * One configured field: its value type, a literal value or a multilingual value, the language
     * used to translate database values and whether the value is taken from a higher level.
     */
    public static class PrintDataField {
        protected String value = "";
        protected EtkMultiSprache multiValue = null;
        protected printConfigSimpleTypes.TDatabaseValueTyp valueType = printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE;
        protected int userLanguage = 0; // 0 = fester Wert, sonst mehrsprachiger Wert
        protected String language = "";
        protected HigherLevelConfig higherLevel = null;
        protected de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintDataValue dataValue = null;

        /**
         * The constructor allocates the nested objects that copyFrom copies into, so copyFrom
         * needs them to be present on both objects.
         */
        public PrintDataField() {
            this.valueType = printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE;
            this.dataValue = new de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintDataValue();
            this.higherLevel = new HigherLevelConfig();
            this.multiValue = new EtkMultiSprache();
        }

        /**
         * Copies into this field's existing multi-language, higher-level and data-value objects
         * instead of taking over the source's objects.
         */
        public void copyFrom(PrintDataField src) {
            this.setValue(src.getValue());
            getMultiValue().assign(src.getMultiValue());
            setValueType(src.getValueType());
            setLanguage(src.getLanguage());
            setUserLanguage(src.getUserLanguage());
            getHigherLevel().copyFrom(src.getHigherLevel());
            getDataValue().copyFrom(src.getDataValue());
        }

        /**
         * Returns the literal value for userLanguage 0 and otherwise the multilingual text for the
         * given language.
         */
        public String resolveValue(String language) {
            String resText = "";
            String h = "";
            if (isLiteralValue()) {
                resText = getValue();
            } else {
                resText = getMultiValue().getText(language);
            }
            return resText;
        }

        public boolean isLiteralValue() {
            return (0 == getUserLanguage());
        }

        public printConfigSimpleTypes.TDatabaseValueTyp getValueType() {
            return valueType;
        }

        public void setValueType(printConfigSimpleTypes.TDatabaseValueTyp valueType) {
            this.valueType = valueType;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public EtkMultiSprache getMultiValue() {
            return multiValue;
        }

        public void setMultiValue(EtkMultiSprache multiValue) {
            this.multiValue = multiValue;
        }

        public int getUserLanguage() {
            return userLanguage;
        }

        public void setUserLanguage(int userLanguage) {
            this.userLanguage = userLanguage;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public HigherLevelConfig getHigherLevel() {
            return higherLevel;
        }

        public de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintDataValue getDataValue() {
            return dataValue;
        }

        public void loadFromConfig(EtkAppConfig config, String fullKey) {
            setValue(config.getString(fullKey + "/Value", ""));
            setMultiValue(config.getMultiLang(fullKey + "/ValueMulti"));

            // The stored integer is used directly as an index into values(), with DVT_DATABASE's
            // ordinal as default; a number outside the enum's range throws
            // ArrayIndexOutOfBoundsException.
            setValueType(printConfigSimpleTypes.TDatabaseValueTyp.values()[config.getInt(fullKey + "/ValueTyp",
                                                                                         printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE.ordinal())]);

            setLanguage(config.getString(fullKey + "/Sprache", ""));
            setUserLanguage(config.getInt(fullKey + "/UserLanguage", 0));

            getHigherLevel().enabled = config.getBoolean(fullKey + "/AusRootKnoten", false);
            // The higher-level details are read only when AusRootKnoten is true; otherwise they
            // keep their current values, which for a new field are the constructor defaults.
            if (getHigherLevel().enabled) {
                getHigherLevel().type = TPrintConfigDataFromHigherLevelType.values()[config.getInt(fullKey + "/UseHigherLevel/Type",
                                                                                                   TPrintConfigDataFromHigherLevelType.PCDF_ROOT_KNOTEN.ordinal())];
                // A missing EbenenNo gives 1 here, while a new HigherLevelConfig starts with 0.
                getHigherLevel().levelNo = config.getInt(fullKey + "/UseHigherLevel/EbenenNo", 1);
                getHigherLevel().typeName = config.getString(fullKey + "/UseHigherLevel/TypeName", "");
                getHigherLevel().typeCorrection = config.getInt(fullKey + "/UseHigherLevel/TypeCorrection", 0);
            }
        }
    }

    /**
     * The ordinal of a constant is what the configuration stores under UseHigherLevel/Type, so the
     * order of the constants is part of the stored format.
     */
    public enum TPrintConfigDataFromHigherLevelType {
        PCDF_ROOT_KNOTEN,
        PCDF_HIGHER_LEVEL_INSTALLATION_POINT,
        PCDF_HIGHER_LEVEL_EBENE,
        PCDF_HIGHER_LEVEL_TYPE
    }

    /**
     * Describes whether a field's value comes from a higher level and how that level is chosen;
     * all values are plain public fields.
     */
    public static class HigherLevelConfig {
        public boolean enabled;
        public TPrintConfigDataFromHigherLevelType type;
        public int levelNo;
        public String typeName;
        public int typeCorrection;

        public HigherLevelConfig() {
            this.enabled = false;
            this.type = TPrintConfigDataFromHigherLevelType.PCDF_ROOT_KNOTEN;
            this.levelNo = 0;
            this.typeName = "";
            this.typeCorrection = 0;
        }

        public void copyFrom(HigherLevelConfig src) {
            this.enabled = src.enabled;
            this.type = src.type;
            this.levelNo = src.levelNo;
            this.typeName = src.typeName;
            this.typeCorrection = src.typeCorrection;
        }
    }

    /**
     * Plain list of PrintDataField entries with a table list and a flag; MultiValueProperty uses
     * one of these with the flag set.
     */
    public static class PrintDataFieldList extends PrintDataCore.PrintSettingBase {

        protected List<String> tables;
        protected ArrayList fields;
        protected boolean flagged;

        public PrintDataFieldList(String name, String caption, PrintDataCore.PrintContainerObject owner) {
            super(name, caption, owner);
            this.tables = new ArrayList<String>();
            this.fields = new ArrayList();
        }

        /**
         * Only the fields are cleared; tables and flagged keep their values.
         */
        public void resetFields() {
            fields.clear();
        }

        @Override
        public void loadFromProjectProperty(EtkProject project, String templateName) {
            PrintDataField f;
            String key;
            String value;
            String key2;
            List<String> tmp = null;
            resetFields();

            tmp = new ArrayList<String>();
            List<String> modNames = project.getProjectConfig().getChildNames(templateName + "/Fields");
            for (int i = 0; i < modNames.size(); i++) {
                key2 = templateName + "/Fields/" + modNames.get(i);
                f = new PrintDataField();
                f.loadFromConfig(project.getProjectConfig(), key2);
                fields.add(f);
            }
            tmp = null;
        }

        public void addField(PrintDataField field) {
            fields.add(field);
        }

        @Override
        public void copyFrom(PrintDataCore.PrintSettingBase src) {
            PrintDataField f;
            List<String> l;
            if (src instanceof PrintDataFieldList) {
                fields.clear();
                for (int i = 0; i < ((PrintDataFieldList)src).getFieldCount(); i++) {
                    f = new PrintDataField();
                    f.copyFrom(((PrintDataFieldList)src).getField(i));
                    fields.add(f);
                }
                setTables(((PrintDataFieldList)src).getTables());
                setFlagged(((PrintDataFieldList)src).isFlagged());
            }
        }

        public List<String> getTables() {
            return tables;
        }

        public void setTables(List<String> tables) {
            PasStrings.replaceContents(this.tables, tables);
        }

        public boolean isFlagged() {
            return flagged;
        }

        public void setFlagged(boolean flagged) {
            this.flagged = flagged;
        }

        public int getFieldCount() {
            return fields.size();
        }

        public PrintDataField getField(int idx) {
            return (PrintDataField)fields.get(idx);
        }
    }

    /**
     * One border line of a grid cell, described only by its size.
     */
    public static class LineElement {
        public int size;

        public LineElement() {
            size = 0;
        }

        public LineElement(int aSize) {
            size = aSize;
        }
    }

    /**
     * The ordinal of each constant is the index of its line in FormularFieldLineSet.lines, which
     * has one slot per constant.
     */
    public enum TFormularFieldElementLineType {
        FFE_LEFT, FFE_RIGHT, FFE_TOP, FFE_BOTTOM
    }

    /**
     * The four border lines of one grid cell, indexed by TFormularFieldElementLineType ordinal.
     */
    public static class FormularFieldLineSet {

        public LineElement[] lines;

        public FormularFieldLineSet() {
            // The loop sets every line to 1 and then the top line is set back to 0, giving left 1,
            // right 1, top 0 and bottom 1, the same defaults that loadLine uses for missing keys.
            lines = new LineElement[]{ new LineElement(), new LineElement(),
                                       new LineElement(), new LineElement() };
            for (TFormularFieldElementLineType t : TFormularFieldElementLineType.values()) {
                lines[t.ordinal()].size = 1;
            }
            lines[TFormularFieldElementLineType.FFE_TOP.ordinal()].size = 0;
        }

        /**
         * Sizes are copied into this set's own LineElement objects; the source must also have four
         * lines.
         */
        public void copyFrom(FormularFieldLineSet src) {
            for (TFormularFieldElementLineType t : TFormularFieldElementLineType.values()) {
                lines[t.ordinal()].size = src.lines[t.ordinal()].size;
            }
        }

        public void loadFromConfig(EtkAppConfig config, String fullKey) {
            // Linien
            loadLine(config, fullKey, TFormularFieldElementLineType.FFE_LEFT);
            loadLine(config, fullKey, TFormularFieldElementLineType.FFE_RIGHT);
            loadLine(config, fullKey, TFormularFieldElementLineType.FFE_TOP);
            loadLine(config, fullKey, TFormularFieldElementLineType.FFE_BOTTOM);
        }

        /**
         * Reads one line size from key + "/Size", for example fullKey "P/Fields/F1" with FFE_LEFT
         * reads "P/Fields/F1/LineLeft/Size".
         */
        protected void loadLine(EtkAppConfig config, String fullKey, TFormularFieldElementLineType lineType) {
            String key = "";
            int default_ = 0;
            // Linien

            switch (lineType) {
                case FFE_LEFT:
                    key = fullKey + "/LineLeft";
                    break;
                case FFE_RIGHT:
                    key = fullKey + "/LineRight";
                    break;
                case FFE_TOP:
                    key = fullKey + "/LineTop";
                    break;
                case FFE_BOTTOM:
                    key = fullKey + "/LineBottom";
                    break;
            }
            // Missing sizes default to 1 for every line except the top one, which defaults to 0.
            default_ = 1;
            if (lineType == TFormularFieldElementLineType.FFE_TOP) {
                default_ = 0;
            }
            lines[lineType.ordinal()].size = config.getInt(key + "/Size", default_);
        }
    }

    /**
     * Grid setting: a list of cell line sets plus the cell width and height.
     */
    public static class FieldGridProperty extends PrintDataCore.PrintSettingBase {

        protected ArrayList formularFields;
        protected double width;
        protected double height;

        public FieldGridProperty(String name, String caption, PrintDataCore.PrintContainerObject owner) {
            super(name, caption, owner);
            this.formularFields = new ArrayList();
            this.width = 0;
            this.height = 0;

            // A new grid starts with one default line set and the default width and height.
            addFormularField(new FormularFieldLineSet());
            setWidth(getDefaultWidth());
            setHeight(getDefaultHeight());
        }

        public void addFormularField(FormularFieldLineSet fieldLines) {
            formularFields.add(fieldLines);
        }

        @Override
        public void loadFromProjectProperty(EtkProject project, String templateName) {
            FormularFieldLineSet f;
            String key;
            String value;
            String key2;
            List<String> tmp = null;
            formularFields.clear();

            tmp = new ArrayList<String>();
            List<String> modNames = project.getProjectConfig().getChildNames(templateName + "/Fields");
            for (int i = 0; i < modNames.size(); i++) {
                key2 = templateName + "/Fields/" + modNames.get(i);
                f = new FormularFieldLineSet();
                f.loadFromConfig(project.getProjectConfig(), key2);
                addFormularField(f);
            }
            // Without Fields children a single default line set is added, so a load always leaves
            // at least one entry.
            if (modNames.size() == 0) {
                addFormularField(new FormularFieldLineSet());
            }

            // Width and height fall back to the same defaults the constructor uses.
            setWidth(project.getProjectConfig().getDouble(templateName + "/Width", getDefaultWidth()));
            setHeight(project.getProjectConfig().getDouble(templateName + "/Height", getDefaultHeight()));

            tmp = null;
        }

        @Override
        public void copyFrom(PrintDataCore.PrintSettingBase src) {
            FormularFieldLineSet l;
            List<String> fl;
            if (src instanceof FieldGridProperty) {
                formularFields.clear();
                for (int i = 0; i < ((FieldGridProperty)src).getFormularFieldCount(); i++) {
                    l = new FormularFieldLineSet();
                    l.copyFrom(((FieldGridProperty)src).getFormularField(i));
                    addFormularField(l);
                }
                setWidth(((FieldGridProperty)src).getWidth());
                setHeight(((FieldGridProperty)src).getHeight());
            }
        }

        /**
         * The defaults are 0.5 cm for the width and 0.8 cm for the height, converted by
         * convertToUnit from centimetres.
         */
        protected double getDefaultWidth() {
            return printConfigSimpleTypes.convertToUnit(0.5, printConfigSimpleTypes.TPrintMassSystem.PRTCM);
        }

        protected double getDefaultHeight() {
            return printConfigSimpleTypes.convertToUnit(0.8, printConfigSimpleTypes.TPrintMassSystem.PRTCM);
        }

        public FormularFieldLineSet getFormularField(int idx) {
            return (FormularFieldLineSet)formularFields.get(idx);
        }

        public int getFormularFieldCount() {
            return formularFields.size();
        }

        public double getWidth() {
            return width;
        }

        public void setWidth(double width) {
            this.width = width;
        }

        public double getHeight() {
            return height;
        }

        public void setHeight(double height) {
            this.height = height;
        }
    }

    /**
     * Settings for printing several values of a field: whether this is on, the separator, an
     * optional limit with a placeholder, and the nested field list fieldList.
     */
    public static class MultiValueProperty extends PrintDataCore.PrintSettingBase {

        public PrintDataFieldList fieldList;
        protected boolean enabled;
        protected boolean limitNumValues;
        protected String separator;
        protected String placeholder;
        protected int maxNumValues;


        public MultiValueProperty(String name, String caption, PrintDataCore.PrintContainerObject owner) {
            super(name, caption, owner);
            // The nested list is marked as flagged and gets the same owner as this property.
            this.fieldList = new PrintDataFieldList("Fields", "", null);
            this.fieldList.setOwner(owner);
            this.fieldList.setFlagged(true);
            // resetFields also resets fieldList, so it has to run after fieldList is created.
            resetFields();
        }

        /**
         * Keeps the nested list's owner the same as this property's owner.
         */
        @Override
        public void setOwner(PrintDataCore.PrintContainerObject owner) {
            super.setOwner(owner);
            this.fieldList.setOwner(owner);
        }

        @Override
        public void loadFromProjectProperty(EtkProject project, String templateName) {
            String key;
            String key2;
            String value;
            String lang;
            key = "";

            setEnabled(project.getProjectConfig().getBoolean(templateName + "/Enabled", false));
            // The default is a quoted ", " and the quotes are stripped below, so a missing key and
            // resetFields both end up with ", ".
            setSeparator(project.getProjectConfig().getString(templateName + "/Separator", "\", \""));
            // umschließende Anführungszeichen entfernen
            if (getSeparator().length() >= 2) {
                // A leading and a trailing double quote are removed independently, and only when
                // the text has at least two characters; a stored "; " in quotes becomes "; ".
                key2 = getSeparator();
                if (key2.charAt(0) == '\"') {
                    key2 = StringUtil.substringOfLength(key2, 1, key2.length());
                }
                if (key2.charAt(key2.length() - 1) == '\"') {
                    key2 = StringUtil.substringOfLength(key2, 0, key2.length() - 1);
                }
                setSeparator(key2);
            }
            setLimitNumValues(project.getProjectConfig().getBoolean(templateName + "/LimitNumValues", false));
            setMaxNumValues(project.getProjectConfig().getInt(templateName + "/MaxNumValues", 10));
            setPlaceholder(project.getProjectConfig().getString(templateName + "/PlaceHolder", "..."));

            // The nested list reads its own Fields children below this key, so its entries sit
            // under templateName + "/Fields/Fields/<child>".
            this.fieldList.loadFromProjectProperty(project, templateName + "/Fields");
        }

        public void resetFields() {
            setEnabled(false);
            // Unquoted here, because resetFields does not pass through the quote stripping that
            // loading does.
            setSeparator(", ");
            setLimitNumValues(false);
            setMaxNumValues(10);
            setPlaceholder("...");

            this.fieldList.resetFields();
        }

        @Override
        public void copyFrom(PrintDataCore.PrintSettingBase src) {
            if (src instanceof MultiValueProperty) {
                setEnabled(((MultiValueProperty)src).getEnabled());
                setSeparator(((MultiValueProperty)src).getSeparator());
                setLimitNumValues(((MultiValueProperty)src).isLimitNumValues());
                setMaxNumValues(((MultiValueProperty)src).getMaxNumValues());
                setPlaceholder(((MultiValueProperty)src).getPlaceholder());
                // The nested list's copyFrom also takes over its fields, tables and flag, and this
                // object keeps its own list instance.
                this.fieldList.copyFrom(((MultiValueProperty)src).fieldList);

            }
        }

        public boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getSeparator() {
            return separator;
        }

        public void setSeparator(String separator) {
            this.separator = separator;
        }

        public boolean isLimitNumValues() {
            return limitNumValues;
        }

        public void setLimitNumValues(boolean limitNumValues) {
            this.limitNumValues = limitNumValues;
        }

        public int getMaxNumValues() {
            return maxNumValues;
        }

        public void setMaxNumValues(int maxNumValues) {
            this.maxNumValues = maxNumValues;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public void setPlaceholder(String placeholder) {
            this.placeholder = placeholder;
        }
    }
}
