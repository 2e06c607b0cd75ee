/*
 * Asks whether the listed items may be processed; true means proceed.
 */
package de.cyvelix.framework.combimodules.useradmin.misc;

import java.util.List;

public interface ConfirmationCallback<T> {

    boolean confirm(List<T> items);

}
