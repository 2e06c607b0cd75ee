/*
 * Exposes tabular results as named fields and rows of string values.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi.oci;

import java.util.List;

public interface OciFormData {

    int getFieldCount();

    String getFieldName(int fieldIndex);

    List<OciRow> getRows();
}
