package de.cyvelix.framework.modules.d;

/**
 * XML-Attribut eines {@link XmlElement2}: Name und Wert.
 */
public class XmlAttribute2 {

    private String name;
    private String value;

    /**
     * Erzeugt ein neues XML-Attribut.
     *
     * @param name  Name des Attributs
     * @param value Wert des Attributs
     */
    public XmlAttribute2(String name, String value) {
        // Kept as given without checks. No setters exist, so the pair never changes after
        // construction.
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
