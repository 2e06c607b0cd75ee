/*
 * Renders fields whose stored value is an enum token. findEntry resolves the token: the project's
 * database maps the joined table and field name to an enum name, and that name's EnumEntryMap is
 * fetched once and kept per instance. The entry's text and icon are combined according to its
 * show-icon flag ("1" icon only, "2" icon and text, empty or another number text only). The result
 * can be plain text, HTML cell values, export strings or document paragraphs. Tokens without an
 * entry fall back to the raw value, and the only persisted setting is enumListBox under the key
 * suffix "/EnumListBox".
 */
package de.cyvelix.apps.etk.base.config.db.enumcache;

import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.IconSizes;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeBase;
import de.cyvelix.framework.modules.config.db.datatypes.ImagePair;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeHtml;
import de.cyvelix.framework.modules.config.db.datatypes.DisplayHtmlValue;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.documents.simple.DocumentElement;
import de.cyvelix.util.documents.simple.ElementImage;
import de.cyvelix.util.documents.simple.ElementParagraph;
import de.cyvelix.util.documents.simple.ElementText;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EnumDatatype extends DataTypeBase {

    /**
     * Persisted by load and save, copied by copyFrom and compared in equals.
     */
    protected boolean enumListBox = false;

    /**
     * Created on first lookup and not taken over by copyFrom, so each copy resolves its enum map
     * anew. Only found maps are stored, so a field without an enum map repeats the database lookup
     * on every call.
     */
    private HashMap<String, EnumEntryMap> entryCache = null;

    public EnumDatatype(String tableName, String fieldName) {
        super(tableName, fieldName);
    }

    @Override
    public DataTypeBase copy() {
        EnumDatatype result = new EnumDatatype(tableName, fieldName);
        result.copyFrom(this);
        return result;
    }

    public String getText(AbstractDatabaseConfig config, String token, String language) {
        try {
            // Unknown tokens come back unchanged. Known ones join icon HTML and text without HTML
            // mode or escaping, and the result is trimmed. A non-numeric flag ends in the catch
            // and yields an empty string.
            EnumEntry entry = findEntry(config, token);
            if (entry == null) {
                return token;
            }
            String multilangText = entry.getTexts().getTextByNearestLanguage(language, config.getFallbackLanguages());
            DisplayHtmlValue displayHtmlValue = buildEntryDatatype(config, entry, multilangText, DataTypesUsageType.ORIGINAL);
            String showIconFlag = entry.getShowIconFlag();
            int iconFlag = showIconFlag.isEmpty() ? 0 : Integer.parseInt(showIconFlag);
            return formatEntryText(multilangText, displayHtmlValue.getHtmlValue(), iconFlag, false, false).trim();
        } catch (Exception e) {
            Logger2.getInstance().logException(e);
        }
        return "";
    }

    @Override
    public void copyFrom(DataTypeBase source) {
        super.copyFrom(source);
        if (source instanceof EnumDatatype) {
            enumListBox = ((EnumDatatype)source).enumListBox;
        }
    }

    @Override
    public void load(ConfigBase config, String configKey) {
        // A missing key reads as false.
        enumListBox = config.getBoolean(configKey + "/EnumListBox", false);
    }

    @Override
    public void save(ConfigBase config, String configKey) {
        // The write is one unit: any failure, errors included, is rolled back and then rethrown.
        config.startWriting();
        try {
            config.setBoolean(configKey + "/EnumListBox", enumListBox);
            config.commitWriting();
        } catch (Throwable e) {
            config.rollbackWriting();
            throw e;
        }
    }

    @Override
    public String formatValue(AbstractDatabaseConfig config, DBDataObjectAttribute field, String language, boolean showInGrid) {
        String dbValue = field.getAsString();
        // Unlike formatEditValue, this may contain icon HTML, depending on the entry's flag.
        return getText(config, dbValue, language);
    }

    @Override
    public String formatEditValue(AbstractDatabaseConfig config, DBDataObjectAttribute field, String language, boolean showInGrid) {
        String dbValue = field.getAsString();
        // Editing shows only the text of the nearest language, with no icon markup.
        return getEntryText(config, dbValue, language);
    }

    @Override
    public DisplayHtmlValue createCellValue(AbstractDatabaseConfig config, DBDataObjectAttribute field, String language, boolean showInGrid, boolean tableEdit) {
        // Cell values always use the ORIGINAL usage for the icon size.
        return getDisplayValue(config, field, language, showInGrid, tableEdit, DataTypesUsageType.ORIGINAL);
    }

    @Override
    public DisplayHtmlValue getDisplayValue(AbstractDatabaseConfig config, DBDataObjectAttribute field, String language, boolean showInGrid, boolean tableEdit, DataTypesUsageType usageType) {
        String dbValue = field.getAsString();
        // tableEdit, not showInGrid, is passed on as the flag that makes
        // buildEntryDatatypeFromText produce HTML.
        return buildEntryDatatypeFromText(config, dbValue, language, tableEdit, usageType);
    }

    @Override
    public DisplayHtmlValue createLeftCellValue(AbstractDatabaseConfig config, DBDataObjectAttribute field, String language, boolean showInGrid, boolean tableEdit) {
        return createCellValue(config, field, language, showInGrid, tableEdit);
    }

    @Override
    public DocumentElement getDocumentValue(AbstractDatabaseConfig config, DBDataObjectAttribute field,
                                                 String language, boolean showInGrid, DataTypesUsageType usageType) {
        String dbValue = field.getAsString();
        return buildEntryDocument(config, dbValue, language);
    }

    @Override
    public String formatRawValue(AbstractDatabaseConfig config, DBDataObjectAttribute field, String language, boolean showInGrid) {
        String dbValue = field.getAsString();
        // Export form, built by the string overload of getDisplayValue.
        return getDisplayValue(config, dbValue, language);
    }

    @Override
    public ImagePair parseValue(AbstractDatabaseConfig config, String dbValue) {
        // Hands out the entry's picture itself; unknown tokens give null.
        EnumEntry entry = findEntry(config, dbValue);
        if (entry != null) {
            return entry.getIcon();
        }
        return null;
    }

    @Override
    public String formatDbValue(AbstractDatabaseConfig config, String dbValue, String language) {
        return dbValue;
    }

    /**
     * Sucht in der Enum-Tabelle einer Tabelle nach den Tokens, die einem bestimmten Text in einer bestimmten Sprache entsprechen.
     * Dabei wird nicht das C_ENUM_TEXT durchsucht, sondern das S_BENENN des Sprache-Eintrags, auf den C_ENUM_TEXT verweist!
     *
     * @param enumTableName Name der Enum-Tabelle, in der gesucht wird.
     * @return Liste mit allen Tokens, auf die {@code text} paßt, oder {@code null}, wenn keine Enum-Liste mit dem Namen {@code enumTableName} existiert.
     */
    public static List<String> findTokens(EtkProject etkProject, String enumTableName, String text, String language) {
        // Looks the enum up by its own name, not through a field mapping. Ending the text with '*'
        // turns it into a prefix search: "Ope" becomes "Ope*" and matches "Open". Tokens come in
        // insertion order, and no match gives an empty list, unlike the null for a missing enum.
        EnumEntryMap map = etkProject.getDatabase2().getConfigItem(enumTableName);
        if (map != null) {
            List<String> tokens = new ArrayList<>();
            for (EnumEntry entry : map.values()) {
                String textByLanguage = entry.getTexts().getTextByNearestLanguage(language, etkProject.getFallbackLanguages());
                String pattern = StringUtil.ensureTrailingChar(text, '*');
                if (StringUtil.matchesWildcard(pattern, textByLanguage, false)) {
                    tokens.add(entry.getToken());
                }
            }
            return tokens;
        } else {
            return null;
        }
    }

    public boolean getEnumListBox() {
        return enumListBox;
    }

    public void setEnumListBox(boolean value) {
        enumListBox = value;
    }

    /**
     * The value stays empty unless the entry has a plain image of positive width. Then it holds
     * image HTML, sized by the configured icon size for the usage type and given the entry text,
     * plus the image itself.
     */
    protected DisplayHtmlValue buildEntryDatatype(AbstractDatabaseConfig config, EnumEntry entry, String asc, DataTypesUsageType usageType) {
        DisplayHtmlValue result = new DisplayHtmlValue("");
        ImageResource2 enumPict = getEntryImage(entry, false);
        if ((enumPict != null) && (enumPict.getWidth() > 0)) {
            String imgStr = DataTypeHtml.getImageHtml(enumPict, false, IconSizes.getIconSize(config, usageType), asc);
            result.setHtmlValue(imgStr);
            result.setImage(enumPict);  // Bild in DisplayHtmlValue merken, so dass es später auch direkt als Bild weiterverwendet werden kann
        }
        return result;
    }

    /**
     * Unknown tokens come back unchanged; exceptions give an empty string.
     */
    protected String getEntryText(AbstractDatabaseConfig config, String dbValue, String language) {
        try {
            EnumEntry entry = findEntry(config, dbValue);
            if (entry == null) {
                return dbValue;
            }
            return entry.getTexts().getTextByNearestLanguage(language, config.getFallbackLanguages());
        } catch (Exception e) {
            Logger2.getInstance().logException(e);
        }
        return "";
    }

    protected String getDisplayValue(AbstractDatabaseConfig config, String dbValue, String language) {
        // The display image, with background, is used only to test whether an icon exists. The
        // icon is written as the key that buildDelimitedKey forms from this type's table, field
        // and the entry token. Flag 1 without an image gives an empty string, flag 2 without an
        // image only the text, and unknown tokens the export form of the raw value.
        EnumEntry entry = findEntry(config, dbValue); // Eintrag suchen
        if (entry != null) {
            String multilangText = DataTypeBase.toExportText(entry.getTexts().getTextByNearestLanguage(language, config.getFallbackLanguages()));
            String tablename = entry.getToken();

            boolean hasImage = getEntryImage(entry, true) != null;

            String showIconFlag = entry.getShowIconFlag();
            // Nothing here catches a non-numeric flag, so it leaves the method as a
            // NumberFormatException.
            int iconFlag = showIconFlag.isEmpty() ? 0 : Integer.valueOf(showIconFlag);

            switch (iconFlag) {

                case 1: // Icon
                    if (hasImage) {
                        String icon = buildDelimitedKey(this.tableName, this.fieldName, tablename);
                        return icon;
                    }
                    return "";
                case 2: // Icon + Text
                    if (hasImage) {
                        if (!multilangText.isEmpty()) {
                            return buildDelimitedKey(this.tableName, this.fieldName, tablename) + " " + multilangText;
                        } else {
                            return buildDelimitedKey(this.tableName, this.fieldName, tablename);
                        }
                    }
                    return multilangText;

                default: // Text
                    return multilangText;
            }
        }
        return DataTypeBase.toExportText(dbValue);
    }

    protected DocumentElement buildEntryDocument(AbstractDatabaseConfig config, String dbValue, String language) {
        // Images are added from the display image's raw bytes and texts as text elements. With
        // flag 2, both parts are separated by a leading space on the text, and a single part is
        // added alone. Exceptions are logged at debug level and the paragraph built so far is
        // returned.
        ElementParagraph paragraph = new ElementParagraph();
        try {
            EnumEntry entry = findEntry(config, dbValue); // Eintrag suchen
            if (entry != null) {
                String multilangText = entry.getTexts().getTextByNearestLanguage(language, config.getFallbackLanguages());
                ImageResource2 enumPict = getEntryImage(entry, true);

                String showIconFlag = entry.getShowIconFlag();
                int iconFlag = showIconFlag.isEmpty() ? 0 : Integer.valueOf(showIconFlag);

                switch (iconFlag) {
                    case 1: // Icon
                        paragraph.addElement(new ElementImage(enumPict.getImageData().getContent()));
                        break;
                    case 2: // Icon + Text
                        if (enumPict != null && !multilangText.equals("")) {
                            paragraph.addElement(new ElementImage(enumPict.getImageData().getContent()));
                            paragraph.addElement(new ElementText(" " + multilangText));
                        } else {
                            if (enumPict != null) {
                                paragraph.addElement(new ElementImage(enumPict.getImageData().getContent()));
                            } else {
                                if (!multilangText.equals("")) {
                                    paragraph.addElement(new ElementText(multilangText));
                                }
                            }
                        }
                        break;
                    default: // Text
                        paragraph.addElement(new ElementText(multilangText));
                        break;
                }
            } else {
                paragraph.addElement(new ElementText(dbValue));
            }
        } catch (Exception e) {
            Logger2.log(LogCategory.ENUMS, LogType.DEBUG, e);
        }
        return paragraph;
    }

    protected DisplayHtmlValue buildEntryDatatypeFromText(AbstractDatabaseConfig config, String dbValue, String language, boolean showInGrid, DataTypesUsageType usageType) {
        // Starts from the raw value, so an exception still returns it.
        DisplayHtmlValue result = new DisplayHtmlValue(dbValue);
        try {
            // Datentyp für die Zelle
            EnumEntry entry = findEntry(config, dbValue);
            if (entry != null) {
                // Known tokens have their text escaped before being combined with the icon HTML in
                // the given HTML mode.
                String multilangText = entry.getTexts().getTextByNearestLanguage(language, config.getFallbackLanguages());
                DisplayHtmlValue displayHtmlValue = buildEntryDatatype(config, entry, multilangText, usageType);
                String showIconFlag = entry.getShowIconFlag();
                int iconFlag = showIconFlag.isEmpty() ? 0 : Integer.parseInt(showIconFlag);
                String txt = formatEntryText(multilangText, displayHtmlValue.getHtmlValue(), iconFlag, showInGrid, true);
                displayHtmlValue.setHtmlValue(txt);
                result = displayHtmlValue;
            } else {
                // Unknown tokens are escaped and wrapped as they are.
                String txt = DataTypeHtml.wrapInHtml(WebTextUtils.toDisplayText(dbValue), showInGrid);
                result.setHtmlValue(txt);
            }
        } catch (Exception e) {
            Logger2.log(LogCategory.ENUMS, LogType.DEBUG, e);
        }
        return result;
    }

    /**
     * withBackground picks the picture's display image over its plain image; failures are logged
     * and treated as no image.
     */
    private ImageResource2 getEntryImage(EnumEntry entry, boolean withBackground) {
        if (entry != null) {
            try {
                if (withBackground) {
                    return entry.getIcon().getDisplayImage();
                } else {
                    return entry.getIcon().getImage();
                }
            } catch (Exception e) {
                Logger2.getInstance().logException(e);
            }
        }
        return null;
    }

    /**
     * Any config that is not an EtkProject, any token missing from the enum and any exception give
     * null.
     */
    private EnumEntry findEntry(AbstractDatabaseConfig config, String token) {
        if (entryCache == null) {
            entryCache = new HashMap<>();
        }
        try {
            if (!(config instanceof EtkProject)) {
                return null;
            }

            // Example: if the joined name of this field maps to an enum name, its map is loaded on
            // the first call; later calls on this instance read it from entryCache without the
            // database.
            EnumEntryMap map = entryCache.get(SqlNameUtils.join(tableName, fieldName));
            if (map == null) {
                String enumName = ((EtkProject)config).getDatabase2().getConfigItemValue(SqlNameUtils.join(tableName, fieldName));
                map = ((EtkProject)config).getDatabase2().getConfigItem(enumName);
                if (map != null) {
                    entryCache.put(SqlNameUtils.join(tableName, fieldName), map);
                }
            }
            if (map != null) {
                if (map.containsToken(token)) {
                    return map.getEntry(token);
                }
            }
        } catch (Exception e) {
            Logger2.getInstance().logException(e);
        }
        return null;
    }

    /**
     * Here description is the icon HTML. With iconFlag 2, both parts present gives
     * "icon&nbsp;text" in HTML mode and "icon text" otherwise. If only one part is present, that
     * part is used alone; if neither is, the result is empty.
     */
    private String formatEntryText(String multilangText, String description, int iconFlag, boolean asHTML, boolean escapeText) {
        // Escaping happens before the empty checks. The result goes through
        // DataTypeBase.formatText in the same HTML mode. Flag 1 uses the icon HTML even when it is
        // empty.
        String text = "";
        if (escapeText) {
            multilangText = WebTextUtils.toDisplayText(multilangText);
        }

        switch (iconFlag) {
            case 1: // Icon
                text = description;
                break;
            case 2: // Icon + Text
                if (!description.equals("") && !multilangText.equals("")) {
                    // Icon und Text
                    if (asHTML) {
                        text = description + "&nbsp;" + multilangText;
                    } else {
                        text = description + " " + multilangText;
                    }
                } else {
                    if (!multilangText.equals("")) {
                        text = multilangText;
                    } else {
                        if (!description.equals("")) {
                            text = description;
                        }
                    }
                }
                break;
            default: // Text
                text = multilangText;
                break;
        }

        return DataTypeBase.formatText(text, asHTML);
    }

    /**
     * {@inheritDoc}
     *
     * @see DataTypeBase#equals(java.lang.Object)
     * zusätzlich enumListBox prüfen
     */
    @Override
    public boolean equals(Object o) {
        // Objects that are not EnumDatatype are unequal before the base comparison runs.
        if (o instanceof EnumDatatype) {
            if (super.equals(o)) {
                return enumListBox == ((EnumDatatype)o).enumListBox;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
