/*
 * Describes one index of a table: its name, field list and the unique, uppercase and excluded
 * flags. isSameAs compares two indexes selectively and can ignore the name or the uppercase flag.
 * equals uses it with nothing ignored.
 */
package de.cyvelix.framework.modules.config.db;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexDefinition {

    private boolean unique = false;
    private boolean uppercase = false;
    private boolean excluded = false;
    private String name = "";
    /**
     * setFields stores a copy of the given collection, while getFields returns the live list, so
     * changes made through that list alter this index.
     */
    protected List<String> fields = new ArrayList<String>();

    public List<String> getFields() {
        return fields;
    }

    public void setFields(Collection<String> indexKeys) {
        fields = new ArrayList<String>(indexKeys);
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public boolean isUppercase() {
        return uppercase;
    }

    public void setUppercase(boolean uppercase) {
        this.uppercase = uppercase;
    }

    /**
     * Ein Index über die Großschreibung der Werte unterscheidet nicht nach Groß-/Kleinschreibung
     */
    public boolean isCaseInsensitive() {
        return isUppercase();
    }

    public boolean isExcluded() {
        return excluded;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    /**
     * testet ob zwei Indexe gleich sind.
     * Ist "ignoreIndexName" gesetzt, wird der Indexname nicht verglichen; ist "ignoreIndexExcluded" gesetzt,
     * wird die Uppercase-Eigenschaft nicht verglichen.
     */
    public boolean isSameAs(IndexDefinition index, boolean ignoreIndexName, boolean ignoreIndexExcluded) {
        // The unique and excluded flags always count, and field lists are compared through
        // Utils.equalsIgnoreCaseLists.
        if (isUnique() != index.isUnique()) {
            return false;
        }
        if (!ignoreIndexExcluded) {
            if (uppercase != index.uppercase) {
                return false;
            }
        }
        if (isExcluded() != index.isExcluded()) {
            return false;
        }
        if (!Utils.equalsIgnoreCaseLists(getFields(), index.getFields())) {
            return false;
        }
        if (!ignoreIndexName) {
            // The name is compared last, with StringUtil.isEqual.
            if (!StringUtil.isEqual(name, index.getName())) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares name, flags and fields; objects of other types and null are never equal.
        if (obj instanceof IndexDefinition) {
            return isSameAs((IndexDefinition)obj, false, false);
        } else {
            return false;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
