/*
 * An attribute's data array: an id plus an ordered list of database attributes. Values are read
 * and compared through each attribute's string form. New string values become STRING attributes
 * named after the current array id. Equality needs the same id and the same string values in the
 * same order, while equalValues ignores the id. Copies made by assign and cloneMe get their own
 * list but share the attribute objects.
 */
package de.cyvelix.framework.utils;

import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Container für eine Datenarray eines Attributes
 */
public class EtkDataArray implements RESTfulTransferObjectInterface, Serializable {

    /**
     * Returns null for a null array and for one with no attributes and an empty id. For example,
     * id "" with no attributes gives null, but id "X" with no attributes is kept.
     */
    public static EtkDataArray getNullForEmptyArray(EtkDataArray dataArray) {
        if ((dataArray != null) && (!dataArray.isEmpty() || !StringUtil.allEmpty(dataArray.getArrayId()))) {
            return dataArray;
        } else {
            return null;
        }
    }

    /**
     * Id des Arrays
     */
    private String arrayId = "";

    /**
     * Liste mit Attributen die im Array sind
     */
    private List<DBDataObjectAttribute> attributes = new ArrayListEx<>();

    public EtkDataArray() {
    }

    public EtkDataArray(String arrayId) {
        this.arrayId = arrayId;
    }

    /**
     * The list is stored by reference, not copied, so later changes through this array show in the
     * caller's list. A null list makes isEmpty and the other list methods throw.
     */
    public EtkDataArray(List<DBDataObjectAttribute> attributes) {
        this.attributes = attributes;
    }

    public EtkDataArray(String arrayId, List<DBDataObjectAttribute> attributes) {
        this.arrayId = arrayId;
        this.attributes = attributes;
    }

    public String getArrayId() {
        return arrayId;
    }

    public void setArrayId(String arrayId) {
        this.arrayId = arrayId;
    }

    public List<DBDataObjectAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<DBDataObjectAttribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * Löscht die Daten in dem Datenarray
     */
    public void clear(boolean clearId) {
        // Empties the list in place, so a list handed in through a constructor or setAttributes is
        // emptied for its owner too.
        attributes.clear();
        if (clearId) {
            arrayId = "";
        }
    }

    public boolean isEmpty() {
        return getAttributes().isEmpty();
    }

    /**
     * Sortiert die Werte der Liste "attributes" alphabetisch
     */
    public void sortAttributes() {
        // Comparator.comparing uses String.compareTo, which orders by character code and is
        // case-sensitive; "Z" sorts before "a".
        Comparator<DBDataObjectAttribute> comparator = Comparator.comparing(DBDataObjectAttribute::getAsString);
        attributes.sort(comparator);
    }

    /**
     * Überprüft ob der Wert <code>value</code> in den Attributen enthalten ist
     */
    public boolean containsValue(String value) {
        for (DBDataObjectAttribute attribute : getAttributes()) {
            // Exact, case-sensitive match on each attribute's string form; returns false on an
            // empty array.
            if (attribute.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("ArrayId: ");
        result.append(arrayId);

        for (DBDataObjectAttribute attribute : attributes) {
            // The builder already holds "ArrayId: ..." and so is never empty here. A comma
            // therefore comes before every value, the first included, for example "ArrayId:
            // X,a,b".
            if (result.length() > 0) {
                result.append(",");
            }
            result.append(attribute.getAsString());
        }
        return result.toString();
    }

    /**
     * Nimmt die vorhandenen Attribute des Arrays (sofern vorhanden) und packt deren AsString-Repräsentation in einen
     * String, der mit "," und SPACE zusammengefügt wird.
     */
    public String getArrayAsString() {
        // The empty separator makes the overload below join with ", ".
        return getArrayAsString("");
    }

    /**
     * Nimmt die vorhandenen Attribute des Arrays (sofern vorhanden) und packt deren AsString-Repräsentation in einen
     * String, der mit dem übergebenen Separator zusammengefügt wird.
     * @param separator der Separator zwischen den Attributen; bei leerem Separator wird ", " verwendet
     */
    public String getArrayAsString(String separator) {
        // Example: values a, b, c give "a, b, c" with separator "" and "a;b;c" with ";". An empty
        // array gives "".
        String result = "";
        for (int i = 0; i < attributes.size(); i++) {
            String value = attributes.get(i).getAsString();
            if (i == 0) {
                result = value;
            } else if (separator.isEmpty()) {
                result += ", " + value;
            } else {
                result += separator + value;
            }
        }
        return result;
    }

    public List<String> getArrayAsStringList() {
        List<String> result = new ArrayList<String>(attributes.size());
        for (DBDataObjectAttribute attribute : attributes) {
            result.add(attribute.getAsString());
        }
        return result;
    }

    /**
     * Clears this array and its id first, then adds the source's attribute objects; the attributes
     * are shared, not copied.
     */
    public void assign(EtkDataArray source) {
        clear(true);

        attributes.addAll(source.attributes);

        arrayId = source.arrayId;
    }

    public void add(Collection<String> values) {
        for (String value : values) {
            add(value);
        }
    }

    public void add(String value) {
        // Each value becomes a new STRING attribute named after the current arrayId, so values
        // added before setArrayId keep the old id as their name. The value is set with origin
        // FROM_DB.
        DBDataObjectAttribute tmpAttribute = new DBDataObjectAttribute(arrayId, DBDataObjectAttribute.TYPE.STRING, false);
        tmpAttribute.setValueAsString(value, DBActionOrigin.FROM_DB);
        getAttributes().add(tmpAttribute);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes, so a subclass instance never equals a plain
        // EtkDataArray.
        if ((o == null) || (getClass() != o.getClass())) return false;
        return equalInternal((EtkDataArray)o);
    }

    private boolean equalInternal(EtkDataArray comp) {
        if (!arrayId.equals(comp.arrayId)) {
            return false;
        }

        return equalValues(comp);
    }

    /**
     * Methode, welche lediglich die Values vergleicht und auf eine Id verzichtet
     */
    public boolean equalValues(EtkDataArray comp) {
        // Compares pairwise by position on string forms, so order matters: a, b against b, a gives
        // false even with equal ids.
        if (attributes.size() != comp.attributes.size()) {
            return false;
        }

        for (int i = 0; i < attributes.size(); i++) {
            DBDataObjectAttribute attr1 = attributes.get(i);
            DBDataObjectAttribute attr2 = comp.attributes.get(i);
            if (!(attr1.getAsString().equals(attr2.getAsString()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(attributes);
        builder.append(arrayId);
        return builder.toHashCode();
    }

    public EtkDataArray cloneMe() {
        // A shallow copy: the list is new, but both arrays hold the same attribute objects, so
        // changing one attribute's value shows in both.
        EtkDataArray result = new EtkDataArray();
        result.attributes.addAll(attributes);
        result.arrayId = arrayId;
        return result;
    }

}
