/*
 * Configuration lists that store a sequence of data fields and operator keywords loaded from the
 * project configuration, with deep copies between lists of the same type. ValueItemList and
 * FilterValueList read one config child per entry under Values, whose Typ is Operator or Feld.
 * They differ in the path separator they join with and in what they offer afterwards.
 * ValueItemList gives positional access to all entries, while FilterValueList feeds the entries in
 * order to a BooleanFunction and indexes its fields while skipping operators. OperatorValue holds
 * a single keyword, and DefaultValueItemList adds nothing to ValueItemList.
 */
package de.cyvelix.apps.etk.base.print.base;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunction;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunctionException;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanOperator;

import java.util.ArrayList;

/**
 * Hilfsklassen für Wertelisten in der Druckkonfiguration.
 * Eine Werteliste ist eine Liste aus Daten-Feldern und Operatoren.
 */
public class PrintValueTypes {
    /**
     * Operator zwischen zwei Feldern in der Feldliste
     */
    public static class OperatorValue {
        /**
         * Empty until loaded or copied. An entry loaded without a Value key keeps an empty string.
         */
        public String value = "";

        public void copyFrom(OperatorValue source) {
            this.value = source.value;
        }
    }

    /**
     * Liste von Datenfeldern und Operatoren
     */
    public static class ValueItemList extends PrintDataCore.PrintSettingBase {
        /**
         * Raw list that the code fills only with OperatorValue and PrintDataField objects, in
         * config order. getItem returns them as Object, so callers must test the type.
         */
        protected ArrayList valueItems = null;

        public ValueItemList(String key, String caption, PrintDataCore.PrintContainerObject owner) {
            super(key, caption, owner);
            this.valueItems = new ArrayList();
        }

        @Override
        public void loadFromProjectProperty(EtkProject project, String path) {
            String itemPath = "";
            String itemType = "";
            java.util.List keys = null;
            int i = 0;

            // The list is cleared first, so reloading replaces entries instead of appending them.
            this.valueItems.clear();
            // Paths here are joined with backslashes, so path P gives P\Values\key\Typ.
            // FilterValueList joins the same layout with slashes.
            keys = project.getConfig().getChildKeys(path + "\\Values");

            for ( i = 0; i < keys.size(); i = i + 1) {
                itemPath = path + "\\Values\\" + (String)keys.get(i);
                itemType = project.getConfig().getString(itemPath + "\\Typ", "");

                // A Typ other than Operator or Feld, including a missing Typ, adds no entry, so
                // the list can be shorter than the key list.
                if (itemType.equals("Operator")) {
                    OperatorValue lOV = new OperatorValue();

                    lOV.value = project.getConfig().getString(itemPath + "\\Value", "");
                    valueItems.add(lOV);
                }
                if (itemType.equals("Feld")) {
                    printConfigPropertiesDataField.PrintDataField lDF = new printConfigPropertiesDataField.PrintDataField();

                    // Fields read their settings from the project config object at the entry path
                    // itself, not from the config used to read Typ.
                    lDF.loadFromConfig(project.getProjectConfig(), itemPath);
                    valueItems.add(lDF);
                }
            }
        }

        @Override
        public void copyFrom(PrintDataCore.PrintSettingBase source) {
            int i = 0;
            OperatorValue operatorValue = null;
            printConfigPropertiesDataField.PrintDataField dataField = null;
            ValueItemList sourceList = null;

            valueItems.clear();

            // source is cast without a check, so another PrintSettingBase type throws
            // ClassCastException. Entries are rebuilt as new objects, so the two lists share none
            // of them.
            sourceList = (ValueItemList)source;
            for (i = 0; i < sourceList.valueItems.size(); i = i + 1) {
                if (sourceList.valueItems.get(i) instanceof printConfigPropertiesDataField.PrintDataField) {
                    dataField = new printConfigPropertiesDataField.PrintDataField();
                    dataField.copyFrom((printConfigPropertiesDataField.PrintDataField)sourceList.valueItems.get(i));
                    valueItems.add(dataField);
                }

                if (sourceList.valueItems.get(i) instanceof OperatorValue) {
                    operatorValue = new OperatorValue();
                    operatorValue.copyFrom((OperatorValue)sourceList.valueItems.get(i));
                    valueItems.add(operatorValue);
                }
            }
        }

        public int getItemCount() {
            int count = 0;

            count = valueItems.size();

            return Integer.valueOf(count);
        }

        public Object getItem(int index) {
            Object item = null;

            // The index counts operators and fields together. An index out of range throws from
            // ArrayList.get.
            item = valueItems.get(index);

            return item;

        }

    }

    /**
     * Liste von Datenfeldern und Operatoren, die sich als boolesche Funktion auswerten lässt
     */
    public static class FilterValueList extends PrintDataCore.PrintSettingBase {
        /**
         * Uses the same entry model as ValueItemList, but here the entry order forms the boolean
         * expression.
         */
        protected ArrayList valueItems = null;

        public FilterValueList(String key, String caption, PrintDataCore.PrintContainerObject owner) {
            super(key, caption, owner);
            this.valueItems = new ArrayList();
        }

