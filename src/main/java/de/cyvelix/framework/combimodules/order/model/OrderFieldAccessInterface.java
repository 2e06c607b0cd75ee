/*
 * Read access to an entry's fields by index: count, raw and display text, visibility, listing and
 * cells. It also offers lookup by field name and addToModel, which pushes fields into a basket
 * model with a decimal field and a currency.
 */
package de.cyvelix.framework.combimodules.order.model;

import de.cyvelix.framework.modules.gui.misc.DisplayCell;

public interface OrderFieldAccessInterface {

    int getFieldCount();

    String getFieldText(int index);

    boolean isFieldVisible(int index);

    boolean isFieldListed(int index, boolean pinnedCell);

    String getDisplayText(int index);

    String getVisibleDisplayText(int index);

    DisplayCell getFieldCell(int index);

    String getDisplayTextByName(String fieldName);

    void addToModel(BasketModel model, String decField, String currency);
}
