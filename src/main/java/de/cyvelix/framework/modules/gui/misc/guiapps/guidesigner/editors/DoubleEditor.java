/*
 * Edits primitive double properties in a numeric field set up for double values, converting
 * through Decimal in both directions.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors;

import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberEditField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberFormatConfiguration;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editor.ValueEditor;

public class DoubleEditor extends NumberEditField implements ValueEditor {
    public DoubleEditor() {
            super();
            setNumericType(NumberFormatConfiguration.NumericType.DOUBLE);
    }

    @Override
    public String getTypeName() {
        return Double.TYPE.getName();
    }

    @Override
    public Class getValueClass() {
        return Double.TYPE;
    }

    @Override
    public Object getValue() {
        // Reads the field's Decimal and narrows it to a double, which the caller receives boxed as
        // a Double.
        return getDecimalValue().doubleValue();
    }

    @Override
    public void setValue(Object object) {
        // The argument must be a Double. It is wrapped in a new Decimal, and a repaint is
        // requested once the field's value has changed.
        super.setDecimalValue(new Decimal((Double)object));
        repaint();
    }
}
