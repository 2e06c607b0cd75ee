/*
 * Supplies a dialog result on demand. The address edit action only refreshes the card on OK.
 */
package de.cyvelix.framework.combimodules.order.views.Helper;

import de.cyvelix.framework.modules.gui.dialogs.ModalResult;

public interface ModalResultSource {
    ModalResult getModalResult();
}
