/*
 * A string list that serves directly as a webservice transfer object; the second constructor
 * copies the given collection's elements in iteration order.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Datentyp für ein Array von Strings.
 */
public class WSArrayDataType extends ArrayList<String> implements RESTfulTransferObjectInterface {

    public WSArrayDataType() {
    }

    public WSArrayDataType(Collection<String> c) {
        super(c);
    }
}
