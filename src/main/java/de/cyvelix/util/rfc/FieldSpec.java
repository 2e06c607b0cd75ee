package de.cyvelix.util.rfc;

/**
 * Beinhaltet die Beschreibung einer Parametervariablen eines RFM-Aufrufs (Name + Typ). Wenn der Parametertyp "Table" ist, muss zu den Feldern
 * auch eine Liste von Spalten und deren Typen mit angegeben werden.
 */
public class FieldSpec {
    /**
     * Parameter name as the RFM expects it; it is also the key used to look the parameter up in
     * JCo.
     */
    private String name;
    private String type;
    /**
     * Stays null for simple types. Only "Table", "I_Table" and "Structure" read it, as an ordered
     * list of columns or fields.
     */
    private FieldSpec[] subFields = null;

    public FieldSpec(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public FieldSpec(String name, String type, FieldSpec[] subFields) {
        this.name = name;
        this.type = type;
        this.subFields = subFields;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public FieldSpec[] getSubFields() {
        return subFields;
    }

}
