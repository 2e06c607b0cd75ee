package de.cyvelix.util.misc.booleanfunctionparser;

/**
 * A text operand of a comparison (a field name or a value), e.g. TF_AGGREGAT in "TF_AGGREGAT = K".
 */
public class BooleanFunctionStringField extends BooleanFunctionElement {
    private String value;

    public BooleanFunctionStringField(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void setText(String text) {
        this.value = text;
    }

    @Override
    public String toString() {
        // The parser builds comparison variable names from this text, so setText also changes
        // those names.
        return value;
    }

    @Override
    public BooleanFunctionElement copy() {
        return new BooleanFunctionStringField(value);
    }
}
