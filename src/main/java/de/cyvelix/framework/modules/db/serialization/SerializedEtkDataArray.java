/*
 * Holds the string form of each attribute of an array, so it can be written to JSON, read back and
 * rebuilt as an array for a given table. Equality and hashing look only at the values, not at the
 * temporary array id set through the internal accessors.
 */
package de.cyvelix.framework.modules.db.serialization;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.utils.EtkDataArray;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.util.List;
import java.util.Objects;

/**
 * Repräsentiert ein {@link EtkDataArray} in serialisierter Form.
 */
public class SerializedEtkDataArray implements SerializedDBDataObjectInterface {

    /**
     * Null when the source array was null or had no attributes; isEmpty treats null and an empty
     * list the same way.
     */
    private List<String> values;
    private String tempArrayId;

    public SerializedEtkDataArray() {
        super();
    }

    /**
     * Konvertiert einen existierenden {@link EtkDataArray} in ein {@link SerializedDBDataObjectInterface}
     *
     * @param dataArray
     */
    public SerializedEtkDataArray(EtkDataArray dataArray) {
        super();
        if (dataArray != null) {
            List<DBDataObjectAttribute> attributes = dataArray.getAttributes();
            if (!attributes.isEmpty()) {
                values = new ArrayListEx<>(attributes.size());
                for (DBDataObjectAttribute attribute : attributes) {
                    values.add(attribute.getAsString());
                }
            }
        }
    }

    /**
     * There is nothing to move aside or restore around serialization, so both hooks do nothing.
     */
    @Override
    public void beforeSaving() {

    }

    @Override
    public void afterSaving() {

    }

    /**
     * The copy gets its own list, so later changes to one list do not reach the other; a null list
     * stays null.
     */
    public SerializedEtkDataArray cloneMe() {
        SerializedEtkDataArray copy = new SerializedEtkDataArray();
        if (values != null) {
            copy.values = new ArrayListEx<>(values);
        }
        copy.tempArrayId = tempArrayId;
        return copy;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    /**
     * JsonIgnore keeps this derived check out of the JSON, so it is not written or read back as a
     * property.
     */
    @JsonIgnore
    public boolean isEmpty() {
        return ((values == null) || values.isEmpty());
    }

    /**
     * Erzeugt einen {@link EtkDataArray} aus dem Inhalt dieses {@link SerializedEtkDataArray}
     *
     * @param tableName
     * @return
     */
    public EtkDataArray createDataArray(String tableName) {
        // With null values the result is an empty array bound to tableName.
        EtkDataArray result = new EtkDataArray(tableName);
        if (values != null) {
            result.add(values);
        }
        return result;
    }

    /**
     * Setzt {@link #tempArrayId}
     *
     * @param tempId
     */
    public void internalSetTempArrayId(String tempId) {
        tempArrayId = tempId;
    }

    /**
     * Liefert {@link #tempArrayId}
     *
     * @return
     */
    public String internalGetTempArrayId() {
        return tempArrayId;
    }

    /**
     * tempArrayId is left out, so two arrays with equal values but different temporary ids compare
     * equal; hashCode uses the same single field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;
        SerializedEtkDataArray that = (SerializedEtkDataArray)o;
        return Utils.equalsNullSafe(values, that.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(values);
    }
}
