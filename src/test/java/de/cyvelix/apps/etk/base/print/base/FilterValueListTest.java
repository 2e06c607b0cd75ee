package de.cyvelix.apps.etk.base.print.base;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField;

import org.junit.jupiter.api.Test;

/**
 * Zeilenfilter und Bedingungen im Druck: die Bedingung "KATALOG.K_ART = X" verglich den Namen des Felds statt seines
 * für den Datensatz gefüllten Werts und ging nie auf.
 */
class FilterValueListTest {

    private static PrintDataField field(printConfigSimpleTypes.TDatabaseValueTyp type, String value, String filledValue) {
        PrintDataField field = new PrintDataField();
        field.setValueType(type);
        field.setValue(value);
        // as processItems fills it for the current record
        field.getDataValue().setText(filledValue);
        return field;
    }

    private static PrintValueTypes.FilterValueList condition(String recordValue) {
        PrintValueTypes.FilterValueList filter = new PrintValueTypes.FilterValueList("Filter", "!!Filter", null);
        PrintValueTypes.OperatorValue equal = new PrintValueTypes.OperatorValue();
        equal.value = "=";
        filter.valueItems.add(field(printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE, "KATALOG.K_ART", recordValue));
        filter.valueItems.add(equal);
        filter.valueItems.add(field(printConfigSimpleTypes.TDatabaseValueTyp.DVT_FEST_TEXT, "X", "X"));
        return filter;
    }

    @Test
    void aConditionComparesTheValuesFilledInForTheRecord() {
        assertTrue(condition("X").evaluateDefault());
        assertFalse(condition("Y").evaluateDefault());
    }
}
