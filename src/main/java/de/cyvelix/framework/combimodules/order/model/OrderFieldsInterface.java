/*
 * Adds editing to field access: type, height and column per field, setValue and mandatory flags.
 */
package de.cyvelix.framework.combimodules.order.model;

import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.gui.controls.InputControl;

import java.util.List;

public interface OrderFieldsInterface extends OrderFieldAccessInterface {

    EtkFieldType getFieldType(int column);

    int getFieldHeight(int index);

    int getFieldColumn(int index);

    void setValue(int index, String value);

    boolean isFieldMandatory(int index);

    default boolean validateInputs(List<InputControl> inputFields) {
        // By default every input is accepted.
        return true;
    }

    /**
     * Does nothing by default, so read-only implementations need not override it.
     */
    default void save() {

    }

}
