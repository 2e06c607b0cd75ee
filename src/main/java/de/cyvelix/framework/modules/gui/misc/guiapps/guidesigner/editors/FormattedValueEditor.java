/*
 * Edits Decimal properties using the number field's active format configuration, with the prefix
 * and suffix of the custom configuration emptied so that only the number shows.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors;

import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberEditField;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editor.ValueEditor;

public class FormattedValueEditor extends NumberEditField implements ValueEditor {
    public FormattedValueEditor() {
            super();
        setConfiguration(getActiveConfiguration());
        getCustomConfiguration().setPrefix("");
        getCustomConfiguration().setSuffix("");
    }

    @Override
    public String getTypeName() {
        return Decimal.class.getName();
    }

    @Override
    public Class getValueClass() {
        return Decimal.class;
    }

    /**
     * The covariant return type lets callers that hold this class get a Decimal without a cast.
     */
    @Override
    public Decimal getValue() {
        return getDecimalValue();
    }

    @Override
    public void setValue(Object object) {
        // Input that is not a Decimal, including null, is ignored and the previous value is kept.
        if(object instanceof Decimal) {
            setDecimalValue((Decimal)object);
        }
    }
}
