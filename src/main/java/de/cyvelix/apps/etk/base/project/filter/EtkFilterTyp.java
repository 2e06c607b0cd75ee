/*
 * Holds one configurable filter: its name, display text, kind (art), logic, flags, selected filter
 * values, pre-values, lookup values and a list of Filter items. loadFromConfig fills it from two
 * config paths, one for the filter definition and one for per-user state, and then drops values
 * that do not fit the art. saveToConfig writes back only the per-user state. copyFrom, syncFrom
 * and isSameState copy or compare all or part of another filter, and the copying methods refill
 * this object's own lists, so list references already handed out by the getters stay attached.
 */
package de.cyvelix.apps.etk.base.project.filter;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class EtkFilterTyp {

    /**
     * Kind of filter stored in typus; copyFrom and equals carry it, but loadFromConfig and
     * saveToConfig neither read nor write it.
     */
    public enum FilterTypus {STANDARD, GRIDFILTER}

    private String name;
    private boolean active;
    /**
     * Owned by this object: copyFrom refills it with new Filter instances, and loadFromConfig
     * appends to it without clearing it first.
     */
    private FilterList filterItems = new FilterList();
    private EtkMultiSprache text = new EtkMultiSprache();
    /**
     * Currently selected values; addFilterValue keeps them non-empty and free of duplicates, but
     * setFilterValues stores any given list as it is.
     */
    private List<String> filterValues = new ArrayList<>();
    private List<String> preValues = new ArrayList<>();
    /**
     * Replaced as a whole by loadFromConfig rather than merged like the other two lists.
     */
    private List<String> lookupValues = new ArrayList<>();
    /**
     * Decides in isValidValue which values are kept; the default ALPHANUM accepts any value.
     */
    private FilterArt art = FilterArt.ALPHANUM;
    private boolean hidden = false;
    private boolean searchAllowed = false;
    private boolean comboLookup = false; // Gibt an, ob mögliche Werte als Dropdownados aus einer Lookuptabelle beschafft werden sollen
    private boolean combo = false; // Gibt an, ob ein Textfeld oder ein Dropdown angezeigt werden soll
    private FilterLogic logic = FilterLogic.NORMAL;
    private FilterTypus typus = FilterTypus.STANDARD; // Gibt an, ob es sich um ein Standard-Filter oder ein Filter für das Grid handelt
    private boolean locked = false; // Gesperrte Filter werden beim Anwenden eines Favoriten nicht verändert

    /**
     * All state comes from the field initializers: empty lists, ALPHANUM, NORMAL, STANDARD, every
     * flag false and a null name.
     */
    public EtkFilterTyp() {
    }

    /**
     * Accepts exactly eight digits whose last two are not "00"; for example "12345678" passes,
     * "12345600" fails on its last two digits and "1234567" fails on length. A null value throws,
     * since length() is called first.
     */
    public static boolean isDate(String value) {
        boolean result = false;
        if (value.length() == "yyyyMMdd".length()) {
            if (StringUtil.isDigitsOnly(value)) {
                if (!value.substring(6).equals("00")) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Accepts fourteen digits whose characters at positions 6 and 7 are not "00", or anything
     * isDate accepts; "12345678901234" passes because that slice is "78", and an eight-digit value
     * passes only through the isDate check.
     */
    public static boolean isDateTime(String value) {
        boolean result = false;
        if (value.length() == "yyyyMMdd".length() + "HHmmss".length()) {
            if (StringUtil.isDigitsOnly(value)) {
                if (!value.substring(6, 8).equals("00")) {
                    result = true;
                }
            }
        }
        if (isDate(value)) {
            result = true;
        }
        return result;
    }

    /**
     * Any value Long.valueOf can parse counts as numeric, so "-12" passes, while "1.5", blanks and
     * numbers beyond the long range fail because the exception is caught.
     */
    private boolean isNumeric(String value) {
        try {
            Long.valueOf(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * NUMERISCH, DATE, DTDATE and DTDATETIME are checked by format; every other art, including
     * ALPHANUM and BOOL, accepts any value.
     */
    private boolean isValidValue(String value) {
        switch (art) {
            case NUMERISCH:
                return isNumeric(value);
            case DATE:
            case DTDATE:
                return isDate(value);
            case DTDATETIME:
                return isDateTime(value);
            default:
                return true;
        }
    }

    private void removeInvalidValues(List<String> values) {
        // Walks backwards so that removing by index does not shift the elements still to be
        // checked.
        for (int i = values.size() - 1; i >= 0; i--) {
            if (!isValidValue(values.get(i))) {
                values.remove(i);
            }
        }
    }

    /**
     * Takes over every field of other; the three value lists and filterItems keep their own
     * instances and are refilled, and each Filter item becomes a new instance filled through
     * Filter.copyFrom instead of a shared reference.
     */
    public void copyFrom(EtkFilterTyp other) {
        name = other.name;
        active = other.active;
        art = other.art;
        hidden = other.hidden;
        searchAllowed = other.searchAllowed;
        comboLookup = other.comboLookup;
        combo = other.combo;
        logic = other.logic;
        typus = other.typus;
        locked = other.locked;
        filterValues.clear();
        filterValues.addAll(other.filterValues);
        preValues.clear();
        preValues.addAll(other.preValues);
        lookupValues.clear();
        lookupValues.addAll(other.lookupValues);
        text.assign(other.text);
        filterItems.clear();
        for (Filter filterItem : other.filterItems) {
            Filter newFilterItem = new Filter();
            newFilterItem.copyFrom(filterItem);
            filterItems.add(newFilterItem);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof EtkFilterTyp) {
            EtkFilterTyp other = (EtkFilterTyp)obj;
            // Compares name, the five flags, logic, typus, text and the three value lists in
            // order; art, locked and filterItems are not compared.
            if (StringUtil.stringEquals(other.name, name) && (other.active == active) && (other.hidden == hidden) && (other.searchAllowed == searchAllowed)
                && (other.comboLookup == comboLookup) && (other.combo == combo) && (other.logic.equals(logic)) && (other.typus.equals(typus))
                && (other.text.equals(text)) && Utils.listEquals(other.filterValues, filterValues) && Utils.listEquals(other.preValues, preValues)
                && Utils.listEquals(other.lookupValues, lookupValues)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Builds the hash from name, the flags, art, logic, typus, the three value lists and text
        // in a fixed order; locked and filterItems are not included.
        HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.append(name);
        hcb.append(active);
        hcb.append(art);
        hcb.append(hidden);
        hcb.append(searchAllowed);
        hcb.append(combo);
        hcb.append(comboLookup);
        hcb.append(logic);
        hcb.append(typus);
        hcb.append(filterValues);
        hcb.append(preValues);
        hcb.append(lookupValues);
        hcb.append(text);
        return hcb.toHashCode();
    }

    /**
     * Compares only the active flag and the filter values, in order, so two filters that differ
     * anywhere else still count as the same state.
     */
    public boolean isSameState(EtkFilterTyp other) {
        boolean result = active == other.active;
        if (filterValues.equals(other.filterValues) == false) {
            result = false;
        }
        return result;
    }

    /**
     * Copies only active and the filter values; the list is refilled only when its content
     * differs, and this object's list instance is kept.
     */
    public void syncFrom(EtkFilterTyp other) {
        active = other.active;
        if (filterValues.equals(other.filterValues) == false) {
            filterValues.clear();
            filterValues.addAll(other.filterValues);
        }
    }

    /**
     * key points at the filter definition (name, logic, art, text, combo flags, items) and userKey
     * at the per-user state (active, hidden, values). Pre-values from the user path are added
     * first, then those from the app path that are not already present. Values are appended to
     * what is already held, so calling this on a filled object merges rather than replaces;
     * lookupValues is the exception and is replaced.
     */
    public void loadFromConfig(EtkAppConfig appConfig, String key, String userKey) {
        name = appConfig.getString(key + "/Filtername", "");
        logic = appConfig.getEnum(key + "/FilterLogic", FilterLogic.NORMAL);
        active = appConfig.getBoolean(userKey + "/FilterAktiv", false);
        hidden = appConfig.getBoolean(userKey + "/FilterHidden", false);
        // Art is read before removeInvalidValues runs below, because those checks depend on it.
        art = appConfig.getEnumByPath(key, "Art", FilterArt.ALPHANUM);
        text = appConfig.getMultiLanguage(key + "/FilterText");
        // addFilterValue skips empty and duplicate entries.
        addFilterValues(appConfig.getStringList(userKey + "/FilterValue"));
        // Die aus der Konfig gelesenen Werte, werden in die PreValues Liste gepackt
        addPreValues(appConfig.getStringList(userKey + "/FilterPreValues"));
        // Aus der App-Konfig ebenfalls als PreValues übernommen
        addPreValues(appConfig.getStringList(key + "/FilterPreValues"));
        lookupValues = appConfig.getStringList(userKey + "/FilterLookupValues");
        // Drops values that do not fit art; with NUMERISCH, for example, a stored "abc" is removed
        // from all three lists.
        removeInvalidValues(filterValues);
        removeInvalidValues(preValues);
        removeInvalidValues(lookupValues);
        combo = appConfig.getBoolean(key + "/FilterCombo", false);
        comboLookup = appConfig.getBoolean(key + "/FilterComboLookup", false);
        int filterCount;
        // The item count comes from the Count attribute of the Filteritems node and defaults to 0;
        // with a count of 2, items are read from key/Filteritems/Item0 and Item1, each paired with
        // the matching user path.
        filterCount = appConfig.getIntegerAttribute(key + "/Filteritems", "Count", 0);
        String itemKey = key + "/Filteritems" + "/Item";
        String userItemKey = userKey + "/Filteritems" + "/Item";
        for (int counter = 0; counter < filterCount; ++counter) {
            Filter filter = new Filter();
            filter.load(appConfig, itemKey + Integer.toString(counter), userItemKey + Integer.toString(counter));
            filterItems.add(filter);
        }
    }

    /**
     * Writes only the per-user part under a single key; name, logic, art, text, the combo flags
     * and the items are left untouched.
     */
    public void saveToConfig(EtkAppConfig appConfig, String key) {
        appConfig.startTransaction();
        try {
            // name wird nicht abgespeichert

            appConfig.setBoolean(key + "/FilterAktiv", active);
            appConfig.setBoolean(key + "/FilterHidden", hidden);
            appConfig.setStringList(key + "/FilterValue", filterValues);
            appConfig.setStringList(key + "/FilterPreValues", preValues);
            appConfig.setStringList(key + "/FilterLookupValues", lookupValues);
            appConfig.commitTransaction();
        } catch (Throwable e) {
            appConfig.rollbackTransaction();
            throw e;
        }
    }

    /**
     * A filter counts as valid only if it has at least one Filter item.
     */
    public boolean isValid() {
        return getFilterItems().size() > 0;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, so changes made through it affect this object.
     */
    public FilterList getFilterItems() {
        return filterItems;
    }

    public void setFilterItems(FilterList filterItems) {
        this.filterItems = filterItems;
    }

    public EtkMultiSprache getText() {
        return text;
    }

    public void setText(EtkMultiSprache text) {
        this.text = text;
    }

    public List<String> getFilterValues() {
        return filterValues;
    }

    /**
     * A null argument becomes an empty list; any other list is kept by reference, not copied, and
     * is not checked against art or for duplicates.
     */
    public void setFilterValues(List<String> filterValues) {
        if (filterValues == null) {
            this.filterValues = new ArrayList<>();
        } else {
            this.filterValues = filterValues;
        }
    }

    public List<String> getPreValues() {
        return preValues;
    }

    public boolean hasPreValues() {
        //Test, ob es "echte" PreValues gibt
        return preValues.size() > 0;
    }

    public void setPreValues(List<String> preValues) {
        this.preValues = preValues;
    }

    public List<String> getLookupValues() {
        return lookupValues;
    }

    public void setLookupValues(List<String> lookupValues) {
        this.lookupValues = lookupValues;
    }

    public FilterArt getArt() {
        return art;
    }

    public void setArt(FilterArt art) {
        this.art = art;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isSearchAllowed() {
        return searchAllowed;
    }

    public void setSearchAllowed(boolean searchAllowed) {
        this.searchAllowed = searchAllowed;
    }

    public boolean isComboLookup() {
        return comboLookup;
    }

    public boolean isCombo() {
        return combo;
    }

    public void setCombo(boolean combo) {
        this.combo = combo;
    }

    public FilterLogic getLogic() {
        return logic;
    }

    public void setLogic(FilterLogic logic) {
        this.logic = logic;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public FilterTypus getTypus() {
        return typus;
    }

    public void setTypus(FilterTypus typus) {
        this.typus = typus;
    }

    /**
     * Empty strings and values already present, matched with equals, are ignored.
     */
    public void addFilterValue(String value) {
        if (!value.isEmpty() && (filterValues.indexOf(value) == -1)) {
            filterValues.add(value);
        }
    }

    public void addFilterValues(List<String> values) {
        for (String value : values) {
            addFilterValue(value);
        }
    }

    /**
     * Unlike addFilterValue, this accepts empty strings; only duplicates are skipped.
     */
    public void addPreValue(String value) {
        if (preValues.indexOf(value) == -1) {
            preValues.add(value);
        }
    }

    public void addPreValues(List<String> values) {
        for (String value : values) {
            addPreValue(value);
        }
    }

    @Override
    public String toString() {
        // Yields the name followed by the active flag, for example "Status(true)"; a name that was
        // never set appears as null.
        return name + "(" + active + ")";
    }
}
