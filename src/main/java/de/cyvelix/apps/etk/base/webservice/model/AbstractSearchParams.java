/*
 * Shared base for search request parameters: locale, variant and a list of key/value filters. Only
 * the annotated fields are bound to XML, because the access type is NONE. toString renders these
 * values for logging, and each subclass shown here appends its own fields to that text.
 */
package de.cyvelix.apps.etk.base.webservice.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

/**
 * Datenstruktur für die einheitliche Definition von {@link DefaultSearchParams}, {@link PartsSearchParams} und
 * {@link DocuSearchParams}
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class AbstractSearchParams {

    /**
     * Locale and variant default to empty strings rather than null, so a request that omits them
     * still prints and compares without null handling.
     */
    @XmlElement
    private String locale = "";
    @XmlElement
    private String variant = "";

    /**
     * Written as a filters element that wraps one filter element per entry. It starts empty, but
     * setFilters may store null, which toString reports as 'null'.
     */
    @XmlElementWrapper(name = "filters")
    @XmlElements(@XmlElement(name = "filter"))
    private List<KeyValueParam> filters = new ArrayList<>(0);

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public List<KeyValueParam> getFilters() {
        return filters;
    }

    public void setFilters(List<KeyValueParam> filters) {
        this.filters = filters;
    }

    @Override
    public String toString() {
        // Example: locale de, variant x and filters a and b give locale='de' variant='x'
        // filters=(a / b), where each part is the filter's own toString.
        String info = "locale='" + locale + "' variant='" + variant + "'";
        if (filters == null) {
            info += " filters='null'";
        } else {
            info += " filters=(";
            boolean first = true;
            for (KeyValueParam filter : filters) {
                if (!first) {
                    info += " / ";
                }
                info += filter.toString();
                first = false;
            }
            info += ")";
        }
        return info;
    }
}
