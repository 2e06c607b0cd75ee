package de.cyvelix.apps.etk.base.webservice.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Datenstruktur für einen Schlüssel/Wert-Eintrag. Unterschied zu {@link KeyValueParam} ist ein Flag, ob es sich bei dem
 * Stuktureintrag um ein Verwendungsfeld handelt.
 */
@XmlType(name = "FieldParam")
@XmlAccessorType(XmlAccessType.NONE)
public class FieldParam extends KeyValueParam {

    /**
     * Serialised as the "usage" attribute; defaults to false when the attribute is missing.
     */
    @XmlAttribute(name = "usage")
    private boolean isUsageField;

    public FieldParam() {
        super();
    }

    /**
     * Plain fields default to not being usage fields.
     */
    public FieldParam(String key, String value) {
        this(key, value, false);
    }

    public FieldParam(String key, String value, boolean isUsageField) {
        super(key, value);
        this.isUsageField = isUsageField;
    }

    public boolean isUsageField() {
        return isUsageField;
    }

    public void setUsageField(boolean usageField) {
        isUsageField = usageField;
    }
}
