/*
 * Holds one name and value pair from a request; AdminEndpoint builds one for each value of a
 * parameter that has several.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi.data;

/**
 * Ein Parameter einer Web-API-Anfrage: Name und Wert.
 */
public class WebApiParameter {

    private final String name;
    private final String value;

    public WebApiParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // For example name "a" and value "1" give "a=1"; a null value is shown as "null".
        return name + "=" + value;
    }
}
