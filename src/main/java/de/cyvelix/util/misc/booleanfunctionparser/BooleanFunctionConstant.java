/*
 * Constant element carrying display text and a fixed truth value. resolveElements reads only the
 * value, while the text serves as its printed form and as its variable name.
 */
package de.cyvelix.util.misc.booleanfunctionparser;

public class BooleanFunctionConstant extends BooleanFunctionElement {
    private String text;
    private boolean booleanValue;

    BooleanFunctionConstant(String text, boolean booleanValue) {
        this.text = text;
        this.booleanValue = booleanValue;
    }

    @Override
    public String toString() {
        // Empty text prints as "true" or "false" instead of nothing.
        if (text.isEmpty()) {
            if (booleanValue) return "true";
            return "false";
        }
        return text;
    }

    @Override
    public String getVariableName() {
        // Returns the text even when it is empty, so getVariableNames then collects an empty name.
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    public boolean getBooleanValue() {
        return booleanValue;
    }

    @Override
    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    /**
     * The copy carries the same text and value, and setText or setBooleanValue on it leaves the
     * original alone.
     */
    public BooleanFunctionConstant copyConstant() {
        BooleanFunctionConstant newConst = new BooleanFunctionConstant(text, booleanValue);
        return newConst;
    }

    @Override
    public BooleanFunctionElement copy() {
        return copyConstant();
    }
}
