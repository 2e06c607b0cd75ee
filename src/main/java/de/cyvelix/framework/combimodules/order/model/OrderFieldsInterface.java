package de.cyvelix.framework.combimodules.order.model;

import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.gui.controls.LabelledControl;

import java.util.List;

public interface OrderFieldsInterface extends OrderFieldAccessInterface {

    EtkFieldType getFieldType(int column);

    int getFieldWidth(int index);

    int getFieldAlignment(int index);

    void setFieldValue(int index, String value);

    boolean isFieldVisible(int index);

    /**
     * By default every control list is accepted. Implementations override this to reject input.
     */
    default boolean isValid(List<LabelledControl> controls) {
        return true;
    }

    default void onUpdate() {

    }

}
