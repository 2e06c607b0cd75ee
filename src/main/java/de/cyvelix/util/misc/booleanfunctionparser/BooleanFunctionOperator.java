/*
 * Element wrapping one BooleanOperator. It prints as the operator's keyword, which is also the
 * token resolveElements emits for evaluation.
 */
package de.cyvelix.util.misc.booleanfunctionparser;

public class BooleanFunctionOperator extends BooleanFunctionElement {
    private BooleanOperator operator;

    public BooleanFunctionOperator(BooleanOperator operator) {
        this.operator = operator;
    }

    public String getKeyword() {
        return BooleanFunction.keywordOf(operator);
    }

    @Override
    public String toString() {
        return getKeyword();
    }

    public BooleanFunctionOperator copyOperator() {
        // Reusing the same enum constant is enough for a copy, because enum constants are
        // singletons.
        return new BooleanFunctionOperator(operator);
    }

    public BooleanOperator getOperator() {
        return operator;
    }

    @Override
    public BooleanFunctionElement copy() {
        return copyOperator();
    }
}