        @Override
        public void loadFromProjectProperty(EtkProject project, String path) {
            String itemPath = "";
            String itemType = "";
            java.util.List keys = null;
            int i = 0;

            this.valueItems.clear();
            // Same layout as ValueItemList but joined with slashes, so path P gives
            // P/Values/key/Typ.
            keys = project.getConfig().getChildKeys(path + "/Values");

            for ( i = 0; i < keys.size(); i = i + 1) {
                itemPath = path + "/Values/" + (String)keys.get(i);
                itemType = project.getConfig().getString(itemPath + "/Typ", "");
                if (itemType.equals("Operator")) {
                    OperatorValue lOV = new OperatorValue();

                    lOV.value = project.getConfig().getString(itemPath + "/Value", "");
                    valueItems.add(lOV);
                }

                if (itemType.equals("Feld")) {
                    printConfigPropertiesDataField.PrintDataField lDF = new printConfigPropertiesDataField.PrintDataField();

                    lDF.loadFromConfig(project.getProjectConfig(), itemPath);
                    valueItems.add(lDF);
                }
            }
        }

        @Override
        public void copyFrom(PrintDataCore.PrintSettingBase source) {
            int i = 0;
            OperatorValue operatorValue = null;
            printConfigPropertiesDataField.PrintDataField dataField = null;
            FilterValueList sourceList = null;

            valueItems.clear();
            // The cast is unchecked, as in ValueItemList.copyFrom, and every entry becomes a new
            // object.
            sourceList = (FilterValueList)source;

            for (i = 0; i < sourceList.valueItems.size(); i = i + 1) {
                if (sourceList.valueItems.get(i) instanceof printConfigPropertiesDataField.PrintDataField) {
                    dataField = new printConfigPropertiesDataField.PrintDataField();
                    dataField.copyFrom((printConfigPropertiesDataField.PrintDataField)sourceList.valueItems.get(i));
                    valueItems.add(dataField);
                }

                if (sourceList.valueItems.get(i) instanceof OperatorValue) {
                    operatorValue = new OperatorValue();
                    operatorValue.copyFrom((OperatorValue)sourceList.valueItems.get(i));
                    valueItems.add(operatorValue);
                }
            }
        }

        /**
         * Evaluates with a throwaway error holder, so an evaluation error still yields true and
         * its message is not kept.
         */
        public boolean evaluateDefault() {
            boolean result = false;
            ValueHolder<String> lError = new ValueHolder<>("");
            int i = 0;
            result = evaluate(lError);

            return result;
        }

        /**
         * Wertet die Liste aus. Bei einem Auswertungsfehler wird die Meldung in error abgelegt und true geliefert.
         */
        public boolean evaluate(ValueHolder<String> error) {
            boolean result = false;

            int i = 0;
            BooleanFunction lBF = new BooleanFunction();

            // Entries are fed in list order, so the stored sequence of fields and operators is the
            // expression. A field contributes the value filled in for the current record, and an
            // operator contributes its keyword as mapped by BooleanOperator.fromKeyword.
            for (i = 0; i < valueItems.size(); i = i + 1) {
                if (valueItems.get(i) instanceof printConfigPropertiesDataField.PrintDataField) {
                    lBF.addField(((printConfigPropertiesDataField.PrintDataField)valueItems.get(i)).getDataValue().getText());
                }

                if (valueItems.get(i) instanceof OperatorValue) {
                    lBF.addOperator(BooleanOperator.fromKeyword(((OperatorValue)valueItems.get(i)).value));
                }
            }
            try {
                // When the BooleanFunction reports empty, the result is true without any
                // evaluation.
                if (!lBF.isEmpty()) {
                    result = lBF.evaluate();
                } else {
                    result = true;
                }
            }
            catch (BooleanFunctionException e) {
                // The error holder is written only here, so after a successful evaluation it keeps
                // whatever value it had before.
                result = true;
                error.setValue(e.getMessage());
            }
            return result;
        }

        /**
         * Counts fields only and skips operators, so [field, operator, field] gives 2.
         */
        public int getFieldCount() {
           int i = 0;
           int result = 0;

            for (i = 0; i < valueItems.size(); i = i + 1) {
                if (valueItems.get(i) instanceof printConfigPropertiesDataField.PrintDataField) {
                    result = result + 1;
                }
            }
            return result;
        }

        /**
         * The index counts fields only. For [field A, operator, field B], getField(1) returns B,
         * while getField(2) and any negative index return null.
         */
        public printConfigPropertiesDataField.PrintDataField getField(int index) {
            int i = 0;
            int pos = 0;
            printConfigPropertiesDataField.PrintDataField result = null;
            for (i = 0; i < valueItems.size(); i = i + 1) {
                if (valueItems.get(i) instanceof printConfigPropertiesDataField.PrintDataField) {
                    if (index == pos) {
                        return (printConfigPropertiesDataField.PrintDataField)valueItems.get(i);
                    }
                    pos = pos + 1;
                }
            }
            return result;

        }

    }

    /**
     * Adds nothing; it loads, copies and reads entries exactly like ValueItemList.
     */
    public static class DefaultValueItemList extends ValueItemList {
        public DefaultValueItemList(String key, String caption, PrintDataCore.PrintContainerObject owner) {
           super(key, caption, owner);
        }
    }

}
