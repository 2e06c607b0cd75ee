package de.cyvelix.framework.modules.config.db.datatypes;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.documents.simple.DocumentElement;
import de.cyvelix.util.documents.simple.SpacedBlock;
import de.cyvelix.util.documents.simple.TextElement;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Datentyp für Strings
 */
public class StringDataType extends DataTypeBase {

    protected String formatInDB = "";
    protected String formatInDBRegex = "";
    protected EtkMultiSprache formatVisual = new EtkMultiSprache();
    protected String charsToRemove = "";
    protected boolean isUrl = false;
    /**
     * Shared by all instances and keyed by the regex text; entries are only added here, so each
     * distinct pattern is compiled once. Hashtable synchronizes single calls, so two threads may
     * compile the same pattern, and the later put wins.
     */
    protected static Hashtable<String, Pattern> patternCache = new Hashtable<String, Pattern>();
    /**
     * Insertion order is the order in which formatValue tries the patterns and save numbers them
     * Format0, Format1, and so on. A duplicate pattern keeps one entry.
     */
    private LinkedHashMap<String, EtkMultiSprache> regexFormats = new LinkedHashMap<String, EtkMultiSprache>();

    public StringDataType(String tableName, String fieldName) {
        super(tableName, fieldName);
    }

    @Override
    public void copyFrom(DataTypeBase src) {
        super.copyFrom(src);
        if (src instanceof StringDataType) {
            StringDataType stringType = (StringDataType)src;
            formatInDB = stringType.formatInDB;
            formatInDBRegex = stringType.formatInDBRegex;
            formatVisual.assign(stringType.formatVisual);
            charsToRemove = stringType.charsToRemove;
            isUrl = stringType.isUrl;
            regexFormats.clear();
            // The EtkMultiSprache values are shared with src, not copied; formatVisual, by
            // contrast, is assigned into this object's own instance.
            for (String key : stringType.regexFormats.keySet()) {
                EtkMultiSprache value = stringType.regexFormats.get(key);
                regexFormats.put(key, value);
            }
        }
    }

    /**
     * Decides whether save writes anything. A formatVisual whose strings are all empty does not
     * count as content.
     */
    public boolean hasContent() {
        if (!StringUtil.allEmpty(getFormatInDB(), getFormatInDBRegex(), getCharsToRemove())) {
            return true;
        }
        if (isUrl()) {
            return true;
        }
        if (!regexFormats.isEmpty()) {
            return true;
        }
        if (getFormatVisual().isEmpty() || getFormatVisual().allStringsAreEmpty()) {
            return false;
        }
        return true;
    }


    protected static boolean isNotBlankFormat(String format) {
        return !format.trim().isEmpty();
    }

    protected static boolean isNotBlankReplacement(String replacement) {
        return !replacement.trim().isEmpty();
    }

    public String getFormatInDB() {
        return formatInDB;
    }

    public void setFormatInDB(String formatInDB) {
        this.formatInDB = formatInDB;
    }

    public String getFormatInDBRegex() {
        return formatInDBRegex;
    }

    public void setFormatInDBRegex(String formatInDBRegex) {
        this.formatInDBRegex = formatInDBRegex;
    }

    public EtkMultiSprache getFormatVisual() {
        return formatVisual;
    }

    public void setFormatVisual(EtkMultiSprache formatVisualMultiSprach) {
        formatVisual.assign(formatVisualMultiSprach);
    }

    public String getCharsToRemove() {
        return charsToRemove;
    }

    public void setCharsToRemove(String charsToRemove) {
        this.charsToRemove = charsToRemove;
    }

    public boolean isUrl() {
        return isUrl;
    }

    public void setUrl(boolean isUrl) {
        this.isUrl = isUrl;
    }

    @Override
    public DataTypeBase copy() {
        StringDataType result = new StringDataType(tableName, fieldName);
        result.copyFrom(this);
        return result;
    }

    @Override
    public void load(ConfigBase cfg, String path) {
        setFormatInDB(cfg.getStringValue(path + "/FormatStringDB", ""));
        setFormatInDBRegex(cfg.getStringValue(path + "/FormatStringDBRegex", ""));
        setFormatVisual(cfg.loadMultiSprache(path + "/FormatStringVisualMultiSprach"));
        // save writes the chars wrapped in '|' on both sides, and these two calls strip one from
        // each end. So "|-/|" gives "-/", and the default "||" gives "".
        setCharsToRemove(StringUtil.removeLeadingString(cfg.getStringValue(path + "/CharsToRemoveAtVisToDBConversion", "||"), "|"));
        setCharsToRemove(StringUtil.removeTrailingString(charsToRemove, "|"));
        String regexPrefix = path + "/FormatStringsRegEx";
        for (String regexFormatNode : cfg.getChildNames(regexPrefix)) {
            String formatInDB = cfg.getStringValue(regexPrefix + "/" + regexFormatNode + "/FormatInDB", "");
            EtkMultiSprache dataEntry = cfg.loadMultiSprache(regexPrefix + "/" + regexFormatNode + "/FormatVis");
            // The DB pattern is the key, so a later node with the same pattern replaces an earlier
            // one.
            regexFormats.put(formatInDB, dataEntry);
        }
        setUrl(cfg.getBooleanValue(path + "/FormatStringIsURL", false));
    }

