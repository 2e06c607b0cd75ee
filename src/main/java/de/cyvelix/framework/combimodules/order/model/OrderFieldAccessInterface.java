package de.cyvelix.framework.combimodules.order.model;

import de.cyvelix.framework.modules.gui.misc.TextItem;

/**
 * Fields are addressed by index, with getFieldCount giving their number.
 */
public interface OrderFieldAccessInterface {

    int getFieldCount();

    String getFieldName(int index);

    boolean isFieldHidden(int index);

    boolean setFieldEnabled(int index, boolean enable);

    String getFieldLabel(int index);

    String getFieldHint(int index);

    TextItem getFieldRenderer(int index);

    String translateKey(String key);

    void applyDefaults(BasketModel orderSubmitPanel, String basketName, String warehouseId);
}
