package de.cyvelix.util.misc.id;

import java.util.Arrays;

/**
 * Schlüssel aus einer festen Folge von String-Werten (z.B. die Primärschlüsselwerte eines Datensatzes).
 * Zwei Ids sind gleich, wenn alle Werte gleich sind.
 */
public class Id {

    /**
     * Kennzeichnung virtueller Schlüsselwerte: ein virtueller Wert beginnt und endet mit dieser Zeichenfolge
     * (z.B. "__VIRTUAL_PRODUCT_STRUCTURE__") und steht für ein Objekt, das nicht in der Datenbank liegt.
     */
    public static final String VIRTUAL_MARKER = "__";

    protected String[] id;

    public Id(String... id) {
        // A null array becomes an empty one. A caller's array is stored as is, not copied, so
        // later changes to it change this Id.
        this.id = (id != null) ? id : new String[0];
    }

    /**
     * Erzeugt eine Id, deren erster Wert <code>prefix</code> ist, gefolgt von den Werten aus <code>id</code>.
     * So lassen sich Schlüssel verschiedener Herkunft (z.B. "SVG") mit gleichen Werten unterscheiden.
     */
    public Id(String prefix, String[] id) {
        int length = (id != null) ? id.length : 0;
        // The prefix comes first: ("SVG", {"1", "2"}) gives {"SVG", "1", "2"}. A null array gives
        // just {"SVG"}.
        this.id = new String[length + 1];
        this.id[0] = prefix;
        if (length > 0) {
            System.arraycopy(id, 0, this.id, 1, length);
        }
    }

    public static Id fromStringArray(String... values) {
        return new Id(values);
    }

    /**
     * Liefert, ob der Schlüsselwert <code>value</code> ein virtuelles (nicht in der Datenbank liegendes) Objekt bezeichnet.
     */
    public static boolean isVirtual(String value) {
        // The value must be longer than twice the marker. "____" (4 characters) is not virtual,
        // but "__A__" is.
        return (value != null) && (value.length() > 2 * VIRTUAL_MARKER.length()) && value.startsWith(VIRTUAL_MARKER)
               && value.endsWith(VIRTUAL_MARKER);
    }

    /**
     * Kopie der Werte; Änderungen am Ergebnis wirken nicht auf die Id
     */
    public String[] toStringArray() {
        return Arrays.copyOf(id, id.length);
    }

    public int getValueCount() {
        return id.length;
    }

    public int getItemSize() {
        return id.length;
    }

    public int getIdLength() {
        return id.length;
    }

    /**
     * Die Werte (eine Id ohne Typ hat nur Werte), siehe {@link IdWithType#toStringArrayWithoutType()}
     */
    public String[] toStringArrayWithoutType() {
        return toStringArray();
    }

    /**
     * <code>true</code> wenn kein Wert leer ist
     */
    public boolean allValuesFilled() {
        for (String value : id) {
            // A null value counts as empty. An Id with no values counts as filled.
            if ((value == null) || value.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public String getValue(int index) {
        return id[index];
    }

    /**
     * Eine Id ist gültig, wenn mindestens ein Wert nicht leer ist
     */
    public boolean isValidId() {
        for (String value : id) {
            // An Id with no values is never valid, so isEmpty is true for it.
            if ((value != null) && !value.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return !isValidId();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Ids mit Typ sind nur untereinander vergleichbar (siehe IdWithType#equals)
        if (!(obj instanceof Id) || (obj instanceof IdWithType)) {
            return false;
        }
        return Arrays.equals(id, ((Id)obj).id);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(id);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("(");
        for (int i = 0; i < id.length; i++) {
            if (i > 0) {
                result.append(", ");
            }
            result.append(id[i]);
        }
        return result.append(")").toString();
    }

    /**
     * Textform für Log- und Fehlermeldungen
     */
    public String toStringForLogMessages() {
        return toString();
    }
}
