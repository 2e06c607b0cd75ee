package de.cyvelix.util.misc.id;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Id mit einem Typ (z.B. "AssemblyId"), der zur Identität gehört: Ids verschiedener Typen mit gleichen Werten
 * sind verschieden. Basis aller Datensatz-Ids.
 */
public class IdWithType extends Id {

    /**
     * Trennzeichen zwischen den Werten in der DB-Form ({@link #toDBString()})
     */
    public static final char DB_DELIMITER = '&';

    /**
     * Maskiert {@link #DB_DELIMITER} und sich selbst in der DB-Form
     */
    public static final char DB_ESCAPE = '\\';

    protected String type;

    public IdWithType(String type, String... id) {
        super(id);
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Wert an der Stelle index; der Typ zählt als Wert 0, die Werte folgen ab 1 (siehe {@link #toStringArrayWithType()})
     */
    @Override
    public String getValue(int index) {
        // Index 0 is the type and values start at 1, whereas getValueCount still counts only the
        // values.
        return (index == 0) ? type : id[index - 1];
    }

    /**
     * Anzahl der Einträge einschließlich des Typs
     */
    @Override
    public int getItemSize() {
        // For type "T" and values {"1", "2"} this gives 3.
        return id.length + 1;
    }

    /**
     * Anzeigename des Typs; Unterklassen liefern einen übersetzbaren Text
     */
    public String getDescription() {
        return type;
    }

    /**
     * Typ gefolgt von den Werten
     */
    public String[] toStringArrayWithType() {
        String[] result = new String[id.length + 1];
        result[0] = type;
        System.arraycopy(id, 0, result, 1, id.length);
        return result;
    }

    /**
     * Werte ohne Typ als ein String, in dem die Werte durch {@link #DB_DELIMITER} getrennt sind; mit
     * {@link #fromDBString(String, String)} wieder lesbar.
     */
    public String toDBString() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < id.length; i++) {
            if (i > 0) {
                result.append(DB_DELIMITER);
            }
            String value = id[i];
            // A null value is written as nothing, so fromDBString reads it back as "".
            if (value == null) {
                continue;
            }
            for (int c = 0; c < value.length(); c++) {
                char ch = value.charAt(c);
                if ((ch == DB_DELIMITER) || (ch == DB_ESCAPE)) {
                    // Escaping: values {"a&b", "c"} give "a\&b&c".
                    result.append(DB_ESCAPE);
                }
                result.append(ch);
            }
        }
        return result.toString();
    }

    /**
     * Liest eine mit {@link #toDBString()} erzeugte DB-Form
     */
    public static IdWithType fromDBString(String type, String dbString) {
        List<String> values = new ArrayList<>();
        StringBuilder value = new StringBuilder();
        boolean escaped = false;
        // Each unescaped delimiter ends a value, so an empty string yields one value "". An Id
        // with no values therefore comes back with one empty value. A lone escape at the end is
        // dropped.
        for (int c = 0; c < dbString.length(); c++) {
            char ch = dbString.charAt(c);
            if (escaped) {
                value.append(ch);
                escaped = false;
            } else if (ch == DB_ESCAPE) {
                escaped = true;
            } else if (ch == DB_DELIMITER) {
                values.add(value.toString());
                value.setLength(0);
            } else {
                value.append(ch);
            }
        }
        values.add(value.toString());
        // Always creates an IdWithType, never a subclass, so it is not equal to a subclass
        // instance of the same type and values.
        return new IdWithType(type, values.toArray(new String[0]));
    }

    /**
     * Erzeugt eine Id der Klasse <code>idClass</code> über deren Konstruktor mit einem String-Array
     *
     * @param idClass Id-Klasse mit einem Konstruktor <code>(String[] id)</code>
     * @param values  die Werte in der Reihenfolge, die <code>idClass</code> erwartet
     */
    public static <T extends IdWithType> T fromStringListWithTypeFromClass(Class<T> idClass, List<String> values) {
        try {
            Constructor<T> constructor = idClass.getConstructor(String[].class);
            // The cast to Object passes the array as the single constructor argument instead of
            // spreading it as varargs.
            return constructor.newInstance((Object)values.toArray(new String[0]));
        } catch (ReflectiveOperationException e) {
            // Covers a missing constructor as well as an exception thrown inside it.
            throw new IllegalArgumentException("Cannot create " + idClass.getName() + " from " + values, e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A plain Id is never equal here, matching Id.equals. A subclass instance with the same
        // type and values is equal.
        if (!(obj instanceof IdWithType)) {
            return false;
        }
        IdWithType other = (IdWithType)obj;
        return Objects.equals(type, other.type) && Arrays.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        // Built from the same values and type that equals compares.
        return 31 * super.hashCode() + ((type != null) ? type.hashCode() : 0);
    }

    @Override
    public String toString() {
        return super.toString() + " " + type;
    }

    @Override
    public String toStringForLogMessages() {
        return type + " " + super.toString();
    }

    /**
     * Die Werte ohne Typ, getrennt durch <code>delimiter</code>, z.B. "4711_2"
     */
    public String toString(String delimiter) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < id.length; i++) {
            if (i > 0) {
                result.append(delimiter);
            }
            result.append(id[i]);
        }
        return result.toString();
    }

    /**
     * Die Werte getrennt durch <code>delimiter</code>; mit <code>withType</code> steht der Typ vorne, z.B. "PartId_4711_2"
     */
    public String toString(String delimiter, boolean withType) {
        // A null type is printed as "null".
        return withType ? type + delimiter + toString(delimiter) : toString(delimiter);
    }
}
