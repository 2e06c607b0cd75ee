package de.cyvelix.framework.modules.gui.controls.spinner;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Spinner für ganzzahlige Werte. Wertebereich, Schrittweite und Wert werden als Decimal in
 * {@link AbstractGuiSpinner} gehalten und hier als int gelesen und geschrieben.
 */
public class GuiIntSpinner extends AbstractGuiSpinner {

    /**
     * isType accepts this name in addition to the names accepted by the superclass.
     */
    public static final String TYPE = "intspinner";

    public GuiIntSpinner() {
        super(TYPE);
    }

    @Override
    protected void initSpinnerUI(JSpinner swingSpinner) {
        // Other editors are left as they are. Only the default editor's text field is adjusted.
        if (swingSpinner.getEditor() instanceof JSpinner.DefaultEditor) {
            JFormattedTextField textField = ((JSpinner.DefaultEditor)swingSpinner.getEditor()).getTextField();
            textField.setHorizontalAlignment(SwingConstants.RIGHT);
            // Platz für den längsten Wert, also das Maximum
            textField.setColumns(Math.max(1, maxValue.toString().length()));
            // The text field gets the spinner's tooltip, so it also shows when hovering over the
            // text.
            textField.setToolTipText(swingSpinner.getToolTipText());
        }
        swingSpinner.setEnabled(isEnabled());
    }

    @Override
    protected void initSpinnerModel(JSpinner swingSpinner) {
        if (swingSpinner.getModel() instanceof SpinnerNumberModel) {
            // The existing model is updated in place, so the editor and the listeners attached to
            // it stay in use.
            SpinnerNumberModel model = (SpinnerNumberModel)swingSpinner.getModel();
            model.setMinimum(minValue.intValue());
            model.setMaximum(maxValue.intValue());
            model.setStepSize(stepSize.intValue());
            model.setValue(value.intValue());
        } else {
            // Argument order is value, minimum, maximum, step. The constructor throws
            // IllegalArgumentException for a value outside [minimum, maximum].
            swingSpinner.setModel(new SpinnerNumberModel(value.intValue(), minValue.intValue(), maxValue.intValue(), stepSize.intValue()));
        }
    }

    @Override
    public boolean isType(String typeName) {
        // Also matches the names of AbstractGuiSpinner, so a test for the general spinner type
        // finds this one too.
        if (super.isType(typeName)) {
            return true;
        }
        return typeName.equals(TYPE);
    }

    /**
     * Liefert den aktuellen Wert
     *
     * @return Wert
     */
    public int getValue() {
        return value.intValue();
    }

    /**
     * Setzt den Wert; er muss im Bereich [Minimum, Maximum] liegen.
     *
     * @param value neuer Wert
     */
    public void setValue(int value) {
        super.setValue(value);
    }

    /**
     * Boxed form of getValue. It never returns null.
     */
    public Integer getNumber() {
        return getValue();
    }

    public void setNumber(int value) {
        setValue(value);
    }

    public int getMinValue() {
        return minValue.intValue();
    }

    public void setMinValue(int minValue) {
        super.setMinValue(minValue);
    }

    /**
     * setMinimum and setMinimumValue are aliases that both end in super.setMinValue.
     */
    public void setMinimum(int minValue) {
        setMinValue(minValue);
    }

    public void setMinimumValue(int minValue) {
        setMinValue(minValue);
    }

    public int getMaxValue() {
        return maxValue.intValue();
    }

    public void setMaxValue(int maxValue) {
        super.setMaxValue(maxValue);
    }

    /**
     * setMaximum and setMaximumValue are aliases that both end in super.setMaxValue.
     */
    public void setMaximum(int maxValue) {
        setMaxValue(maxValue);
    }

    public void setMaximumValue(int maxValue) {
        setMaxValue(maxValue);
    }

    public int getStepSize() {
        return stepSize.intValue();
    }

    public void setStepSize(int stepSize) {
        super.setStepSize(stepSize);
    }

    public void setStep(int stepSize) {
        setStepSize(stepSize);
    }

    @Override
    public String getText() {
        // Text of the stored value, not of input still being typed in the editor.
        return value.toString();
    }
}