    @Override
    public void save(ConfigBase cfg, String path) {
        // Any failure rolls the batch back and is rethrown, so no partial set of keys is kept.
        if (!hasContent()) {
            return; // nothing is written if no settings are set
        }
        cfg.beginBatch();
        try {
            cfg.setStringValue(path + "/FormatStringDB", getFormatInDB());
            cfg.setStringValue(path + "/FormatStringDBRegex", getFormatInDBRegex());
            cfg.setBooleanValue(path + "/FormatStringIsURL", isUrl());
            cfg.saveMultiSprache(path + "/FormatStringVisualMultiSprach", getFormatVisual());
            cfg.setStringValue(path + "/CharsToRemoveAtVisToDBConversion", "|" + getCharsToRemove() + "|");
            int iFormatRegexNr = 0;
            for (String key : regexFormats.keySet()) {
                String regexFormatPrefix = path + "/FormatStringsRegEx/Format" + iFormatRegexNr;
                cfg.setStringValue(regexFormatPrefix + "/FormatInDB", key);
                cfg.saveMultiSprache(regexFormatPrefix + "/FormatVis", regexFormats.get(key));
                iFormatRegexNr++;
            }
            cfg.endBatch();
        } catch (Throwable e) {
            cfg.rollbackBatch();
            throw e;
        }
    }

    private Matcher matchRegex(String regexFormat, String initValue) {
        Pattern compiledPattern = getCompiledPattern(regexFormat);
        return compiledPattern.matcher(initValue);
    }

    private Pattern getCompiledPattern(String regexFormat) {
        Pattern compiledPattern = patternCache.get(regexFormat);
        if (compiledPattern == null) {
            compiledPattern = Pattern.compile(regexFormat);
            patternCache.put(regexFormat, compiledPattern);
        }
        return compiledPattern;
    }

