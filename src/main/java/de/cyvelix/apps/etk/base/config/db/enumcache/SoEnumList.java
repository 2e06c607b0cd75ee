/*
 * Treats a field value as a list of enum keys that may be marked up as <SOE>key</SOE> runs, and
 * renders that list for display, editing, export and documents. The static helpers split, wrap,
 * unwrap and join such strings. Every formatting method first calls splitSoeList with tags removed
 * and no sorting, then looks up each key's text through the inherited enum methods and joins the
 * results. The join text comes from lineSeparator, driven by the separator and lineBreak fields;
 * load reads these from the configuration node, save writes them back, and copyFrom and equals
 * carry them along.
 */
package de.cyvelix.apps.etk.base.config.db.enumcache;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeBase;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;
import de.cyvelix.framework.modules.config.db.datatypes.DisplayHtmlValue;
import de.cyvelix.framework.modules.config.db.datatypes.ImagePair;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.documents.simple.DocumentElement;
import de.cyvelix.util.documents.simple.ElementList;
import de.cyvelix.util.documents.simple.ElementText;
import de.cyvelix.util.system.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoEnumList extends EnumDatatype {

    /**
     * Text placed between entries when lineBreak is false; defaults to ", " both here and in load.
     */
    private String separator;
    /**
     * When true, entries are joined by a line break instead of separator: <br> in HTML output, the
     * system line separator in plain text.
     */
    private boolean lineBreak;

    public SoEnumList(String tableName, String fieldName) {
        super(tableName, fieldName);
        separator = ", ";
        lineBreak = false;
    }

    /**
     * Zerlegt eine Liste von Strings, die mit <SOE> strukturiert sein kann
     *
     * @param keepTags      Auf true werden die Markierungen (<SOE>,</SOE>) bei den zurückgegebenen Elementen nicht entfernt.
     *                      Ein nicht strukturierter, nicht leerer String wird dann als ein einziges umschlossenes Element geliefert.
     *                      Auf false: Entfernen
     * @param sortByContent Soll die Ergebnisliste sortiert werden. Mit Markierungen wird nach dem kompletten Text inkl. <SOE> sortiert.
     * @return die zerlegten Einträge
     */
    public static List<String> splitSoeList(String value, boolean keepTags, boolean sortByContent) {
        List<String> result = new ArrayList<String>();
        String remainder = value;
        int beginTag = remainder.indexOf("<SOE>");
        int endTag = remainder.indexOf("</SOE>") + "</SOE>".length();
        // String ist nicht strukturiert
        if (keepTags && (beginTag == -1) && !value.isEmpty()) {
            // A non-empty value without any <SOE> becomes one element, e.g. "abc" gives
            // ["<SOE>abc</SOE>"].
            result.add(wrapAllSoe(new String[]{ value })[0]);
        } else {
            // Each pass cuts one tagged element off the front of remainder. Example with keepTags
            // false: "<SOE>a</SOE><SOE>b</SOE>" yields "a", then "b", and the empty remainder adds
            // nothing. An empty value skips the loop and yields an empty list.
            while ((beginTag != -1) && (endTag != -1)) {
                // Vor dem Tag befindet sich unstrukturierter Text
                if (beginTag > 1) {
                    // Nimm alles bis zum Anfang des Tags ab, es sind evtl. mehrere Einträge vorhanden
                    result.add(remainder.substring(1, beginTag - 1)); // verschluckt das erste und das letzte Zeichen (Trennzeichen)!!!
                    // Restart remainder at the tag and recompute endTag relative to the new start.
                    // Example: ",abc,<SOE>x</SOE>" has beginTag 5, adds "abc" above and continues
                    // with "<SOE>x</SOE>". This leading text is added untagged even when keepTags
                    // is true.
                    remainder = remainder.substring(beginTag, remainder.length());
                    endTag = remainder.indexOf("</SOE>") + "</SOE>".length();
                }
                // temp spans from the opening tag through the end of the first closing tag.
                String temp = remainder.substring(0, endTag);
                if (keepTags) {
                    result.add(temp);
                } else {
                    // Entferne SOE Tags
                    result.add(temp.replace("<SOE>", "").replace("</SOE>", ""));
                }
                remainder = remainder.substring(endTag, remainder.length());
                beginTag = remainder.indexOf("<SOE>");
                endTag = remainder.indexOf("</SOE>") + "</SOE>".length();
            }
            // rest string
            if (!remainder.equals("")) {
                // Text after the last tagged element is added as it stands, with any leading
                // separator: "<SOE>a</SOE>,b" ends with ",b".
                result.add(remainder);
            }
        }
        if (sortByContent) {
            Collections.sort(result);
        }
        return result;
    }

    /**
     * removeSoeDelimiters is passed as splitSoeList's keepTags, so true keeps the tags in each
     * joined entry; entries are joined with a bare comma.
     */
    public static String joinSoeList(String text, boolean removeSoeDelimiters, boolean sort) {
        return StringUtil.join(splitSoeList(text, removeSoeDelimiters, sort), ",");
    }

    /**
     * Same as joinSoeList with sorting always on.
     */
    public static String joinSortedSoeList(String text, boolean removeSoeDelimiters) {
        return StringUtil.join(splitSoeList(text, removeSoeDelimiters, true), ",");
    }

    /**
     * True for an empty string or one that starts with <SOE> and ends with </SOE>. Only the two
     * ends are checked, so "<SOE>a</SOE>,<SOE>b</SOE>" also counts. Example: "<SOE>a</SOE>" has
     * lastIndexOf 6, and 6 + 6 equals its length 12.
     */
    public static boolean isSoeWrapped(String s) {
        if (s.isEmpty()) {
            return true;
        }
        int index = s.lastIndexOf("</SOE>");
        int index2 = s.indexOf("<SOE>");
        int index3 = index + "</SOE>".length();
        return (index2 == 0) && (index > 0) && (index3 == s.length());
    }

    /**
     * Wraps only values not already wrapped, so applying it twice adds no second pair of tags; an
     * empty string stays empty.
     */
    public static String wrapSoe(String elem) {
        if (!isSoeWrapped(elem)) {
            return String.format("<SOE>%s</SOE>", elem);
        }
        return elem;
    }

    /**
     * Replaces the array's elements in place and returns the same array.
     */
    public static String[] wrapAllSoe(String[] list) {
        for (int i = 0; i < list.length; i++) {
            list[i] = wrapSoe(list[i]);
        }
        return list;
    }

    /**
     * Strips only the first opening and the last closing tag, so "<SOE>a</SOE><SOE>b</SOE>"
     * becomes "a</SOE><SOE>b".
     */
    public static String unwrapSoe(String elem) {
        if (isSoeWrapped(elem) && !elem.isEmpty()) {
            int end = elem.lastIndexOf("</SOE>");
            return elem.substring("<SOE>".length(), end);
        }
        return elem;
    }

    /**
     * Wandelt pure SOE-Strings (ohne separierende Zeichen) in eine entsprechende Liste um.
     *
     * @return Liste mit Einträgen oder eine leere Liste, wenn es keine pure SOE-Liste ist
     */
    public static List<String> soeToList(String s) {
        List<String> result = new ArrayList<String>();
        if (isSoeWrapped(s)) {
            // Splitting on the closing tag drops the trailing empty piece. Text between elements
            // stays in the following entry, e.g. "<SOE>a</SOE>,<SOE>b</SOE>" gives ["a", ",b"]. An
            // empty string counts as wrapped and yields one empty entry.
            String[] elements = s.split("</SOE>");
            for (int i = 0; i < elements.length; i++) {
                result.add(elements[i].replace("<SOE>", ""));
            }
        }
        return result;
    }

    /**
     * Builds the separator-free form that soeToList reads back, wrapping only entries not yet
     * wrapped.
     */
    public static String concatWrappedSoe(List<String> soeValues) {
        StringBuilder s = new StringBuilder();
        for (String k : soeValues) {
            s.append(wrapSoe(k));
        }
        return s.toString();
    }

    @Override
    public void copyFrom(DataTypeBase source) {
        // The list settings are copied only when source is also a SoEnumList; otherwise only the
        // inherited state comes over.
        super.copyFrom(source);
        if (source instanceof SoEnumList) {
            separator = ((SoEnumList)source).separator;
            lineBreak = ((SoEnumList)source).lineBreak;
            enumListBox = ((SoEnumList)source).enumListBox;
        }
    }

    @Override
    public void load(ConfigBase node, String emptyTextKey) {
        // All three settings live under emptyTextKey. Missing entries fall back to no list box, ",
        // " and no line break, matching the constructor.
        enumListBox = node.getBoolean(emptyTextKey + "/SoEnumListBox", false);
        separator = node.getAttribute(emptyTextKey + "/SoEnumSeparator", "Value", ", ");
        lineBreak = node.getBooleanAttribute(emptyTextKey + "/SoEnumSeparator", "IsLineBreak", false);
    }

    @Override
    public void save(ConfigBase node, String emptyTextKey) {
        // The three writes form one transaction: any failure rolls them all back and is rethrown
        // unchanged.
        node.beginTransaction();
        try {
            node.setBoolean(emptyTextKey + "/SoEnumListBox", enumListBox);
            node.setAttribute(emptyTextKey + "/SoEnumSeparator", "Value", separator);
            node.setBooleanAttribute(emptyTextKey + "/SoEnumSeparator", "IsLineBreak", lineBreak);
            node.commitTransaction();
        } catch (Throwable e) {
            node.rollbackTransaction();
            throw e;
        }
    }

    @Override
    public DataTypeBase copy() {
        // A fresh instance for the same table and field receives every setting through copyFrom.
        SoEnumList dt = new SoEnumList(tableName, fieldName);
        dt.copyFrom(this);
        return dt;
    }

    @Override
    public String formatValue(AbstractDatabaseConfig config, DBDataObjectAttribute value, String sLanguage, boolean translateValue) {
        // Keys come untagged and in stored order; each becomes its text via the inherited getText,
        // joined with the HTML form of the separator. The separator is skipped while the builder
        // is still empty, so an empty first text leaves the second text with no separator before
        // it.
        List<String> valueList = splitSoeList(value.getAsString(), false, false);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < valueList.size(); i++) {
            String text = super.getText(config, valueList.get(i), sLanguage);
            if (builder.toString().equals("")) {
                builder.append(text);
            } else {
                builder.append(lineSeparator(false, true) + text);
            }
        }
        return builder.toString();
    }

    @Override
    public String formatEditValue(AbstractDatabaseConfig config, DBDataObjectAttribute value, String sLanguage, boolean translateValue) {
        // Same join as formatValue, but each key's text comes from getEntryText.
        List<String> valueList = splitSoeList(value.getAsString(), false, false);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < valueList.size(); i++) {
            String text = super.getEntryText(config, valueList.get(i), sLanguage);
            if (builder.toString().equals("")) {
                builder.append(text);
            } else {
                builder.append(lineSeparator(false, true) + text);
            }
        }
        return builder.toString();
    }

    @Override
    public DisplayHtmlValue createCellValue(AbstractDatabaseConfig config, DBDataObjectAttribute value, String sLanguage, boolean translateValue, boolean ignoreSameValues) {
        return getDisplayValue(config, value, sLanguage, translateValue, ignoreSameValues, DataTypesUsageType.ORIGINAL);
    }

    @Override
    public DisplayHtmlValue getDisplayValue(AbstractDatabaseConfig config, DBDataObjectAttribute value, String sLanguage, boolean translateValue, boolean ignoreSameValues,
                                              DataTypesUsageType usageType) {
        String strValue = value.getAsString();
        DisplayHtmlValue retValue = new DisplayHtmlValue(strValue);
        List<String> valueList = splitSoeList(strValue, false, false);
        // With no entries, the value built from the raw string is returned without setting an HTML
        // value.
        if (valueList.size() == 0) {
            return retValue;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < valueList.size(); i++) {
            // Each key is rendered to HTML through buildEntryDatatypeFromText; the joined result
            // then goes through toHtml with its flag set.
            String text = buildEntryDatatypeFromText(config, valueList.get(i), sLanguage, false, usageType).getHtml();
            if (builder.toString().equals("")) {
                builder.append(text);
            } else {
                builder.append(lineSeparator(false, true) + text);
            }
        }
        retValue.setHtmlValue(toHtml(builder.toString(), true));

        return retValue;
    }

    @Override
    public DisplayHtmlValue createLeftCellValue(AbstractDatabaseConfig config, DBDataObjectAttribute value, String sLanguage, boolean translateValue, boolean ignoreSameValues) {
        return createCellValue(config, value, sLanguage, translateValue, ignoreSameValues);
    }

    @Override
    public DocumentElement getDocumentValue(AbstractDatabaseConfig config, DBDataObjectAttribute dbValue, String sLanguage, boolean translateValue, DataTypesUsageType usageType) {
        String strValue = dbValue.getAsString();
        ElementList doc = new ElementList();
        // Document output always puts a single space text element between entries, whatever
        // separator and lineBreak say.
        List<String> valueList = splitSoeList(strValue, false, false);
        for (int i = 0; i < valueList.size(); i++) {
            DocumentElement element = buildEntryDocument(config, valueList.get(i), sLanguage);
            if (i == 0) {
                doc.addElement(element);
            } else {
                doc.addElement(new ElementText(" "));
                doc.addElement(element);
            }
        }
        return doc;
    }

    /**
     * With lineBreak set, returns a space when spaceLineSeparator asks for it, else <br> for HTML
     * or the system line separator for plain text. Without lineBreak, returns the configured
     * separator in every case.
     */
    private String lineSeparator(boolean spaceLineSeparator, boolean asHTML) {
        if (lineBreak) {
            if (spaceLineSeparator) {
                return " ";
            }
            if (asHTML) {
                return "<br>";
            }
            return SystemUtils.lineSeparator;
        }
        return separator;
    }

    @Override
    public String formatRawValue(AbstractDatabaseConfig config, DBDataObjectAttribute value, String sLanguage, boolean translateValue) {
        String strValue = value.getAsString();
        List<String> valueList = splitSoeList(strValue, false, false);
        String retValue = "";
        // Unlike the other formatters, this one drops empty texts before joining. Texts "A", ""
        // and "B" with separator ", " give "A, B", using the plain-text separator.
        for (String currentValue : valueList) {
            String text = super.getDisplayValue(config, currentValue, sLanguage);
            if (!text.isEmpty()) {
                if (retValue.isEmpty()) {
                    retValue = text;
                } else {
                    retValue = retValue + lineSeparator(false, false) + text;
                }
            }
        }

        return retValue;
    }

    @Override
    public ImagePair parseValue(AbstractDatabaseConfig config, String value) {
        return super.parseValue(config, value);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SoEnumList) {
            // Equal only when the inherited comparison holds and separator and lineBreak both
            // match.
            if (super.equals(obj)) {
                SoEnumList other = (SoEnumList)obj;
                if (!separator.equals(other.separator)) {
                    return false;
                }
                if (lineBreak != other.lineBreak) {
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
