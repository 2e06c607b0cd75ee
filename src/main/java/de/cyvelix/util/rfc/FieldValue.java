package de.cyvelix.util.rfc;

import com.owlike.genson.annotation.JsonProperty;

/**
 * Beinhaltet den Wert eines Felds. Der Wert kann direkt als String gespeichert
 * oder als Tabelle oder Struktur in Form von String-Arrays abgespeichert werden.<br>
 * Der Typ aus der zugehoerigen FieldSpec wird als Hinweis verwendet um z.B. einen String in eine Ganzzahl umzuwandeln. Gueltige Typwerte sind:<br>
 * <li>Ganzzahl: int</li>
 * <li>Gleitkommazahl: double</li>
 * <li>Text: String</li>
 * <li>Tabelle: Table</li>
 * <li>Struktur: Structure</li>
 * <li>Gleitkommazahl: BigDecimal</li>
 */
public class FieldValue {

    /**
     * Exactly one of the three fields is set by the constructors. The no-argument constructor
     * leaves all three null for Genson to fill.
     */
    @JsonProperty private String value;
    @JsonProperty private String[][] tableValues;
    @JsonProperty private String[] structureValues;

    public FieldValue() {
    }

    public FieldValue(String value) {
        this.value = value;
    }

    public FieldValue(String[][] tableValues) {
        this.tableValues = tableValues;
    }

    public FieldValue(String[] structureValues) {
        this.structureValues = structureValues;
    }

    public String getValue() {
        return value;
    }

    public String[][] getTableValues() {
        return tableValues;
    }

    public String[] getStructureValues() {
        return structureValues;
    }

    @Override
    public String toString() {
        // A simple value wins over table and structure; an empty value string is returned as is.
        if (value != null) {
            return value;
        }
        if (tableValues != null) {
            StringBuffer tmp = new StringBuffer();
            for (int i = 0; i < tableValues.length; i++) {
                String[] row = tableValues[i];
                for (int j = 0; j < row.length; j++) {
                    // Every cell starts with ", ", so a 1x2 table gives ", [0,0]='a', [0,1]='b'".
                    tmp.append(", [" + i + "," + j + "]='" + row[j] + "'");
                }
            }
            return tmp.toString();
        } else if (structureValues != null) {
            StringBuffer tmp = new StringBuffer();
            for (int i = 0; i < structureValues.length; i++) {
                tmp.append(", [" + i + "]='" + structureValues[i] + "'");
            }
            return tmp.toString();
        }
        // Also returned when only structureValues would be null alongside the others.
        return "value and tableValues null";
    }

}
