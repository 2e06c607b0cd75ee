package de.cyvelix.util.fields;

/**
 * Ein Feld aus Name und Wert (z.B. zum Sortieren von Feldlisten nach dem Wert)
 */
public class FieldDef {

    private final String name;
    private final String value;

    /**
     * Name and value are not checked, so either may be null.
     */
    public FieldDef(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
