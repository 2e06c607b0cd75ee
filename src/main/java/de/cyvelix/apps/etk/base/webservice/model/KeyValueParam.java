/*
 * Holds one key/value string pair that JAXB maps to two XML attributes. Because of
 * XmlAccessType.NONE only the annotated fields are bound, so a new field stays out of the XML
 * unless it gets its own annotation.
 */
package de.cyvelix.apps.etk.base.webservice.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Datenstruktur für einen Schlüssel/Wert-Eintrag (Suchbegriff, Filter oder Spalte eines Suchergebnisses).
 */
@XmlType(name = "KeyValueParam")
@XmlAccessorType(XmlAccessType.NONE)
public class KeyValueParam {

    @XmlAttribute(name = "key")
    private String key;
    @XmlAttribute(name = "value")
    private String value;

    /**
     * JAXB uses the no-argument constructor when unmarshalling; both fields then start as null.
     */
    public KeyValueParam() {
    }

    public KeyValueParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // A null key or value prints inside the quotes, e.g. key='a' value='null'.
        return "key='" + key + "' value='" + value + "'";
    }
}
