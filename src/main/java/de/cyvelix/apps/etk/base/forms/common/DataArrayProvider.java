/*
 * Contract for supplying an EtkDataArray and checking whether a given array is valid.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.framework.utils.EtkDataArray;

public interface DataArrayProvider {

    boolean isValidArray(EtkDataArray array);

    EtkDataArray getDataArray();
}
