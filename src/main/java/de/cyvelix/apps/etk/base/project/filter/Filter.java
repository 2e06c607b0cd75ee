/*
 * Holds one filter definition: a name, a multilingual text, a table name, from and to values, a
 * filter art and a filter type. A definition is filled either field by field through setters, from
 * another filter with copyFrom, or from a configuration section with load. Every field starts with
 * a non-null default, so the getters return a usable value until a setter or the configuration
 * supplies null.
 */
package de.cyvelix.apps.etk.base.project.filter;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.utils.EtkMultiSprache;

public class Filter {
    private String name = "";
    private EtkMultiSprache text = new EtkMultiSprache();
    private String tableName = "";
    private String fromValue = "";
    private String toValue = "";
    private FilterArt filterArt = FilterArt.ALPHANUM;
    private FilterType filterType = FilterType.EINZEL;

    /**
     * Copies every field. The text is written into this filter's own text object with assign
     * instead of taking the source's reference.
     */
    public void copyFrom(Filter src) {
        name = src.name;
        text.assign(src.text);
        tableName = src.tableName;
        fromValue = src.fromValue;
        toValue = src.toValue;
        filterArt = src.filterArt;
        filterType = src.filterType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the internal text object itself, so changes made by a caller show up in this filter.
     */
    public EtkMultiSprache getText() {
        return text;
    }

    public void setText(EtkMultiSprache text) {
        this.text.assign(text);
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getFromValue() {
        return fromValue;
    }

    public void setFromValue(String fromValue) {
        this.fromValue = fromValue;
    }

    public String getToValue() {
        return toValue;
    }

    public void setToValue(String toValue) {
        this.toValue = toValue;
    }

    public FilterArt getFilterArt() {
        return filterArt;
    }

    public void setFilterArt(FilterArt filterArt) {
        this.filterArt = filterArt;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    /**
     * Each string key falls back to an empty string, and the type and art fall back to EINZEL and
     * ALPHANUM. The text is read from the path section plus "/FilterText" and replaces the text
     * object.
     */
    public void load(EtkAppConfig config, String section, String name) {
        this.name = config.getString(section, "Name", "");
        tableName = config.getString(section, "Tabelle", "");
        fromValue = config.getString(section, "Von", "");
        toValue = config.getString(section, "Bis", "");
        text = config.getMultiLanguage(section + '/' + "FilterText");
        filterType = config.getEnumByPath(section, "Typ", FilterType.EINZEL);
        filterArt = config.getEnumByPath(section, "Art", FilterArt.ALPHANUM);
    }

    @Override
    public String toString() {
        return name;
    }
}