    // formatString und replacement sollten dabei nicht null sein, sondern mindestens leer
    private String applyRegexFormat(String initValue, String formatString, String replacement) {
        // Applies only when the whole value matches (matches, not find). Example: pattern
        // (\d{3})(\d{2}) with replacement $1-$2 turns "12345" into "123-45". A blank pattern or
        // replacement leaves the value unchanged.
        if (isNotBlankFormat(formatString) && isNotBlankReplacement(replacement)) {
            try {
                Matcher matcher = matchRegex(formatString, initValue);
                if (matcher.matches()) {
                    return matcher.replaceAll(replacement);
                }
            } catch (Exception e) {
                // An invalid pattern or a bad group reference in the replacement ends up here. The
                // error is logged and shown, and the unformatted value is returned.
                Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, "Error in visualization of value \""
                        + initValue + "\" with regular expression \"" + formatString + "\" and display format \""
                        + replacement + "\"");
                MessageDialogs.showError(Translator.translate2("!!Fehler bei der Visualisierung des Wertes \"%1\" mit dem Format der Werte \"%2\" und der Anzeige der Werte \"%3\".", initValue, formatString, replacement));
                return initValue;
            }
        }
        return initValue;
    }

    protected String getFormattedValue(AbstractDatabaseConfig config, DBDataObjectAttribute value, String language, boolean wrapInHtml) {
        String stringValue = value.getAsString();
        return formatValue(config, stringValue, language);
    }

    protected String formatValue(AbstractDatabaseConfig configBase, String stringValue, String language) {
        //Auf globales RegEx und Format-Typen hin prüfen, wenn ein Format vorhanden ist
        String globalFormat = getFormatInDBRegex();
        EtkMultiSprache globalDisplay = getFormatVisual();
        // Formatting runs when a global pattern with display text exists or any per-pattern
        // formats exist. Display texts are picked by the nearest enabled language.
        if ((!globalFormat.trim().isEmpty() && !globalDisplay.isEmpty()) || !regexFormats.isEmpty()) {
            List enabledLanguages = configBase.getFallbackLanguages();
            String result = applyRegexFormat(stringValue, globalFormat,
                    globalDisplay.getTextByNearestLanguage(language, enabledLanguages));
            //nur wenn dies nicht funktioniert hat, die anderen probieren
            if (result.equals(stringValue)) {
                for (Map.Entry<String, EtkMultiSprache> entry : regexFormats.entrySet()) {
                    String displayValue = entry.getValue().getTextByNearestLanguage(language, enabledLanguages);
                    result = applyRegexFormat(stringValue, entry.getKey(), displayValue);
                    // The first pattern that changes the value wins; a format that maps a value
                    // onto itself counts as not applied.
                    if (!result.equals(stringValue)) {
                        break;
                    }
                }
            }
            return result;
        } else {
            return stringValue;
        }
    }

    @Override
    public String formatValue(AbstractDatabaseConfig config, DBDataObjectAttribute value, String language, boolean wrapInHtml) {
        // The result is getVisibleText of the formatted value: for URLs the part after '|',
        // otherwise the whole value.
        String formattedValue = getFormattedValue(config, value, language, wrapInHtml);
        LinkText linkText = new LinkText(wrapInHtml(WebTextUtils.toDisplayText(formattedValue), false), formattedValue);
        linkText.setUrl(isUrl);
        return linkText.getVisibleText();
    }

    @Override
    public DisplayHtmlValue createCellValue(AbstractDatabaseConfig config, DBDataObjectAttribute value, String language, boolean wrapInHtml, boolean paintImageOnly) {
        String formattedValue = getFormattedValue(config, value, language, wrapInHtml);
        LinkText linkText = new LinkText(wrapInHtml(WebTextUtils.toDisplayText(formattedValue), paintImageOnly), formattedValue);
        linkText.setUrl(isUrl);
        return linkText;
    }

    @Override
    public DisplayHtmlValue createLeftCellValue(AbstractDatabaseConfig config, DBDataObjectAttribute value, String language, boolean wrapInHtml, boolean paintImageOnly) {
        // Relies on createCellValue returning a LinkText; an override returning another
        // DisplayHtmlValue fails on the cast below.
        DisplayHtmlValue displayText = createCellValue(config, value, language, wrapInHtml, paintImageOnly);
        ((LinkText)displayText).setShowTextOnly(true);
        return displayText;
    }

    @Override
    public DocumentElement getDocumentValue(AbstractDatabaseConfig config, DBDataObjectAttribute value, String language, boolean wrapInHtml, DataTypesUsageType usage) {
        SpacedBlock documentElement = new SpacedBlock();
        String formattedValue = getFormattedValue(config, value, language, wrapInHtml);
        // The visible text of the LinkText becomes the text element.
        LinkText linkText = new LinkText(wrapInHtml(WebTextUtils.toDisplayText(formattedValue), false), formattedValue);
        linkText.setUrl(isUrl);
        documentElement.addChild(new TextElement(linkText.getVisibleText()));
        return documentElement;
    }

    @Override
    public String formatRawValue(AbstractDatabaseConfig config, DBDataObjectAttribute value, String language, boolean wrapInHtml) {
        String formattedValue = getFormattedValue(config, value, language, wrapInHtml);
        LinkText linkText = new LinkText(wrapInHtml(WebTextUtils.toDisplayText(formattedValue), false), formattedValue);
        linkText.setUrl(isUrl);
        // '#' in the visible text is doubled before export.
        return escapeHash(linkText.getVisibleText());
    }

    @Override
    public ImagePair parseValue(AbstractDatabaseConfig config, String convert) {
        // Strings have no images; callers get null rather than an empty ImagePair.
        return null;
    }

    @Override
    public String formatDbValue(AbstractDatabaseConfig configBase, String value, String language) {
        // Turns user input toward the stored form: strips the HTML wrapper, then removes every
        // char of charsToRemove. For example, "-/" turns "12-34/5" into "12345".
        String result = WebTextUtils.stripHtmlWrapper(value);
        if (!charsToRemove.equals("")) {
            result = StringUtil.removeChars(result, charsToRemove.toCharArray());
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StringDataType) {
            if (super.equals(obj)) {
                StringDataType o = (StringDataType)obj;
                if (!formatInDB.equals(o.formatInDB)) {
                    return false;
                }
                if (!formatInDBRegex.equals(o.formatInDBRegex)) {
                    return false;
                }
                if (!formatVisual.equals(o.formatVisual)) {
                    return false;
                }
                if (!charsToRemove.equals(o.charsToRemove)) {
                    return false;
                }
                if (isUrl != o.isUrl) {
                    return false;
                }
                if (!regexFormats.equals(o.regexFormats)) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
